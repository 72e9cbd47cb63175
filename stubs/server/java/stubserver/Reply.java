package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Part of the stand-in for the app's backend API server (see ApiServer).
 * Reply shapes shared by all calls (api.md §0): "result" always, "errmsg" empty on success, and
 * 1-based pages of "limit" rows in "list".
 */
final class Reply {

    private Reply() {
    }

    static JsonObject ok() {
        JsonObject reply = new JsonObject();
        reply.addProperty("result", true);
        reply.addProperty("errmsg", "");
        return reply;
    }

    static JsonObject fail(String errmsg) {
        JsonObject reply = new JsonObject();
        reply.addProperty("result", false);
        reply.addProperty("errmsg", errmsg);
        return reply;
    }

    /** A charge the member's coins don't cover: the app offers the coin shop. */
    static JsonObject needCoin() {
        JsonObject reply = fail("코인이 부족합니다. 충전하시겠습니까?");
        reply.addProperty("need_coin", true);
        return reply;
    }

    /** ok() with the requested page of rows in "list" (page from 1, limit 30 unless asked). */
    static JsonObject page(Request request, Iterable<? extends JsonElement> rows) {
        int page = Math.max(request.number("page"), 1);
        int limit = request.number("limit") > 0 ? request.number("limit") : 30;
        JsonArray list = new JsonArray();
        int index = 0;
        for (JsonElement row : rows) {
            if (index >= (page - 1) * limit && index < page * limit) {
                list.add(row);
            }
            index++;
        }
        JsonObject reply = ok();
        reply.add("list", list);
        return reply;
    }
}
