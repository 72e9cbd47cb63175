/*
 * Holds one member entry: an int member number, string fields for gender, nickname, age, address,
 * photo flag and photo, and an attached MemberInstance. Each field is read and written through its
 * own getter and setter, with no checks.
 */
package m4u.mobile.user.data;

public class TutorialSearchMemberData {

	MemberInstance memberInstance;
	/**
	 * -1 marks a number that was never set. The setter also accepts -1, so callers cannot tell an
	 * unset number from a stored -1.
	 */
	int mem_no = -1;
	/**
	 * The string fields start null, and their getters return null until a setter runs.
	 */
	String mem_gen = null;
	String mem_nick = null;
	String mem_age = null;
	String mem_addr = null;
	String mem_isphoto = null;
	String mphoto = null;


	public MemberInstance getMemberInstance(){
		return this.memberInstance;
	}

	public void setMemberInstance(MemberInstance instance){
		this.memberInstance = instance;
	}

	public String getMem_isphoto(){
		return this.mem_isphoto;
	}

	public void setMem_isphoto(String value){
		this.mem_isphoto = value;
	}

	public int getMem_no(){
		return this.mem_no;
	}

	public void setMem_no(int value){
		this.mem_no = value;
	}

	public String getMem_gen(){
		return this.mem_gen;
	}

	public void setMem_gen(String value){
		this.mem_gen = value;
	}

	public String getMem_nick(){
		return this.mem_nick;
	}

	public void setMem_nick(String value){
		this.mem_nick = value;
	}

	public String getMem_age(){
		return this.mem_age;
	}

	public void setMem_age(String value){
		this.mem_age = value;
	}

	public String getMem_addr(){
		return this.mem_addr;
	}

	public void setMem_addr(String value){
		this.mem_addr = value;
	}

	public String getMphoto(){
		return this.mphoto;
	}

	public void setMphoto(String value){
		this.mphoto = value;
	}
}
