/*
 * Holds one record of member details plus title, number and file path fields, each read and
 * written through its own getter and setter with no checks or derived values. Instances are the
 * elements carried by AllPhotoRespons. The class implements Serializable, so every instance field,
 * including the MemberInstance reference, is written when an object is serialized.
 */
package m4u.mobile.user.data;

import java.io.Serializable;

public class AllPhotoData implements Serializable {
    /**
     * Integer fields stay null until set, so unboxing getMem_no(), getMem_age() or getBbs_no()
     * into an int throws a NullPointerException for an unset value.
     */
    Integer mem_no ;
    String mem_gen ;
    String mem_class ;
    String mem_nick ;
    String mem_lcode1 ;
    String mem_lcode2 ;
    String mem_addr ;
    Integer mem_age ;
    String mem_birth ;

    String title ;

    Integer bbs_no ;
    String file_path ;
    String mem_last_date ;
    /**
     * The only private field, it defaults to false and is reached through isReply() and
     * setReply(boolean) rather than names built from the field, unlike the other accessors.
     */
    private boolean isReply;
    String yn_reply ;

    /**
     * Because the class is Serializable, serializing an instance throws NotSerializableException
     * if this reference is non-null and its class is not Serializable; a null reference is written
     * without error.
     */
    MemberInstance memberInstance;

    public MemberInstance getMemberInstance() {
        return memberInstance;
    }

    public void setMemberInstance(MemberInstance memberInstance) {
        this.memberInstance = memberInstance;
    }

    public String getYn_reply() {
        return yn_reply;
    }

    public void setYn_reply(String yn_reply) {
        this.yn_reply = yn_reply;
    }

    /**
     * Declared after some accessors but still an ordinary instance field, null until
     * setMem_isphoto runs like the other Strings.
     */
    String mem_isphoto ;

    public String getMem_isphoto() {
        return mem_isphoto;
    }

    public void setMem_isphoto(String mem_isphoto) {
        this.mem_isphoto = mem_isphoto;
    }

    public boolean isReply() {
        return isReply;
    }

    public void setReply(boolean reply) {
        isReply = reply;
    }

    public Integer getMem_no() {
        return mem_no;
    }

    public void setMem_no(Integer mem_no) {
        this.mem_no = mem_no;
    }

    public String getMem_class() {
        return mem_class;
    }

    public void setMem_class(String mem_class) {
        this.mem_class = mem_class;
    }

    public String getMem_nick() {
        return mem_nick;
    }

    public void setMem_nick(String mem_nick) {
        this.mem_nick = mem_nick;
    }

    public String getMem_gen() {
        return mem_gen;
    }

    public void setMem_gen(String mem_gen) {
        this.mem_gen = mem_gen;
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

    public Integer getMem_age() {
        return mem_age;
    }

    public void setMem_age(Integer mem_age) {
        this.mem_age = mem_age;
    }

    public String getMem_addr() {
        return mem_addr;
    }

    public void setMem_addr(String mem_addr) {
        this.mem_addr = mem_addr;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Integer getBbs_no() {
        return bbs_no;
    }

    public void setBbs_no(Integer bbs_no) {
        this.bbs_no = bbs_no;
    }

    public String getFile_path() {
        return file_path;
    }

    public void setFile_path(String file_path) {
        this.file_path = file_path;
    }

    public String getMem_last_date() {
        return mem_last_date;
    }

    public void setMem_last_date(String mem_last_date) {
        this.mem_last_date = mem_last_date;
    }

    public String getMem_birth() {
        return mem_birth;
    }

    public void setMem_birth(String mem_birth) {
        this.mem_birth = mem_birth;
    }
}
