/*
 * Describes one entry in a message list: idx, the dst_ fields, str_msg, lastup_date, yn_new,
 * recv_meeting_status, mem_isphoto and an optional MemberInstance. It repeats dst_no, dst_nick,
 * mphoto, dst_area, dst_age and dst_gen, which MemberInstance also has, and the two copies are
 * stored separately, so filling one does not fill the other. Every accessor passes its value
 * through unchanged.
 */
package m4u.mobile.user.data;

import java.io.Serializable;

public class MessageData implements Serializable{

	String mem_isphoto;
	String recv_meeting_status;
	
	public String getRecv_meeting_status() {
		return recv_meeting_status;
	}

	public void setRecv_meeting_status(String recv_meeting_status) {
		this.recv_meeting_status = recv_meeting_status;
	}

	public String getMem_isphoto() {
		return mem_isphoto;
	}

	public void setMem_isphoto(String mem_isphoto) {
		this.mem_isphoto = mem_isphoto;
	}

	public Integer getDst_no() {
		return dst_no;
	}

	public void setDst_no(Integer dst_no) {
		this.dst_no = dst_no;
	}

	public MemberInstance getMemberInstance() {
		return memberInstance;
	}

	public void setMemberInstance(MemberInstance memberInstance) {
		this.memberInstance = memberInstance;
	}

	/**
	 * memberInstance is null until setMemberInstance runs, so reading through it needs a null
	 * check.
	 */
	MemberInstance memberInstance;
	
	
	
	public String getYn_new() {
		return yn_new;
	}

	public void setYn_new(String yn_new) {
		this.yn_new = yn_new;
	}

	/**
	 * dst_no and idx are boxed Integers. Compare them with equals, because == compares references
	 * and fails for equal values outside the cached range of -128 to 127.
	 */
	Integer dst_no;
	Integer idx;
	
	public Integer getIdx() {
		return idx;
	}

	public void setIdx(Integer idx) {
		this.idx = idx;
	}

	public String getDst_nick() {
		return dst_nick;
	}

	public void setDst_nick(String dst_nick) {
		this.dst_nick = dst_nick;
	}

	public String getStr_msg() {
		return str_msg;
	}

	public void setStr_msg(String str_msg) {
		this.str_msg = str_msg;
	}

	public String getLastup_date() {
		return lastup_date;
	}

	public void setLastup_date(String lastup_date) {
		this.lastup_date = lastup_date;
	}

	public String getMphoto() {
		return mphoto;
	}

	public void setMphoto(String mphoto) {
		this.mphoto = mphoto;
	}

	public String getDst_area() {
		return dst_area;
	}

	public void setDst_area(String dst_area) {
		this.dst_area = dst_area;
	}

	public Integer getDst_age() {
		return dst_age;
	}

	public void setDst_age(Integer dst_age) {
		this.dst_age = dst_age;
	}

	public String getDst_gen() {
		return dst_gen;
	}

	public void setDst_gen(String dst_gen) {
		this.dst_gen = dst_gen;
	}

	String yn_new;
	String dst_nick;
	String str_msg;
	String lastup_date;
	String mphoto;
	String dst_area;
	Integer dst_age;
	String dst_gen;

	


}
