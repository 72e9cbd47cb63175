package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadLocalRandom;

/**
 * Part of the stand-in for the app's backend API server (see ApiServer).
 * api.md §4 without the real-time rooms: special-meeting requests, today's pair, group meetings,
 * plus the super note (super.msg, super.msg.post), delivered as chat messages (Social).
 * Paid steps follow Meetings.needFam and spend coins at the prices in meetings.json.
 */
final class MeetingApi implements ApiServer.Area {

    private final Store store;
    private final Meetings meetings;

    MeetingApi(Store store) {
        this.store = store;
        this.meetings = store.meetings;
    }

    @Override
    public void register(Map<String, ApiServer.Call> table) {
        table.put("list.meet", this::listMeet);
        table.put("req.meet", r -> request(r, false));
        table.put("meeting.req", r -> request(r, true));
        table.put("exist.meeting", this::existMeeting);
        table.put("recv.meet", r -> meetings(r, "recv"));
        table.put("send.meet", r -> meetings(r, "send"));
        table.put("nice.meet", r -> meetings(r, "nice"));
        table.put("meeting.ok", r -> answer(r, "A"));
        table.put("meeting.pass", r -> answer(r, "R"));
        table.put("meeting.getphone_v2", this::getPhone);
        table.put("daily.couple", this::dailyCouple);
        table.put("daily.couple.more", this::dailyCoupleMore);
        table.put("daily.couple.pick", this::dailyCouplePick);
        table.put("group.meet", this::groupMeet);
        table.put("group.meet.post", this::groupMeetPost);
        table.put("get.popup.image", this::popupImage);
        table.put("get.time.event.log", r -> Reply.ok());
        table.put("super.msg", this::superMsg);
        table.put("super.msg.post", this::superMsgPost);
        table.put("none", this::realtimeStat);
    }

    private static JsonObject needFam() {
        JsonObject reply = Reply.fail("정회원만 이용할 수 있습니다.");
        reply.addProperty("need_fam", true);
        return reply;
    }

    private static JsonObject needCoin(JsonObject reply) {
        reply.addProperty("need_coin", true);
        reply.addProperty("errmsg", "코인이 부족합니다. 충전하시겠습니까?");
        return reply;
    }

    // ---- special meetings ----

    /** Opposite-sex members open to a meeting: not me, and no request between us yet. */
    private JsonObject listMeet(Request r) {
        Member me = store.member(r.number("mem_no"));
        List<Member> rows = new ArrayList<>();
        for (Member member : store.members.values()) {
            if (Meetings.visible(member) && (me == null || (member != me && Meetings.opposite(me, member)
                    && between(me.mem_no, member.mem_no) == null))) {
                rows.add(member);
            }
        }
        rows.sort(Comparator.comparing((Member member) -> String.valueOf(member.last_date)).reversed());
        List<JsonObject> list = new ArrayList<>();
        for (Member member : rows) {
            JsonObject card = Meetings.card(member, "mem_mphoto");
            card.addProperty("mem_birth", member.mem_birth);
            list.add(card);
        }
        JsonObject reply = Reply.page(r, list);
        reply.addProperty("need_fam", me != null && Meetings.needFam(me));
        return reply;
    }

    private Meetings.Request between(int a, int b) {
        for (Meetings.Request request : meetings.requests) {
            if ((request.mem_no == a && request.recv_no == b) || (request.mem_no == b && request.recv_no == a)) {
                return request;
            }
        }
        return null;
    }

