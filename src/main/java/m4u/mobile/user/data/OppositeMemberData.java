/*
 * Describes another member's profile: number, nickname, address, gender, age, photo, two code
 * strings, birth, last-update time, photo-state, two flag strings, and an attached MemberInstance.
 * The photo field has two pairs of accessors, getPhoto/setPhoto and getMphoto/setMphoto, and both
 * pairs read and write the same value, so code using either name sees one photo. The class is
 * Serializable, and OppositeMemberRespons holds these in a list.
 */
package m4u.mobile.user.data;

import java.io.Serializable;

public class OppositeMemberData implements Serializable {

    /**
     * mem_no and mem_age are ints and default to 0. Every other field here is a reference and
     * defaults to null.
     */
    int mem_no;
    String mem_nick;
    String mem_addr;
    String mem_gen;
    int mem_age;
    String photo;
    String mem_lcode1;
    String mem_lcode2;
    String mem_birth;
    String mem_lastup_date;

    String mem_isphoto;


    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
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

    public String getMem_isphoto() {
        return mem_isphoto;
    }

    public void setMem_isphoto(String mem_isphoto) {
        this.mem_isphoto = mem_isphoto;
    }

    public String getMem_lastup_date() {
        return mem_lastup_date;
    }

    public void setMem_lastup_date(String mem_lastup_date) {
        this.mem_lastup_date = mem_lastup_date;
    }

    /**
     * These two flags are declared further down than the rest, but they are ordinary instance
     * fields like the ones above.
     */
    String yn_friend;
    String yn_chat;

    public int getMem_age() {
        return mem_age;
    }

    public void setMem_age(int mem_age) {
        this.mem_age = mem_age;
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

    /**
     * This reads photo, the same field that getPhoto reads. There is no separate mphoto field in
     * this class.
     */
    public String getMphoto() {
        return photo;
    }

    /**
     * This overwrites photo, so it also changes what getPhoto returns.
     */
    public void setMphoto(String photo) {
        this.photo = photo;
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

    MemberInstance memberInstance;

    public MemberInstance getMemberInstance() {
        return memberInstance;
    }

    public void setMemberInstance(MemberInstance memberInstance) {
        this.memberInstance = memberInstance;
    }
}
