package stubserver;

import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Part of the stand-in for the app's backend API server (see ApiServer).
 * api.md §4, the real-time 3:3 meeting. One room at a time, three seats a side. Members join
 * while seats are free; once all six sit, each picks one of the other side within
 * realtime.choice_seconds (meetings.json). When all have picked or time is up the result is
 * computed: mutual picks become matches (realtime.meet.success), every pick shows in
 * realtime.meet.choice.me. The result shows for realtime.result_seconds, then a new room opens
 * and seats the members who agreed to join automatically.
 */
final class RealtimeApi implements ApiServer.Area {

    private final Store store;
    private final Meetings meetings;

    RealtimeApi(Store store) {
        this.store = store;
        this.meetings = store.meetings;
    }

    @Override
    public void register(Map<String, ApiServer.Call> table) {
        table.put("realtime.meet", this::room);
        table.put("realtime.meet.join", this::join);
        table.put("realtime.meet.choice", this::choice);
        table.put("realtime.auto.join.agree", this::autoJoinAgree);
        table.put("set.rtm.auto.join.daily", this::autoJoinDaily);
        table.put("realtime.meet.choice.me", this::choiceMe);
        table.put("realtime.meet.photo", this::photo);
        table.put("realtime.meet.success", this::success);
        table.put("realtime.meet.send.msg", this::sendMsg);
    }

    private static int setting(String key) throws IOException {
        return Store.data("meetings.json").getAsJsonObject().getAsJsonObject("realtime").get(key).getAsInt();
    }

    private static JsonObject needFam() {
        JsonObject reply = Reply.fail("정회원만 이용할 수 있습니다.");
        reply.addProperty("need_fam", true);
        return reply;
    }

    private static int[] side(Meetings.Room room, Member member) {
        return "M".equals(member.mem_gen) ? room.men : room.women;
    }

    private static boolean seated(int[] seats, int memNo) {
        for (int seat : seats) {
            if (seat == memNo) {
                return true;
            }
        }
        return false;
    }

    private static boolean full(Meetings.Room room) {
        for (int i = 0; i < 3; i++) {
            if (room.men[i] == 0 || room.women[i] == 0) {
                return false;
            }
        }
        return true;
    }

    /** The live room, moved on by the clock: settles it when choosing ends, replaces it after the result. */
    private Meetings.Room current() throws IOException {
        long now = System.currentTimeMillis();
        Meetings.Room room = meetings.room;
        if (room != null && room.result_at == 0 && room.full_at > 0
                && (room.picks.size() == 6 || now >= room.full_at + setting("choice_seconds") * 1000L)) {
            settle(room, now);
        }
        if (room == null || (room.result_at > 0 && now >= room.result_at + setting("result_seconds") * 1000L)) {
            room = new Meetings.Room();
            room.room_idx = ++meetings.lastRoomIdx;
            room.open_date = Store.now();
            meetings.room = room;
            for (Member member : store.members.values()) {
                if ((meetings.autoJoin.contains(member.mem_no) || "Y".equals(meetings.dailyJoin.get(member.mem_no)))
                        && canJoin(member) == null) {
                    seat(room, member, now);
                }
            }
        }
        return room;
    }

    /** Why the member may not sit in a room, or null. */
    private static String canJoin(Member member) {
        if (!Meetings.visible(member) || Meetings.needFam(member)) {
            return "입장할 수 없는 회원입니다.";
        }
        return "A".equals(member.mem_isphoto) ? null : "N".equals(member.mem_isphoto) || member.mem_isphoto == null
                ? "프로필 사진을 등록해야 입장할 수 있습니다." : "프로필 사진 승인 후 입장할 수 있습니다.";
    }

    /** Seats the member in the first free seat of their side; false when that side is full. */
    private static boolean seat(Meetings.Room room, Member member, long now) {
        int[] seats = side(room, member);
        for (int i = 0; i < 3; i++) {
            if (seats[i] == 0) {
                seats[i] = member.mem_no;
                if (full(room)) {
                    room.full_at = now;
                }
                return true;
            }
        }
        return false;
    }

    /** Records every pick for choice.me and each mutual pick as a match for both sides. */
    private void settle(Meetings.Room room, long now) {
        room.result_at = now;
        for (Map.Entry<Integer, Integer> pick : room.picks.entrySet()) {
            Meetings.Pick row = new Meetings.Pick();
            row.room_idx = room.room_idx;
            row.mem_no = pick.getKey();
            row.dst_no = pick.getValue();
            row.reg_date = Store.now();
            meetings.picks.add(row);
            if (pick.getKey().equals(room.picks.get(pick.getValue()))) {
                Meetings.Match match = new Meetings.Match();
                match.room_idx = room.room_idx;
                match.mem_no = pick.getKey();
                match.dst_no = pick.getValue();
                match.reg_date = row.reg_date;
                meetings.matches.add(match);
            }
        }
    }

