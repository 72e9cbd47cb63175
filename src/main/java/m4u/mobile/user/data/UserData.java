/*
 * Serializable holder for a member's basic record: inactive type, member number and type, mobile,
 * id, gender and birthdate. Each field is stored and returned unchanged by its accessors.
 */
package m4u.mobile.user.data;

import java.io.Serializable;

public class UserData implements Serializable {

	String inactive_type;

	public String getInactive_type() {
		return inactive_type;
	}

	public void setInactive_type(String inactive_type) {
		this.inactive_type = inactive_type;
	}

	/**
	 * Boxed Integer rather than int, so an unset number or type reads as null. Unboxing that null
	 * into an int throws NullPointerException.
	 */
	Integer mem_no; // 회원 번호
	Integer mem_type; // 회원 타입
	String mem_mobile;
	String mem_id;
	String mem_gen;
	String mem_birthdate;

	public Integer getMem_no() {
		return mem_no;
	}

	public void setMem_no(Integer mem_no) {
		this.mem_no = mem_no;
	}

	public Integer getMem_type() {
		return mem_type;
	}

	public void setMem_type(Integer mem_type) {
		this.mem_type = mem_type;
	}

	public String getMem_mobile() {
		return mem_mobile;
	}

	public void setMem_mobile(String mem_mobile) {
		this.mem_mobile = mem_mobile;
	}

	public String getMem_id() {
		return mem_id;
	}

	public void setMem_id(String mem_id) {
		this.mem_id = mem_id;
	}

	public String getMem_gen() {
		return mem_gen;
	}

	public void setMem_gen(String mem_gen) {
		this.mem_gen = mem_gen;
	}

	public String getMem_birthdate() {
		return mem_birthdate;
	}

	public void setMem_birthdate(String mem_birthdate) {
		this.mem_birthdate = mem_birthdate;
	}

}
