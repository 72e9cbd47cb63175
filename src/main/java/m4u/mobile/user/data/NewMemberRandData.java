/*
 * Carries a smaller member record than NewMemberData: number, age, nickname, address, photo,
 * gender and photo-state, with no friend, chat or join-date fields, plus an attached
 * MemberInstance. Its accessors pass values straight through, and the class is Serializable.
 */
package m4u.mobile.user.data;

import java.io.Serializable;

public class NewMemberRandData implements Serializable {

    /**
     * These are ints, so unset values read as 0 rather than null.
     */
    int mem_no;
    int mem_age;
    String mem_nick;
    String mem_addr;
    String mphoto;
    String mem_gen;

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
    /**
     * This field is non-transient, so Java serialization includes it. Writing the object fails if
     * it holds a non-Serializable value. It is null until set.
     */
    MemberInstance memberInstance;

    public MemberInstance getMemberInstance() {
        return memberInstance;
    }

    public void setMemberInstance(MemberInstance memberInstance) {
        this.memberInstance = memberInstance;
    }
}
