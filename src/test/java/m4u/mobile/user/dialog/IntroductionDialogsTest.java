package m4u.mobile.user.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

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
import java.nio.file.Path;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import m4u.mobile.user.MainActivity;
import m4u.mobile.user.R;
import m4u.mobile.user.chat.MessageViewActivity;
import m4u.mobile.user.member.MemberProfileActivity;
import m4u.mobile.user.module.PrefUtil;
import stubserver.ApiServer;
import tordalix.app.ads.AdServer;
import tordalix.app.libs.AppEnvironment;

/** Jobs 63-64: the search tutorial and the new-member intro a man sees on the main screen. */
@RunWith(RobolectricTestRunner.class)
public class IntroductionDialogsTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private ApiServer server;
    private int phones;
    private int man;

    @Before
    public void start() throws IOException {
        server = ApiServer.start(0, folder.getRoot().toPath());
        man = sign("M");
        sign("F");
        sign("F");
        // approved photos (README: store.json, server stopped)
        server.stop();
        Path file = folder.getRoot().toPath().resolve("store.json");
        JsonObject store = JsonParser.parseString(Files.readString(file)).getAsJsonObject();
        for (String memNo : store.getAsJsonObject("members").keySet()) {
            store.getAsJsonObject("members").getAsJsonObject(memNo).addProperty("mem_isphoto", "A");
            store.getAsJsonObject("members").getAsJsonObject(memNo).addProperty("mem_mphoto", "upload/photo/" + memNo + ".jpg");
        }
        Files.writeString(file, store.toString());
        server = ApiServer.start(0, folder.getRoot().toPath());
        String host = "127.0.0.1:" + server.port();
        ((AppEnvironment) RuntimeEnvironment.getApplication()).config.setHost(host);
        ((AppEnvironment) RuntimeEnvironment.getApplication()).config.setDebugHost(host);
        AdServer.setServerUrls("http://" + host + "/ad.php", "http://" + host + "/ad.php");
        // logged in as BaseRootActivity.saveUserData stores a man's login
        Application app = RuntimeEnvironment.getApplication();
        PrefUtil.putString(app, "MEM_GEN", "M");
        PrefUtil.putInt(app, "MEM_NO", man);
        PrefUtil.putInt(app, "MEM_TYPE", 1);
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
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = connection.getInputStream()) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    /** Joins through simple.sign, women with the SMS code the server prints. */
    private int sign(String gen) throws IOException {
        String phone = String.format("010-7000-%04d", ++phones);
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
            Matcher matcher = Pattern.compile("code (\\d+)").matcher(printed.toString(StandardCharsets.UTF_8));
            assertTrue(matcher.find());
            code = matcher.group(1);
        }
        JsonObject reply = call("simple.sign", "mem_nick", "nick" + phones, "mem_birth", "1994", "mem_mobile", phone,
                "mem_gen", gen, "mem_addr1", "서울", "mem_addr2", "강남구", "device_id", "dev" + phones, "rand_num", code);
        assertTrue(reply.toString(), reply.get("result").getAsBoolean());
        return reply.get("mem_no").getAsInt();
    }

    private static boolean idleUntil(BooleanSupplier done, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (done.getAsBoolean()) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }

    /** Opens a picker of the search dialog and takes its first entry. */
    private static void pick(SearchMemberDialog search, int button) throws InterruptedException {
        search.findViewById(button).performClick();
        TutorialPickerDialog picker = (TutorialPickerDialog) ShadowDialog.getLatestDialog();
        picker.findViewById(R.id.btn_ok).performClick();
        assertTrue(idleUntil(() -> !picker.isShowing(), 2000));
    }

    @Test
    public void searchTutorialFindsAStyleMatchAndOpensTheChat() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        SearchMemberDialog search = SearchMemberDialog.getInstance();
        assertTrue(search.isShowing());

        pick(search, R.id.btnSelectRegion);
        pick(search, R.id.btnSelectAge);
        pick(search, R.id.btnSelectStyle);
        assertTrue(search.hasRegion() && search.hasAge() && search.hasStyle());
        search.findViewById(R.id.btnNext).performClick();
        TutorialSearchMemberDialog found = TutorialSearchMemberDialog.getInstance();
        assertTrue(found.isShowing());
        TextView nick = found.findViewById(R.id.tvNick);
        assertTrue(idleUntil(() -> nick.getText().toString().startsWith("nick"), 10000));

        found.findViewById(R.id.btnClose).performClick();
        Intent chat = shadowOf(main).getNextStartedActivity();
        assertEquals(MessageViewActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("Y", chat.getStringExtra("intent_type_tutorial"));
        assertNotNull(chat.getSerializableExtra("dst_data_member"));
    }

    @Test
    public void newManSeesMembersOneByOneAndOpensAProfile() throws Exception {
        PrefUtil.putBoolean(RuntimeEnvironment.getApplication(), "is_tutorial_status", true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        MemberSearchDialog intro = MemberSearchDialog.getInstance();
        assertTrue(intro.isShowing());
        RecyclerView members = intro.findViewById(R.id.recyclerView);
        assertTrue(idleUntil(() -> members.getChildCount() == 1, 15000));

        members.getChildAt(0).findViewById(R.id.btnViewProfile).performClick();
        Intent profile = shadowOf(main).getNextStartedActivity();
        assertEquals(MemberProfileActivity.class.getName(), profile.getComponent().getClassName());
    }
}
