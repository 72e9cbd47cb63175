/*
 * Holds one member entry with profile fields, a state, a date, two text fields, a mobile number, a
 * flag and a photo path, each exposed by a plain getter and setter. Unlike AllPhotoData,
 * BlockUserListData and MeetingSelectData it is not Serializable. It is the element type of both
 * MeetingRespons and MeetingList2Respons.
 */
package m4u.mobile.user.data;

public class MeetingData {
    /**
     * idx, mem_no and mem_age are boxed Integers, null until set; unboxing an unset one into an
     * int throws NullPointerException.
     */
    Integer idx ;
    Integer mem_no ;
    String mem_gen ;
    String mem_nick ;
    Integer mem_age ;
    String mem_addr ;

    String mem_isphoto ;

    String mem_lcode1 ;
    String mem_lcode2 ;

    String mem_birth ;

    String state ;
    String reg_date ;

    String myword ;
    String content ;

    /**
     * Returned as stored with no formatting applied here; getMem_mobile does not consult
     * is_phone_view, so any use of that flag is up to the caller.
     */
    String mem_mobile ;
    /**
     * Primitive boolean that defaults to false, so an unset value cannot be told apart from an
     * explicit false.
     */
    boolean is_phone_view ;
    String mem_mphoto ;

    /**
     * The setter stores the given reference and the getter returns it unchanged, so both sides
     * share the same object.
     */
    MemberInstance memberInstance ;

    public MemberInstance getMemberInstance() {
        return memberInstance;
    }

    public void setMemberInstance(MemberInstance memberInstance) {
        this.memberInstance = memberInstance;
    }

    public String getMem_isphoto() {
        return mem_isphoto;
    }

    public void setMem_isphoto(String mem_isphoto) {
        this.mem_isphoto = mem_isphoto;
    }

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

    public Integer getMem_age() {
        return mem_age;
    }

    public void setMem_age(Integer mem_age) {
        this.mem_age = mem_age;
    }

    public String getMem_mphoto() {
        return mem_mphoto;
    }

    public void setMem_mphoto(String mem_mphoto) {
        this.mem_mphoto = mem_mphoto;
    }

    public String getMem_nick() {
        return mem_nick;
    }

    public void setMem_nick(String mem_nick) {
        this.mem_nick = mem_nick;
    }

    public String getMem_lcode1() {
        return mem_lcode1;
    }

    public void setMem_lcode1(String mem_lcode1) {
        this.mem_lcode1 = mem_lcode1;
    }

    public String getMem_lcode2() {
        return mem_lcode2;
    }

    public void setMem_lcode2(String mem_lcode2) {
        this.mem_lcode2 = mem_lcode2;
    }

    public String getMem_birth() {
        return mem_birth;
    }

    public void setMem_birth(String mem_birth) {
        this.mem_birth = mem_birth;
    }

    public String getMyword() {
        return myword;
    }

    public void setMyword(String myword) {
        this.myword = myword;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getMem_addr() {
        return mem_addr;
    }

    public void setMem_addr(String mem_addr) {
        this.mem_addr = mem_addr;
    }

    public Integer getIdx() {
        return idx;
    }

    public void setIdx(Integer idx) {
        this.idx = idx;
    }

    public String getReg_date() {
        return reg_date;
    }

    public void setReg_date(String reg_date) {
        this.reg_date = reg_date;
    }

    public String getMem_mobile() {
        return mem_mobile;
    }

    public void setMem_mobile(String mem_mobile) {
        this.mem_mobile = mem_mobile;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    /**
     * Named after the field itself rather than the isX form built from the rest of the name; it
     * returns a primitive, so it never yields null.
     */
    public boolean is_phone_view() {
        return is_phone_view;
    }

    public void setIs_phone_view(boolean is_phone_view) {
        this.is_phone_view = is_phone_view;
    }
}
