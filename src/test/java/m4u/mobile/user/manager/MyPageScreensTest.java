package m4u.mobile.user.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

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
import java.time.Duration;
import java.time.LocalDate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;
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
import m4u.mobile.user.module.PrefUtil;
import stubserver.ApiServer;
import tordalix.app.libs.AppEnvironment;
import tordalix.app.libs.model.DeviceInfo;

/** My-page screens (jobs 33, 41, 43-49, 51) against the server stand-in, as a logged-in member uses them. */
@RunWith(RobolectricTestRunner.class)
public class MyPageScreensTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private ApiServer server;
    private Application app;
    private int phones;

    @Before
    public void start() throws IOException {
        server = ApiServer.start(0, folder.getRoot().toPath());
        app = RuntimeEnvironment.getApplication();
        ((AppEnvironment) app).config.setHost("127.0.0.1:" + server.port());
        ((AppEnvironment) app).config.setDebugHost("127.0.0.1:" + server.port());
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void aFriendRequestAcceptedFromTheRecommendationsIsAFriendUntilDeletedFromMyFriends() throws Exception {
        int minsu = join("민수", "M", 30, "dev-minsu");
        int me = join("하나", "F", 25, null);
        logIn(me, "F");
        call("add.friend", "own_no", "" + minsu, "dst_no", "" + me);

        RecommendFriendActivity recommended = Robolectric.buildActivity(RecommendFriendActivity.class).setup().get();
        row(await(() -> withText(recommended, "민수"))).findViewById(R.id.btnAddFriend).performClick();
        await(() -> friends(me).length() == 1 ? recommended : null);
        assertEquals(minsu, friends(me).getJSONObject(0).getInt("mem_no"));

        MyFriendActivity myFriends = Robolectric.buildActivity(MyFriendActivity.class).setup().get();
        await(() -> withText(myFriends, "민수"));
        myFriends.findViewById(R.id.btnBlock).performClick();
        row(withText(myFriends, "민수")).findViewById(R.id.btnDelete).performClick();
        await(() -> friends(me).length() == 0 ? myFriends : null);
    }

    @Test
    public void whoViewedMeListsTheVisitorAndAFreeMansTapAsksForTheMembership() throws Exception {
        int hana = join("하나", "F", 25, "dev-hana");
        int me = join("민수", "M", 30, null);
        logIn(me, "M");
        call("dst.profile", "mem_no", "" + hana, "dst_no", "" + me);

        WhoAreYouActivity visitors = Robolectric.buildActivity(WhoAreYouActivity.class).setup().get();
        tap(await(() -> withText(visitors, "하나")));
        assertEquals(visitors.getString(R.string.dialog_msg_75),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvDialogContent)).getText().toString());
        assertEquals(null, shadowOf(visitors).getNextStartedActivity());
    }

    @Test
    public void theProfileEditorSavesTheIntroduction() throws Exception {
        int me = join("하나", "F", 25, null);
        logIn(me, "F");
        MyProfileActivity profile = Robolectric.buildActivity(MyProfileActivity.class).setup().get();
        profile.findViewById(R.id.LLayoutModifyForWord).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.edtContent)).setText(" 주말엔 등산해요 ");
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();

        await(() -> withText(profile, "주말엔 등산해요"));
        assertEquals("주말엔 등산해요", call("own.profile", "mem_no", "" + me).getJSONObject("mem").getString("myword"));
    }

    @Test
    public void theServiceCenterShowsNoticesAndFaqAndSendsAnInquiry() throws Exception {
        int me = join("하나", "F", 25, null);
        logIn(me, "F");
        ServiceCenterActivity center = Robolectric.buildActivity(ServiceCenterActivity.class).setup().get();

        String notice = call("notice.list", "page", "1").getJSONArray("list").getJSONObject(0).getString("title");
        await(() -> withText(open(center, R.id.button01, NoticeActivity.class), notice));
        String question = call("faq.list", "page", "1").getJSONArray("list").getJSONObject(0).getString("title");
        await(() -> withText(open(center, R.id.button02, FaqActivity.class), question));

        Activity inquiry = open(center, R.id.button03, InquireActivity.class);
        ((EditText) inquiry.findViewById(R.id.content)).setText("번호를 바꾸고 싶어요");
        ((EditText) inquiry.findViewById(R.id.email)).setText("hana");
        ((EditText) inquiry.findViewById(R.id.edtPhoneNum1)).setText("010");
        ((EditText) inquiry.findViewById(R.id.edtPhoneNum2)).setText("5000");
        ((EditText) inquiry.findViewById(R.id.edtPhoneNum3)).setText("0001");
        inquiry.findViewById(R.id.LLayoutForCheck).performClick();
        inquiry.findViewById(R.id.sendBtn).performClick();

        JSONObject sent = await(() -> {
            JSONArray inquiries = new JSONObject(new String(Files.readAllBytes(folder.getRoot().toPath().resolve("store.json")), StandardCharsets.UTF_8))
                    .optJSONArray("inquiries");
            return inquiries == null || inquiries.length() == 0 ? null : inquiries.getJSONObject(0);
        });
        assertEquals("번호를 바꾸고 싶어요", sent.getString("content"));
        assertEquals("" + me, sent.getString("mem_no"));
        assertEquals("01050000001", sent.getString("mem_mobile"));
    }

    @Test
    public void theMyPageTabCountsTheVisitAndSavesTheAutoGreeting() throws Exception {
        int minsu = join("민수", "M", 30, "dev-minsu");
        int me = join("하나", "F", 25, null);
        logIn(me, "F");
        call("dst.profile", "mem_no", "" + minsu, "dst_no", "" + me);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        main.findViewById(R.id.main_tab_4).performClick();
        TextView visits = await(() -> main.<TextView>findViewById(R.id.tvVisitCnt));
        await(() -> "1".equals(visits.getText().toString()) ? visits : null);
        assertNotNull(withText(main, main.getString(R.string.setting_common_text_01)));
        main.findViewById(R.id.btnAutoGreeting).performClick();
        await(() -> "Y".equals(call("myhome", "mem_no", "" + me).getJSONObject("info").getString("dongchin_auto")) ? main : null);
    }

    @Test
    public void anItemBoughtWithCoinsInTheShopShowsInMyItemsAndTheCoinHistory() throws Exception {
        int me = join("민수", "M", 30, null);
        logIn(me, "M");
        grant(me, 2, 100);
        ItemBuyActivity shop = Robolectric.buildActivity(ItemBuyActivity.class).setup().get();
        await(() -> shop.findViewById(R.id.raderLayout).isShown() ? shop : null).findViewById(R.id.raderBtn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.buyBtn).performClick();

        JSONObject item = await(() -> {
            JSONArray items = call("my.item", "mem_no", "" + me, "view_type", "have", "page", "1").getJSONArray("list");
            return items.length() == 1 ? items.getJSONObject(0) : null;
        });
        Activity myItems = Robolectric.buildActivity(MyItemActivity.class).setup().get();
        await(() -> withText(myItems, item.getString("desc_detail")));
        CoinListActivity coins = Robolectric.buildActivity(CoinListActivity.class).setup().get();
        coins.findViewById(R.id.btnTabMenu02).performClick();
        await(() -> withText(coins, item.getString("desc_detail")));
    }

    /** Gives the member a paid grade and coins the way the server's README says: stopped, in store.json. */
    private void grant(int memNo, int memType, int coins) throws Exception {
        server.stop();
        java.nio.file.Path file = folder.getRoot().toPath().resolve("store.json");
        JSONObject store = new JSONObject(new String(Files.readAllBytes(file), StandardCharsets.UTF_8));
        store.getJSONObject("members").getJSONObject("" + memNo).put("mem_type", memType);
        store.getJSONObject("meetings").put("coins", new JSONObject().put("" + memNo, coins));
        Files.write(file, store.toString().getBytes(StandardCharsets.UTF_8));
        server = ApiServer.start(0, folder.getRoot().toPath());
        ((AppEnvironment) app).config.setHost("127.0.0.1:" + server.port());
        ((AppEnvironment) app).config.setDebugHost("127.0.0.1:" + server.port());
    }

    /** Taps the button of the screen and opens the screen it starts, which must be of the class. */
    private Activity open(Activity from, int button, Class<? extends Activity> expected) {
        from.findViewById(button).performClick();
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(expected, next).setup().get();
    }

    private JSONArray friends(int memNo) throws Exception {
        return call("my.friend", "mem_no", "" + memNo, "page", "1").getJSONArray("list");
    }

    /** Joins through simple.sign with the phone code the server prints; device null = this phone. Returns mem_no. */
    private int join(String nick, String gen, int age, String device) throws Exception {
        String phone = String.format("010-5000-%04d", ++phones);
        PrintStream stdout = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true, StandardCharsets.UTF_8));
        try {
            call("send.auth.mobile", "mem_mobile", phone, "auth_type", "sign");
        } finally {
            System.setOut(stdout);
        }
        Matcher code = Pattern.compile("code (\\d+)").matcher(printed.toString(StandardCharsets.UTF_8));
        assertTrue(code.find());
        return call("simple.sign", "mem_nick", nick, "mem_gen", gen, "mem_birth", "" + (LocalDate.now().getYear() - age + 1), "mem_mobile", phone,
                "mem_addr1", "서울", "mem_addr2", "마포구", "device_id", device != null ? device : DeviceInfo.getDeviceId(app), "rand_num", code.group(1))
                .getInt("mem_no");
    }

    /** The login as BaseRootActivity.saveUserData keeps it, after the permission flow. */
    private void logIn(int memNo, String gen) {
        PrefUtil.putString(app, "permission_check_complet", "Y");
        PrefUtil.putInt(app, "MEM_NO", memNo);
        PrefUtil.putString(app, "MEM_GEN", gen);
        PrefUtil.putInt(app, "MEM_TYPE", 1);
    }

    private JSONObject call(String method, String... fields) throws IOException, org.json.JSONException {
        StringBuilder body = new StringBuilder("method=" + method);
        for (int i = 0; i < fields.length; i += 2) {
            body.append('&').append(fields[i]).append('=').append(URLEncoder.encode(fields[i + 1], StandardCharsets.UTF_8));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:" + server.port() + "/api.php").openConnection();
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = connection.getInputStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    private interface Probe<T> {
        T get() throws Exception;
    }

    /** Runs the main looper (and its clock) until probe gives non-null, for at most 10 s. */
    private static <T> T await(Probe<T> probe) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            T value = probe.get();
            if (value != null || System.currentTimeMillis() > end) {
                assertNotNull("timed out", value);
                return value;
            }
            Thread.sleep(10);
        }
    }

    /** The shown TextView saying text, after a layout pass of the window. */
    private static TextView withText(Activity activity, String text) {
        View decor = activity.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1080, 1920);
        return find(decor, text);
    }

    private static TextView find(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The list row holding the view. */
    private static View row(View view) {
        while (!(view.getParent() instanceof android.support.v7.widget.RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** Taps the view as a finger does: the nearest ancestor that listens to clicks gets it. */
    private static void tap(View view) {
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }
}
