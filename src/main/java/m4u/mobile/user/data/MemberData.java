/*
 * Carries a member's profile fields, a nested MemberInstance and a list of MemberPhotoData as one
 * Serializable object. Each getter and setter passes the value or reference straight through, so
 * setPhoto_list and setMemberInstance keep the caller's own objects, and later changes to that
 * list or instance show up here too. The fields are package-private, so other classes in
 * m4u.mobile.user.data can read and write them without the accessors. Serializing an instance also
 * serializes memberInstance, the photo_list object and every entry in it, so all of them must be
 * serializable; MemberInstance and MemberPhotoData both implement Serializable.
 */
package m4u.mobile.user.data;

import java.io.Serializable;
import java.util.List;

public class MemberData implements Serializable{

	public MemberInstance getMemberInstance() {
		return memberInstance;
	}

	public void setMemberInstance(MemberInstance memberInstance) {
		this.memberInstance = memberInstance;
	}

	MemberInstance memberInstance;
	String mem_mphoto;
	/**
	 * Assigning null explicitly matches the default a field gets anyway, so mem_isphoto stays null
	 * until setMem_isphoto runs.
	 */
	String mem_isphoto = null;
	public String getMem_isphoto() {
		return mem_isphoto;
	}

	public void setMem_isphoto(String mem_isphoto) {
		this.mem_isphoto = mem_isphoto;
	}

	public String getMem_mphoto() {
		return mem_mphoto;
	}

	public void setMem_mphoto(String mem_mphoto) {
		this.mem_mphoto = mem_mphoto;
	}

	Integer mem_no;
	/**
	 * mem_type is an Integer here but a String in MemberBasic, so values can't be copied between
	 * the two classes field for field without conversion.
	 */
	Integer mem_type;
	String mem_mobile;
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

	public String getMem_addr() {
		return mem_addr;
	}

	public void setMem_addr(String mem_addr) {
		this.mem_addr = mem_addr;
	}

	public Integer getMem_age() {
		return mem_age;
	}

	public void setMem_age(Integer mem_age) {
		this.mem_age = mem_age;
	}

	public String getMem_nick() {
		return mem_nick;
	}

	public void setMem_nick(String mem_nick) {
		this.mem_nick = mem_nick;
	}

	String mem_id;
	String mem_gen;
	String mem_birthdate;
	String mem_addr;
	Integer mem_age;
	String mem_nick;
	
	public Integer getMem_class() {
		return mem_class;
	}

	public void setMem_class(Integer mem_class) {
		this.mem_class = mem_class;
	}

	public Integer getMem_vip() {
		return mem_vip;
	}

	public void setMem_vip(Integer mem_vip) {
		this.mem_vip = mem_vip;
	}

	public Integer getTime_event() {
		return time_event;
	}

	public void setTime_event(Integer time_event) {
		this.time_event = time_event;
	}

	public String getMyword() {
		return myword;
	}

	public void setMyword(String myword) {
		this.myword = myword;
	}

	public String getMytopic() {
		return mytopic;
	}

	public void setMytopic(String mytopic) {
		this.mytopic = mytopic;
	}

	public String getStr_profile() {
		return str_profile;
	}

	public void setStr_profile(String str_profile) {
		this.str_profile = str_profile;
	}

	public List<MemberPhotoData> getPhoto_list() {
		return photo_list;
	}

	public void setPhoto_list(List<MemberPhotoData> photo_list) {
		this.photo_list = photo_list;
	}

	Integer mem_class;
	Integer mem_vip;
	Integer time_event;
	String myword;
	String mytopic;
	String str_profile;
	
	/**
	 * photo_list is null until setPhoto_list runs, so iterating it without a null check throws
	 * NullPointerException.
	 */
	List<MemberPhotoData> photo_list;
}
