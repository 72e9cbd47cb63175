/*
 * Pairs a list of OppositeMemberNewData records with a separate list of integer keys. Nothing here
 * ties the two lists together or checks their lengths, and each is null until it is set.
 */
package m4u.mobile.user.data;

import java.util.List;

public class OppositeMemberNewRespons{

    private List<Integer> memberKey;


    private List<OppositeMemberNewData> list;

    public List<Integer> getMemberKey() {
        return memberKey;
    }

    public void setMemberKey(List<Integer> memberKey) {
        this.memberKey = memberKey;
    }

    public List<OppositeMemberNewData> getList() {
        return list;
    }

    public void setList(List<OppositeMemberNewData> list) {
        this.list = list;
    }
}
