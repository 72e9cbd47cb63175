/*
 * Holds one entry shown in a message view: info_no, content, reg_date, msg_type, mem_nick,
 * mem_isphoto, add_info and an optional MemberInstance; MessageViewRespons carries lists of these.
 * info_no and msg_type are primitive ints, so an unset value reads as 0.
 */
package m4u.mobile.user.data;

import java.io.Serializable;

public class MessageViewData implements Serializable {

	String mem_isphoto = null;

	public String getAdd_info() {
		return add_info;
	}

	public void setAdd_info(String add_info) {
		this.add_info = add_info;
	}

	String add_info = null;

	public int getInfo_no() {
		return info_no;
	}

	public void setInfo_no(int info_no) {
		this.info_no = info_no;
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

	public int getMsg_type() {
		return msg_type;
	}

	public void setMsg_type(int msg_type) {
		this.msg_type = msg_type;
	}

	public String getMem_nick() {
		return mem_nick;
	}

	public void setMem_nick(String mem_nick) {
		this.mem_nick = mem_nick;
	}

	public boolean isMem_prev_same() {
		return mem_prev_same;
	}

	public void setMem_prev_same(boolean mem_prev_same) {
		this.mem_prev_same = mem_prev_same;
	}

	public String getMem_isphoto() {
		return mem_isphoto;
	}

	public void setMem_isphoto(String mem_isphoto) {
		this.mem_isphoto = mem_isphoto;
	}

	int info_no;
	String content;
	String reg_date;
	int msg_type;
	String mem_nick;
	/**
	 * Nothing in this class computes mem_prev_same, so the code that builds each entry has to set
	 * it; left unset, it is false.
	 */
	boolean mem_prev_same;
	MemberInstance memberInstance;

	public MemberInstance getMemberInstance() {
		return memberInstance;
	}

	public void setMemberInstance(MemberInstance memberInstance) {
		this.memberInstance = memberInstance;
	}

}
