/*
 * Wraps a list of MyFriendData together with a separate list of Integer values, memberKey. The two
 * lists are set independently, and nothing here keeps them the same length or order.
 */
package m4u.mobile.user.data;

import java.util.List;

public class MyFriendRespons {

	

	public List<Integer> getMemberKey() {
		return memberKey;
	}

	public void setMemberKey(List<Integer> memberKey) {
		this.memberKey = memberKey;
	}

	private List<Integer> memberKey;
	public List<MyFriendData> getList() {
		return list;
	}

	public void setList(List<MyFriendData> list) {
		this.list = list;
	}

	private List<MyFriendData> list;
	 
}
