/*
 * Wraps a list of MessageViewData. getList returns null until setList is called and then returns
 * the same list object that was set.
 */
package m4u.mobile.user.data;

import java.util.List;

public class MessageViewRespons {

	private List<MessageViewData> list;

	public List<MessageViewData> getList() {
		return list;
	}

	public void setList(List<MessageViewData> list) {
		this.list = list;
	}



}
