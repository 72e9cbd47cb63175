/*
 * Robolectric tests that run each account flow through the real screens against an ApiServer
 * started in a fresh temporary folder for every test. The helpers click and type, then idle the
 * main looper so posted work and replies are delivered. Alerts are read and confirmed through
 * okAlert, and phone codes are read from what the server prints. Results are checked both in the
 * app's preferences (PrefUtil) and by calling the server directly. Helper calls have to follow the
 * screen order, because every wait only looks for the next alert, dialog or started activity.
 */
package m4u.mobile.user;

import static m4u.mobile.user.AppTestSupport.awaitStart;
import static m4u.mobile.user.AppTestSupport.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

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
import m4u.mobile.user.dialog.CreateIdPwdDialog;
import m4u.mobile.user.dialog.SelectListDialog;
import m4u.mobile.user.dialog.SinglePickerDialog;
import m4u.mobile.user.dialog.SinglePickerDialog2;
import m4u.mobile.user.diapause.Diapause01Activity;
import m4u.mobile.user.diapause.Diapause02Activity;
import m4u.mobile.user.diapause.Diapause03Activity;
import m4u.mobile.user.diapause.Diapause04Activity;
import m4u.mobile.user.diapause.Diapause05Activity;
import m4u.mobile.user.join.JoinActivity;
import m4u.mobile.user.join.JoinStepManActivity;
import m4u.mobile.user.login.LoginActivity;
import m4u.mobile.user.manager.WithDrawalActivity;
import m4u.mobile.user.module.PrefUtil;
import m4u.mobile.user.util.OptionLists;
import stubserver.ApiServer;
import tordalix.app.libs.model.DeviceInfo;

