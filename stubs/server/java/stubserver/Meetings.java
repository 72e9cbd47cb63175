package stubserver;

import com.google.gson.JsonObject;

import java.io.IOException;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Part of the stand-in for the app's backend API server (see ApiServer).
 * What the meeting, coin/item and video-chat calls (api.md §4, §6, §8) record: meeting requests,
 * today's pairs, the real-time 3:3 room and its picks and matches, group-meeting applications,
 * coin balances and logs, bought items, video calls and reports. Kept in Store.meetings, so it
 * is saved with the rest of store.json.
 */
final class Meetings {

    /** A special-meeting request mem_no → recv_no; state W (waiting), A (accepted) or R (passed). */
    static final class Request {
        int idx;
        int mem_no;
        int recv_no;
        String state = "W";
        String reg_date;
        /** Whether the sender / the receiver has revealed the other's phone (meeting.getphone_v2). */
        boolean sender_phone;
        boolean recv_phone;
    }

    /** Today's pair of one member: two candidates, each with its own idx and picked flag. */
    static final class Couple {
        int log_idx;
        int mem_no;
        String day;
        int[] idx = new int[2];
        int[] dst = new int[2];
        boolean[] picked = new boolean[2];
        /** Everyone drawn for this member today, so "more" never draws one again. */
        List<Integer> drawn = new ArrayList<>();
    }

    /** The current real-time room: three seats a side (0 = empty) and each seated member's pick. */
    static final class Room {
        int room_idx;
        String open_date;
        long full_at;
        long result_at;
        int[] men = new int[3];
        int[] women = new int[3];
        Map<Integer, Integer> picks = new HashMap<>();
    }

    /** One real-time pick (who chose whom), kept after the room for realtime.meet.choice.me. */
    static final class Pick {
        int room_idx;
        int mem_no;
        int dst_no;
        String reg_date;
        /** The picked member has paid to see the picker's photo. */
        boolean photo_open;
    }

    /** A mutual real-time pick, one row for each side. */
    static final class Match {
        int room_idx;
        int mem_no;
        int dst_no;
        String reg_date;
    }

    static final class GroupApplication {
        int mem_no;
        String meet_title;
        String meet_reason;
        String reg_date;
        String send_result;
        String event_result = "";
        String coupon_result = "";
        String remarks = "";
    }

    /** A coin charge (coin_type A) or spend (U). */
    static final class CoinLog {
        int mem_no;
        String coin_type;
        String reg_date;
        String desc_detail;
        String update_detail;
        int change_coin;
    }

    /** A bought item: valid until expire_date (day items) or while uses are left (count items). */
    static final class Item {
        int mem_no;
        String item_no;
        String cate_name;
        String desc_detail;
        String reg_date;
        String expire_date;
        int left;
        int use_count;
        String auto_idx = "";
    }

    static final class VideoCall {
        int idx;
        int mem_no;
        int dst_no;
        String dst_app_type;
        String matching_seq;
        String reg_date;
    }

    int lastRequestIdx;
    int lastCoupleIdx;
    int lastRoomIdx;
    int lastVideoIdx;
    List<Request> requests = new ArrayList<>();
    List<Couple> couples = new ArrayList<>();
    Room room;
    List<Pick> picks = new ArrayList<>();
    List<Match> matches = new ArrayList<>();
    Set<Integer> autoJoin = new HashSet<>();
    Map<Integer, String> dailyJoin = new HashMap<>();
    List<GroupApplication> groupApplications = new ArrayList<>();
    Map<Integer, Integer> coins = new HashMap<>();
    List<CoinLog> coinLogs = new ArrayList<>();
    List<Item> items = new ArrayList<>();
    List<VideoCall> videoCalls = new ArrayList<>();
    List<JsonObject> videoReports = new ArrayList<>();
    Map<Integer, String> videoBlind = new HashMap<>();

    static String today() {
        return LocalDate.now().toString();
    }

    /** A price of meetings.json (prices), in coins. */
    static int price(String key) throws IOException {
        return Store.data("meetings.json").getAsJsonObject().getAsJsonObject("prices").get(key).getAsInt();
    }

    /** Men without a paid grade need a membership for the paid features (api.md §0 need_fam). */
    static boolean needFam(Member member) {
        return "M".equals(member.mem_gen) && member.mem_type <= 1;
    }

    /** Active, not blocked: the members that lists and draws may show. */
    static boolean visible(Member member) {
        return member != null && member.inactive_type == null && !"D".equals(member.caution_type);
    }

    /** Whether a has added b as a friend (add.friend, kept in Store.social). */
    static boolean friends(Store store, int a, int b) {
        return store.social.isFriend(a, b);
    }

    static boolean opposite(Member a, Member b) {
        return a.mem_gen != null && b.mem_gen != null && !a.mem_gen.equals(b.mem_gen);
    }

    /** Korean age from the birth year, or -1 (which the app hides) when it is unknown. */
    static int age(Member member) {
        try {
            return LocalDate.now().getYear() - Integer.parseInt(member.mem_birth) + 1;
        } catch (RuntimeException e) {
            return -1;
        }
    }

    static String addr(Member member) {
        String first = member.mem_addr1 == null ? "" : member.mem_addr1;
        return member.mem_addr2 == null ? first : (first + " " + member.mem_addr2).trim();
    }

    /** The member card most lists share (api.md CARD), with the photo under photoKey. */
    static JsonObject card(Member member, String photoKey) {
        JsonObject card = new JsonObject();
        card.addProperty("mem_no", member.mem_no);
        card.addProperty("mem_nick", member.mem_nick);
        card.addProperty("mem_gen", member.mem_gen);
        card.addProperty("mem_age", age(member));
        card.addProperty("mem_addr", addr(member));
        card.addProperty("mem_isphoto", member.mem_isphoto);
        card.addProperty(photoKey, member.mem_mphoto);
        return card;
    }

    int coins(int memNo) {
        return coins.getOrDefault(memNo, 0);
    }

    /** Takes amount coins and logs the spend; false (nothing taken) when the balance is short. */
    boolean spend(int memNo, int amount, String desc, String detail) {
        if (coins(memNo) < amount) {
            return false;
        }
        coins.put(memNo, coins(memNo) - amount);
        CoinLog log = new CoinLog();
        log.mem_no = memNo;
        log.coin_type = "U";
        log.reg_date = Store.now();
        log.desc_detail = desc;
        log.update_detail = detail;
        log.change_coin = -amount;
        coinLogs.add(log);
        return true;
    }

    static boolean usable(Item item) {
        return item.expire_date != null ? item.expire_date.compareTo(Store.now()) > 0 : item.left > 0;
    }

    /** Whether memNo has already asked recvNo for a meeting. */
    boolean asked(int memNo, int recvNo) {
        for (Request request : requests) {
            if (request.mem_no == memNo && request.recv_no == recvNo) {
                return true;
            }
        }
        return false;
    }

    /** Whether the member holds a usable special-membership item (item 2): VIP to the app. */
    boolean vip(int memNo) {
        return item(memNo, "2") != null;
    }

    /** The member's usable item of one of the given numbers, or null. */
    Item item(int memNo, String... itemNos) {
        for (Item item : items) {
            if (item.mem_no == memNo && usable(item) && List.of(itemNos).contains(item.item_no)) {
                return item;
            }
        }
        return null;
    }
}
