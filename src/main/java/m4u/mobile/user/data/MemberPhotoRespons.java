/*
 * Wraps a list of MemberPhotoData. getList returns null until setList is called and afterwards
 * returns the caller's own list object.
 */
package m4u.mobile.user.data;

import java.util.List;

public class MemberPhotoRespons {

	private List<MemberPhotoData> list;

	public List<MemberPhotoData> getList() {
		return list;
	}

	public void setList(List<MemberPhotoData> list) {
		this.list = list;
	}


	
	
	
}
