package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Part of the stand-in for the app's backend API server (see ApiServer).
 * api.md §5: friends ("fans"), friend requests and recommendations, the block list and
 * who-viewed-me (the visits dst.profile records). Adding someone who has not added you back is a
 * friend request to them; a man pays prices.add_friend of meetings.json for each one he adds.
 */
final class FriendApi implements ApiServer.Area {

    private static final String NO_MEMBER = "회원 정보가 없습니다.";
    /** Rows at the top of who-viewed-me: the most frequent visitors. */
    private static final int TOP_VISITORS = 3;

    private final Store store;
    private final Social social;

    FriendApi(Store store) {
        this.store = store;
        this.social = store.social;
    }

    @Override
    public void register(Map<String, ApiServer.Call> table) {
        table.put("add.friend", this::addFriend);
        table.put("del.friend", this::deleteFriend);
        table.put("del.friend.new", this::deleteFriend);
        table.put("my.friend", this::myFriends);
        table.put("reco.friend", this::recommendFriends);
        table.put("reject.member", this::reject);
        table.put("reject.member.new", this::reject);
        table.put("reject.list", this::rejectList);
        table.put("whoau", this::whoViewedMe);
    }

    private JsonObject addFriend(Request r) throws IOException {
        Member own = store.member(r.number("own_no"));
        Member dst = store.member(r.number("dst_no"));
        if (own == null) {
            return Reply.fail(NO_MEMBER);
        }
        if (dst == null || "E".equals(dst.inactive_type)) {
            return Reply.fail("탈퇴한 회원입니다.");
        }
        if (dst == own || dst.mem_gen == null || dst.mem_gen.equals(own.mem_gen)) {
            return Reply.fail("이성 회원만 친구로 추가할 수 있습니다.");
        }
        if (social.blocked(own.mem_no, dst.mem_no) || social.blocked(dst.mem_no, own.mem_no)) {
            return Reply.fail("친구로 추가할 수 없는 회원입니다.");
        }
        if (!social.isFriend(own.mem_no, dst.mem_no)) {
            int price = Meetings.price("add_friend");
            if ("M".equals(own.mem_gen) && !store.meetings.spend(own.mem_no, price, "친구 추가", dst.mem_nick)) {
                return Reply.needCoin();
            }
            Social.Friend friend = new Social.Friend();
            friend.own_no = own.mem_no;
            friend.dst_no = dst.mem_no;
            friend.reg_date = Store.now();
            social.friends.add(friend);
        }
        return Reply.ok();
    }

    private JsonObject deleteFriend(Request r) {
        Social.Friend friend = social.friend(r.number("own_no"), r.number("dst_no"));
        if (friend == null) {
            return Reply.fail("친구가 아닙니다.");
        }
        social.friends.remove(friend);
        return Reply.ok();
    }

    /** A row of the friend, recommendation and block lists. */
    private static JsonObject row(Member member) {
        JsonObject row = Social.card(member);
        row.addProperty("mphoto", member.mem_mphoto);
        row.addProperty("str_area", Social.addr(member));
        return row;
    }

    /** The members I added, newest first. */
    private JsonObject myFriends(Request r) {
        Member member = store.member(r.number("mem_no"));
        if (member == null) {
            return Reply.fail(NO_MEMBER);
        }
        List<JsonObject> rows = new ArrayList<>();
        for (Social.Friend friend : social.friends) {
            Member dst = store.member(friend.dst_no);
            if (friend.own_no == member.mem_no && social.shown(member, dst)) {
                rows.add(0, row(dst));
            }
        }
        return Reply.page(r, rows);
    }

