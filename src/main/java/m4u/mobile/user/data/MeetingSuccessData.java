/*
 * Holds one member entry with a registration date and two String flags, each field exposed by a
 * plain getter and setter. It is not Serializable, unlike MeetingSelectData, with which it shares
 * most fields.
 */
package m4u.mobile.user.data;

public class MeetingSuccessData {
    /**
     * Primitive ints default to 0, so an unset mem_no or mem_age reads as 0.
     */
    int mem_no;
    String mem_gen;
    String mem_nick;
    int mem_age;
    String mphoto ;
    String mem_addr;
    String reg_date;

    String mem_isphoto ;

    /**
     * yn_friend and yn_chat are Strings rather than booleans, so they are null until set and any
     * check on them is a text comparison.
     */
    String yn_friend ;

    String yn_chat ;

    /**
     * The setter stores the given reference and the getter returns it, so changes to that object
     * are seen through every holder.
     */
    MemberInstance memberInstance ;

    public String getMem_isphoto() {
        return mem_isphoto;
    }

    public void setMem_isphoto(String mem_isphoto) {
        this.mem_isphoto = mem_isphoto;
    }

    public int getMem_age() {
        return mem_age;
    }

    public void setMem_age(int mem_age) {
        this.mem_age = mem_age;
    }

    public String getReg_date() {
        return reg_date;
    }

    public void setReg_date(String reg_date) {
        this.reg_date = reg_date;
    }

    public int getMem_no() {
        return mem_no;
    }

    public void setMem_no(int mem_no) {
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

    public String getMphoto() {
        return mphoto;
    }

    public void setMphoto(String mphoto) {
        this.mphoto = mphoto;
    }

    public String getMem_gen() {
        return mem_gen;
    }

    public void setMem_gen(String mem_gen) {
        this.mem_gen = mem_gen;
    }

    public String getYn_friend() {
        return yn_friend;
    }

    public void setYn_friend(String yn_friend) {
        this.yn_friend = yn_friend;
    }

    public String getYn_chat() {
        return yn_chat;
    }

    public void setYn_chat(String yn_chat) {
        this.yn_chat = yn_chat;
    }

    public MemberInstance getMemberInstance() {
        return memberInstance;
    }

    public void setMemberInstance(MemberInstance memberInstance) {
        this.memberInstance = memberInstance;
    }
}
