/*
 * Wraps a list of MemberPhotoCommentData together with two values, the boolean isReplay and the
 * string yn_reply, which are stored independently with nothing keeping them in agreement. The
 * isReplay()/setReplay pair forms a bean property named replay.
 */
package m4u.mobile.user.data;

import java.util.List;

public class MemberPhotoCommentRespons {
	private boolean isReplay;
	private String yn_reply;

	public String getYn_reply() {
		return yn_reply;
	}

	public void setYn_reply(String yn_reply) {
		this.yn_reply = yn_reply;
	}

	public boolean isReplay() {
		return isReplay;
	}

	public void setReplay(boolean isReplay) {
		this.isReplay = isReplay;
	}

	private List<MemberPhotoCommentData> list;

	public List<MemberPhotoCommentData> getList() {
		return list;
	}

	public void setList(List<MemberPhotoCommentData> list) {
		this.list = list;
	}

}
