/*
 * Pairs a list of OppositeMemberData records with a separate list of integer keys. Nothing here
 * links the two lists or compares their sizes, and each is null until it is set.
 */
package m4u.mobile.user.data;

import java.util.List;

public class OppositeMemberRespons{

    private List<Integer> memberKey;


    private List<OppositeMemberData> list;

    public List<Integer> getMemberKey() {
        return memberKey;
    }

    public void setMemberKey(List<Integer> memberKey) {
        this.memberKey = memberKey;
    }

    public List<OppositeMemberData> getList() {
        return list;
    }

    public void setList(List<OppositeMemberData> list) {
        this.list = list;
    }
}
