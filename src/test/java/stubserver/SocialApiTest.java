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
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Members, photos, messages, friends and blocks (api.md §2, §3, §5) between accounts made through the server, over HTTP as the app calls it. */
public class SocialApiTest {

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

    /** POSTs the fields form-urlencoded to the app's endpoint, as ApiRequest does. */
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

    /** Joins through simple.sign (a woman with the code the server prints) on the device "dev-<nick>"; returns mem_no. */
    private int sign(String nick, String gen, int age, String addr1, String addr2) throws IOException {
        String phone = String.format("010-5000-%04d", ++phones);
        String code = "";
        if (gen.equals("F")) {
            PrintStream stdout = System.out;
            ByteArrayOutputStream printed = new ByteArrayOutputStream();
            System.setOut(new PrintStream(printed, true, StandardCharsets.UTF_8));
            try {
                call("send.auth.mobile", "mem_mobile", phone, "auth_type", "sign");
            } finally {
                System.setOut(stdout);
            }
            Matcher matcher = Pattern.compile("code (\\d{5})").matcher(printed.toString(StandardCharsets.UTF_8));
            assertTrue(matcher.find());
            code = matcher.group(1);
        }
        JsonObject reply = call("simple.sign", "mem_nick", nick, "mem_gen", gen, "mem_birth", "" + (LocalDate.now().getYear() - age + 1),
                "mem_mobile", phone, "mem_addr1", addr1, "mem_addr2", addr2, "device_id", "dev-" + nick, "rand_num", code);
        assertTrue(reply.toString(), ok(reply));
        return reply.get("mem_no").getAsInt();
    }

    /** Uploads a gallery photo as ImageRetrofit does; returns bbs_no. */
    private int upload(int memNo, String subject) throws IOException {
        MediaType text = MediaType.parse("text/plain");
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("method", "photo.add").addFormDataPart("mem_no", "" + memNo).addFormDataPart("subject", subject)
                .addPart(MultipartBody.Part.createFormData("upload_file[1]", "file.jpg", RequestBody.create(MediaType.parse("image/*"), new byte[] {1, 2})))
                .build();
        String reply = new OkHttpClient().newCall(new okhttp3.Request.Builder().url("http://127.0.0.1:" + server.port() + "/api.php")
                .post(body).build()).execute().body().string();
        return JsonParser.parseString(reply).getAsJsonObject().get("bbs_no").getAsInt();
    }

    /** The values of one field over the reply's list. */
    private static List<String> column(JsonObject reply, String list, String key) {
        List<String> values = new ArrayList<>();
        for (JsonElement row : reply.getAsJsonArray(list)) {
            values.add(row.getAsJsonObject().get(key).getAsString());
        }
        return values;
    }

    private static JsonObject first(JsonObject reply) {
        return reply.getAsJsonArray("list").get(0).getAsJsonObject();
    }

    @Test
    public void memberListFiltersByGenderRegionAndAgeAndHidesPausedAndBlocked() throws IOException {
        int man = sign("민수", "M", 30, "서울", "강남구");
        int seoul = sign("하나", "F", 25, "서울", "마포구");
        int busan = sign("두리", "F", 41, "부산", "해운대구");
        int paused = sign("세리", "F", 26, "서울", "종로구");
        call("set.member.inactive", "mem_no", "" + paused, "inactive_type", "D");
        server.store().member(seoul).last_date = "2020-01-01 00:00:00";

        assertEquals(List.of("" + busan, "" + seoul), column(call("list.user", "mem_no", "" + man, "mem_gen", "F", "page", "1", "limit", "30"), "list", "mem_no"));
        assertEquals(List.of("" + seoul), column(call("list.user", "mem_no", "" + man, "mem_gen", "F", "mem_addr1", "서울", "page", "1"), "list", "mem_no"));
        JsonObject forties = call("list.user", "mem_no", "" + man, "mem_gen", "F", "mem_age", "40대", "page", "1");
        assertEquals(List.of("" + busan), column(forties, "list", "mem_no"));
        assertEquals(41, first(forties).get("mem_age").getAsInt());
        assertEquals("부산 해운대구", first(forties).get("mem_addr").getAsString());

        assertTrue(ok(call("reject.member", "mem_no", "" + seoul, "dst_no", "" + man, "yn_spam", "Y")));
        assertEquals(List.of("" + busan), column(call("list.user", "mem_no", "" + man, "mem_gen", "F", "page", "1"), "list", "mem_no"));
    }