    /** req.meet, and meeting.req (from a profile), which needs the two to be friends first. */
    private JsonObject request(Request r, boolean fromProfile) {
        Member me = store.member(r.number("mem_no"));
        Member recv = store.member(r.number("recv_no"));
        if (me == null || !Meetings.visible(recv) || recv == me || !Meetings.opposite(me, recv)) {
            return Reply.fail("미팅을 신청할 수 없는 회원입니다.");
        }
        if (Meetings.needFam(me)) {
            return needFam();
        }
        if (fromProfile && !Meetings.friends(store, me.mem_no, recv.mem_no)) {
            JsonObject reply = Reply.ok();
            reply.addProperty("is_friend", false);
            return reply;
        }
        if (between(me.mem_no, recv.mem_no) != null) {
            return Reply.fail("이미 미팅을 신청한 회원입니다.");
        }
        Meetings.Request request = new Meetings.Request();
        request.idx = ++meetings.lastRequestIdx;
        request.mem_no = me.mem_no;
        request.recv_no = recv.mem_no;
        request.reg_date = Store.now();
        meetings.requests.add(request);
        JsonObject reply = Reply.ok();
        reply.addProperty("errmsg", "미팅 신청을 보냈습니다.");
        reply.addProperty("is_friend", true);
        return reply;
    }

    /** True when mem_no has already asked recv_no. */
    private JsonObject existMeeting(Request r) {
        return meetings.asked(r.number("mem_no"), r.number("recv_no")) ? Reply.ok() : Reply.fail("");
    }

    /** recv: requests to me not passed; send: my requests; nice: accepted ones either way. */
    private JsonObject meetings(Request r, String which) {
        Member me = store.member(r.number("mem_no"));
        if (me == null) {
            return Reply.fail("회원 정보가 없습니다.");
        }
        List<JsonObject> list = new ArrayList<>();
        for (int i = meetings.requests.size() - 1; i >= 0; i--) {
            Meetings.Request request = meetings.requests.get(i);
            boolean sent = request.mem_no == me.mem_no;
            boolean shown = which.equals("recv") ? request.recv_no == me.mem_no && !request.state.equals("R")
                    : which.equals("send") ? sent
                    : request.state.equals("A") && (sent || request.recv_no == me.mem_no);
            Member other = store.member(sent ? request.recv_no : request.mem_no);
            if (shown && Meetings.visible(other)) {
                boolean revealed = sent ? request.sender_phone : request.recv_phone;
                JsonObject row = Meetings.card(other, "mem_mphoto");
                row.addProperty("idx", request.idx);
                row.addProperty("mem_birth", other.mem_birth);
                row.addProperty("state", request.state);
                row.addProperty("reg_date", request.reg_date);
                row.addProperty("mem_mobile", revealed ? other.mem_mobile : "");
                row.addProperty("is_phone_view", revealed);
                list.add(row);
            }
        }
        JsonObject reply = Reply.page(r, list);
        reply.addProperty("need_fam", Meetings.needFam(me));
        return reply;
    }

    /** The receiver accepts (A) or passes (R) a waiting request. */
    private JsonObject answer(Request r, String state) {
        Member me = store.member(r.number("mem_no"));
        Meetings.Request request = null;
        for (Meetings.Request each : meetings.requests) {
            if (each.idx == r.number("idx")) {
                request = each;
            }
        }
        if (me == null || request == null || request.recv_no != me.mem_no || !request.state.equals("W")) {
            return Reply.fail("응답할 수 없는 미팅 신청입니다.");
        }
        if (Meetings.needFam(me)) {
            return needFam();
        }
        request.state = state;
        return Reply.ok();
    }