/** The start and account jobs driven through the app's screens against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
    /**
     * A new folder for each test keeps the server's stored data from one test out of the next.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * block replaces this with the server that editStore returns, so tearDown always stops the one
     * currently running.
     */
    private ApiServer server;
    private Application app;
    private AppTestSupport.Printed printed;

    @Before
    public void setUp() throws Exception {
        // Started in the test's own folder before each test and stopped in tearDown.
        server = AppTestSupport.startServer(folder.getRoot().toPath(), false);
        app = RuntimeEnvironment.getApplication();
        // the start screen's permission step has run: screens send this phone's device id
        PrefUtil.putString(app, "permission_check_complet", "Y");
        // the server prints the phone codes it sends: keep a copy to read them
        printed = new AppTestSupport.Printed();
    }

    @After
    public void tearDown() {
        // printed is closed before the server stops.
        printed.close();
        server.stop();
    }

    /**
     * A male sign-up through both region screens and the age wheel, ending on the man's join step
     * with the member stored on the server and in preferences.
     */
    @Test
    public void signUpGoesFromGenderThroughRegionsAndAgeToAPhoneCheckedJoin() throws Exception {
        // setup() takes the activity through create, start and resume, so its views are shown and
        // clickable.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.btn_join);
        // The gender choice is the newest dialog, the one the join button just opened.
        Dialog gender = ShadowDialog.getLatestDialog();
        click(gender, R.id.tvSelMan);
        click(gender, R.id.btn_ok);

        // awaitStart waits for the started intent, and open builds the activity it names.
        Activity region = open(awaitStart(JoinSelectRegionActivity.class));
        click(region, R.id.btnMenuLay01);
        Activity region2 = open(awaitStart(JoinSelectRegion2Activity.class));
        click(region2, R.id.btnMenuLay02);
        Activity age = open(awaitStart(SelectAgeActivity.class));
        ((WheelVerticalView) age.findViewById(R.id.age_horizontal)).setCurrentItem(5);
        click(age, R.id.btnNext);

        Intent joinIntent = awaitStart(JoinActivity.class);
        // The birth year is taken from the intent, so the later preference check does not depend
        // on which year wheel item 5 holds.
        String birthYear = joinIntent.getStringExtra("TYPE_INTENT_JOIN_BIRTH_YEAR");
        Activity join = open(joinIntent);
        type(join, R.id.edtJoinNick, "newbie");
        type(join, R.id.phoneNum1, "010");
        type(join, R.id.phoneNum2, "1234");
        type(join, R.id.phoneNum3, "5678");
        click(join, R.id.auth_receive);
        // The alert after the code request has to carry dialog_msg_07, and it must be confirmed
        // before typing.
        assertEquals(app.getString(R.string.dialog_msg_07), okAlert());
        // The code is the one the server printed for this dashed phone number under the purpose
        // "sign".
        type(join, R.id.input_authNum, code("010-1234-5678", "sign"));
        click(join, R.id.all_check);
        click(join, R.id.btnNext);

        awaitStart(JoinStepManActivity.class);
        // The server is asked by the digits-only number; its mem_no has to match the one stored on
        // the phone.
        JSONObject member = call("chk.app.user", "mem_mobile", "01012345678");
        assertTrue(member.getBoolean("result"));
        assertEquals(member.getInt("mem_no"), PrefUtil.getInt(app, "MEM_NO"));
        assertEquals("M", PrefUtil.getString(app, "MEM_GEN"));
        assertEquals(birthYear, PrefUtil.getString(app, "MEM_BIRTH"));
    }

    @Test
    public void idLoginFromANewPhoneAsksForAPhoneCodeOnceThenOpensTheMainScreen() throws Exception {
        // The member is joined with another device id, so this phone is new to the server.
        int memNo = member("010-2222-3333", "lee", "pw1234", false);

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.edtId, "lee");
        type(login, R.id.edtPwd, "wrong");
        click(login, R.id.btn_login);
        okAlert();
        // After a wrong password MEM_NO is still -1, meaning no member was stored.
        assertEquals(-1, PrefUtil.getInt(app, "MEM_NO"));

        type(login, R.id.edtPwd, "pw1234");
        click(login, R.id.btn_login);
        // The right password from an unknown phone leads to the phone check screen instead of the
        // main screen.
        Activity check = open(awaitStart(SuspiciousAuthActivity.class));
        type(check, R.id.edtPhone, "010-2222-3333");
        click(check, R.id.btnAuthNumRequest);
        assertEquals(app.getString(R.string.dialog_msg_07), okAlert());
        type(check, R.id.edtAuthNumInput, code("010-2222-3333", "auth_device"));
        click(check, R.id.btnOk);
        awaitStart(MainActivity.class);
        assertEquals(memNo, PrefUtil.getInt(app, "MEM_NO"));

        // the phone is known now: the next login goes straight on
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.edtId, "lee");
        type(login, R.id.edtPwd, "pw1234");
        click(login, R.id.btn_login);
        awaitStart(MainActivity.class);
        // The login screen closes itself after opening the main screen.
        assertTrue(login.isFinishing());
    }

    @Test
    public void findingTheAccountByPhoneLogsInAndTheMainScreenAsksForANewIdAndPassword() throws Exception {
        // A member without an id or password can only be reached through the phone-based find
        // screen.
        int memNo = member("010-4444-5555", null, null, false);

        Intent main = findAccount("010", "4444", "5555");
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // The extra tells the main screen to ask for a new id and password.
        assertTrue(main.getBooleanExtra("TYPE_INTENT_FIND_ID_PW", false));
        assertEquals(memNo, PrefUtil.getInt(app, "MEM_NO"));
        open(main);
        // The id and password dialog appears only after the main screen's own work, so the test
        // waits for it.
        waitFor(() -> latest(CreateIdPwdDialog.class) != null);
        CreateIdPwdDialog idPwd = latest(CreateIdPwdDialog.class);
        type(idPwd, R.id.edtID, "kim77");
        type(idPwd, R.id.edtPwd, "secret1");
        type(idPwd, R.id.edtConfirmPwd, "secret1");
        click(idPwd, R.id.btn_ok);
        assertEquals(app.getString(R.string.common_text_11), okAlert());
        assertTrue(idPwd.isOk());
        assertEquals("kim77", PrefUtil.getString(app, "MEM_ID"));
        // The new id and password must work on the server, not only in preferences.
        assertTrue(call("simple.login", "mem_id", "kim77", "mem_pw", "secret1").getBoolean("result"));
    }

    @Test
    public void aBlockedMemberClearsTheBlockWithAPhoneCodeAndGoesOnToTheMainScreen() throws Exception {
        // Joined on this phone, so the block is the only thing standing between login and the main
        // screen.
        int memNo = member("010-6666-7777", "park", "pw5678", true);
        block(memNo);

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.edtId, "park");
        type(login, R.id.edtPwd, "pw5678");
        click(login, R.id.btn_login);
        Activity clear = open(awaitStart(BlockUserClearActivity.class));
        type(clear, R.id.phoneNum1, "010");
        type(clear, R.id.phoneNum2, "6666");
        type(clear, R.id.phoneNum3, "7777");
        click(clear, R.id.auth_receive);
        // Two alerts come in this order after the code request, and each is confirmed before the
        // next is read.
        assertEquals(app.getString(R.string.dialog_msg_03), okAlert());
        assertEquals(app.getString(R.string.dialog_msg_07), okAlert());
        // The code purpose here is "caution".
        type(clear, R.id.input_authNum, code("010-6666-7777", "caution"));
        click(clear, R.id.btn_ok);

        awaitStart(MainActivity.class);
        assertEquals(memNo, PrefUtil.getInt(app, "MEM_NO"));
        assertTrue(call("simple.login", "mem_id", "park", "mem_pw", "pw5678").getBoolean("result"));
    }

    @Test
    public void aMemberPausesTheAccountAndTakesThePauseBack() throws Exception {
        // Signs in first, since pausing needs a logged-in member.
        signedIn("010-1111-2222", "choi", "pw0000");

        Activity pause = Robolectric.buildActivity(Diapause01Activity.class).setup().get();
        click(pause, R.id.btnOk);
        assertEquals(app.getString(R.string.dialog_diapause_msg_01), okAlert());
        // On the server the pause shows as inactive_type "D".
        assertEquals("D", call("simple.login", "mem_id", "choi", "mem_pw", "pw0000").getString("inactive_type"));
        assertEquals("Y", PrefUtil.getString(app, "diapause_ok"));

        Activity paused = open(awaitStart(Diapause02Activity.class));
        click(paused, R.id.btnOk);
        assertEquals(app.getString(R.string.dialog_diapause_msg_03), okAlert());
        // Taking the pause back clears inactive_type on the server and the diapause_ok preference.
        assertTrue(call("simple.login", "mem_id", "choi", "mem_pw", "pw0000").isNull("inactive_type"));
        assertEquals(null, PrefUtil.getString(app, "diapause_ok"));
        assertTrue(paused.isFinishing());
    }

    @Test
    public void aPausedMemberWithAnIdLogsBackInWithThePassword() throws Exception {
        int memNo = member("010-3333-1111", "jung", "pw2222", true);
        // The pause is set directly on the server, so login meets an already paused member.
        call("set.member.inactive", "mem_no", "" + memNo, "inactive_type", "D");

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.edtId, "jung");
        type(login, R.id.edtPwd, "pw2222");
        click(login, R.id.btn_login);
        // A paused member with an id is sent to the password screen, not the main screen.
        Activity paused = open(awaitStart(Diapause04Activity.class));
        type(paused, R.id.edtPwd, "pw2222");
        click(paused, R.id.btnOk);

        awaitStart(MainActivity.class);
        assertEquals(memNo, PrefUtil.getInt(app, "MEM_NO"));
        // Logging back in clears both the stored inactive type and the pause preference.
        assertEquals(null, PrefUtil.getString(app, "MEM_INACTIVE_TYPE"));
        assertEquals(null, PrefUtil.getString(app, "diapause_ok"));
    }

    @Test
    public void aPausedMemberWithoutAnIdEndsThePauseWithAPhoneCode() throws Exception {
        int memNo = member("010-5555-1111", null, null, false);
        call("set.member.inactive", "mem_no", "" + memNo, "inactive_type", "D");

        Intent next = findAccount("010", "5555", "1111");
        // For a paused member, finding the account leads to this pause screen instead of the main
        // screen.
        assertEquals(Diapause03Activity.class.getName(), next.getComponent().getClassName());
        Activity paused = open(next);
        type(paused, R.id.edtPhoneNum, "01055551111");
        click(paused, R.id.auth_receive);
        assertEquals(app.getString(R.string.dialog_msg_07), okAlert());
        // The code is looked up under the phone text exactly as the screen holds it, here the
        // digits-only form typed above.
        type(paused, R.id.input_authNum, code(((EditText) paused.findViewById(R.id.edtPhoneNum)).getText().toString(), "inactive"));
        click(paused, R.id.btnOk);

        Intent main = awaitStart(MainActivity.class);
        assertTrue(main.getBooleanExtra("TYPE_INTENT_FIND_ID_PW", false));
        // awake again: the main screen asks for the new ID and password
        assertEquals(null, PrefUtil.getString(app, "diapause_ok"));
        open(main);
        waitFor(() -> latest(CreateIdPwdDialog.class) != null);
        // Back closes the dialog without setting an id, which is enough to check the server
        // afterwards.
        latest(CreateIdPwdDialog.class).onBackPressed();
        // The server confirms that the pause has ended for this member and phone.
        JSONObject member = call("chk.app.auth", "mem_no", "" + memNo, "mem_mobile", "010-5555-1111");
        assertTrue(member.isNull("inactive_type"));
    }

    @Test
    public void aMemberWithdrawsWithAReasonAndAPhoneCodeThenCancelsTheWithdrawal() throws Exception {
        signedIn("010-7777-8888", "han", "pw9999");

        Activity leave = Robolectric.buildActivity(WithDrawalActivity.class).setup().get();
        click(leave, R.id.editDrop);
        SelectListDialog reasons = latest(SelectListDialog.class);
        // Picks the second reason in the list (index 1).
        click(((ViewGroup) reasons.findViewById(R.id.item_container)).getChildAt(1));
        click(reasons, R.id.btn_ok);
        click(leave, R.id.registSendBtn);
        assertEquals(app.getString(R.string.dialog_msg_03), okAlert());
        assertEquals(app.getString(R.string.dialog_msg_07), okAlert());
        type(leave, R.id.registNumTv, code("010-7777-8888", "leave"));
        click(leave, R.id.registOkBtn);
        // dialog_msg_69 is the alert shown once the phone code has been accepted.
        assertEquals(app.getString(R.string.dialog_msg_69), okAlert());
        click(leave, R.id.sendBtn);

        Activity left = open(awaitStart(Diapause05Activity.class));
        // On the server a withdrawal shows as inactive_type "E".
        assertEquals("E", call("simple.login", "mem_id", "han", "mem_pw", "pw9999").getString("inactive_type"));
        assertEquals("Y", PrefUtil.getString(app, "leave_ok"));
        click(left, R.id.btnOk);
        assertEquals(app.getString(R.string.dialog_diapause_msg_04), okAlert());
        assertTrue(left.isFinishing());
        // Cancelling clears inactive_type, so the same credentials log in normally again.
        assertTrue(call("simple.login", "mem_id", "han", "mem_pw", "pw9999").isNull("inactive_type"));
    }

    // ---- driving the screens

    /** A member who logged in on this phone through the login screen. */
    private void signedIn(String phone, String memId, String password) throws Exception {
        // Joined on this phone, so login skips the phone check and reaches the main screen.
        member(phone, memId, password, true);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.edtId, memId);
        type(login, R.id.edtPwd, password);
        click(login, R.id.btn_login);
        awaitStart(MainActivity.class);
    }

    /** Finds the account by region, birth year (1990) and phone on the find screen; returns the next screen's intent. */
    private Intent findAccount(String phone1, String phone2, String phone3) {
        Activity find = Robolectric.buildActivity(FindIdPwActivity.class).setup().get();
        click(find, R.id.tvSelectRegion);
        // The region picker's current choice is accepted as it is.
        click(latest(SinglePickerDialog.class), R.id.btn_ok);
        click(find, R.id.tvSelectAge);
        // The year wheel is set by the offset of 1990 from OptionLists.minBirthYear.
        SinglePickerDialog2 years = latest(SinglePickerDialog2.class);
        ((WheelVerticalView) years.findViewById(R.id.hour_horizontal)).setCurrentItem(1990 - OptionLists.minBirthYear);
        click(years, R.id.btn_ok);
        type(find, R.id.phoneNum1, phone1);
        type(find, R.id.phoneNum2, phone2);
        type(find, R.id.phoneNum3, phone3);
        click(find, R.id.auth_receive);
        assertEquals(app.getString(R.string.dialog_msg_03), okAlert());
        assertEquals(app.getString(R.string.dialog_msg_07), okAlert());
        // Here the code is looked up under the three parts joined with dashes, such as
        // "010-4444-5555", with purpose "find_idpw2".
        type(find, R.id.input_authNum, code(phone1 + "-" + phone2 + "-" + phone3, "find_idpw2"));
        click(find, R.id.btnRegistOk);
        // A one-element array lets the lambda hand the intent back.
        Intent[] next = new Intent[1];
        // getNextStartedActivity takes the oldest start still queued, so this returns the first
        // screen opened after the code was confirmed.
        waitFor(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Blocks the member as the server's README says: stop it, set caution_type "D" in store.json, start it again. */
    private void block(int memNo) throws Exception {
        // editStore returns a new server, which replaces the field so later calls reach the
        // restarted one.
        server = AppTestSupport.editStore(server, folder.getRoot().toPath(), false,
                store -> store.getJSONObject("members").getJSONObject("" + memNo).put("caution_type", "D"));
    }

    /** A member joined on this phone or another one, with an id and password when given; returns its number. */
    private int member(String phone, String memId, String password, boolean thisPhone) throws Exception {
        // The nick comes from the phone's last block, for example "010-2222-3333".substring(9)
        // gives "3333". The region is the first entry of region1_1. The device id is either this
        // phone's id or "other-phone", and the latter makes the next login come from a new phone.
        JSONObject joined = call("simple.sign", "mem_nick", "nick" + phone.substring(9), "mem_birth", "1990", "mem_mobile", phone,
                "mem_gen", "M", "mem_addr1", app.getResources().getStringArray(R.array.region1_1)[0],
                "device_id", thisPhone ? DeviceInfo.getDeviceId(app) : "other-phone");
        int memNo = joined.getInt("mem_no");
        if (memId != null) {
            // Both password fields get the same value; the assertion stops the test if the server
            // refuses.
            assertTrue(call("myhome.set.idpw", "mem_no", "" + memNo, "mem_id", memId, "passwd1", password, "passwd2", password).getBoolean("result"));
        }
        return memNo;
    }

    private static void waitFor(BooleanSupplier condition) {
        // idleUntil gets a limit of 10000 and returns false when the condition is not met in time,
        // which fails with "timed out".
        assertTrue("timed out", AppTestSupport.idleUntil(condition, 10000));
    }

    private static void click(Activity screen, int id) {
        click(screen.findViewById(id));
    }

    private static void click(Dialog dialog, int id) {
        click(dialog.findViewById(id));
    }

    /** Taps a view the user can see and use. */
    private static void click(View view) {
        // Fails at once when the user could not tap this view, rather than clicking a hidden or
        // disabled control.
        assertTrue("not shown or not enabled", view.isShown() && view.isEnabled());
        view.performClick();
        // buttons that close a dialog after a short delay
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
        // Idling runs work that the text change posted to the main thread.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void type(Dialog dialog, int id, String text) {
        ((EditText) dialog.findViewById(id)).setText(text);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The last dialog of the type that the app showed and that is still open, or null. */
    private static <T extends Dialog> T latest(Class<T> type) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Walks from the newest dialog back. Dismissed dialogs are skipped, so an alert already
        // confirmed is not found again when two alerts come one after another.
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (type.isInstance(shown.get(i)) && shown.get(i).isShowing()) {
                return type.cast(shown.get(i));
            }
        }
        return null;
    }

    /** Waits for the app's alert, taps its OK button and returns the text it showed. */
    private String okAlert() {
        // The alert usually comes after an asynchronous server reply, so the test has to wait for
        // it.
        waitFor(() -> latest(CommonAlertDialog.class) != null);
        CommonAlertDialog alert = latest(CommonAlertDialog.class);
        // The text is read before the tap, because the tap closes the alert.
        String text = ((TextView) alert.findViewById(R.id.tvDialogContent)).getText().toString();
        click(alert, R.id.btn_ok);
        return text;
    }

    /** Waits for the phone code the server sends to the phone for the purpose, as it prints it. */
    private String code(String phone, String authType) {
        String[] code = new String[1];
        // printed.code returns null until the server has printed a code for this phone and
        // purpose.
        waitFor(() -> (code[0] = printed.code(phone, authType)) != null);
        return code[0];
    }

    /** Calls the server stand-in directly, as the app's requests do (for setting up and checking its data). */
    private JSONObject call(String method, String... keyValues) throws Exception {
        // Goes to the server directly, bypassing the app, both to set up data and to check
        // results.
        return AppTestSupport.call(server, method, keyValues);
    }
}
