/*
 * Holds a short member summary of number, age, photo, address and nickname with plain accessors.
 */
package m4u.mobile.user.data;

public class MeetingMemberData {
    /**
     * Primitive ints default to 0, so an unset member number or age reads as 0 rather than null,
     * unlike the Integer fields in MeetingData.
     */
    int mem_no ;
    int mem_age ;
    String mphoto ;
    String mem_addr1 ;
    String mem_nick ;




    public int getMem_no() {
        return mem_no;
    }

    public void setMem_no(int mem_no) {
        this.mem_no = mem_no;
    }

    public int getMem_age() {
        return mem_age;
    }

    public void setMem_age(int mem_age) {
        this.mem_age = mem_age;
    }

    public String getMphoto() {
        return mphoto;
    }

    public void setMphoto(String mphoto) {
        this.mphoto = mphoto;
    }

    public String getMem_addr1() {
        return mem_addr1;
    }

    public void setMem_addr1(String mem_addr1) {
        this.mem_addr1 = mem_addr1;
    }

    public String getMem_nick() {
        return mem_nick;
    }

    public void setMem_nick(String mem_nick) {
        this.mem_nick = mem_nick;
    }

}
