/*
 * Carries a member's number, nickname, age, gender, address, photo, photo-state and style, plus an
 * attached MemberInstance. The number and age are boxed Integers, so they can be null, unlike the
 * int fields in NewMemberData. The class is Serializable.
 */
package m4u.mobile.user.data;

import java.io.Serializable;

public class TutorialMemberData implements Serializable {
    Integer mem_no;
    String mem_nick;
    Integer mem_age;
    String mem_gen;
    String mem_addr;
    String mphoto;
    /**
     * Assigning null matches Java's default for a reference field, so this initializer changes
     * nothing.
     */
    String mem_isphoto=null;
    String mem_style;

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

    public String getMem_style() {
        return mem_style;
    }

    public void setMem_style(String mem_style) {
        this.mem_style = mem_style;
    }

    public String getMem_isphoto() {
        return mem_isphoto;
    }

    public void setMem_isphoto(String mem_isphoto) {
        this.mem_isphoto = mem_isphoto;
    }

    /**
     * This field is serialized with the rest of the object, so anything stored here must itself be
     * Serializable for writing to succeed. It is null until set.
     */
    MemberInstance memberInstance;

    public MemberInstance getMemberInstance() {
        return memberInstance;
    }

    public void setMemberInstance(MemberInstance memberInstance) {
        this.memberInstance = memberInstance;
    }
}
