package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Part of the stand-in for the app's backend API server (see ApiServer).
 * api.md §7: settings, notices, FAQ, inquiries, push settings and statistics. Notices, FAQ and
 * push types are read-only data files beside the server.
 */
final class ServiceApi implements ApiServer.Area {

    private final Store store;

    ServiceApi(Store store) {
        this.store = store;
    }

    @Override
    public void register(Map<String, ApiServer.Call> table) {
        table.put("notice.list", this::notices);
        table.put("faq.list", r -> Reply.page(r, Store.data("faq.json").getAsJsonArray()));
        table.put("get.push.type", this::pushTypes);
        table.put("init.app.config", r -> Reply.ok());
        table.put("inquiry.send", this::inquiry);
        table.put("modify.config", this::modifyConfig);
        table.put("install", r -> count("install:" + r.text("company") + ":" + r.text("app_kind")));
        table.put("push.send.chk", r -> count("push.send.chk:" + r.text("type") + ":" + r.text("chk_type")));
        table.put("stat.msg.cnt", r -> count("stat.msg.cnt:" + r.text("type") + ":" + r.text("chk_type")));
        table.put("set.push.inflow", r -> count("push.inflow:" + r.text("push_kind") + ":" + r.text("chk_type")));
    }

    /** Newest first. */
    private JsonObject notices(Request r) throws IOException {
        List<JsonElement> rows = new ArrayList<>();
        Store.data("notices.json").getAsJsonArray().forEach(rows::add);
        rows.sort(Comparator.comparing((JsonElement row) -> row.getAsJsonObject().get("reg_date").getAsString()).reversed());
        return Reply.page(r, rows);
    }

    private JsonObject pushTypes(Request r) throws IOException {
        JsonObject reply = Reply.ok();
        reply.add("list", Store.data("push_types.json"));
        return reply;
    }

    /** Kept for customer service, and printed where the person running the server reads it. */
    private JsonObject inquiry(Request r) {
        if (r.text("content") == null || r.text("mem_email") == null) {
            JsonObject reply = Reply.fail("이메일과 문의 내용을 입력해 주세요.");
            reply.addProperty("msg", reply.get("errmsg").getAsString());
            return reply;
        }
        JsonObject inquiry = new JsonObject();
        inquiry.addProperty("idx", store.inquiries.size() + 1);
        for (String key : new String[] {"mem_no", "mem_email", "type_no", "mem_mobile", "mem_birth", "content", "device_id"}) {
            inquiry.addProperty(key, r.text(key));
        }
        inquiry.addProperty("reg_date", Store.now());
        store.inquiries.add(inquiry);
        System.out.println("[inquiry] " + inquiry);
        return Reply.ok();
    }

    /** Exactly one setting: dongchin_auto or newbie_propose (Y/N), or recv_msg_type (1, 2 or 3). */
    private JsonObject modifyConfig(Request r) {
        Member member = store.member(r.number("mem_no"));
        if (member == null) {
            return Reply.fail("회원 정보가 없습니다.");
        }
        String auto = r.text("dongchin_auto");
        String newbie = r.text("newbie_propose");
        String recv = r.text("recv_msg_type");
        if (auto != null && auto.matches("[YN]")) {
            member.dongchin_auto = auto;
        } else if (newbie != null && newbie.matches("[YN]")) {
            member.newbie_propose = newbie;
        } else if (recv != null && recv.matches("[123]")) {
            member.recv_msg_type = recv;
        } else {
            return Reply.fail("잘못된 설정입니다.");
        }
        return Reply.ok();
    }

    private JsonObject count(String key) {
        store.count(key);
        return Reply.ok();
    }
}
