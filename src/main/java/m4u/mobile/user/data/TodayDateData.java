/*
 * Describes one member's entry in a today-date room: a row index, the room number, a response
 * status, and the member's number, nickname, address, age, gender, photo and photo-state, plus an
 * attached MemberInstance. Every numeric field is a boxed Integer, so any of them can be null, and
 * unboxing a null one into an int throws NullPointerException. The class is Serializable, and
 * TodayDateRespons holds these in a list.
 */
package m4u.mobile.user.data;

import java.io.Serializable;

public class TodayDateData implements Serializable {
    Integer idx;
    Integer today_meet_create_log_idx;//투데이데이트 방 번호
    Integer status;//응답상태
    Integer mem_no;//회원번호
    String mem_nick;//회원닉네임
    String mem_addr;//회원주소
    Integer mem_age;//회원나이
    String mem_gen;//회원성별
    /**
     * The photo accessors are getMem_mphoto and setMem_mphoto, not getMphoto as in the other
     * member classes. Code shared across these classes cannot read the photo through one method
     * name.
     */
    String mem_mphoto;//회원사진
    String mem_isphoto;

    public String getMem_isphoto() {
        return mem_isphoto;
    }

    public void setMem_isphoto(String mem_isphoto) {
        this.mem_isphoto = mem_isphoto;
    }

    public Integer getIdx() {
        return idx;
    }

    public void setIdx(Integer idx) {
        this.idx = idx;
    }

    public Integer getToday_meet_create_log_idx() {
        return today_meet_create_log_idx;
    }

    public void setToday_meet_create_log_idx(Integer today_meet_create_log_idx) {
        this.today_meet_create_log_idx = today_meet_create_log_idx;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Integer getMem_no() {
        return mem_no;
    }

    public void setMem_no(Integer mem_no) {
        this.mem_no = mem_no;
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

    public Integer getMem_age() {
        return mem_age;
    }

    public void setMem_age(Integer mem_age) {
        this.mem_age = mem_age;
    }

    public String getMem_gen() {
        return mem_gen;
    }

    public void setMem_gen(String mem_gen) {
        this.mem_gen = mem_gen;
    }

    public String getMem_mphoto() {
        return mem_mphoto;
    }

    public void setMem_mphoto(String mem_mphoto) {
        this.mem_mphoto = mem_mphoto;
    }

    MemberInstance memberInstance;

    public MemberInstance getMemberInstance() {
        return memberInstance;
    }

    public void setMemberInstance(MemberInstance memberInstance) {
        this.memberInstance = memberInstance;
    }
}
