/*
 * Holds one member's profile and counters as a mutable bean: every field is private, starts null
 * and is read and written only through its matching getter and setter, which store and return the
 * value as given, with no checks or conversion. The class implements Serializable, so instances
 * can be written out whole. No serialVersionUID is declared, so the JVM derives one from the class
 * shape, and adding, removing or retyping a field changes it. Fields are declared in two groups,
 * but nothing ties one field to another, so code that fills one must fill any related field
 * itself.
 */
package m4u.mobile.user.data;

import java.io.Serializable;

public class MemberBasic implements Serializable {

	/**
	 * mphoto and the later mem_mphoto are separate fields, and setting one leaves the other
	 * unchanged; the same holds for mem_isphoto.
	 */
	private String mphoto;
	private String reg_date;
	private Integer is_choice_dst;// 내가 상대방 찜한사람
	private Integer is_choice_me;// 내(나기준)가 나를 찜한사람의 횟수
	private String rtm_reg_date;
	private String mem_isphoto;
	
	
	
	public String getMphoto() {
		return mphoto;
	}
	public void setMphoto(String mphoto) {
		this.mphoto = mphoto;
	}
	public String getReg_date() {
		return reg_date;
	}
	public void setReg_date(String reg_date) {
		this.reg_date = reg_date;
	}
	public Integer getIs_choice_dst() {
		return is_choice_dst;
	}
	public void setIs_choice_dst(Integer is_choice_dst) {
		this.is_choice_dst = is_choice_dst;
	}
	public Integer getIs_choice_me() {
		return is_choice_me;
	}
	public void setIs_choice_me(Integer is_choice_me) {
		this.is_choice_me = is_choice_me;
	}
	public String getRtm_reg_date() {
		return rtm_reg_date;
	}
	public void setRtm_reg_date(String rtm_reg_date) {
		this.rtm_reg_date = rtm_reg_date;
	}
	public String getMem_isphoto() {
		return mem_isphoto;
	}
	public void setMem_isphoto(String mem_isphoto) {
		this.mem_isphoto = mem_isphoto;
	}
	/**
	 * mem_no is a boxed Integer and is null until setMem_no runs. Compare two of them with equals,
	 * because == compares references and can be false for equal values outside the cached range of
	 * -128 to 127.
	 */
	private Integer mem_no;
	private String mem_gen;
	private String mem_nick;
	private String mem_addr;
	/**
	 * mem_age is a String here but an Integer in MemberData and MemberPhotoData, so copying it
	 * between those classes needs an explicit parse or toString.
	 */
	private String mem_age;
	private String mem_mphoto;
	private String mem_name;
	private String mem_email;
	private String mem_birthdate;
	private String mem_type;
	private String mem_mobile;
	private String yb_auth_mobile;
	private String mem_last_date;
	private String start_url;
	/**
	 * good_count, no_good_count and present_count stay null until set, so unboxing one into an int
	 * or doing arithmetic on it throws NullPointerException when it is unset.
	 */
	private Integer good_count;
	private Integer no_good_count;
	private Integer present_count;

	
	public Integer getMem_no() {
		return mem_no;
	}
	public void setMem_no(Integer mem_no) {
		this.mem_no = mem_no;
	}
	public String getMem_gen() {
		return mem_gen;
	}
	public void setMem_gen(String mem_gen) {
		this.mem_gen = mem_gen;
	}
	public String getMem_nick() {
		return mem_nick;
	}
	public void setMem_nick(String mem_nick) {
		this.mem_nick = mem_nick;
	}
	public String getMem_addr() {
		return mem_addr;
	}
	public void setMem_addr(String mem_addr) {
		this.mem_addr = mem_addr;
	}
	public String getMem_age() {
		return mem_age;
	}
	public void setMem_age(String mem_age) {
		this.mem_age = mem_age;
	}
	public String getMem_mphoto() {
		return mem_mphoto;
	}
	public void setMem_mphoto(String mem_mphoto) {
		this.mem_mphoto = mem_mphoto;
	}
	public String getMem_name() {
		return mem_name;
	}
	public void setMem_name(String mem_name) {
		this.mem_name = mem_name;
	}
	public String getMem_email() {
		return mem_email;
	}
	public void setMem_email(String mem_email) {
		this.mem_email = mem_email;
	}
	public String getMem_birthdate() {
		return mem_birthdate;
	}
	public void setMem_birthdate(String mem_birthdate) {
		this.mem_birthdate = mem_birthdate;
	}
	public String getMem_type() {
		return mem_type;
	}
	public void setMem_type(String mem_type) {
		this.mem_type = mem_type;
	}
	public String getMem_mobile() {
		return mem_mobile;
	}
	public void setMem_mobile(String mem_mobile) {
		this.mem_mobile = mem_mobile;
	}
	public String getYb_auth_mobile() {
		return yb_auth_mobile;
	}
	public void setYb_auth_mobile(String yb_auth_mobile) {
		this.yb_auth_mobile = yb_auth_mobile;
	}
	public String getMem_last_date() {
		return mem_last_date;
	}
	public void setMem_last_date(String mem_last_date) {
		this.mem_last_date = mem_last_date;
	}	
	public String getStart_url() {
		return start_url;
	}
	public void setStart_url(String start_url) {
		this.start_url = start_url;
	}
	
	public Integer getGood_count() {
		return good_count;
	}
	public void setGood_count(Integer good_count) {
		this.good_count = good_count;
	}
	public Integer getNo_good_count() {
		return no_good_count;
	}
	public void setNo_good_count(Integer no_good_count) {
		this.no_good_count = no_good_count;
	}
	public Integer getPresent_count() {
		return present_count;
	}
	public void setPresent_count(Integer present_count) {
		this.present_count = present_count;
	}
	
	
	
}