    @Test
    public void newMembersAreRecentOppositeSexJoins() throws IOException {
        int man = sign("민수", "M", 30, "서울", "강남구");
        int recent = sign("하나", "F", 25, "서울", "마포구");
        int old = sign("두리", "F", 28, "서울", "종로구");
        server.store().member(old).reg_date = "2000-01-01 00:00:00";

        JsonObject newbies = call("list.newbie", "mem_no", "" + man, "page", "1", "limit", "30");
        assertEquals(List.of("" + recent), column(newbies, "list", "mem_no"));
        assertEquals("N", first(newbies).get("yn_friend").getAsString());
        assertEquals(recent, call("new.mem.list.rand", "mem_no", "" + man).getAsJsonObject("info").get("mem_no").getAsInt());
        assertEquals(2, call("new.mem.cnt").get("new_cnt").getAsInt());
    }

    @Test
    public void photoFeedAndQuickReply() throws IOException {
        int man = sign("민수", "M", 30, "서울", "강남구");
        int woman = sign("하나", "F", 25, "서울", "마포구");
        int bbsNo = upload(man, "주말 등산");

        JsonObject feed = call("list.pics", "mem_no", "" + woman, "page", "1");
        assertEquals(bbsNo, first(feed).get("bbs_no").getAsInt());
        assertEquals("N", first(feed).get("yn_reply").getAsString());
        assertTrue(first(feed).get("file_path").getAsString().startsWith("upload/"));
        assertEquals(0, call("list.pics", "mem_no", "" + man, "page", "1").getAsJsonArray("list").size());

        JsonObject reply = call("set.photo.reply", "bbs_no", "" + bbsNo, "mem_no", "" + woman, "content", "멋져요");
        assertEquals("멋져요", reply.getAsJsonObject("reply_info").get("content").getAsString());
        assertEquals("Y", first(call("list.pics", "mem_no", "" + woman, "page", "1")).get("yn_reply").getAsString());
        assertFalse(ok(call("set.photo.reply", "bbs_no", "" + bbsNo, "mem_no", "" + woman, "content", " ")));
    }

    @Test
    public void meetingPlaceShowsPostedTopics() throws IOException {
        int man = sign("민수", "M", 30, "서울", "강남구");
        int woman = sign("하나", "F", 25, "서울", "마포구");
        JsonObject topic = first(call("dongchin.topic"));
        assertTrue(ok(call("dongchin.add", "mem_no", "" + woman, "topic_type", topic.get("type").getAsString(),
                "topic_idx", topic.get("idx").getAsString(), "topic_name", topic.get("name").getAsString(), "topic_txt", topic.get("txt").getAsString())));

        JsonObject stage = call("meet.stage", "mem_no", "" + man, "page", "1", "limit", "30");
        assertEquals(topic.get("txt").getAsString(), first(stage).get("topic_txt").getAsString());
        assertEquals("N", stage.get("dongchin_auto").getAsString());
        assertEquals(0, call("meet.stage", "mem_no", "" + man, "mem_age", "30", "limit", "30").getAsJsonArray("list").size());
        assertEquals(topic.get("txt").getAsString(), call("own.profile", "mem_no", "" + woman).getAsJsonObject("mem").get("mytopic").getAsString());
    }

    @Test
    public void superMessageNeedsMembershipAndReachesMatchingMembers() throws IOException {
        int man = sign("민수", "M", 30, "서울", "강남구");
        int young = sign("하나", "F", 25, "서울", "마포구");
        sign("두리", "F", 45, "부산", "해운대구");
        assertTrue(call("super.msg", "mem_no", "" + man).get("need_fam").getAsBoolean());

        server.store().member(man).mem_type = 2;
        JsonObject posted = call("super.msg.post", "mem_no", "" + man, "message", "안녕하세요", "terms2", "mem_birth:20-30", "terms3", "mem_last_date:3");
        assertTrue(ok(posted));
        assertFalse(posted.get("need_fam").getAsBoolean());
        assertEquals(List.of("" + man), column(call("msg.list2", "own_no", "" + young, "page", "1", "limit", "30", "yn_spam", "N"), "list", "dst_no"));
        assertEquals(1, call("myhome", "mem_no", "" + young).getAsJsonObject("info").get("msg_cnt").getAsInt());
    }

