/*
 * Describes one photo post: bbs_no, subject, reg_date, image and file paths, read and reply
 * counters, the mem_ number, age, nick and area fields, and an optional MemberInstance. Lists of
 * it are held in MemberData.photo_list and MemberPhotoRespons.list, and because it is Serializable
 * it can be written out inside MemberData. Every number is a boxed Integer that stays null until
 * its setter runs.
 */
package m4u.mobile.user.data;

import java.io.Serializable;

public class MemberPhotoData implements Serializable{

	public MemberInstance getMemberInstance() {
		return memberInstance;
	}

	public void setMemberInstance(MemberInstance memberInstance) {
		this.memberInstance = memberInstance;
	}

	MemberInstance memberInstance;
	public String getMem_isphoto() {
		return mem_isphoto;
	}

	public void setMem_isphoto(String mem_isphoto) {
		this.mem_isphoto = mem_isphoto;
	}

	public String getFile_path() {
		return file_path;
	}

	public void setFile_path(String file_path) {
		this.file_path = file_path;
	}

	String mem_isphoto;
	/**
	 * file_path and img_path are separate strings, so setting one never fills the other.
	 */
	String file_path;

	public Integer getMem_no() {
		return mem_no;
	}

	public void setMem_no(Integer mem_no) {
		this.mem_no = mem_no;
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

	public String getMem_area() {
		return mem_area;
	}

	public void setMem_area(String mem_area) {
		this.mem_area = mem_area;
	}

	public Integer getBbs_no() {
		return bbs_no;
	}

	public void setBbs_no(Integer bbs_no) {
		this.bbs_no = bbs_no;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getReg_date() {
		return reg_date;
	}

	public void setReg_date(String reg_date) {
		this.reg_date = reg_date;
	}

	public String getImg_path() {
		return img_path;
	}

	public void setImg_path(String img_path) {
		this.img_path = img_path;
	}

	public Integer getRead_cnt() {
		return read_cnt;
	}

	public void setRead_cnt(Integer read_cnt) {
		this.read_cnt = read_cnt;
	}

	public Integer getReply_cnt() {
		return reply_cnt;
	}

	public void setReply_cnt(Integer reply_cnt) {
		this.reply_cnt = reply_cnt;
	}

	public Integer getNew_reply_cnt() {
		return new_reply_cnt;
	}

	public void setNew_reply_cnt(Integer new_reply_cnt) {
		this.new_reply_cnt = new_reply_cnt;
	}

	/**
	 * Each Integer field unboxes only when non-null; for example, read_cnt + 1 throws
	 * NullPointerException while read_cnt is unset.
	 */
	Integer mem_no;
	Integer mem_age;
	String mem_nick;
	String mem_area;
	Integer bbs_no;
	String subject;
	String reg_date;
	String img_path;
	Integer read_cnt;
	Integer reply_cnt;
	Integer new_reply_cnt;
}
