/*
 * Holds one member entry with a topic text and type, giving most fields an explicit initial value
 * and each a plain getter and setter. It is the element type of both MeetingPlaceRespons and
 * MeetingPlaceV2Respons.
 */
package m4u.mobile.user.data;

public class MeetingPlaceData {
    /**
     * An unset record reports -1 from getMem_no(), not 0, so a check against 0 does not detect it;
     * the Strings below start at null, the same as their default.
     */
    int mem_no = -1 ;
    String mem_gen = null ;
    String mem_nick = null ;
    /**
     * Age is a String here while other classes use Integer or int, so turning it into a number
     * needs a parse, and Integer.parseInt throws NumberFormatException on null or non-numeric
     * text.
     */
    String mem_age = null ;
    String mem_addr = null ;
    String mem_last_date = null ;
    String topic_txt = null ;
    String topic_type = null ;
    String mem_isphoto = null ;
    String mem_mphoto = null ;

    /**
     * The one field with no explicit initializer; it is null until setMemberInstance runs.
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

    public int getMem_no() {
        return mem_no;
    }

    public void setMem_no(int mem_no) {
        this.mem_no = mem_no;
    }

    public String getMem_gen() {
        return mem_gen;
    }

    public void setMem_gen(String mem_gen) {
        this.mem_gen = mem_gen;
    }

    public String getMem_nick() {
        return mem_nick;
    }

    public void setMem_nick(String mem_nick) {
        this.mem_nick = mem_nick;
    }

    public String getMem_age() {
        return mem_age;
    }

    public void setMem_age(String mem_age) {
        this.mem_age = mem_age;
    }

    public String getMem_addr() {
        return mem_addr;
    }

    public void setMem_addr(String mem_addr) {
        this.mem_addr = mem_addr;
    }

    public String getMem_last_date() {
        return mem_last_date;
    }

    public void setMem_last_date(String mem_last_date) {
        this.mem_last_date = mem_last_date;
    }

    public String getTopic_txt() {
        return topic_txt;
    }

    public void setTopic_txt(String topic_txt) {
        this.topic_txt = topic_txt;
    }

    public String getTopic_type() {
        return topic_type;
    }

    public void setTopic_type(String topic_type) {
        this.topic_type = topic_type;
    }

    public String getMem_mphoto() {
        return mem_mphoto;
    }

    public void setMem_mphoto(String mem_mphoto) {
        this.mem_mphoto = mem_mphoto;
    }
}
