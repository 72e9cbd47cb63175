/*
 * Holds one member's profile as a plain bean: a number and an age as ints, and the nickname,
 * address, photo, gender, two flag strings, join date and photo-state as text, plus an attached
 * MemberInstance. Every getter returns the field exactly as it was last set, with no checks or
 * conversion. The class is Serializable, so an instance can be written out and restored whole,
 * together with whatever its MemberInstance field holds.
 */
package m4u.mobile.user.data;

import java.io.Serializable;

public class NewMemberData implements Serializable {

    /**
     * mem_no and mem_age are primitive ints, so a member whose number or age was never set reads
     * back as 0, not null.
     */
    int mem_no;
    int mem_age;
    String mem_nick;
    String mem_addr;
    String mphoto;
    String mem_gen;
    String yn_friend;
    String yn_chat;
    String mem_join_date;

    String mem_isphoto;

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

    public String getMem_join_date() {
        return mem_join_date;
    }

    public void setMem_join_date(String mem_join_date) {
        this.mem_join_date = mem_join_date;
    }

    /**
     * This field is declared apart from the others but is an ordinary non-transient field, so it
     * is serialized with them. If it holds an object that is not Serializable, writing this bean
     * fails. It stays null until setMemberInstance is called.
     */
    MemberInstance memberInstance;

    public MemberInstance getMemberInstance() {
        return memberInstance;
    }

    public void setMemberInstance(MemberInstance memberInstance) {
        this.memberInstance = memberInstance;
    }
}
