package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Part of the stand-in for the app's backend API server (see ApiServer).
 * api.md §6: coins, items, products and membership prices. Products, prices and the item
 * catalogue are read-only data files (products.json, membership.json, items.json). Coins and
 * membership (Member.mem_type) change only by what the server records: no call here grants
 * them, since the app reports no purchase to this server and the billing stand-in sells nothing.
 */
final class ShopApi implements ApiServer.Area {

    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private final Store store;
    private final Meetings meetings;

    ShopApi(Store store) {
        this.store = store;
        this.meetings = store.meetings;
    }

    @Override
    public void register(Map<String, ApiServer.Call> table) {
        table.put("coin.log", this::coinLog);
        table.put("item.buy.post", this::buyItem);
        table.put("my.item", this::myItems);
        table.put("auto.pay.cancel", this::cancelAutoPay);
        table.put("inapp.product.list", this::products);
        table.put("set.pay.fam", this::famPrice);
        table.put("set.pay.fam.v2", this::famPrice);
        table.put("set.pay.price", this::soldCodes);
    }

    /** Charges (coin_type A) or spends (U) of the member, newest first. */
    private JsonObject coinLog(Request r) {
        Member me = store.member(r.number("mem_no"));
        String type = r.text("coin_type");
        if (me == null || !("A".equals(type) || "U".equals(type))) {
            return Reply.fail("회원 정보가 없습니다.");
        }
        List<JsonObject> list = new ArrayList<>();
        for (int i = meetings.coinLogs.size() - 1; i >= 0; i--) {
            Meetings.CoinLog log = meetings.coinLogs.get(i);
            if (log.mem_no == me.mem_no && log.coin_type.equals(type)) {
                JsonObject row = new JsonObject();
                row.addProperty("reg_date", log.reg_date);
                row.addProperty("desc_detail", log.desc_detail);
                row.addProperty("update_detail", log.update_detail);
                row.addProperty("change_coin", String.valueOf(log.change_coin));
                list.add(row);
            }
        }
        JsonObject reply = Reply.page(r, list);
        reply.addProperty("mem_coin", String.valueOf(meetings.coins(me.mem_no)));
        reply.addProperty("mem_type", me.mem_type);
        return reply;
    }

    /** Buys an item of items.json with coins; men without membership are sent to buy one first. */
    private JsonObject buyItem(Request r) throws IOException {
        Member me = store.member(r.number("mem_no"));
        JsonElement entry = r.text("item_no") == null ? null : Store.data("items.json").getAsJsonObject().get(r.text("item_no"));
        if (me == null || entry == null) {
            return Reply.fail("구매할 수 없는 아이템입니다.");
        }
        JsonObject catalogue = entry.getAsJsonObject();
        if (Meetings.needFam(me)) {
            JsonObject reply = Reply.fail("정회원만 아이템을 구매할 수 있습니다.");
            reply.addProperty("reason", "need_people");
            return reply;
        }
        String desc = catalogue.get("desc_detail").getAsString();
        if (!meetings.spend(me.mem_no, catalogue.get("price").getAsInt(), "아이템 구매", desc)) {
            JsonObject reply = Reply.fail("코인이 부족합니다. 충전하시겠습니까?");
            reply.addProperty("reason", "need_coin");
            return reply;
        }
        Meetings.Item item = new Meetings.Item();
        item.mem_no = me.mem_no;
        item.item_no = r.text("item_no");
        item.cate_name = catalogue.get("cate_name").getAsString();
        item.desc_detail = desc;
        item.reg_date = Store.now();
        if (catalogue.has("days")) {
            item.expire_date = LocalDateTime.now().plusDays(catalogue.get("days").getAsInt()).format(DATE);
        } else {
            item.left = catalogue.get("count").getAsInt();
        }
        meetings.items.add(item);
        JsonObject reply = Reply.ok();
        reply.addProperty("errmsg", desc + " 아이템을 구매했습니다.");
        return reply;
    }

    /** view_type have: items still usable; used: those expired or used up. Newest first. */
    private JsonObject myItems(Request r) {
        Member me = store.member(r.number("mem_no"));
        if (me == null) {
            return Reply.fail("회원 정보가 없습니다.");
        }
        boolean have = !"used".equals(r.text("view_type"));
        List<JsonObject> list = new ArrayList<>();
        for (int i = meetings.items.size() - 1; i >= 0; i--) {
            Meetings.Item item = meetings.items.get(i);
            if (item.mem_no == me.mem_no && Meetings.usable(item) == have) {
                JsonObject row = new JsonObject();
                row.addProperty("reg_date", item.reg_date);
                row.addProperty("cate_name", item.cate_name);
                row.addProperty("use_count", String.valueOf(item.use_count));
                row.addProperty("desc_detail", item.desc_detail);
                row.addProperty("auto_idx", item.auto_idx);
                row.addProperty("change_value", item.expire_date != null ? "~" + item.expire_date.split(" ")[0] : item.left + "회");
                list.add(row);
            }
        }
        return Reply.page(r, list);
    }

    /** Ends the auto-renewal of the member's item of that category, if one renews. */
    private JsonObject cancelAutoPay(Request r) {
        for (Meetings.Item item : meetings.items) {
            if (item.mem_no == r.number("mem_no") && item.cate_name.equals(r.text("cate_name")) && !item.auto_idx.isEmpty()) {
                item.auto_idx = "";
                return Reply.ok();
            }
        }
        return Reply.fail("자동결제 중인 상품이 없습니다.");
    }

    /** The products of the store asked for (all stores when none is given). */
    private JsonObject products(Request r) throws IOException {
        JsonArray list = new JsonArray();
        for (JsonElement product : Store.data("products.json").getAsJsonArray()) {
            if (r.text("store") == null || r.text("store").equals(product.getAsJsonObject().get("store").getAsString())) {
                list.add(product);
            }
        }
        JsonObject reply = Reply.ok();
        reply.add("list", list);
        return reply;
    }

    private JsonObject famPrice(Request r) throws IOException {
        JsonObject reply = Reply.ok();
        reply.add("info", Store.data("membership.json").getAsJsonObject().get("fam"));
        return reply;
    }

    /** The membership store codes on sale now. */
    private JsonObject soldCodes(Request r) throws IOException {
        JsonArray list = new JsonArray();
        for (JsonElement code : Store.data("membership.json").getAsJsonObject().getAsJsonArray("sold")) {
            JsonObject row = new JsonObject();
            row.add("inapp_code", code);
            list.add(row);
        }
        JsonObject reply = Reply.ok();
        reply.add("list", list);
        return reply;
    }
}