    /** Reveals the partner's phone of an accepted meeting while a phone item (14–16) is valid. */
    private JsonObject getPhone(Request r) {
        Member me = store.member(r.number("mem_no"));
        Meetings.Request request = null;
        for (Meetings.Request each : meetings.requests) {
            if (each.idx == r.number("idx") && each.state.equals("A") && me != null
                    && (each.mem_no == me.mem_no || each.recv_no == me.mem_no)) {
                request = each;
            }
        }
        if (request == null) {
            return Reply.fail("성사된 미팅이 아닙니다.");
        }
        boolean sent = request.mem_no == me.mem_no;
        Member other = store.member(sent ? request.recv_no : request.mem_no);
        if (other == null) {
            return Reply.fail("탈퇴한 회원입니다.");
        }
        if (Meetings.needFam(me)) {
            JsonObject reply = Reply.fail("정회원만 이용할 수 있습니다.");
            reply.addProperty("reason", "need_people");
            return reply;
        }
        if (!(sent ? request.sender_phone : request.recv_phone)) {
            Meetings.Item item = meetings.item(me.mem_no, "14", "15", "16");
            if (item == null) {
                JsonObject reply = Reply.fail("번호열람 아이템이 필요합니다. 구매하시겠습니까?");
                reply.addProperty("reason", "need_item");
                return reply;
            }
            item.use_count++;
            if (sent) {
                request.sender_phone = true;
            } else {
                request.recv_phone = true;
            }
        }
        JsonObject reply = Reply.ok();
        reply.addProperty("mem_mobile", other.mem_mobile);
        return reply;
    }

    // ---- today's pair ----

    private Meetings.Couple todayCouple(int memNo) {
        for (Meetings.Couple couple : meetings.couples) {
            if (couple.mem_no == memNo && couple.day.equals(Meetings.today())) {
                return couple;
            }
        }
        return null;
    }

    /** A random opposite-sex member with a photo, not yet drawn for me today; 0 when none is left. */
    private int draw(Member me, List<Integer> drawn) {
        List<Integer> candidates = new ArrayList<>();
        for (Member member : store.members.values()) {
            if (Meetings.visible(member) && Meetings.opposite(me, member) && !drawn.contains(member.mem_no)
                    && "A".equals(member.mem_isphoto)) {
                candidates.add(member.mem_no);
            }
        }
        return candidates.isEmpty() ? 0 : candidates.get(ThreadLocalRandom.current().nextInt(candidates.size()));
    }

    private JsonObject dailyCouple(Request r) {
        Member me = store.member(r.number("mem_no"));
        if (me == null) {
            return Reply.fail("회원 정보가 없습니다.");
        }
        Meetings.Couple couple = todayCouple(me.mem_no);
        if (couple == null) {
            couple = new Meetings.Couple();
            couple.mem_no = me.mem_no;
            couple.day = Meetings.today();
            for (int side = 0; side < 2; side++) {
                couple.dst[side] = draw(me, couple.drawn);
                couple.idx[side] = ++meetings.lastCoupleIdx;
                couple.drawn.add(couple.dst[side]);
            }
            if (couple.dst[0] == 0 || couple.dst[1] == 0) {
                return Reply.fail("오늘의 이상형을 찾지 못했습니다. 잠시 후 다시 시도해 주세요.");
            }
            couple.log_idx = couple.idx[0];
            meetings.couples.add(couple);
        }
        JsonArray list = new JsonArray();
        for (int side = 0; side < 2; side++) {
            Member member = store.member(couple.dst[side]);
            if (member == null) {
                return Reply.fail("오늘의 이상형이 탈퇴했습니다.");
            }
            JsonObject row = Meetings.card(member, "mem_mphoto");
            row.addProperty("idx", couple.idx[side]);
            row.addProperty("today_meet_create_log_idx", couple.log_idx);
            row.addProperty("status", couple.picked[side] ? 2 : couple.picked[1 - side] ? 3 : 1);
            list.add(row);
        }
        JsonObject reply = Reply.ok();
        reply.addProperty("need_fam", Meetings.needFam(me));
        reply.addProperty("need_item", false);
        reply.add("list", list);
        return reply;
    }