    private JsonObject seatRow(Meetings.Room room, int memNo, boolean showPick) {
        Member member = store.member(memNo);
        Integer pick = room.picks.get(memNo);
        Member dst = pick == null ? null : store.member(pick);
        JsonObject row = new JsonObject();
        row.addProperty("mem_no", member == null ? "" : String.valueOf(memNo));
        row.addProperty("dst_no", showPick && pick != null ? String.valueOf(pick) : "");
        row.addProperty("mphoto", member == null ? "" : member.mem_mphoto);
        row.addProperty("mem_class", member == null ? "" : String.valueOf(member.mem_type));
        row.addProperty("dst_class", showPick && dst != null ? String.valueOf(dst.mem_type) : "");
        return row;
    }

    /**
     * The room for the viewer. state 1 = joining (seats filling), 2 = choosing (the room is full,
     * until the result; expire_time is the seconds left), 3 = the result (all picks shown, for
     * result_time seconds); before the result only the viewer's own pick is shown.
     */
    private JsonObject room(Request r) throws IOException {
        Member me = store.member(r.number("mem_no"));
        if (me == null) {
            return Reply.fail("회원 정보가 없습니다.");
        }
        Meetings.Room room = current();
        long now = System.currentTimeMillis();
        boolean result = room.result_at > 0;
        JsonObject info = new JsonObject();
        info.addProperty("room_idx", room.room_idx);
        info.addProperty("open_date", room.open_date);
        info.addProperty("result_time", result
                ? String.valueOf(Math.max(0, (room.result_at + setting("result_seconds") * 1000L - now) / 1000)) : "");
        info.addProperty("expire_time", room.full_at > 0
                ? String.valueOf(Math.max(0, (room.full_at + setting("choice_seconds") * 1000L - now) / 1000)) : "");
        info.addProperty("state", result ? 3 : room.full_at > 0 ? 2 : 1);
        info.addProperty("is_open", room.full_at == 0);
        info.addProperty("is_auto_join", meetings.autoJoin.contains(me.mem_no));
        JsonObject men = new JsonObject();
        JsonObject women = new JsonObject();
        for (int i = 0; i < 3; i++) {
            men.add(String.valueOf(i + 1), seatRow(room, room.men[i], result || room.men[i] == me.mem_no));
            women.add(String.valueOf(i + 1), seatRow(room, room.women[i], result || room.women[i] == me.mem_no));
        }
        JsonObject list = new JsonObject();
        list.add("M", men);
        list.add("F", women);
        JsonObject reply = Reply.ok();
        reply.addProperty("need_fam", Meetings.needFam(me));
        reply.add("info", info);
        reply.add("list", list);
        return reply;
    }

    private JsonObject join(Request r) throws IOException {
        Member me = store.member(r.number("mem_no"));
        if (me == null) {
            return Reply.fail("회원 정보가 없습니다.");
        }
        if (Meetings.needFam(me)) {
            return needFam();
        }
        String refused = canJoin(me);
        if (refused != null) {
            JsonObject reply = Reply.fail(refused);
            reply.addProperty("mem_isphoto", me.mem_isphoto);
            return reply;
        }
        Meetings.Room room = current();
        if (room.room_idx != r.number("room_idx") || room.full_at > 0) {
            return Reply.fail("이미 마감된 미팅입니다. 다음 회차에 참여해 주세요.");
        }
        if (seated(room.men, me.mem_no) || seated(room.women, me.mem_no)) {
            return Reply.fail("이미 입장한 미팅입니다.");
        }
        if (!seat(room, me, System.currentTimeMillis())) {
            return Reply.fail("자리가 모두 찼습니다. 다음 회차에 참여해 주세요.");
        }
        JsonObject reply = Reply.ok();
        reply.addProperty("errmsg", room.room_idx + "회차 미팅에 입장했습니다.");
        return reply;
    }

    /** A seated member picks one member of the other side, once, while choosing is open. */
    private JsonObject choice(Request r) throws IOException {
        Member me = store.member(r.number("mem_no"));
        Member dst = store.member(r.number("dst_no"));
        if (me == null || dst == null) {
            return Reply.fail("회원 정보가 없습니다.");
        }
        if (Meetings.needFam(me)) {
            return needFam();
        }
        Meetings.Room room = current();
        if (room.room_idx != r.number("room_idx") || room.result_at > 0 || room.full_at == 0
                || !seated(side(room, me), me.mem_no)) {
            return Reply.fail("지금은 선택할 수 없습니다.");
        }
        if (!Meetings.opposite(me, dst) || !seated(side(room, dst), dst.mem_no)) {
            return Reply.fail("같은 방의 이성만 선택할 수 있습니다.");
        }
        if (room.picks.containsKey(me.mem_no)) {
            return Reply.fail("이미 선택했습니다.");
        }
        room.picks.put(me.mem_no, dst.mem_no);
        if (room.picks.size() == 6) {
            settle(room, System.currentTimeMillis());
        }
        return Reply.ok();
    }

