/*
 * Carries three separate lists of WhoAreYouData, each with its own getter and setter. Every list
 * is stored as given and reads as null until its setter runs.
 */
package m4u.mobile.user.data;

import java.util.List;

public class WhoAreYouRespons {

	private List<WhoAreYouData> list1;
	private List<WhoAreYouData> list2;
	private List<WhoAreYouData> list3;

	public List<WhoAreYouData> getList1(){
		return this.list1;
	}

	public void setList1(List<WhoAreYouData> value){
		this.list1 = value;
	}

	public List<WhoAreYouData> getList2(){
		return this.list2;
	}

	public void setList2(List<WhoAreYouData> value){
		this.list2 = value;
	}

	public List<WhoAreYouData> getList3(){
		return this.list3;
	}

	public void setList3(List<WhoAreYouData> value){
		this.list3 = value;
	}
}
