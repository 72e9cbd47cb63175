package stubserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Meetings, coins and items, and video-chat records of the API server stand-in, driven over HTTP as the app calls them. */
public class MeetingApiTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private ApiServer server;
    private int phones;

    @Before
    public void start() throws IOException {
        server = ApiServer.start(0, folder.getRoot().toPath());
    }

    @After
    public void stop() {
        server.stop();
    }

    private JsonObject call(String method, String... keyValues) throws IOException {
        StringBuilder body = new StringBuilder("method=" + method);
        for (int i = 0; i < keyValues.length; i += 2) {
            body.append('&').append(keyValues[i]).append('=').append(URLEncoder.encode(keyValues[i + 1], StandardCharsets.UTF_8));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:" + server.port() + "/api.php").openConnection();
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = connection.getInputStream()) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    private static boolean ok(JsonObject reply) {
        return reply.get("result").getAsBoolean();
    }

    /** Joins through simple.sign (women with the SMS code the server prints), with an approved photo. */
    private int sign(String gen) throws IOException {
        String phone = String.format("010-5000-%04d", ++phones);
        String[] fields = {"mem_nick", "nick" + phones, "mem_birth", "1994", "mem_mobile", phone, "mem_gen", gen,
                "mem_addr1", "서울", "mem_addr2", "강남구", "device_id", "dev"};
        if (gen.equals("F")) {
            PrintStream stdout = System.out;
            ByteArrayOutputStream printed = new ByteArrayOutputStream();
            System.setOut(new PrintStream(printed, true, StandardCharsets.UTF_8));
            try {
                call("send.auth.mobile", "mem_mobile", phone, "auth_type", "sign");
            } finally {
                System.setOut(stdout);
            }
            Matcher code = Pattern.compile("code (\\d{5})").matcher(printed.toString(StandardCharsets.UTF_8));
            assertTrue(code.find());
            fields = append(fields, "rand_num", code.group(1));
        }
        JsonObject reply = call("simple.sign", fields);
        assertTrue(ok(reply));
        int memNo = reply.get("mem_no").getAsInt();
        server.store().member(memNo).mem_isphoto = "A";
        server.store().member(memNo).mem_mphoto = "upload/photo/" + memNo + ".jpg";
        return memNo;
    }

    private static String[] append(String[] fields, String key, String value) {
        String[] more = java.util.Arrays.copyOf(fields, fields.length + 2);
        more[fields.length] = key;
        more[fields.length + 1] = value;
        return more;
    }

    /** A man with a paid grade, as the server records after a paid membership. */
    private int member() throws IOException {
        int memNo = sign("M");
        server.store().member(memNo).mem_type = 2;
        return memNo;
    }

    private void giveCoins(int memNo, int coins) {
        server.store().meetings.coins.put(memNo, coins);
    }

    private static JsonArray list(JsonObject reply) {
        return reply.getAsJsonArray("list");
    }

    private static int memNo(JsonElement row) {
        return row.getAsJsonObject().get("mem_no").getAsInt();
    }

    @Test
    public void meetingRequestIsAcceptedAndShownToBoth() throws IOException {
        int man = member();
        int woman = sign("F");
        assertEquals(woman, memNo(list(call("list.meet", "mem_no", "" + man, "page", "1", "limit", "30")).get(0)));

        JsonObject sent = call("req.meet", "mem_no", "" + man, "recv_no", "" + woman);
        assertTrue(ok(sent));
        assertFalse(sent.get("errmsg").getAsString().isEmpty());
        assertEquals(0, list(call("list.meet", "mem_no", "" + man)).size());
        assertFalse(ok(call("req.meet", "mem_no", "" + woman, "recv_no", "" + man)));

        JsonObject received = list(call("recv.meet", "mem_no", "" + woman, "page", "1", "limit", "30")).get(0).getAsJsonObject();
        assertEquals(man, received.get("mem_no").getAsInt());
        assertEquals("W", received.get("state").getAsString());
        assertTrue(ok(call("exist.meeting", "mem_no", "" + man, "recv_no", "" + woman)));

        String idx = received.get("idx").getAsString();
        assertFalse(ok(call("meeting.ok", "mem_no", "" + man, "idx", idx)));
        assertTrue(ok(call("meeting.ok", "mem_no", "" + woman, "idx", idx)));
        assertEquals(woman, memNo(list(call("nice.meet", "mem_no", "" + man)).get(0)));
        assertEquals(man, memNo(list(call("nice.meet", "mem_no", "" + woman)).get(0)));
        assertEquals("A", list(call("send.meet", "mem_no", "" + man)).get(0).getAsJsonObject().get("state").getAsString());
    }

    @Test
    public void passedRequestLeavesTheReceiversList() throws IOException {
        int man = member();
        int woman = sign("F");
        call("req.meet", "mem_no", "" + man, "recv_no", "" + woman);
        String idx = list(call("recv.meet", "mem_no", "" + woman)).get(0).getAsJsonObject().get("idx").getAsString();
        assertTrue(ok(call("meeting.pass", "mem_no", "" + woman, "idx", idx)));
        assertEquals(0, list(call("recv.meet", "mem_no", "" + woman)).size());
        assertEquals("R", list(call("send.meet", "mem_no", "" + man)).get(0).getAsJsonObject().get("state").getAsString());
        assertEquals(0, list(call("nice.meet", "mem_no", "" + man)).size());
    }

    @Test
    public void freeManMeetsTheMembershipGate() throws IOException {
        int man = sign("M");
        int woman = sign("F");
        assertTrue(call("list.meet", "mem_no", "" + man).get("need_fam").getAsBoolean());
        assertTrue(call("req.meet", "mem_no", "" + man, "recv_no", "" + woman).get("need_fam").getAsBoolean());
        assertEquals(0, server.store().meetings.requests.size());
        assertFalse(call("list.meet", "mem_no", "" + woman).get("need_fam").getAsBoolean());
    }

    @Test
    public void phoneOfAcceptedMeetingNeedsPhoneItem() throws IOException {
        int man = member();
        int woman = sign("F");
        call("req.meet", "mem_no", "" + man, "recv_no", "" + woman);
        String idx = list(call("recv.meet", "mem_no", "" + woman)).get(0).getAsJsonObject().get("idx").getAsString();
        call("meeting.ok", "mem_no", "" + woman, "idx", idx);

        assertEquals("need_item", call("meeting.getphone_v2", "mem_no", "" + man, "idx", idx).get("reason").getAsString());
        giveCoins(man, 30);
        assertTrue(ok(call("item.buy.post", "mem_no", "" + man, "item_no", "14")));
        JsonObject phone = call("meeting.getphone_v2", "mem_no", "" + man, "idx", idx);
        assertEquals(server.store().member(woman).mem_mobile, phone.get("mem_mobile").getAsString());
        JsonObject row = list(call("nice.meet", "mem_no", "" + man)).get(0).getAsJsonObject();
        assertTrue(row.get("is_phone_view").getAsBoolean());
        assertEquals("", list(call("nice.meet", "mem_no", "" + woman)).get(0).getAsJsonObject().get("mem_mobile").getAsString());
    }

    @Test
    public void itemBoughtWithoutCoinsAnswersNeedCoin() throws IOException {
        int man = member();
        JsonObject reply = call("item.buy.post", "mem_no", "" + man, "item_no", "6");
        assertFalse(ok(reply));
        assertEquals("need_coin", reply.get("reason").getAsString());
        assertEquals(0, list(call("my.item", "mem_no", "" + man, "view_type", "have")).size());
        assertEquals("need_people", call("item.buy.post", "mem_no", "" + sign("M"), "item_no", "6").get("reason").getAsString());
    }

    @Test
    public void boughtItemsAreHeldLoggedAndUsedUp() throws IOException {
        int man = member();
        int woman = sign("F");
        giveCoins(man, 100);
        assertTrue(call("super.msg", "mem_no", "" + man).get("need_item").getAsBoolean());
        assertTrue(ok(call("item.buy.post", "mem_no", "" + man, "item_no", "27")));

        JsonObject log = call("coin.log", "mem_no", "" + man, "coin_type", "U", "page", "1", "limit", "30");
        assertEquals(80, log.get("mem_coin").getAsInt());
        assertEquals("-20", list(log).get(0).getAsJsonObject().get("change_coin").getAsString());
        assertEquals(0, list(call("coin.log", "mem_no", "" + man, "coin_type", "A")).size());
        assertEquals("슈퍼쪽지", list(call("my.item", "mem_no", "" + man, "view_type", "have")).get(0).getAsJsonObject().get("cate_name").getAsString());

        assertFalse(call("super.msg", "mem_no", "" + man).get("need_item").getAsBoolean());
        assertTrue(ok(call("super.msg.post", "mem_no", "" + man, "message", "안녕하세요", "terms2", "mem_birth:20-40", "terms3", "mem_last_date:3")));
        assertEquals(woman, server.store().meetings.notes.get(0).dst_no);
        assertEquals(1, list(call("my.item", "mem_no", "" + man, "view_type", "used")).size());
        assertTrue(call("super.msg.post", "mem_no", "" + man, "message", "또").get("need_item").getAsBoolean());
    }

    @Test
    public void dailyPairIsDrawnAndSecondPickCostsCoins() throws IOException {
        int man = member();
        Set<Integer> women = new HashSet<>();
        for (int i = 0; i < 3; i++) {
            women.add(sign("F"));
        }
        JsonObject pair = call("daily.couple", "mem_no", "" + man);
        JsonArray list = list(pair);
        assertEquals(2, list.size());
        assertTrue(women.contains(memNo(list.get(0))) && women.contains(memNo(list.get(1))));
        assertTrue(memNo(list.get(0)) != memNo(list.get(1)));
        assertEquals(list, list(call("daily.couple", "mem_no", "" + man)));

        JsonObject left = list.get(0).getAsJsonObject();
        JsonObject right = list.get(1).getAsJsonObject();
        String log = left.get("today_meet_create_log_idx").getAsString();
        assertTrue(ok(call("daily.couple.pick", "mem_no", "" + man, "idx", left.get("idx").getAsString(), "today_meet_create_log_idx", log)));
        JsonArray picked = list(call("daily.couple", "mem_no", "" + man));
        assertEquals(2, picked.get(0).getAsJsonObject().get("status").getAsInt());
        assertEquals(3, picked.get(1).getAsJsonObject().get("status").getAsInt());

        JsonObject second = call("daily.couple.pick", "mem_no", "" + man, "idx", right.get("idx").getAsString(), "today_meet_create_log_idx", log);
        assertTrue(second.get("need_coin").getAsBoolean());
        giveCoins(man, 15);
        assertTrue(call("daily.couple.more", "mem_no", "" + man, "type", "3").get("result").getAsBoolean());
        int third = memNo(list(call("daily.couple", "mem_no", "" + man)).get(1));
        assertTrue(women.contains(third) && third != memNo(right) && third != memNo(left));
        assertEquals(5, server.store().meetings.coins(man));
        assertFalse(ok(call("daily.couple.more", "mem_no", "" + man, "type", "2")));
    }

    @Test
    public void realtimeRoomFilledAndChosenGivesMutualMatches() throws IOException {
        int[] men = {member(), member(), member()};
        int[] women = {sign("F"), sign("F"), sign("F")};
        JsonObject info = call("realtime.meet", "mem_no", "" + men[0]).getAsJsonObject("info");
        String room = info.get("room_idx").getAsString();
        assertTrue(info.get("is_open").getAsBoolean());
        for (int i = 0; i < 3; i++) {
            assertTrue(ok(call("realtime.meet.join", "mem_no", "" + men[i], "room_idx", room)));
            assertFalse(ok(call("realtime.meet.choice", "mem_no", "" + men[i], "room_idx", room, "dst_no", "" + women[0])));
            assertTrue(ok(call("realtime.meet.join", "mem_no", "" + women[i], "room_idx", room)));
        }
        assertFalse(ok(call("realtime.meet.join", "mem_no", "" + member(), "room_idx", room)));
        assertFalse(ok(call("realtime.meet.choice", "mem_no", "" + men[0], "room_idx", room, "dst_no", "" + men[1])));

        // men 0 and 1 both pick woman 0, who picks man 1; man 2 and woman 2 pick each other
        int[][] picks = {{men[0], women[0]}, {men[1], women[0]}, {men[2], women[2]}, {women[0], men[1]}, {women[1], men[0]}};
        for (int[] pick : picks) {
            assertTrue(ok(call("realtime.meet.choice", "mem_no", "" + pick[0], "room_idx", room, "dst_no", "" + pick[1])));
        }
        assertFalse(ok(call("realtime.meet.choice", "mem_no", "" + men[0], "room_idx", room, "dst_no", "" + women[1])));
        assertEquals(2, call("realtime.meet", "mem_no", "" + men[0]).getAsJsonObject("info").get("state").getAsInt());
        assertEquals("", call("realtime.meet", "mem_no", "" + men[0]).getAsJsonObject("list").getAsJsonObject("M")
                .getAsJsonObject("2").get("dst_no").getAsString());
        assertTrue(ok(call("realtime.meet.choice", "mem_no", "" + women[2], "room_idx", room, "dst_no", "" + men[2])));

        JsonObject result = call("realtime.meet", "mem_no", "" + men[0]);
        assertEquals(3, result.getAsJsonObject("info").get("state").getAsInt());
        assertEquals("" + women[0], result.getAsJsonObject("list").getAsJsonObject("M").getAsJsonObject("2").get("dst_no").getAsString());
        assertEquals(women[0], memNo(list(call("realtime.meet.success", "mem_no", "" + men[1])).get(0)));
        assertEquals(men[2], memNo(list(call("realtime.meet.success", "mem_no", "" + women[2])).get(0)));
        assertEquals(0, list(call("realtime.meet.success", "mem_no", "" + men[0])).size());
        assertEquals(0, list(call("realtime.meet.success", "mem_no", "" + women[1])).size());

        // woman 0 was picked by men 0 and 1; opening man 0's photo costs coins
        JsonArray choseMe = list(call("realtime.meet.choice.me", "mem_no", "" + women[0]));
        assertEquals(2, choseMe.size());
        assertEquals("", choseMe.get(0).getAsJsonObject().get("mphoto").getAsString());
        assertTrue(call("realtime.meet.photo", "mem_no", "" + women[0], "dst_no", "" + men[0]).get("need_coin").getAsBoolean());
        giveCoins(women[0], 10);
        assertTrue(ok(call("realtime.meet.photo", "mem_no", "" + women[0], "dst_no", "" + men[0])));
        for (JsonElement row : list(call("realtime.meet.choice.me", "mem_no", "" + women[0]))) {
            assertEquals(memNo(row) == men[0], !row.getAsJsonObject().get("mphoto").getAsString().isEmpty());
        }
    }

    @Test
    public void roomSettlesWhenTimeRunsOutAndNextRoomSeatsAutoJoiners() throws IOException {
        int[] men = {member(), member(), member()};
        int[] women = {sign("F"), sign("F"), sign("F")};
        String room = call("realtime.meet", "mem_no", "" + men[0]).getAsJsonObject("info").get("room_idx").getAsString();
        for (int i = 0; i < 3; i++) {
            call("realtime.meet.join", "mem_no", "" + men[i], "room_idx", room);
            call("realtime.meet.join", "mem_no", "" + women[i], "room_idx", room);
        }
        call("realtime.meet.choice", "mem_no", "" + men[0], "room_idx", room, "dst_no", "" + women[0]);
        assertTrue(ok(call("realtime.auto.join.agree", "mem_no", "" + women[1])));
        assertTrue(ok(call("set.rtm.auto.join.daily", "mem_no", "" + men[2], "yn_daily", "Y")));

        server.store().meetings.room.full_at -= 3600_000L;
        assertEquals(3, call("realtime.meet", "mem_no", "" + men[0]).getAsJsonObject("info").get("state").getAsInt());
        assertEquals(1, list(call("realtime.meet.choice.me", "mem_no", "" + women[0])).size());

        server.store().meetings.room.result_at -= 3600_000L;
        JsonObject next = call("realtime.meet", "mem_no", "" + women[1]);
        assertEquals(Integer.parseInt(room) + 1, next.getAsJsonObject("info").get("room_idx").getAsInt());
        assertTrue(next.getAsJsonObject("info").get("is_auto_join").getAsBoolean());
        JsonObject seats = next.getAsJsonObject("list");
        assertEquals("" + men[2], seats.getAsJsonObject("M").getAsJsonObject("1").get("mem_no").getAsString());
        assertEquals("" + women[1], seats.getAsJsonObject("F").getAsJsonObject("1").get("mem_no").getAsString());
        assertEquals("", seats.getAsJsonObject("M").getAsJsonObject("2").get("mem_no").getAsString());
    }

    @Test
    public void memberWithoutApprovedPhotoCannotJoinARoom() throws IOException {
        int man = member();
        server.store().member(man).mem_isphoto = "W";
        String room = call("realtime.meet", "mem_no", "" + man).getAsJsonObject("info").get("room_idx").getAsString();
        JsonObject reply = call("realtime.meet.join", "mem_no", "" + man, "room_idx", room);
        assertFalse(ok(reply));
        assertEquals("W", reply.get("mem_isphoto").getAsString());
    }

    @Test
    public void groupMeetingApplicationIsListedOncePerDay() throws IOException {
        int woman = sign("F");
        JsonObject post = call("group.meet.post", "mem_no", "" + woman, "meet_title", "주말 모임", "meet_reason", "1");
        assertTrue(ok(post));
        assertFalse(post.get("errmsg").getAsString().isEmpty());
        assertFalse(ok(call("group.meet.post", "mem_no", "" + woman, "meet_title", "또", "meet_reason", "2")));
        JsonObject list = call("group.meet", "mem_no", "" + woman, "page", "1");
        assertEquals("1", list.get("meet_cnt").getAsString());
        assertEquals("", list(list).get(0).getAsJsonObject().get("coupon_result").getAsString());
    }

    @Test
    public void productsPricesAndTopicsComeFromDataFiles() throws IOException {
        for (JsonElement product : list(call("inapp.product.list", "store", "google"))) {
            assertEquals("google", product.getAsJsonObject().get("store").getAsString());
        }
        JsonObject fam = call("set.pay.fam.v2", "device", "android").getAsJsonObject("info");
        assertTrue(fam.get("item_price1").getAsInt() > 0);
        assertEquals("special", list(call("set.pay.price", "device", "android")).get(0).getAsJsonObject().get("inapp_code").getAsString());
        assertTrue(list(call("dongchin.topic")).size() > 0);
        assertFalse(ok(call("auto.pay.cancel", "mem_no", "" + member(), "cate_name", "스페셜회원")));
    }

    @Test
    public void videoCallIsCheckedRecordedAndListed() throws IOException {
        int man = sign("M");
        int woman = sign("F");
        assertEquals(5, call("accept.confirm", "mem_no", "" + man).get("status").getAsInt());
        giveCoins(man, 10);
        assertEquals(1, call("accept.confirm", "mem_no", "" + man).get("status").getAsInt());
        assertEquals(0, server.store().meetings.coins(man));
        assertEquals(1, call("accept.confirm", "mem_no", "" + woman).get("status").getAsInt());
        assertEquals(2, call("accept.confirm", "mem_no", "999").get("status").getAsInt());

        assertTrue(ok(call("videochat.matching", "mem_no", "" + man, "dst_no", "" + woman, "dst_app_type", "2", "videochat_matching_seq", "7")));
        JsonArray history = list(call("videochat.list", "mem_no", "" + woman));
        JsonObject partner = history.get(0).getAsJsonObject().getAsJsonObject("member_basic");
        assertEquals(man, partner.get("mem_no").getAsInt());
        String idx = history.get(0).getAsJsonObject().get("idx").getAsString();
        assertEquals(0, list(call("videochat.list", "mem_no", "" + woman, "idx", idx)).size());

        assertTrue(ok(call("videochat.report", "mem_no", "" + woman, "dst_no", "" + man, "dst_app_type", "2")));
        assertEquals(1, server.store().meetings.videoReports.size());
        assertEquals(woman, call("videochat.ad.user", "mem_gen", "M").getAsJsonObject("info").get("mem_no").getAsInt());
    }

    @Test
    public void meetingsSurviveRestart() throws IOException {
        int man = member();
        int woman = sign("F");
        call("req.meet", "mem_no", "" + man, "recv_no", "" + woman);
        server.stop();
        server = ApiServer.start(0, folder.getRoot().toPath());
        assertEquals(man, memNo(list(call("recv.meet", "mem_no", "" + woman)).get(0)));
    }
}
