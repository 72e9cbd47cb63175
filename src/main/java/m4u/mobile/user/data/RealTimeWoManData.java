/*
 * Has the same fields and accessors as RealTimeManData. Here, though, every field is
 * package-private, so other classes in the package can also reach them without the accessors.
 */
package m4u.mobile.user.data;

public class RealTimeWoManData {
    String mem_class;
    String dst_class;
    /**
     * mem_no and dst_no are Strings here, unlike the int member numbers in NewMemberData. An unset
     * value is therefore null rather than 0.
     */
    String mem_no;
    String dst_no;
    String mphoto;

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
