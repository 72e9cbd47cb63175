/*
 * Carries two independent lists, FriendRecommendData entries and Integer keys, each null until its
 * own setter runs; nothing here ties their sizes or order together.
 */
package m4u.mobile.user.data;

import java.util.List;

public class FriendRecommendRespons {

    private List<FriendRecommendData> list;
    private List<Integer> memberKey;

    public List<FriendRecommendData> getList() {
        return list;
    }

    public void setList(List<FriendRecommendData> list) {
        this.list = list;
    }

    public List<Integer> getMemberKey() {
        return memberKey;
    }

    public void setMemberKey(List<Integer> memberKey) {
        this.memberKey = memberKey;
    }

}
