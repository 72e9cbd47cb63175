/*
 * Converts member records from various screens into a new MemberInstance by copying nickname,
 * gender, area, age, member number, photo and, for most types, the photo flag into its fields.
 * Overloads differ mainly in which getter supplies each field. The class keeps no state, so each
 * call returns a fresh object. The two overloads that take a Context use it to fill in a missing
 * gender from the saved user's own gender.
 */
package m4u.mobile.user.controller;

import android.content.Context;

import m4u.mobile.user.data.AllPhotoData;
import m4u.mobile.user.data.FriendRecommendData;
import m4u.mobile.user.data.MeetingPlaceData;
import m4u.mobile.user.data.MeetingSelectData;
import m4u.mobile.user.data.MeetingSuccessData;
import m4u.mobile.user.data.MemberInstance;
import m4u.mobile.user.data.MemberPhotoCommentData;
import m4u.mobile.user.data.MyFriendData;
import m4u.mobile.user.data.NewMemberData;
import m4u.mobile.user.data.OppositeMemberData;
import m4u.mobile.user.data.VideoChat;
import m4u.mobile.user.data.WhoAreYouData;
import m4u.mobile.user.module.PrefUtil;

public class MemberDataSaveController {


    /**
     * For this type the photo path comes from getFile_path rather than an mphoto getter.
     */
    public MemberInstance setMemberInstance(AllPhotoData data) {
        MemberInstance memberInstance = new MemberInstance(); // MemberInstance 객체입니다.

        memberInstance.setDst_nick(data.getMem_nick());
        memberInstance.setDst_gen(data.getMem_gen());
        memberInstance.setDst_area(data.getMem_addr());
        memberInstance.setDst_age(data.getMem_age());
        memberInstance.setDst_no(data.getMem_no());
        memberInstance.setMphoto(data.getFile_path());
        memberInstance.setStrIsPhoto(data.getMem_isphoto());

        return memberInstance;
    }

    public MemberInstance setMemberInstance(MeetingPlaceData data) {
        MemberInstance memberInstance = new MemberInstance(); // MemberInstance 객체입니다.

        memberInstance.setDst_nick(data.getMem_nick());
        memberInstance.setDst_gen(data.getMem_gen());
        memberInstance.setDst_area(data.getMem_addr());
        // Age goes through Integer.valueOf here, unlike most overloads; for a String value,
        // anything that is not a decimal integer throws NumberFormatException.
        memberInstance.setDst_age(Integer.valueOf(data.getMem_age()));
        memberInstance.setDst_no(data.getMem_no());
        memberInstance.setMphoto(data.getMem_mphoto());
        memberInstance.setStrIsPhoto(data.getMem_isphoto());

        return memberInstance;
    }

    public MemberInstance setMemberInstance(MemberPhotoCommentData data) {
        MemberInstance memberInstance = new MemberInstance(); // MemberInstance 객체입니다.

        memberInstance.setDst_nick(data.getMem_nick());
        memberInstance.setDst_gen(data.getMem_gen());
        // This type supplies the area from getMem_area rather than getMem_addr, and the photo from
        // getImg_path.
        memberInstance.setDst_area(data.getMem_area());
        memberInstance.setDst_age(data.getMem_age());
        memberInstance.setDst_no(data.getMem_no());
        memberInstance.setMphoto(data.getImg_path());
        memberInstance.setStrIsPhoto(data.getMem_isphoto());

        return memberInstance;
    }

    /**
     * The Context is used only to read the MEM_GEN preference when the record carries no gender.
     */
    public MemberInstance setMemberInstance(Context context, MyFriendData data) {
        MemberInstance memberInstance = new MemberInstance(); // MemberInstance 객체입니다.

        // A null gender is replaced by the opposite of the saved MEM_GEN preference: "M" gives
        // "F", and any other value gives "M", so with MEM_GEN "F" the friend is recorded as "M".
        // The replacement is written back into data, so the caller's object changes too.
        if (data.getMem_gen() == null) {
            String myGen = PrefUtil.getString(context, "MEM_GEN");
            String oppositeGen = myGen.equals("M") ? "F" : "M";
            data.setMem_gen(oppositeGen);
        }

        memberInstance.setDst_nick(data.getMem_nick());
        memberInstance.setDst_gen(data.getMem_gen());
        memberInstance.setDst_area(data.getMem_addr());
        memberInstance.setDst_age(data.getMem_age());
        memberInstance.setDst_no(data.getMem_no());
        // No photo flag is copied for this type, so strIsPhoto keeps whatever value MemberInstance
        // starts with.
        memberInstance.setMphoto(data.getMphoto());

        return memberInstance;
    }

