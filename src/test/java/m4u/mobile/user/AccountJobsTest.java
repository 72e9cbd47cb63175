package m4u.mobile.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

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

import antistatic.spinnerwheel.WheelVerticalView;
import m4u.mobile.user.dialog.CommonAlertDialog;
import m4u.mobile.user.join.JoinActivity;
import m4u.mobile.user.join.JoinStepManActivity;
import m4u.mobile.user.login.LoginActivity;
import m4u.mobile.user.module.PrefUtil;
import stubserver.ApiServer;
import tordalix.app.libs.AppEnvironment;
import tordalix.app.libs.model.DeviceInfo;

/** The start and account jobs (jobs.md §1–2) driven through the app's screens against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private ApiServer server;
    private Application app;
    private final ByteArrayOutputStream printed = new ByteArrayOutputStream();
    private PrintStream stdout;

    @Before
    public void setUp() throws Exception {
        server = ApiServer.start(0, folder.getRoot().toPath());
        app = RuntimeEnvironment.getApplication();
        ((AppEnvironment) app).config.setHost("127.0.0.1:" + server.port());
        ((AppEnvironment) app).config.setDebugHost("127.0.0.1:" + server.port());
        // the start screen's permission step has run (job 1): screens send this phone's device id
        PrefUtil.putString(app, "permission_check_complet", "Y");
        // the server prints the phone codes it sends: keep a copy to read them
        stdout = System.out;
        System.setOut(new PrintStream(new OutputStream() {
            public void write(int b) {
                stdout.write(b);
                synchronized (printed) {
                    printed.write(b);
                }
            }
        }, true));
    }

    @After
    public void tearDown() {
        System.setOut(stdout);
        server.stop();
    }

    @Test
    public void signUpGoesFromGenderThroughRegionsAndAgeToAPhoneCheckedJoin() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.btn_join);
        Dialog gender = ShadowDialog.getLatestDialog();
        click(gender, R.id.tvSelMan);
        click(gender, R.id.btn_ok);

        Activity region = open(awaitStart(JoinSelectRegionActivity.class));
        click(region, R.id.btnMenuLay01);
        Activity region2 = open(awaitStart(JoinSelectRegion2Activity.class));
        click(region2, R.id.btnMenuLay02);
        Activity age = open(awaitStart(SelectAgeActivity.class));
        ((WheelVerticalView) age.findViewById(R.id.age_horizontal)).setCurrentItem(5);
        click(age, R.id.btnNext);

        Intent joinIntent = awaitStart(JoinActivity.class);
        String birthYear = joinIntent.getStringExtra("TYPE_INTENT_JOIN_BIRTH_YEAR");
        Activity join = open(joinIntent);
        type(join, R.id.edtJoinNick, "newbie");
        type(join, R.id.phoneNum1, "010");
        type(join, R.id.phoneNum2, "1234");
        type(join, R.id.phoneNum3, "5678");
        click(join, R.id.auth_receive);
        type(join, R.id.input_authNum, code("010-1234-5678", "sign"));
        click(join, R.id.all_check);
        click(join, R.id.btnNext);

        awaitStart(JoinStepManActivity.class);
        JSONObject member = call("chk.app.user", "mem_mobile", "01012345678");
        assertTrue(member.getBoolean("result"));
        assertEquals(member.getInt("mem_no"), PrefUtil.getInt2(app, "MEM_NO"));
        assertEquals("M", PrefUtil.getString2(app, "MEM_GEN"));
        assertEquals(birthYear, PrefUtil.getString2(app, "MEM_BIRTH"));
    }

    @Test
    public void idLoginFromANewPhoneAsksForAPhoneCodeOnceThenOpensTheMainScreen() throws Exception {
        int memNo = member("010-2222-3333", "lee", "pw1234");

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.edtId, "lee");
        type(login, R.id.edtPwd, "wrong");
        click(login, R.id.btn_login);
        waitFor(() -> alert() != null);
        assertEquals(-1, PrefUtil.getInt2(app, "MEM_NO"));

        type(login, R.id.edtPwd, "pw1234");
        click(login, R.id.btn_login);
        Activity check = open(awaitStart(SuspiciousAuthActivity.class));
        type(check, R.id.edtPhone, "010-2222-3333");
        click(check, R.id.btnAuthNumRequest);
        type(check, R.id.edtAuthNumInput, code("010-2222-3333", "auth_device"));
        click(check, R.id.btnOk);
        awaitStart(MainActivity.class);
        assertEquals(memNo, PrefUtil.getInt2(app, "MEM_NO"));

        // the phone is known now: the next login goes straight on
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.edtId, "lee");
        type(login, R.id.edtPwd, "pw1234");
        click(login, R.id.btn_login);
        awaitStart(MainActivity.class);
        assertTrue(login.isFinishing());
    }

    // ---- driving the screens

    /** A member joined on another phone, with an id and password when given; returns its number. */
    private int member(String phone, String memId, String password) throws Exception {
        JSONObject joined = call("simple.sign", "mem_nick", "nick" + phone.substring(9), "mem_birth", "1990", "mem_mobile", phone,
                "mem_gen", "M", "mem_addr1", app.getResources().getStringArray(R.array.region1_1)[0], "device_id", "other-phone");
        int memNo = joined.getInt("mem_no");
        if (memId != null) {
            assertTrue(call("myhome.set.idpw", "mem_no", "" + memNo, "mem_id", memId, "passwd1", password, "passwd2", password).getBoolean("result"));
        }
        return memNo;
    }


    private void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits for the next screen the app starts, checks it is the given one and returns its intent. */
    private Intent awaitStart(Class<? extends Activity> screen) {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(screen.getName(), next[0].getComponent().getClassName());
        return next[0];
    }

    @SuppressWarnings("unchecked")
    private <T extends Activity> T open(Intent intent) throws ClassNotFoundException {
        Class<T> screen = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static void click(Activity screen, int id) {
        click(screen.findViewById(id));
    }

    private static void click(Dialog dialog, int id) {
        click(dialog.findViewById(id));
    }

    /** Taps a view the user can see and use. */
    private static void click(View view) {
        assertTrue("not shown or not enabled", view.isShown() && view.isEnabled());
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The last alert the app showed that is still open. */
    private static CommonAlertDialog alert() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i) instanceof CommonAlertDialog && shown.get(i).isShowing()) {
                return (CommonAlertDialog) shown.get(i);
            }
        }
        return null;
    }

    /** Waits for the phone code the server sends to the phone for the purpose, as it prints it. */
    private String code(String phone, String authType) {
        Pattern sent = Pattern.compile("\\[SMS\\] to " + Pattern.quote(phone) + " \\(" + authType + "\\): code (\\d+)");
        String[] code = new String[1];
        waitFor(() -> {
            String text;
            synchronized (printed) {
                text = printed.toString(StandardCharsets.UTF_8);
            }
            Matcher m = sent.matcher(text);
            while (m.find()) {
                code[0] = m.group(1);
            }
            return code[0] != null;
        });
        return code[0];
    }

    /** Calls the server stand-in directly, as the app's requests do (for setting up and checking its data). */
    private JSONObject call(String method, String... keyValues) throws Exception {
        StringBuilder body = new StringBuilder("method=" + method);
        for (int i = 0; i < keyValues.length; i += 2) {
            body.append('&').append(keyValues[i]).append('=').append(URLEncoder.encode(keyValues[i + 1], "UTF-8"));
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
}
