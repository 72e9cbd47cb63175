/*
 * Wraps a list of TutorialSearchMemberData entries; getList returns null until setList stores one.
 */
package m4u.mobile.user.data;

import java.util.List;

public class TutorialSearchMemberRespons {

	private List<TutorialSearchMemberData> list;

	public List<TutorialSearchMemberData> getList(){
		return this.list;
	}

	public void setList(List<TutorialSearchMemberData> value){
		this.list = value;
	}
}
