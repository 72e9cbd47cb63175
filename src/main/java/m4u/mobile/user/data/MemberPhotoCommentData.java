/*
 * Describes one entry in the comment list carried by MemberPhotoCommentRespons: a reply number,
 * member number, age, nick, area and gender, the content and reg_date, an image path and an
 * optional MemberInstance. reply_no, mem_no and mem_age are primitive ints, so an unset value
 * reads as 0 rather than null, and a missing value can't be told apart from a real 0.
 */
package m4u.mobile.user.data;

import java.io.Serializable;

public class MemberPhotoCommentData implements Serializable{
	int reply_no;
	int mem_no;
	String mem_isphoto;

	public String getMem_isphoto() {
		return mem_isphoto;
	}

	public void setMem_isphoto(String mem_isphoto) {
		this.mem_isphoto = mem_isphoto;
	}

	public int getReply_no() {
		return reply_no;
	}

	public void setReply_no(int reply_no) {
		this.reply_no = reply_no;
	}

	public int getMem_no() {
		return mem_no;
	}

	public void setMem_no(int mem_no) {
		this.mem_no = mem_no;
	}

	public String getImg_path() {
		return img_path;
	}

	public void setImg_path(String img_path) {
		this.img_path = img_path;
	}

	public int getMem_age() {
		return mem_age;
	}

	public void setMem_age(int mem_age) {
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

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getReg_date() {
		return reg_date;
	}

	public void setReg_date(String reg_date) {
		this.reg_date = reg_date;
	}

	String img_path;
	int mem_age;
	String mem_nick;
	String mem_area;
	String content;
	String reg_date;
	String mem_gen;
	
	public String getMem_gen() {
		return mem_gen;
	}

	public void setMem_gen(String mem_gen) {
		this.mem_gen = mem_gen;
	}

	/**
	 * Under JavaBeans naming, isMan() and setMan form a property called man, while the field is
	 * named isMan, so tools that bind by property name and tools that bind by field name see
	 * different names. Nothing here derives this flag from mem_gen, so whoever sets one must set
	 * the other to match.
	 */
	public boolean isMan() {
		return isMan;
	}

	public void setMan(boolean isMan) {
		this.isMan = isMan;
	}

	boolean isMan;
	MemberInstance memberInstance;

	public MemberInstance getMemberInstance() {
		return memberInstance;
	}

	public void setMemberInstance(MemberInstance memberInstance) {
		this.memberInstance = memberInstance;
	}

}