    /**
     * Friend requests (members who added me and whom I have not added), newest first and now seen;
     * then other opposite-sex members I have not added, by last login.
     */
    private JsonObject recommendFriends(Request r) {
        Member member = store.member(r.number("mem_no"));
        if (member == null) {
            return Reply.fail(NO_MEMBER);
        }
        List<Member> listed = new ArrayList<>();
        for (int i = social.friends.size() - 1; i >= 0; i--) {
            Social.Friend friend = social.friends.get(i);
            Member own = store.member(friend.own_no);
            if (friend.dst_no == member.mem_no && !social.isFriend(member.mem_no, friend.own_no) && social.shown(member, own)) {
                friend.seen = true;
                listed.add(own);
            }
        }
        List<Member> others = new ArrayList<>();
        for (Member other : store.members.values()) {
            if (other != member && other.mem_gen != null && !other.mem_gen.equals(member.mem_gen) && social.shown(member, other)
                    && !social.isFriend(member.mem_no, other.mem_no) && !listed.contains(other)) {
                others.add(other);
            }
        }
        others.sort(Comparator.comparing((Member other) -> String.valueOf(other.last_date)).reversed());
        listed.addAll(others);
        List<JsonObject> rows = new ArrayList<>();
        listed.forEach(each -> rows.add(row(each)));
        return Reply.page(r, rows);
    }

    /** "Y" blocks dst_no: hidden from my lists, and no messages either way; "N" lifts it. */
    private JsonObject reject(Request r) {
        Member member = store.member(r.number("mem_no"));
        Member dst = store.member(r.number("dst_no"));
        String spam = r.text("yn_spam");
        if (member == null || dst == null || dst == member || !("Y".equals(spam) || "N".equals(spam))) {
            return Reply.fail("잘못된 요청입니다.");
        }
        if (spam.equals("Y")) {
            social.addBlock(member.mem_no, dst.mem_no);
        } else {
            social.blocks.remove(social.block(member.mem_no, dst.mem_no));
        }
        return Reply.ok();
    }

    /** The members I blocked, newest first. */
    private JsonObject rejectList(Request r) {
        Member member = store.member(r.number("mem_no"));
        if (member == null) {
            return Reply.fail(NO_MEMBER);
        }
        List<JsonObject> rows = new ArrayList<>();
        for (Social.Block block : social.blocks) {
            Member dst = store.member(block.dst_no);
            if (block.mem_no == member.mem_no && dst != null) {
                rows.add(0, row(dst));
            }
        }
        return Reply.page(r, rows);
    }

    /**
     * Visitors of my profile: list1 the most frequent, list2 a page by latest visit; yn_item "Y"
     * while I hold the special-membership item. Opening it makes the visits so far no longer new
     * on my page.
     */
    private JsonObject whoViewedMe(Request r) {
        Member member = store.member(r.number("mem_no"));
        if (member == null) {
            return Reply.fail(NO_MEMBER);
        }
        List<Social.Visit> visits = new ArrayList<>();
        for (Social.Visit visit : social.visits) {
            if (visit.mem_no == member.mem_no && social.shown(member, store.member(visit.visitor))) {
                visits.add(visit);
            }
        }
        visits.sort(Comparator.comparing((Social.Visit visit) -> visit.last_date).reversed());
        List<JsonObject> rows = new ArrayList<>();
        visits.forEach(visit -> rows.add(visitRow(visit)));
        JsonObject reply = Reply.page(r, rows);
        reply.add("list2", reply.remove("list"));
        visits.sort(Comparator.comparing((Social.Visit visit) -> visit.count).reversed());
        JsonArray top = new JsonArray();
        visits.subList(0, Math.min(TOP_VISITORS, visits.size())).forEach(visit -> top.add(visitRow(visit)));
        reply.add("list1", top);
        reply.addProperty("yn_item", store.meetings.vip(member.mem_no) ? "Y" : "N");
        reply.addProperty("mem_type", member.mem_type);
        social.visitsSeen.put(member.mem_no, Store.now());
        return reply;
    }

    private JsonObject visitRow(Social.Visit visit) {
        Member visitor = store.member(visit.visitor);
        JsonObject row = Social.card(visitor);
        row.addProperty("mem_photo", visitor.mem_mphoto);
        row.addProperty("visit_count", visit.count);
        row.addProperty("display_datetime", visit.last_date);
        return row;
    }
}
