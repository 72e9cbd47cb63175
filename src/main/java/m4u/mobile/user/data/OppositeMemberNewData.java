/*
 * Holds the same member fields as OppositeMemberData and also serves as a cell in an asymmetric
 * grid, adding a position and row and column spans. AsymmetricItem makes it a Parcelable. Its
 * parcel form carries only the three layout ints, written and read in one fixed order, so member
 * fields do not survive a trip through a Parcel and come back as 0 or null. Java serialization, by
 * contrast, keeps every non-transient field, including the layout ints.
 */
package m4u.mobile.user.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

import com.felipecsl.asymmetricgridview.AsymmetricItem;

import java.io.Serializable;

public class OppositeMemberNewData implements AsymmetricItem, Serializable {

    int mem_no;
    String mem_nick;
    String mem_addr;
    String mem_gen;
    int mem_age;
    String photo;
    String mem_lcode1;
    String mem_lcode2;
    String mem_birth;
    String mem_lastup_date;

    String mem_isphoto;
    /**
     * position, rowSpan and columnSpan change only through their setters or when read back from a
     * Parcel. Each starts at 0.
     */
    private int position;
    private int rowSpan;
    private int columnSpan;

    public OppositeMemberNewData() {
    }
    /**
     * CREATOR uses this constructor to rebuild an item. Only the three layout ints are restored;
     * every member field keeps its default.
     */
    public OppositeMemberNewData(Parcel in) {
        readFromParcel(in);
    }
    public void setPosition(int position) {
        this.position = position;
    }
    public void setRowSpan(int rowSpan) {
        this.rowSpan = rowSpan;
    }
    public void setColumnSpan(int columnSpan) {
        this.columnSpan = columnSpan;
    }


    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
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

    public String getMem_birth() {
        return mem_birth;
    }

    public void setMem_birth(String mem_birth) {
        this.mem_birth = mem_birth;
    }

    public String getMem_isphoto() {
        return mem_isphoto;
    }

    public void setMem_isphoto(String mem_isphoto) {
        this.mem_isphoto = mem_isphoto;
    }

    public String getMem_lastup_date() {
        return mem_lastup_date;
    }

    public void setMem_lastup_date(String mem_lastup_date) {
        this.mem_lastup_date = mem_lastup_date;
    }

    String yn_friend;
    String yn_chat;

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

    /**
     * Like getPhoto, this reads the single photo field.
     */
    public String getMphoto() {
        return photo;
    }

    public void setMphoto(String photo) {
        this.photo = photo;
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

    public int getPosition() {
        return position;
    }
    /**
     * Formats the item as position, colon, rowSpan, "x", columnSpan. For example, position 3 with
     * rowSpan 2 and columnSpan 1 gives "3: 2x1".
     */
    @Override public String toString() {
        return String.format("%s: %sx%s", position, rowSpan, columnSpan);
    }
    @Override public int getColumnSpan() {
        return columnSpan;
    }
    @Override public int getRowSpan() {
        return rowSpan;
    }
    /**
     * Returns 0 because the parcel holds only plain ints and no file descriptors.
     */
    @Override public int describeContents() {
        return 0;
    }
    /**
     * Writes columnSpan, rowSpan and position in that order. readFromParcel must read them in the
     * same order, because a Parcel stores no field names and any change in order would swap the
     * values. flags is ignored.
     */
    @Override public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(columnSpan);
        dest.writeInt(rowSpan);
        dest.writeInt(position);
    }
    private void readFromParcel(Parcel in) {
        columnSpan = in.readInt();
        rowSpan = in.readInt();
        position = in.readInt();
    }


    /**
     * Android finds this static field by its name CREATOR to build instances from a Parcel.
     * newArray only allocates an array of the requested size, with every slot null.
     */
    public static final Parcelable.Creator<OppositeMemberNewData> CREATOR = new Parcelable.Creator<OppositeMemberNewData>() {
        @Override
        public OppositeMemberNewData createFromParcel(@NonNull Parcel in) {
            return new OppositeMemberNewData(in);
        }
        @Override @NonNull public OppositeMemberNewData[] newArray(int size) {
            return new OppositeMemberNewData[size];
        }
    };



    MemberInstance memberInstance;

    public MemberInstance getMemberInstance() {
        return memberInstance;
    }

    public void setMemberInstance(MemberInstance memberInstance) {
        this.memberInstance = memberInstance;
    }
}