    @Test
    public void messagesNeedFriendshipAndShowToBothWithReadMarks() throws IOException {
        int man = sign("민수", "M", 30, "서울", "강남구");
        int woman = sign("하나", "F", 25, "서울", "마포구");
        JsonObject refused = call("msg.send", "own_no", "" + man, "dst_no", "" + woman, "content", "안녕하세요", "device_id", "dev-민수");
        assertTrue(refused.get("need_fan").getAsBoolean());

        assertTrue(ok(call("add.friend", "own_no", "" + man, "dst_no", "" + woman)));
        JsonObject sent = call("msg.send", "own_no", "" + man, "dst_no", "" + woman, "content", "안녕하세요", "device_id", "dev-민수");
        int room = sent.get("info_no").getAsInt();
        assertFalse(sent.get("auto_fan").getAsBoolean());

        JsonObject herRow = first(call("msg.list2", "own_no", "" + woman, "page", "1", "limit", "30", "yn_spam", "N"));
        assertEquals(room, herRow.get("idx").getAsInt());
        assertEquals("안녕하세요", herRow.get("str_msg").getAsString());
        assertEquals("Y", herRow.get("yn_new").getAsString());
        assertEquals("N", first(call("msg.list2", "own_no", "" + man, "page", "1", "limit", "30", "yn_spam", "N")).get("yn_new").getAsString());

        JsonObject hers = call("msg.info", "own_no", "" + woman, "dst_no", "" + man, "page", "1", "limit", "30");
        assertEquals(2, first(hers).get("msg_type").getAsInt());
        assertEquals("N", hers.get("yn_fan").getAsString());
        assertEquals("N", first(call("msg.list2", "own_no", "" + woman, "page", "1", "limit", "30", "yn_spam", "N")).get("yn_new").getAsString());

        // he wrote first, so her reply adds him to her friends
        assertTrue(call("msg.send", "own_no", "" + woman, "dst_no", "" + man, "content", "반가워요").get("auto_fan").getAsBoolean());
        JsonObject his = call("msg.info", "own_no", "" + man, "dst_no", "" + woman, "page", "1", "limit", "30");
        assertEquals(List.of("반가워요", "안녕하세요"), column(his, "list", "content"));
        assertEquals(List.of("2", "1"), column(his, "list", "msg_type"));
        assertEquals(room, his.get("chat_idx").getAsInt());
    }

    @Test
    public void roomCallsActForTheMemberOnTheDevice() throws IOException {
        int man = sign("민수", "M", 30, "서울", "강남구");
        int woman = sign("하나", "F", 25, "서울", "마포구");
        call("add.friend", "own_no", "" + man, "dst_no", "" + woman);
        int room = call("msg.send", "own_no", "" + man, "dst_no", "" + woman, "content", "안녕하세요").get("info_no").getAsInt();

        assertFalse(ok(call("msg.view.confirm", "info_no", "" + room, "device_id", "dev-other")));
        assertTrue(ok(call("msg.view.confirm", "info_no", "" + room, "device_id", "dev-하나")));
        assertEquals(0, call("myhome", "mem_no", "" + woman).getAsJsonObject("info").get("msg_cnt").getAsInt());

        assertTrue(ok(call("msg.del", "idx", "" + room, "device_id", "dev-하나")));
        assertEquals(0, call("msg.list2", "own_no", "" + woman, "page", "1", "yn_spam", "N").getAsJsonArray("list").size());
        assertEquals(1, call("msg.list2", "own_no", "" + man, "page", "1", "yn_spam", "N").getAsJsonArray("list").size());
        call("msg.send", "own_no", "" + man, "dst_no", "" + woman, "content", "다시 안녕");
        assertEquals(List.of("다시 안녕"), column(call("msg.info", "own_no", "" + woman, "dst_no", "" + man, "page", "1"), "list", "content"));
    }

    @Test
    public void autoLoginOnANewInstallIdentifiesItsDevice() throws IOException {
        int man = sign("민수", "M", 30, "서울", "강남구");
        int woman = sign("하나", "F", 25, "서울", "마포구");
        call("add.friend", "own_no", "" + man, "dst_no", "" + woman);
        int room = call("msg.send", "own_no", "" + man, "dst_no", "" + woman, "content", "안녕하세요").get("info_no").getAsInt();
        assertFalse(ok(call("msg.del", "idx", "" + room, "device_id", "uuid-new")));

        // the auto-login sends the install's UUID as mem_mobile and the phone as device_id
        assertTrue(ok(call("chk.app.auth", "mem_no", "" + woman, "mem_mobile", "uuid-new", "device_id", server.store().member(woman).mem_mobile)));
        assertTrue(ok(call("msg.del", "idx", "" + room, "device_id", "uuid-new")));
        assertEquals(0, call("msg.list2", "own_no", "" + woman, "page", "1", "yn_spam", "N").getAsJsonArray("list").size());
    }

