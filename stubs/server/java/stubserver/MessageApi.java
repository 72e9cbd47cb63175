package stubserver;

import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Part of the stand-in for the app's backend API server (see ApiServer).
 * api.md §3: messages. A conversation is a room of two members (its idx is the app's room id,
 * info_no or chat_idx); each message is read or unread for its receiver, and either member may
 * delete the room for themselves. A message needs the sender to have added the receiver as a
 * friend, or the receiver to have added the sender or written first (the sender then adds the
 * receiver at once, auto_fan). Blocks, either way, stop messages. Calls that name only a room
 * act for the room member using the request's device.
 */
final class MessageApi implements ApiServer.Area {

    private static final String NO_MEMBER = "회원 정보가 없습니다.";

    private final Store store;
    private final Social social;

    MessageApi(Store store) {
        this.store = store;
        this.social = store.social;
    }

    @Override
    public void register(Map<String, ApiServer.Call> table) {
        table.put("msg.send", this::send);
        table.put("send.my.style", this::sendMyStyle);
        table.put("msg.list2", this::rooms);
        table.put("msg.info", this::messages);
        table.put("msg.view.confirm", this::confirm);
        table.put("msg.del", this::deleteRoom);
        table.put("msg.del.all", this::deleteAll);
        table.put("update.spam.msg", this::spam);
    }

    /** Why own may not write to dst (a failed reply), or null when they may. */
    private JsonObject refusal(Member own, Member dst) {
        if (own == null) {
            return Reply.fail(NO_MEMBER);
        }
        if ("D".equals(own.caution_type)) {
            JsonObject reply = Reply.fail("이용이 정지된 계정입니다.");
            reply.addProperty("caution_type", own.caution_type);
            return reply;
        }
        if (dst == null || dst == own || "E".equals(dst.inactive_type)) {
            return Reply.fail("메시지를 받을 수 없는 회원입니다.");
        }
        if (social.blocked(own.mem_no, dst.mem_no)) {
            return Reply.fail("차단한 회원입니다. 차단을 풀면 메시지를 보낼 수 있습니다.");
        }
        if (social.blocked(dst.mem_no, own.mem_no)) {
            return Reply.fail("상대방이 메시지를 받지 않습니다.");
        }
        return null;
    }

    private JsonObject send(Request r) {
        Member own = store.member(r.number("own_no"));
        Member dst = store.member(r.number("dst_no"));
        String content = r.text("content") == null ? null : r.text("content").trim();
        JsonObject refused = refusal(own, dst);
        if (refused != null) {
            return refused;
        }
        if (content == null || content.isEmpty()) {
            return Reply.fail("메시지를 입력해 주세요.");
        }
        boolean autoFan = false;
        if (!social.isFriend(own.mem_no, dst.mem_no)) {
            if (!social.isFriend(dst.mem_no, own.mem_no) && !wroteTo(dst, own)) {
                JsonObject reply = Reply.fail("");
                reply.addProperty("need_fan", true);
                return reply;
            }
            Social.Friend friend = new Social.Friend();
            friend.own_no = own.mem_no;
            friend.dst_no = dst.mem_no;
            friend.reg_date = Store.now();
            social.friends.add(friend);
            autoFan = true;
        }
        Social.Message message = social.send(own.mem_no, dst.mem_no, content, "");
        JsonObject reply = Reply.ok();
        reply.addProperty("info_no", message.room);
        reply.addProperty("auto_fan", autoFan);
        return reply;
    }

    private boolean wroteTo(Member from, Member to) {
        for (Social.Message message : social.messages) {
            if (message.from == from.mem_no && message.to == to.mem_no) {
                return true;
            }
        }
        return false;
    }

    /** The canned greeting ("1") or meeting request ("2") of data/my_style.json, sent as a special bubble, up to Social.myStyleMax a day. */
    private JsonObject sendMyStyle(Request r) throws IOException {
        Member own = store.member(r.number("own_no"));
        Member dst = store.member(r.number("dst_no"));
        String type = r.text("send_type");
        JsonObject refused = refusal(own, dst);
        if (refused != null) {
            return refused;
        }
        JsonObject texts = Store.data("my_style.json").getAsJsonObject();
        if (type == null || !texts.has(type)) {
            return Reply.fail("잘못된 요청입니다.");
        }
        if (social.sentToday(own.mem_no, "greating").size() + social.sentToday(own.mem_no, "meetting").size() >= Social.myStyleMax()) {
            return Reply.fail("오늘 보낼 수 있는 인사와 만남 신청을 모두 보냈습니다.");
        }
        String text = texts.get(type).getAsString();
        Social.Message message = social.send(own.mem_no, dst.mem_no, text, type.equals("1") ? "greating" : "meetting");
        JsonObject reply = Reply.ok();
        reply.addProperty("info_no", message.room);
        reply.addProperty("info_msg", text);
        return reply;
    }

