/*
 * Serializable, cloneable holder for one member entry: number, nickname, gender, age, photo,
 * address, visit count, display time string, photo flag and an attached MemberInstance. All of
 * these are read and written through plain accessors.
 */
package m4u.mobile.user.data;

import java.io.Serializable;

public class WhoAreYouData implements Serializable, Cloneable {

	int mem_no;
	String mem_nick;
	String mem_gen;
	int mem_age;
	String mem_photo;
	String mem_addr;
	/**
	 * Starts at 0, and the setter takes any int, including negatives.
	 */
	int visit_count;
	String display_datetime;
	String mem_isphoto;
	MemberInstance memberInstance;

	public String getMem_isphoto(){
		return this.mem_isphoto;
	}

	public void setMem_isphoto(String value){
		this.mem_isphoto = value;
	}

	public MemberInstance getMemberInstance(){
		return this.memberInstance;
	}

	public void setMemberInstance(MemberInstance instance){
		this.memberInstance = instance;
	}

	public int getMem_no(){
		return this.mem_no;
	}

	public void setMem_no(int value){
		this.mem_no = value;
	}

	public String getMem_nick(){
		return this.mem_nick;
	}

	public void setMem_nick(String value){
		this.mem_nick = value;
	}

	public String getMem_photo(){
		return this.mem_photo;
	}

	public void setMem_photo(String value){
		this.mem_photo = value;
	}

	public String getMem_gen(){
		return this.mem_gen;
	}

	public void setMem_gen(String value){
		this.mem_gen = value;
	}

	public int getMem_age(){
		return this.mem_age;
	}

	public void setMem_age(int value){
		this.mem_age = value;
	}

	public String getMem_addr(){
		return this.mem_addr;
	}

	public void setMem_addr(String value){
		this.mem_addr = value;
	}

	public int getVisit_count(){
		return this.visit_count;
	}

	public void setVisit_count(int value){
		this.visit_count = value;
	}

	public String getDisplay_datetime(){
		return this.display_datetime;
	}

	public void setDisplay_datetime(String value){
		this.display_datetime = value;
	}

	/**
	 * Delegates to Object.clone, which copies each field into a new instance without duplicating
	 * referenced objects. The clone and the source therefore share the same MemberInstance object.
	 * Because the class implements Cloneable, CloneNotSupportedException is not thrown here.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
}