    @Test
    public void spamReportBlocksThePartner() throws IOException {
        int man = sign("민수", "M", 30, "서울", "강남구");
        int woman = sign("하나", "F", 25, "서울", "마포구");
        int room = call("send.my.style", "own_no", "" + man, "dst_no", "" + woman, "send_type", "1").get("info_no").getAsInt();
        assertEquals("greating", first(call("msg.info", "own_no", "" + woman, "dst_no", "" + man, "page", "1")).get("add_info").getAsString());

        assertTrue(ok(call("update.spam.msg", "info_no", "" + room, "yn_spam", "Y", "device_id", "dev-하나")));
        assertEquals(0, call("msg.list2", "own_no", "" + woman, "page", "1", "yn_spam", "N").getAsJsonArray("list").size());
        assertEquals(1, call("msg.list2", "own_no", "" + woman, "page", "1", "yn_spam", "Y").getAsJsonArray("list").size());
        assertEquals(List.of("" + man), column(call("reject.list", "mem_no", "" + woman, "page", "1"), "list", "mem_no"));
        call("add.friend", "own_no", "" + man, "dst_no", "" + woman);
        assertFalse(ok(call("msg.send", "own_no", "" + man, "dst_no", "" + woman, "content", "왜요")));

        assertTrue(ok(call("reject.member", "mem_no", "" + woman, "dst_no", "" + man, "yn_spam", "N")));
        assertEquals(1, call("msg.list2", "own_no", "" + woman, "page", "1", "yn_spam", "N").getAsJsonArray("list").size());
        assertEquals(0, call("reject.list", "mem_no", "" + woman, "page", "1").getAsJsonArray("list").size());
    }

    @Test
    public void suspendedAccountCannotSend() throws IOException {
        int man = sign("민수", "M", 30, "서울", "강남구");
        int woman = sign("하나", "F", 25, "서울", "마포구");
        call("add.friend", "own_no", "" + man, "dst_no", "" + woman);
        server.store().member(man).caution_type = "D";
        JsonObject reply = call("msg.send", "own_no", "" + man, "dst_no", "" + woman, "content", "안녕하세요");
        assertFalse(ok(reply));
        assertEquals("D", reply.get("caution_type").getAsString());
    }

    @Test
    public void myPageCountsWhatIsNew() throws IOException {
        int man = sign("민수", "M", 30, "서울", "강남구");
        int woman = sign("하나", "F", 25, "서울", "마포구");
        int bbsNo = upload(woman, "카페");
        call("dst.profile", "mem_no", "" + man, "dst_no", "" + woman);
        call("add.friend", "own_no", "" + man, "dst_no", "" + woman);
        call("msg.send", "own_no", "" + man, "dst_no", "" + woman, "content", "안녕하세요");
        call("set.photo.reply", "bbs_no", "" + bbsNo, "mem_no", "" + man, "content", "예뻐요");

        JsonObject info = call("myhome", "mem_no", "" + woman).getAsJsonObject("info");
        for (String key : new String[] {"visit_cnt", "msg_cnt", "fan_cnt", "reply_cnt"}) {
            assertEquals(key, 1, info.get(key).getAsInt());
        }
        assertTrue(info.get("need_idpw").getAsBoolean());

        call("whoau", "mem_no", "" + woman, "page", "1", "limit", "20");
        call("reco.friend", "mem_no", "" + woman, "page", "1", "limit", "30");
        call("get.photo.reply", "bbs_no", "" + bbsNo, "mem_no", "" + woman, "page", "1", "limit", "30");
        info = call("myhome", "mem_no", "" + woman).getAsJsonObject("info");
        for (String key : new String[] {"visit_cnt", "fan_cnt", "reply_cnt"}) {
            assertEquals(key, 0, info.get(key).getAsInt());
        }
    }

