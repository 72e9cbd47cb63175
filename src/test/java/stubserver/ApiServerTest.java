package stubserver;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonArray;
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
import java.nio.file.Files;
import java.nio.file.Paths;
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

/** The API server stand-in, started in-process on a free loopback port and driven by HTTP as the app calls it. */
public class ApiServerTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private ApiServer server;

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
        assertEquals(200, connection.getResponseCode());
        try (InputStream in = connection.getInputStream()) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    /** Asks for a phone code and reads it where the server prints it. */
    private String sendCode(String phone, String authType) throws IOException {
        PrintStream stdout = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true, StandardCharsets.UTF_8));
        try {
            assertTrue(call("send.auth.mobile", "mem_mobile", phone, "auth_type", authType, "device_id", "dev-1").get("result").getAsBoolean());
        } finally {
            System.setOut(stdout);
        }
        Matcher code = Pattern.compile("code (\\d{5})").matcher(printed.toString(StandardCharsets.UTF_8));
        assertTrue(code.find());
        return code.group(1);
    }

    private int signMan(String phone) throws IOException {
        JsonObject reply = call("simple.sign", "mem_nick", "민수", "mem_birth", "1990", "mem_mobile", phone, "mem_gen", "M",
                "mem_addr1", "서울", "mem_addr2", "강남구", "device_id", "dev-1");
        assertTrue(reply.get("result").getAsBoolean());
        return reply.get("mem_no").getAsInt();
    }

    @Test
    public void signThenLoginAndAutoLogin() throws IOException {
        int memNo = signMan("010-1111-2222");
        assertTrue(call("myhome.set.idpw", "mem_no", "" + memNo, "mem_id", "minsu", "passwd1", "pw", "passwd2", "pw").get("result").getAsBoolean());

        JsonObject login = call("simple.login", "mem_id", "minsu", "mem_pw", "pw", "device_id", "dev-1");
        assertTrue(login.get("result").getAsBoolean());
        assertEquals(memNo, login.get("mem_no").getAsInt());
        assertFalse(login.has("device_chk"));

        // the auto-login sends the device UUID as mem_mobile and the phone as device_id
        JsonObject auth = call("chk.app.auth", "mem_no", "" + memNo, "mem_mobile", "uuid-1", "device_id", "010-1111-2222");
        assertTrue(auth.get("result").getAsBoolean());
        assertEquals("M", auth.get("mem_gen").getAsString());
        assertFalse(call("chk.app.auth", "mem_no", "" + memNo, "mem_mobile", "uuid-1", "device_id", "010-9999-9999").get("result").getAsBoolean());
    }

    @Test
    public void phoneCodeSendAndConfirm() throws IOException {
        String code = sendCode("010-3333-4444", "sign");
        JsonObject wrong = call("send.auth.mobile.confirm", "mem_mobile", "010-3333-4444", "rand_num", "x" + code, "auth_type", "sign");
        assertFalse(wrong.get("result").getAsBoolean());
        assertEquals("sign", wrong.get("msg_type").getAsString());
        assertTrue(call("send.auth.mobile.confirm", "mem_mobile", "010-3333-4444", "rand_num", code, "auth_type", "sign").get("result").getAsBoolean());

        // the confirmed code lets a woman join once
        String[] woman = {"mem_nick", "하나", "mem_birth", "1995", "mem_mobile", "010-3333-4444", "mem_gen", "F", "device_id", "dev-2"};
        assertTrue(call("simple.sign", woman).get("result").getAsBoolean());
        assertFalse(call("send.auth.mobile", "mem_mobile", "010-3333-4444", "auth_type", "sign").get("result").getAsBoolean());
    }

    @Test
    public void womanCannotJoinWithoutCode() throws IOException {
        assertFalse(call("simple.sign", "mem_nick", "하나", "mem_birth", "1995", "mem_mobile", "010-5555-6666", "mem_gen", "F").get("result").getAsBoolean());
        sendCode("010-5555-6666", "sign");
        assertFalse(call("simple.sign", "mem_nick", "하나", "mem_birth", "1995", "mem_mobile", "010-5555-6666", "mem_gen", "F",
                "rand_num", "000000x").get("result").getAsBoolean());
    }

    @Test
    public void noticeAndFaqFromDataFiles() throws IOException {
        JsonArray notices = JsonParser.parseString(Files.readString(Paths.get("stubs/server/data/notices.json"))).getAsJsonArray();
        JsonArray list = call("notice.list", "page", "1", "limit", "30").getAsJsonArray("list");
        assertEquals(notices.size(), list.size());
        for (int i = 1; i < list.size(); i++) {
            String newer = list.get(i - 1).getAsJsonObject().get("reg_date").getAsString();
            assertTrue(newer.compareTo(list.get(i).getAsJsonObject().get("reg_date").getAsString()) >= 0);
        }

        JsonArray faq = JsonParser.parseString(Files.readString(Paths.get("stubs/server/data/faq.json"))).getAsJsonArray();
        JsonArray page2 = call("faq.list", "mem_no", "1", "page", "2", "limit", "2").getAsJsonArray("list");
        assertEquals(faq.get(2), page2.get(0));
        assertEquals(Math.min(2, faq.size() - 2), page2.size());
    }

    @Test
    public void wrongPasswordFails() throws IOException {
        int memNo = signMan("010-1212-3434");
        call("myhome.set.idpw", "mem_no", "" + memNo, "mem_id", "kim", "passwd1", "right", "passwd2", "right");
        JsonObject reply = call("simple.login", "mem_id", "kim", "mem_pw", "wrong", "device_id", "dev-1");
        assertFalse(reply.get("result").getAsBoolean());
        assertFalse(reply.get("errmsg").getAsString().isEmpty());
        assertFalse(reply.has("mem_no"));
        assertFalse(call("myhome.set.idpw", "mem_no", "" + memNo, "mem_id", "kim", "passwd1", "a", "passwd2", "b").get("result").getAsBoolean());
    }

    @Test
    public void duplicateSignUpFails() throws IOException {
        signMan("010-7777-8888");
        JsonObject again = call("simple.sign", "mem_nick", "또", "mem_birth", "1991", "mem_mobile", "01077778888", "mem_gen", "M");
        assertFalse(again.get("result").getAsBoolean());
        assertEquals(1, server.store().members.size());
    }

    @Test
    public void blockedMemberIsSentToUnblockAndFreedByCode() throws IOException {
        int memNo = signMan("010-2020-3030");
        server.store().member(memNo).caution_type = "D";
        JsonObject blocked = call("chk.app.auth", "mem_no", "" + memNo, "mem_mobile", "uuid", "device_id", "010-2020-3030");
        assertFalse(blocked.get("result").getAsBoolean());
        assertEquals("D", blocked.get("caution_type").getAsString());
        assertEquals(memNo, blocked.get("mem_no").getAsInt());

        String code = sendCode("010-2020-3030", "caution");
        assertTrue(call("send.auth.mobile.confirm", "mem_mobile", "010-2020-3030", "rand_num", code, "auth_type", "caution").get("result").getAsBoolean());
        assertTrue(call("chk.app.auth", "mem_no", "" + memNo, "mem_mobile", "uuid", "device_id", "010-2020-3030").get("result").getAsBoolean());
    }

    @Test
    public void pausedMemberLogsInDormantUntilCodeReleasesIt() throws IOException {
        int memNo = signMan("010-4040-5050");
        assertEquals("D", call("set.member.inactive", "mem_no", "" + memNo, "inactive_type", "D").get("inactive_type").getAsString());
        assertEquals("D", call("chk.app.auth", "mem_no", "" + memNo, "device_id", "010-4040-5050").get("inactive_type").getAsString());

        assertFalse(call("inactive.login", "mem_no", "" + memNo, "inactive_type", "D", "rand_num", "123").get("result").getAsBoolean());
        String code = sendCode("010-4040-5050", "inactive");
        assertTrue(call("inactive.login", "mem_no", "" + memNo, "inactive_type", "D", "rand_num", code).get("result").getAsBoolean());
        assertTrue(call("chk.app.auth", "mem_no", "" + memNo, "device_id", "010-4040-5050").get("inactive_type").isJsonNull());
    }

    @Test
    public void withdrawalNeedsLeaveCode() throws IOException {
        int memNo = signMan("010-6060-7070");
        assertFalse(call("set.member.inactive", "mem_no", "" + memNo, "type_no", "2", "inactive_type", "E").get("result").getAsBoolean());
        String code = sendCode("010-6060-7070", "leave");
        assertTrue(call("send.auth.mobile.confirm", "mem_no", "" + memNo, "mem_mobile", "010-6060-7070", "rand_num", code, "auth_type", "leave").get("result").getAsBoolean());
        assertTrue(call("set.member.inactive", "mem_no", "" + memNo, "type_no", "2", "inactive_type", "E", "rand_num", code).get("result").getAsBoolean());
        assertEquals("E", call("chk.app.auth", "mem_no", "" + memNo, "device_id", "010-6060-7070").get("inactive_type").getAsString());
    }

    @Test
    public void loginFromNewDeviceNeedsDeviceCode() throws IOException {
        int memNo = signMan("010-8080-9090");
        call("myhome.set.idpw", "mem_no", "" + memNo, "mem_id", "lee", "passwd1", "pw", "passwd2", "pw");
        assertEquals("N", call("simple.login", "mem_id", "lee", "mem_pw", "pw", "device_id", "dev-new").get("device_chk").getAsString());
        String code = sendCode("010-8080-9090", "auth_device");
        call("send.auth.mobile.confirm", "mem_no", "" + memNo, "device_id", "dev-new", "mem_mobile", "010-8080-9090", "rand_num", code, "auth_type", "auth_device");
        assertFalse(call("simple.login", "mem_id", "lee", "mem_pw", "pw", "device_id", "dev-new").has("device_chk"));
    }

    @Test
    public void photoUploadIsServedBack() throws IOException {
        int memNo = signMan("010-1313-1414");
        byte[] jpeg = {(byte) 0xFF, (byte) 0xD8, 1, 2, 3, (byte) 0xFF, (byte) 0xD9};
        MediaType text = MediaType.parse("text/plain");
        // the parts ImageRetrofit sends
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addPart(MultipartBody.Part.createFormData("method", null, RequestBody.create(text, "mphoto.add")))
                .addPart(MultipartBody.Part.createFormData("mem_no", null, RequestBody.create(text, "" + memNo)))
                .addPart(MultipartBody.Part.createFormData("from_method", null, RequestBody.create(text, "")))
                .addPart(MultipartBody.Part.createFormData("upload_file[1]", "file.jpg", RequestBody.create(MediaType.parse("image/*"), jpeg)))
                .build();
        OkHttpClient client = new OkHttpClient();
        String base = "http://127.0.0.1:" + server.port() + "/";
        String reply = client.newCall(new okhttp3.Request.Builder().url(base + "api.php").post(body).build()).execute().body().string();
        String path = JsonParser.parseString(reply).getAsJsonObject().get("file_path").getAsString();
        assertArrayEquals(jpeg, client.newCall(new okhttp3.Request.Builder().url(base + path).build()).execute().body().bytes());
        assertEquals("A", server.store().member(memNo).mem_isphoto);
    }

    @Test
    public void restartKeepsAccounts() throws IOException {
        int memNo = signMan("010-1515-1616");
        server.stop();
        server = ApiServer.start(0, folder.getRoot().toPath());
        assertEquals(memNo, call("chk.app.user", "mem_mobile", "010-1515-1616", "device_id", "dev-1").get("mem_no").getAsInt());
    }
}
