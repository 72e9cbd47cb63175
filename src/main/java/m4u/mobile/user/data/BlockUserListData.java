/*
 * Holds one entry of a member list together with a selection flag, exposing each field through a
 * plain getter and setter. It is Serializable and Cloneable, and clone() returns a shallow
 * field-by-field copy.
 */
package m4u.mobile.user.data;

import java.io.Serializable;

public class BlockUserListData implements Serializable, Cloneable {

    /**
     * Unset Integer fields read back as null, and unboxing them into an int throws
     * NullPointerException.
     */
    Integer mem_no ;
    String mphoto ;

    String mem_isphoto ;

    String mem_nick ;
    String mem_gen ;
    Integer mem_age ;
    String str_area ;

    MemberInstance memberInstance ;

    /**
     * Defaults to false; as an ordinary field, clone() carries its current value into the copy.
     */
    boolean isCheck;

    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean check) {
        isCheck = check;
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

    public String getMem_nick() {
        return mem_nick;
    }

    public void setMem_nick(String mem_nick) {
        this.mem_nick = mem_nick;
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

    public Integer getMem_age() {
        return mem_age;
    }

    public void setMem_age(Integer mem_age) {
        this.mem_age = mem_age;
    }

    public String getStr_area() {
        return str_area;
    }

    public void setStr_area(String str_area) {
        this.str_area = str_area;
    }

    public MemberInstance getMemberInstance() {
        return memberInstance;
    }

    public void setMemberInstance(MemberInstance memberInstance) {
        this.memberInstance = memberInstance;
    }

    /**
     * Object.clone copies every field as is, so the copy shares the same MemberInstance and String
     * references; since the class implements Cloneable, the declared CloneNotSupportedException is
     * not thrown here.
     */
    public Object clone() throws CloneNotSupportedException {

        return super.clone();

    }
}