    @Test
    public void profileViewIsRecordedForWhoViewedMe() throws IOException {
        int man = sign("민수", "M", 30, "서울", "강남구");
        int other = sign("철수", "M", 33, "부산", "해운대구");
        int woman = sign("하나", "F", 25, "서울", "마포구");
        JsonObject profile = call("dst.profile", "mem_no", "" + man, "dst_no", "" + woman, "device_id", "dev-민수");
        assertEquals("하나", profile.getAsJsonObject("mem").get("mem_nick").getAsString());
        assertTrue(profile.getAsJsonObject("mem").get("mem_mobile") == null);
        call("dst.profile", "mem_no", "" + man, "dst_no", "" + woman);
        call("dst.profile", "mem_no", "" + other, "dst_no", "" + woman);
        server.store().social.visit(woman, man).last_date = "2020-01-01 00:00:00";

        JsonObject visitors = call("whoau", "mem_no", "" + woman, "page", "1", "limit", "20");
        assertEquals(List.of("" + other, "" + man), column(visitors, "list2", "mem_no"));
        assertEquals(List.of("2", "1"), column(visitors, "list1", "visit_count"));
        assertEquals(1, visitors.get("mem_type").getAsInt());
    }

    @Test
    public void friendFlowFromProfile() throws IOException {
        int man = sign("민수", "M", 30, "서울", "강남구");
        int woman = sign("하나", "F", 25, "서울", "마포구");
        int man2 = sign("철수", "M", 33, "부산", "해운대구");
        assertTrue(call("chk.myfan", "mem_no", "" + man, "dst_no", "" + woman).get("need_fan").getAsBoolean());
        assertEquals(1, call("mem_info", "mem_no", "" + woman).getAsJsonObject("mem_info").get("mem_type").getAsInt());
        assertFalse(ok(call("add.friend", "own_no", "" + man, "dst_no", "" + man2)));

        assertTrue(ok(call("add.friend", "own_no", "" + man, "dst_no", "" + woman)));
        assertFalse(call("chk.myfan", "mem_no", "" + man, "dst_no", "" + woman).get("need_fan").getAsBoolean());
        assertFalse(call("dst.profile", "mem_no", "" + man, "dst_no", "" + woman).get("need_fan").getAsBoolean());
        assertEquals(List.of("" + woman), column(call("my.friend", "mem_no", "" + man, "page", "1"), "list", "mem_no"));
        assertEquals("서울 마포구", first(call("my.friend", "mem_no", "" + man, "page", "1")).get("str_area").getAsString());

        assertTrue(ok(call("del.friend", "own_no", "" + man, "dst_no", "" + woman)));
        assertEquals(0, call("my.friend", "mem_no", "" + man, "page", "1").getAsJsonArray("list").size());
    }

    @Test
    public void withdrawnMemberAnswersIsDel() throws IOException {
        int man = sign("민수", "M", 30, "서울", "강남구");
        int woman = sign("하나", "F", 25, "서울", "마포구");
        server.store().member(woman).inactive_type = "E";
        JsonObject info = call("mem_info", "mem_no", "" + woman);
        assertFalse(ok(info));
        assertTrue(info.get("is_del").getAsBoolean());
        assertTrue(call("msg.info", "own_no", "" + man, "dst_no", "" + woman, "page", "1").get("is_del").getAsBoolean());
        assertFalse(ok(call("dst.profile", "mem_no", "" + man, "dst_no", "" + woman)));
    }

    @Test
    public void galleryCommentsAndDeletionByOwnerDevice() throws IOException {
        int man = sign("민수", "M", 30, "서울", "강남구");
        int woman = sign("하나", "F", 25, "서울", "마포구");
        int first = upload(woman, "바다");
        int second = upload(woman, "산");
        call("set.photo.reply", "bbs_no", "" + second, "mem_no", "" + man, "content", "좋네요");
        JsonObject comments = call("get.photo.reply", "bbs_no", "" + second, "mem_no", "" + man, "page", "1", "limit", "30");
        assertEquals("Y", comments.get("yn_reply").getAsString());
        int replyNo = first(comments).get("reply_no").getAsInt();

        JsonObject photos = call("photo.list2", "mem_no", "" + woman, "page", "1", "limit", "10");
        assertEquals(List.of("" + second, "" + first), column(photos, "list", "bbs_no"));
        assertEquals(1, first(photos).get("reply_cnt").getAsInt());
        assertEquals(1, first(photos).get("read_cnt").getAsInt());
        assertEquals(2, call("own.profile", "mem_no", "" + woman).getAsJsonObject("mem").getAsJsonArray("photo_list").size());

        assertFalse(ok(call("photo.del", "bbs_no", "" + second, "device_id", "dev-민수")));
        assertTrue(ok(call("del.photo.reply", "reply_no", "" + replyNo, "device_id", "dev-하나")));
        assertTrue(ok(call("photo.del", "bbs_no", "" + second, "device_id", "dev-하나")));
        assertEquals(List.of("" + first), column(call("photo.list2", "mem_no", "" + woman, "page", "1", "limit", "10"), "list", "bbs_no"));
    }

