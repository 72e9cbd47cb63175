/*
 * Wraps a list of MyItemData, stored and returned by reference; it is null until setList is
 * called.
 */
package m4u.mobile.user.data;

import java.util.List;

public class MyItemRespons {

	

	public List<MyItemData> getList() {
		return list;
	}
	public void setList(List<MyItemData> list) {
		this.list = list;
	}

	private List<MyItemData> list;
	 
}
