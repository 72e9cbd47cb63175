/*
 * Wraps a list of NewBiewMsgData entries. getList returns exactly the list last passed to setList,
 * or null before that.
 */
package m4u.mobile.user.data;

import java.util.List;

public class NewBiewMsgRespons {

	public List<NewBiewMsgData> getList() {
		return list;
	}

	public void setList(List<NewBiewMsgData> list) {
		this.list = list;
	}

	private List<NewBiewMsgData> list;
	 
}
