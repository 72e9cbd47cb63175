/*
 * Holds one selectable member entry with plain accessors and is Serializable, so an instance is
 * written as a whole, including its MemberInstance reference.
 */
package m4u.mobile.user.data;

import java.io.Serializable;

public class MeetingSelectData implements Serializable  {
    /**
     * mem_no and mem_age are primitive ints that default to 0 when never set, so they never read
     * as null.
     */
    int mem_no;
    String mem_gen;
    String mem_nick;
    int mem_age;
    String mphoto ;
    String mem_addr;

    String mem_isphoto ;

    /**
     * Serializing throws NotSerializableException if this reference is non-null and its class is
     * not Serializable; a null value is written without error.
     */
    MemberInstance memberInstance ;

    public String getMem_isphoto() {
        return mem_isphoto;
    }

    public void setMem_isphoto(String mem_isphoto) {
        this.mem_isphoto = mem_isphoto;
    }

    public int getMem_no() {
        return mem_no;
    }

    public void setMem_no(int mem_no) {
        this.mem_no = mem_no;
    }

    public String getMphoto() {
        return mphoto;
    }

    public void setMphoto(String mphoto) {
        this.mphoto = mphoto;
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

    public String getMem_gen() {
        return mem_gen;
    }

    public void setMem_gen(String mem_gen) {
        this.mem_gen = mem_gen;
    }

    public int getMem_age() {
        return mem_age;
    }

    public void setMem_age(int mem_age) {
        this.mem_age = mem_age;
    }

    public MemberInstance getMemberInstance() {
        return memberInstance;
    }

    public void setMemberInstance(MemberInstance memberInstance) {
        this.memberInstance = memberInstance;
    }
}
