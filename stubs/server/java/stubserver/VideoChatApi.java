package stubserver;

import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadLocalRandom;

/**
 * Part of the stand-in for the app's backend API server (see ApiServer).
 * api.md §8: video chat. The infrastructure settings, which point the video socket at this
 * machine (port and matching shares from settings.json); the check before a call (free for
 * women and members, coins at prices.video_chat of meetings.json for other men); the matches the
 * app reports, listed as history; reports; the blind setting; and a member to advertise.
 */
final class VideoChatApi implements ApiServer.Area {

    private final Store store;
    private final Meetings meetings;

    VideoChatApi(Store store) {
        this.store = store;
        this.meetings = store.meetings;
    }

    @Override
    public void register(Map<String, ApiServer.Call> table) {
        table.put("videochat.server.config", this::serverConfig);
        table.put("accept.confirm", this::acceptConfirm);
        table.put("videochat.matching", this::matching);
        table.put("videochat.list", this::history);
        table.put("videochat.report", this::report);
        table.put("videochat.config.update", this::configUpdate);
        table.put("videochat.ad.user", this::adUser);
    }

    private JsonObject serverConfig(Request r) throws IOException {
        JsonObject settings = Store.data("settings.json").getAsJsonObject();
        JsonObject config = settings.getAsJsonObject("videochat").deepCopy();
        config.addProperty("socketIp", "127.0.0.1");
        config.addProperty("socketPort", settings.get("socket_port").getAsInt());
        JsonObject reply = Reply.ok();
        reply.add("videochatServerConfig", config);
        return reply;
    }

    /** status 1 = may call, 2 = no such member, 5 = coins needed. */
    private JsonObject acceptConfirm(Request r) throws IOException {
        Member me = store.member(r.number("mem_no"));
        int price = Meetings.price("video_chat");
        int status = !Meetings.visible(me) ? 2
                : !Meetings.needFam(me) || meetings.spend(me.mem_no, price, "영상채팅", "영상채팅 연결") ? 1 : 5;
        JsonObject reply = Reply.ok();
        reply.addProperty("status", status);
        return reply;
    }

    private JsonObject matching(Request r) {
        if (store.member(r.number("mem_no")) == null || store.member(r.number("dst_no")) == null) {
            return Reply.fail("회원 정보가 없습니다.");
        }
        Meetings.VideoCall call = new Meetings.VideoCall();
        call.idx = ++meetings.lastVideoIdx;
        call.mem_no = r.number("mem_no");
        call.dst_no = r.number("dst_no");
        call.dst_app_type = r.text("dst_app_type");
        call.matching_seq = r.text("videochat_matching_seq");
        call.reg_date = Store.now();
        meetings.videoCalls.add(call);
        return Reply.ok();
    }

    /** Past partners, newest first, 30 rows with idx below the cursor idx. */
    private JsonObject history(Request r) {
        int memNo = r.number("mem_no");
        int cursor = r.number("idx") > 0 ? r.number("idx") : Integer.MAX_VALUE;
        List<JsonObject> list = new ArrayList<>();
        for (int i = meetings.videoCalls.size() - 1; i >= 0 && list.size() < 30; i--) {
            Meetings.VideoCall call = meetings.videoCalls.get(i);
            Member other = store.member(call.mem_no == memNo ? call.dst_no : call.mem_no);
            if (call.idx < cursor && (call.mem_no == memNo || call.dst_no == memNo) && Meetings.visible(other)) {
                JsonObject basic = Meetings.card(other, "mphoto");
                basic.addProperty("mem_age", String.valueOf(Meetings.age(other)));
                basic.addProperty("mem_mphoto", other.mem_mphoto);
                basic.addProperty("reg_date", call.reg_date);
                JsonObject row = new JsonObject();
                row.addProperty("idx", call.idx);
                row.addProperty("reg_date", call.reg_date);
                row.add("member_basic", basic);
                list.add(row);
            }
        }
        return Reply.page(r, list);
    }

    /** Kept for customer service, and printed where the person running the server reads it. */
    private JsonObject report(Request r) {
        if (store.member(r.number("mem_no")) == null || store.member(r.number("dst_no")) == null) {
            return Reply.fail("회원 정보가 없습니다.");
        }
        JsonObject report = new JsonObject();
        report.addProperty("mem_no", r.number("mem_no"));
        report.addProperty("dst_no", r.number("dst_no"));
        report.addProperty("dst_app_type", r.text("dst_app_type"));
        report.addProperty("reg_date", Store.now());
        meetings.videoReports.add(report);
        System.out.println("[videochat.report] " + report);
        return Reply.ok();
    }

    private JsonObject configUpdate(Request r) {
        String blind = r.text("yn_blind");
        if (store.member(r.number("mem_no")) == null || !("Y".equals(blind) || "N".equals(blind))) {
            return Reply.fail("잘못된 요청입니다.");
        }
        meetings.videoBlind.put(r.number("mem_no"), blind);
        return Reply.ok();
    }

    /** A random member of the other gender than mem_gen, with an approved photo. */
    private JsonObject adUser(Request r) {
        List<Member> candidates = new ArrayList<>();
        for (Member member : store.members.values()) {
            if (Meetings.visible(member) && member.mem_gen != null && !member.mem_gen.equals(r.text("mem_gen"))
                    && "A".equals(member.mem_isphoto)) {
                candidates.add(member);
            }
        }
        if (r.text("mem_gen") == null || candidates.isEmpty()) {
            return Reply.fail("");
        }
        Member member = candidates.get(ThreadLocalRandom.current().nextInt(candidates.size()));
        JsonObject info = Meetings.card(member, "mphoto");
        info.addProperty("mem_photo", member.mem_mphoto);
                info.addProperty("mem_join_date", member.reg_date);
        JsonObject reply = Reply.ok();
        reply.add("info", info);
        return reply;
    }
}