    private JsonObject autoJoinAgree(Request r) {
        if (store.member(r.number("mem_no")) == null) {
            return Reply.fail("회원 정보가 없습니다.");
        }
        meetings.autoJoin.add(r.number("mem_no"));
        return Reply.ok();
    }

    private JsonObject autoJoinDaily(Request r) {
        String daily = r.text("yn_daily");
        if (store.member(r.number("mem_no")) == null || !("Y".equals(daily) || "N".equals(daily))) {
            return Reply.fail("잘못된 요청입니다.");
        }
        meetings.dailyJoin.put(r.number("mem_no"), daily);
        return Reply.ok();
    }

    /** Members who picked me; their photos stay hidden until I pay to open them. */
    private JsonObject choiceMe(Request r) {
        Member me = store.member(r.number("mem_no"));
        if (me == null) {
            return Reply.fail("회원 정보가 없습니다.");
        }
        List<JsonObject> list = new ArrayList<>();
        for (int i = meetings.picks.size() - 1; i >= 0; i--) {
            Meetings.Pick pick = meetings.picks.get(i);
            Member member = store.member(pick.mem_no);
            if (pick.dst_no == me.mem_no && Meetings.visible(member)) {
                JsonObject row = Meetings.card(member, "mphoto");
                row.addProperty("mphoto", pick.photo_open ? member.mem_mphoto : "");
                list.add(row);
            }
        }
        JsonObject reply = Reply.page(r, list);
        reply.addProperty("need_fam", Meetings.needFam(me));
        return reply;
    }

    /** Opens the photos of dst_no's picks of me, for coins. */
    private JsonObject photo(Request r) throws IOException {
        Member me = store.member(r.number("mem_no"));
        List<Meetings.Pick> hidden = new ArrayList<>();
        for (Meetings.Pick pick : meetings.picks) {
            if (me != null && pick.dst_no == me.mem_no && pick.mem_no == r.number("dst_no") && !pick.photo_open) {
                hidden.add(pick);
            }
        }
        if (me == null || hidden.isEmpty()) {
            return Reply.fail("열람할 사진이 없습니다.");
        }
        if (Meetings.needFam(me)) {
            return needFam();
        }
        if (!meetings.spend(me.mem_no, Meetings.price("realtime_photo"), "실시간미팅", "나를 선택한 회원 사진 열람")) {
            return Reply.needCoin();
        }
        hidden.forEach(pick -> pick.photo_open = true);
        return Reply.ok();
    }

    private JsonObject success(Request r) {
        Member me = store.member(r.number("mem_no"));
        if (me == null) {
            return Reply.fail("회원 정보가 없습니다.");
        }
        List<JsonObject> list = new ArrayList<>();
        for (int i = meetings.matches.size() - 1; i >= 0; i--) {
            Meetings.Match match = meetings.matches.get(i);
            Member member = store.member(match.dst_no);
            if (match.mem_no == me.mem_no && Meetings.visible(member)) {
                JsonObject row = Meetings.card(member, "mphoto");
                row.addProperty("reg_date", match.reg_date);
                row.addProperty("yn_friend", Meetings.friends(store, me.mem_no, member.mem_no) ? "Y" : "N");
                row.addProperty("yn_chat", store.social.room(me.mem_no, member.mem_no) != null ? "Y" : "N");
                list.add(row);
            }
        }
        JsonObject reply = Reply.page(r, list);
        reply.addProperty("need_fam", Meetings.needFam(me));
        reply.addProperty("mem_gen", me.mem_gen);
        reply.addProperty("mem_coin", meetings.coins(me.mem_no));
        return reply;
    }

    /** A message after a failed match (from_send rt_fail), for coins; delivered as a chat message (Social). */
    private JsonObject sendMsg(Request r) throws IOException {
        Member me = store.member(r.number("mem_no"));
        Member dst = store.member(r.number("dst_no"));
        if (me == null || !store.social.shown(me, dst) || r.text("content") == null) {
            return Reply.fail("메시지를 보낼 수 없습니다.");
        }
        if (Meetings.needFam(me)) {
            return needFam();
        }
        if (!meetings.spend(me.mem_no, Meetings.price("realtime_msg"), "실시간미팅", "메시지 보내기")) {
            return Reply.needCoin();
        }
        store.social.send(me.mem_no, dst.mem_no, r.text("content"), "");
        return Reply.ok();
    }
}