    /** My rooms by latest message; yn_spam "Y" lists those with members I blocked, otherwise the rest. */
    private JsonObject rooms(Request r) {
        Member own = store.member(r.number("own_no"));
        if (own == null) {
            return Reply.fail(NO_MEMBER);
        }
        boolean spam = "Y".equals(r.text("yn_spam"));
        List<Social.Room> rooms = new ArrayList<>();
        for (Social.Room room : social.rooms) {
            if ((room.mem1 == own.mem_no || room.mem2 == own.mem_no) && store.member(room.other(own.mem_no)) != null
                    && social.blocked(own.mem_no, room.other(own.mem_no)) == spam && !social.messages(room, own.mem_no).isEmpty()) {
                rooms.add(room);
            }
        }
        rooms.sort(Comparator.comparing((Social.Room room) -> room.lastup_date).reversed());
        List<JsonObject> rows = new ArrayList<>();
        for (Social.Room room : rooms) {
            Member dst = store.member(room.other(own.mem_no));
            List<Social.Message> messages = social.messages(room, own.mem_no);
            boolean unread = false;
            for (Social.Message message : messages) {
                unread |= message.to == own.mem_no && !message.read;
            }
            JsonObject row = new JsonObject();
            row.addProperty("idx", room.idx);
            row.addProperty("dst_no", dst.mem_no);
            row.addProperty("dst_nick", dst.mem_nick);
            row.addProperty("dst_gen", dst.mem_gen);
            row.addProperty("dst_age", Social.age(dst));
            row.addProperty("dst_area", Social.addr(dst));
            row.addProperty("mphoto", dst.mem_mphoto);
            row.addProperty("mem_isphoto", dst.mem_isphoto);
            row.addProperty("str_msg", messages.get(messages.size() - 1).content);
            row.addProperty("lastup_date", messages.get(messages.size() - 1).reg_date);
            row.addProperty("yn_new", unread ? "Y" : "N");
            rows.add(row);
        }
        return Reply.page(r, rows);
    }

    /** The messages between own_no and dst_no, newest first, now read by own_no; is_del when dst_no has left. */
    private JsonObject messages(Request r) {
        Member own = store.member(r.number("own_no"));
        Member dst = store.member(r.number("dst_no"));
        if (own == null) {
            return Reply.fail(NO_MEMBER);
        }
        Social.Room room = social.room(own.mem_no, r.number("dst_no"));
        if (dst == null || "E".equals(dst.inactive_type)) {
            JsonObject reply = Reply.ok();
            reply.addProperty("is_del", true);
            reply.addProperty("errmsg", "탈퇴한 회원입니다. 대화방을 삭제할까요?");
            if (room != null) {
                reply.addProperty("chat_idx", room.idx);
            }
            return reply;
        }
        List<JsonObject> rows = new ArrayList<>();
        if (room != null) {
            Social.Message previous = null;
            for (Social.Message message : social.messages(room, own.mem_no)) {
                Member from = message.from == own.mem_no ? own : dst;
                JsonObject row = new JsonObject();
                row.addProperty("info_no", room.idx);
                row.addProperty("content", message.content);
                row.addProperty("reg_date", message.reg_date);
                row.addProperty("msg_type", message.from == own.mem_no ? 1 : 2);
                row.addProperty("mem_nick", from.mem_nick);
                row.addProperty("mem_isphoto", from.mem_isphoto);
                row.addProperty("add_info", message.add_info);
                row.addProperty("mem_prev_same", previous != null && previous.from == message.from);
                rows.add(0, row);
                previous = message;
            }
            social.markRead(room, own.mem_no);
        }
        JsonObject reply = Reply.page(r, rows);
        reply.addProperty("yn_fan", social.isFriend(own.mem_no, dst.mem_no) ? "Y" : "N");
        if (room != null) {
            reply.addProperty("chat_idx", room.idx);
        }
        return reply;
    }

    /** The room and the one of its members using the request's device, or null. */
    private Member roomMember(Social.Room room, Request r) {
        return room == null ? null : Social.byDevice(r, store.member(room.mem1), store.member(room.mem2));
    }

    private JsonObject confirm(Request r) {
        Social.Room room = social.room(r.number("info_no"));
        Member member = roomMember(room, r);
        if (member == null) {
            return Reply.fail(NO_MEMBER);
        }
        social.markRead(room, member.mem_no);
        return Reply.ok();
    }

    private JsonObject deleteRoom(Request r) {
        Social.Room room = social.room(r.number("idx"));
        Member member = roomMember(room, r);
        if (member == null) {
            return Reply.fail("대화방을 지울 수 없습니다.");
        }
        social.markRead(room, member.mem_no);
        social.clear(room, member.mem_no);
        return Reply.ok();
    }

    private JsonObject deleteAll(Request r) {
        Member member = store.member(r.number("mem_no"));
        if (member == null) {
            return Reply.fail(NO_MEMBER);
        }
        for (Social.Room room : social.rooms) {
            if (room.mem1 == member.mem_no || room.mem2 == member.mem_no) {
                social.markRead(room, member.mem_no);
                social.clear(room, member.mem_no);
            }
        }
        return Reply.ok();
    }

    /** Reporting a room as spam blocks its other member ("N" lifts the block). */
    private JsonObject spam(Request r) {
        Social.Room room = social.room(r.number("info_no"));
        Member member = roomMember(room, r);
        if (member == null) {
            return Reply.fail(NO_MEMBER);
        }
        int other = room.other(member.mem_no);
        if ("N".equals(r.text("yn_spam"))) {
            social.blocks.remove(social.block(member.mem_no, other));
        } else {
            social.addBlock(member.mem_no, other);
        }
        return Reply.ok();
    }
}
