package m4u.mobile.user.data;

/**
 * Reply of user.profile2: str_profile holds the target's detail-profile codes, comma-separated.
 */
public class UserProfileData {
    private String str_profile;

    public String getStr_profile() {
        return str_profile;
    }
}
