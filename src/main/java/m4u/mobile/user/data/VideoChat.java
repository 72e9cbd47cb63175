/*
 * Holds one video chat record: an index, a MemberBasic for the member, a registration date kept as
 * a string, and an attached MemberInstance. Each field is set and read through plain accessors
 * without checks.
 */
package m4u.mobile.user.data;

public class VideoChat {

	private Integer idx;
	private MemberBasic member_basic;
	private String reg_date;
	private MemberInstance memberInstance;

	public MemberInstance getMemberInstance() {
		return this.memberInstance;
	}

	public void setMemberInstance(MemberInstance instance) {
		this.memberInstance = instance;
	}

	public Integer getIdx() {
		return this.idx;
	}

	public void setIdx(Integer value) {
		this.idx = value;
	}

	public MemberBasic getMember_basic() {
		return this.member_basic;
	}

	public void setMember_basic(MemberBasic value) {
		this.member_basic = value;
	}

	public String getReg_date() {
		return this.reg_date;
	}

	public void setReg_date(String value) {
		this.reg_date = value;
	}

}