    /** Replaces one side (type 2 = left, 3 = right) of today's pair, for coins. */
    private JsonObject dailyCoupleMore(Request r) throws IOException {
        Member me = store.member(r.number("mem_no"));
        Meetings.Couple couple = me == null ? null : todayCouple(me.mem_no);
        int side = r.number("type") - 2;
        if (couple == null || side < 0 || side > 1) {
            return Reply.fail("오늘의 이상형을 다시 불러와 주세요.");
        }
        if (Meetings.needFam(me)) {
            return needFam();
        }
        int next = draw(me, couple.drawn);
        if (next == 0) {
            return Reply.fail("더 보여드릴 이상형이 없습니다.");
        }
        if (!meetings.spend(me.mem_no, Meetings.price("daily_couple_more"), "오늘의 이상형", "이상형 더보기")) {
            return needCoin(Reply.ok());
        }
        couple.dst[side] = next;
        couple.idx[side] = ++meetings.lastCoupleIdx;
        couple.picked[side] = false;
        couple.drawn.add(next);
        return Reply.ok();
    }

    /** The first pick of the day is free, the second costs coins. */
    private JsonObject dailyCouplePick(Request r) throws IOException {
        Member me = store.member(r.number("mem_no"));
        Meetings.Couple couple = me == null ? null : todayCouple(me.mem_no);
        int side = couple == null || couple.log_idx != r.number("today_meet_create_log_idx") ? -1
                : couple.idx[0] == r.number("idx") ? 0 : couple.idx[1] == r.number("idx") ? 1 : -1;
        if (side < 0) {
            return Reply.fail("지난 이상형입니다. 다시 확인해 주세요.");
        }
        if (Meetings.needFam(me)) {
            JsonObject reply = Reply.ok();
            reply.addProperty("need_fam", true);
            return reply;
        }
        if (!couple.picked[side] && couple.picked[1 - side]
                && !meetings.spend(me.mem_no, Meetings.price("daily_couple_pick"), "오늘의 이상형", "이상형 추가 선택")) {
            return needCoin(Reply.ok());
        }
        couple.picked[side] = true;
        return Reply.ok();
    }

    // ---- group meetings ----

    private JsonObject groupMeet(Request r) {
        Member me = store.member(r.number("mem_no"));
        if (me == null) {
            return Reply.fail("회원 정보가 없습니다.");
        }
        List<JsonObject> list = new ArrayList<>();
        int coupons = 0;
        for (Meetings.GroupApplication application : meetings.groupApplications) {
            if (application.mem_no == me.mem_no) {
                JsonObject row = new JsonObject();
                row.addProperty("reg_date", application.reg_date);
                row.addProperty("send_result", application.send_result);
                row.addProperty("event_result", application.event_result);
                row.addProperty("coupon_result", application.coupon_result);
                row.addProperty("remarks", application.remarks);
                list.add(row);
                coupons += application.coupon_result.isEmpty() ? 0 : 1;
            }
        }
        Collections.reverse(list);
        JsonObject reply = Reply.page(r, list);
        reply.addProperty("meet_cnt", String.valueOf(list.size()));
        reply.addProperty("coupon_cnt", String.valueOf(coupons));
        return reply;
    }

    /** One application a day. */
    private JsonObject groupMeetPost(Request r) {
        Member me = store.member(r.number("mem_no"));
        if (me == null || r.text("meet_title") == null) {
            return Reply.fail("신청 내용을 입력해 주세요.");
        }
        for (Meetings.GroupApplication application : meetings.groupApplications) {
            if (application.mem_no == me.mem_no && application.reg_date.startsWith(Meetings.today())) {
                return Reply.fail("그룹미팅은 하루에 한 번 신청할 수 있습니다.");
            }
        }
        Meetings.GroupApplication application = new Meetings.GroupApplication();
        application.mem_no = me.mem_no;
        application.meet_title = r.text("meet_title");
        application.meet_reason = r.text("meet_reason");
        application.reg_date = Store.now();
        application.send_result = "신청완료";
        meetings.groupApplications.add(application);
        JsonObject reply = Reply.ok();
        reply.addProperty("errmsg", "그룹미팅 신청이 완료되었습니다.");
        return reply;
    }

    /** No popup images ship with the server, so the app keeps its own background. */
    private JsonObject popupImage(Request r) {
        JsonObject reply = Reply.ok();
        reply.add("info", new JsonObject());
        return reply;
    }