    /**
     * This overload and the next three map their fields in the same way, reading the photo from
     * getMphoto and the area from getMem_addr.
     */
    public MemberInstance setMemberInstance(NewMemberData data) {
        MemberInstance memberInstance = new MemberInstance(); // MemberInstance 객체입니다.

        memberInstance.setDst_nick(data.getMem_nick());
        memberInstance.setDst_gen(data.getMem_gen());
        memberInstance.setDst_area(data.getMem_addr());
        memberInstance.setDst_age(data.getMem_age());
        memberInstance.setDst_no(data.getMem_no());
        memberInstance.setMphoto(data.getMphoto());
        memberInstance.setStrIsPhoto(data.getMem_isphoto());

        return memberInstance;
    }

    public MemberInstance setMemberInstance(OppositeMemberData data) {
        MemberInstance memberInstance = new MemberInstance(); // MemberInstance 객체입니다.

        memberInstance.setDst_nick(data.getMem_nick());
        memberInstance.setDst_gen(data.getMem_gen());
        memberInstance.setDst_area(data.getMem_addr());
        memberInstance.setDst_age(data.getMem_age());
        memberInstance.setDst_no(data.getMem_no());
        memberInstance.setMphoto(data.getMphoto());
        memberInstance.setStrIsPhoto(data.getMem_isphoto());

        return memberInstance;
    }

    public MemberInstance setMemberInstance(MeetingSelectData data) {
        MemberInstance memberInstance = new MemberInstance(); // MemberInstance 객체입니다.

        memberInstance.setDst_nick(data.getMem_nick());
        memberInstance.setDst_gen(data.getMem_gen());
        memberInstance.setDst_area(data.getMem_addr());
        memberInstance.setDst_age(data.getMem_age());
        memberInstance.setDst_no(data.getMem_no());
        memberInstance.setMphoto(data.getMphoto());
        memberInstance.setStrIsPhoto(data.getMem_isphoto());

        return memberInstance;
    }

    public MemberInstance setMemberInstance(MeetingSuccessData data) {
        MemberInstance memberInstance = new MemberInstance(); // MemberInstance 객체입니다.

        memberInstance.setDst_nick(data.getMem_nick());
        memberInstance.setDst_gen(data.getMem_gen());
        memberInstance.setDst_area(data.getMem_addr());
        memberInstance.setDst_age(data.getMem_age());
        memberInstance.setDst_no(data.getMem_no());
        memberInstance.setMphoto(data.getMphoto());
        memberInstance.setStrIsPhoto(data.getMem_isphoto());

        return memberInstance;
    }

    public MemberInstance setMemberInstance(FriendRecommendData data) {
        MemberInstance memberInstance = new MemberInstance(); // MemberInstance 객체입니다.

        memberInstance.setDst_nick(data.getMem_nick());
        memberInstance.setDst_gen(data.getMem_gen());
        memberInstance.setDst_area(data.getMem_addr());
        memberInstance.setDst_age(data.getMem_age());
        memberInstance.setDst_no(data.getMem_no());
        // For recommended friends the photo is read from getMem_photo.
        memberInstance.setMphoto(data.getMem_photo());
        memberInstance.setStrIsPhoto(data.getMem_isphoto());

        return memberInstance;
    }

    public MemberInstance setMemberInstance(Context context, VideoChat data) {
        MemberInstance memberInstance = new MemberInstance(); // MemberInstance 객체입니다.

        // Same gender fallback as the MyFriendData overload, applied to the nested member_basic
        // object, which every field below is read from.
        if (data.getMember_basic().getMem_gen() == null) {
            String myGen = PrefUtil.getString(context, "MEM_GEN");
            String oppositeGen = myGen.equals("M") ? "F" : "M";
            data.getMember_basic().setMem_gen(oppositeGen);
        }

        memberInstance.setDst_nick(data.getMember_basic().getMem_nick());
        memberInstance.setDst_gen(data.getMember_basic().getMem_gen());
        memberInstance.setDst_area(data.getMember_basic().getMem_addr());
        // Age is converted with Integer.valueOf, as in the MeetingPlaceData overload.
        memberInstance.setDst_age(Integer.valueOf(data.getMember_basic().getMem_age()));
        memberInstance.setDst_no(data.getMember_basic().getMem_no());
        memberInstance.setMphoto(data.getMember_basic().getMem_mphoto());
        memberInstance.setStrIsPhoto(data.getMember_basic().getMem_isphoto());

        return memberInstance;
    }

    public MemberInstance setMemberInstance(WhoAreYouData data) {
        MemberInstance memberInstance = new MemberInstance(); // MemberInstance 객체입니다.

        // No photo flag is copied, so strIsPhoto stays at the MemberInstance default; the photo
        // comes from getMem_photo.
        memberInstance.setDst_no(data.getMem_no());
        memberInstance.setMphoto(data.getMem_photo());
        memberInstance.setDst_age(data.getMem_age());
        memberInstance.setDst_area(data.getMem_addr());
        memberInstance.setDst_gen(data.getMem_gen());
        memberInstance.setDst_nick(data.getMem_nick());

        return memberInstance;
    }

}
