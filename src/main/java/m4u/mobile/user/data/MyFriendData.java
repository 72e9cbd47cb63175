/*
 * Holds one entry of MyFriendRespons.list: member number, nick, mphoto, gender, age and address, a
 * boolean ischeck, mem_isphoto and an optional MemberInstance. It is Serializable and Cloneable,
 * so a copy can be made and its fields changed separately.
 */
package m4u.mobile.user.data;

import java.io.Serializable;

public class MyFriendData implements Serializable,Cloneable {

	public boolean isIscheck() {
		return ischeck;
	}

	public void setIscheck(boolean ischeck) {
		this.ischeck = ischeck;
	}

	boolean ischeck;
	String mem_isphoto = null;
	public String getMem_isphoto() {
		return mem_isphoto;
	}

	public void setMem_isphoto(String mem_isphoto) {
		this.mem_isphoto = mem_isphoto;
	}

	public int getMem_no() {
		return mem_no;
	}

	public void setMem_no(int mem_no) {
		this.mem_no = mem_no;
	}

	public String getMem_nick() {
		return mem_nick;
	}

	public void setMem_nick(String mem_nick) {
		this.mem_nick = mem_nick;
	}

	public String getMphoto() {
		return mphoto;
	}

	public void setMphoto(String mphoto) {
		this.mphoto = mphoto;
	}

	public String getMem_gen() {
		return mem_gen;
	}

	public void setMem_gen(String mem_gen) {
		this.mem_gen = mem_gen;
	}

	public Integer getMem_age() {
		return mem_age;
	}

	public void setMem_age(Integer mem_age) {
		this.mem_age = mem_age;
	}

	public String getMem_addr() {
		return mem_addr;
	}

	public void setMem_addr(String mem_addr) {
		this.mem_addr = mem_addr;
	}

	/**
	 * mem_no is a primitive int that reads 0 when unset, while mem_age is a boxed Integer that
	 * reads null.
	 */
	int mem_no;
	String mem_nick;
	String mphoto;
	String mem_gen;
	Integer mem_age;
	String mem_addr;

	public MemberInstance getMemberInstance() {
		return memberInstance;
	}

	public void setMemberInstance(MemberInstance memberInstance) {
		this.memberInstance = memberInstance;
	}

	MemberInstance memberInstance;

	/**
	 * super.clone copies the fields shallowly. The copy gets its own ischeck and mem_no, but
	 * memberInstance still refers to the same MemberInstance object, so a change made through one
	 * copy's instance shows in the other; clone that instance too if the copies must differ.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {

		return super.clone();
	}

}