    // ---- super note, realtime stats ----

    private JsonObject superMsg(Request r) {
        Member me = store.member(r.number("mem_no"));
        if (me == null) {
            JsonObject reply = Reply.fail("회원 정보가 없습니다.");
            reply.addProperty("msg", "회원 정보가 없습니다.");
            return reply;
        }
        JsonObject reply = Reply.ok();
        reply.addProperty("need_fam", Meetings.needFam(me));
        reply.addProperty("need_item", meetings.item(me.mem_no, "27", "28", "29") == null);
        return reply;
    }

    /**
     * Sends the message to the most recently active opposite-sex members (neither side blocking
     * the other) living in the region of terms1 ("mem_lcode1:A", its mem_addr1 names in
     * super_msg_regions), in the age band of terms2 ("mem_birth:20-30"), as many as terms3 asks
     * (default super_msg_count), and uses up one super-note use.
     */
    private JsonObject superMsgPost(Request r) throws IOException {
        Member me = store.member(r.number("mem_no"));
        String message = r.text("message");
        if (me == null || message == null) {
            JsonObject reply = Reply.fail("보낼 내용을 입력해 주세요.");
            reply.addProperty("msg", "보낼 내용을 입력해 주세요.");
            return reply;
        }
        Meetings.Item item = meetings.item(me.mem_no, "27", "28", "29");
        if (Meetings.needFam(me) || item == null) {
            JsonObject reply = Reply.ok();
            reply.addProperty("need_fam", Meetings.needFam(me));
            reply.addProperty("need_item", item == null);
            return reply;
        }
        int low = 0;
        int high = Integer.MAX_VALUE;
        String band = term(r.text("terms2"), "mem_birth");
        if (band != null && band.matches("[0-9]+-[0-9]+")) {
            low = Integer.parseInt(band.split("-")[0]);
            high = Integer.parseInt(band.split("-")[1]);
        }
        String region = term(r.text("terms1"), "mem_lcode1");
        JsonArray names = region == null ? null
                : Store.data("meetings.json").getAsJsonObject().getAsJsonObject("super_msg_regions").getAsJsonArray(region);
        String count = term(r.text("terms3"), "mem_last_date");
        int limit = count != null && count.matches("[0-9]+") ? Integer.parseInt(count)
                : Store.data("meetings.json").getAsJsonObject().get("super_msg_count").getAsInt();
        List<Member> rows = new ArrayList<>();
        for (Member member : store.members.values()) {
            int age = Meetings.age(member);
            if (store.social.shown(me, member) && Meetings.opposite(me, member) && age >= low && age < high
                    && (region == null || names != null && names.contains(new JsonPrimitive(String.valueOf(member.mem_addr1))))) {
                rows.add(member);
            }
        }
        if (rows.isEmpty()) {
            JsonObject reply = Reply.fail("조건에 맞는 회원이 없습니다.");
            reply.addProperty("msg", "조건에 맞는 회원이 없습니다.");
            return reply;
        }
        rows.sort(Comparator.comparing((Member member) -> String.valueOf(member.last_date)).reversed());
        for (Member member : rows.subList(0, Math.min(limit, rows.size()))) {
            store.social.send(me.mem_no, member.mem_no, message, "");
        }
        item.left--;
        item.use_count++;
        JsonObject reply = Reply.ok();
        reply.addProperty("need_fam", false);
        reply.addProperty("need_item", false);
        return reply;
    }

    /** The value of "key:value", or null. */
    private static String term(String term, String key) {
        return term != null && term.startsWith(key + ":") ? term.substring(key.length() + 1) : null;
    }

    /** static.realtime_meet: counts the ping by its type. */
    private JsonObject realtimeStat(Request r) {
        store.count("static.realtime_meet:" + r.text("type"));
        return Reply.ok();
    }
}