    @Test
    public void reportIsKept() throws IOException {
        int man = sign("민수", "M", 30, "서울", "강남구");
        int woman = sign("하나", "F", 25, "서울", "마포구");
        assertFalse(ok(call("report.post", "mem_no", "" + man, "dst_no", "" + woman, "cause_no", "0", "content", "x")));
        assertTrue(ok(call("report.post", "mem_no", "" + man, "dst_no", "" + woman, "cause_no", "2", "cause_msg", "욕설", "content", "욕을 해요")));
        assertEquals("욕설", server.store().social.reports.get(0).get("cause_msg").getAsString());
    }

    @Test
    public void ownProfileEdits() throws IOException {
        int woman = sign("하나", "F", 25, "서울", "마포구");
        assertEquals("1,1,1,1,1,1,1,1,1,1,1,1,1,1", call("own.profile", "mem_no", "" + woman).getAsJsonObject("mem").get("str_profile").getAsString());
        String[] codes = {"job", "3", "hobby", "5", "fashion", "1", "body", "1", "height", "1", "love", "1", "movie", "1", "style", "7",
                "character", "1", "blood", "1", "hair", "1", "talk", "1", "car", "1", "sport", "1", "mem_no", "" + woman};
        assertTrue(ok(call("myprofile.modify", codes)));
        codes[1] = "x";
        assertFalse(ok(call("myprofile.modify", codes)));
        assertTrue(ok(call("mylcode.modify", "mem_no", "" + woman, "mem_addr1", "부산", "mem_addr2", "수영구")));
        assertTrue(ok(call("set.myword", "mem_no", "" + woman, "myword", "반가워요")));

        JsonObject mem = call("own.profile", "mem_no", "" + woman).getAsJsonObject("mem");
        assertEquals("3,5,1,1,1,1,1,7,1,1,1,1,1,1", mem.get("str_profile").getAsString());
        assertEquals("부산 수영구", mem.get("mem_addr").getAsString());
        assertEquals("반가워요", mem.get("myword").getAsString());
        assertEquals(25, mem.get("mem_age").getAsInt());
        assertEquals("3,5,1,1,1,1,1,7,1,1,1,1,1,1", call("user.profile2", "mem_no", "" + woman).get("str_profile").getAsString());
    }

    @Test
    public void styleSearchFindsTheMatchingStyle() throws IOException {
        int man = sign("민수", "M", 30, "서울", "강남구");
        sign("하나", "F", 25, "서울", "마포구");
        int styled = sign("두리", "F", 27, "서울", "종로구");
        call("myprofile.modify", "mem_no", "" + styled, "job", "1", "hobby", "1", "fashion", "1", "body", "1", "height", "1", "love", "1",
                "movie", "1", "style", "5", "character", "1", "blood", "1", "hair", "1", "talk", "1", "car", "1", "sport", "1");
        JsonObject found = call("get.my.style", "my_gen", "M", "mem_addr1", "서울", "mem_age", "20대", "mem_style", "5");
        assertEquals(1, found.get("matching_kind").getAsInt());
        assertEquals(styled, found.getAsJsonObject("mem_info").get("mem_no").getAsInt());
        assertEquals(2, call("get.my.style", "my_gen", "M", "mem_style", "9").get("matching_kind").getAsInt());
        assertEquals(2, call("chatbot.profile.rank.up", "mem_no", "" + man).getAsJsonArray("list").size());
    }

    @Test
    public void friendRequestsComeFirstAndRejectHidesThem() throws IOException {
        int man = sign("민수", "M", 30, "서울", "강남구");
        int man2 = sign("철수", "M", 33, "부산", "해운대구");
        int woman = sign("하나", "F", 25, "서울", "마포구");
        call("add.friend", "own_no", "" + man, "dst_no", "" + woman);
        JsonObject reco = call("reco.friend", "mem_no", "" + woman, "page", "1", "limit", "30");
        assertEquals(List.of("" + man, "" + man2), column(reco, "list", "mem_no"));

        assertTrue(ok(call("reject.member", "mem_no", "" + woman, "dst_no", "" + man, "yn_spam", "Y")));
        assertEquals(List.of("" + man2), column(call("reco.friend", "mem_no", "" + woman, "page", "1"), "list", "mem_no"));
        assertFalse(ok(call("reject.member", "mem_no", "" + woman, "dst_no", "" + man, "yn_spam", "X")));
    }
}
