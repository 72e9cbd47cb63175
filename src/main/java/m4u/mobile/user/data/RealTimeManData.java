/*
 * Holds one entry that pairs two members, each with a class string and a number, plus a photo
 * string and an attached MemberInstance. The numbers are Strings, not ints, so any arithmetic on
 * them needs parsing first. The class's own fields are private and reached only through the
 * accessors.
 */
package m4u.mobile.user.data;

public class RealTimeManData{

    private String mem_class;
    private String dst_class;
    private String mem_no;
    private String dst_no;
    private String mphoto;

    /**
     * Unlike the fields above, this one is package-private, so other classes in the package can
     * read it directly.
     */
    MemberInstance memberInstance;

    public MemberInstance getMemberInstance() {
        return memberInstance;
    }

    public void setMemberInstance(MemberInstance memberInstance) {
        this.memberInstance = memberInstance;
    }

    public String getMem_class() {
        return mem_class;
    }

    public void setMem_class(String mem_class) {
        this.mem_class = mem_class;
    }

    public String getDst_class() {
        return dst_class;
    }

    public void setDst_class(String dst_class) {
        this.dst_class = dst_class;
    }

    public String getMem_no() {
        return mem_no;
    }

    public void setMem_no(String mem_no) {
        this.mem_no = mem_no;
    }

    public String getDst_no() {
        return dst_no;
    }

    public void setDst_no(String dst_no) {
        this.dst_no = dst_no;
    }

    public String getMphoto() {
        return mphoto;
    }

    public void setMphoto(String mphoto) {
        this.mphoto = mphoto;
    }
}
