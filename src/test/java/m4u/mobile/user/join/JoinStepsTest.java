package m4u.mobile.user.join;

import static m4u.mobile.user.AppTestSupport.awaitStart;
import static m4u.mobile.user.AppTestSupport.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;

import javax.imageio.ImageIO;

import org.json.JSONException;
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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import m4u.mobile.user.AppTestSupport;
import m4u.mobile.user.MainActivity;
import m4u.mobile.user.R;
import m4u.mobile.user.dialog.AddPhotoDialog;
import m4u.mobile.user.dialog.CommonAlertDialog;
import m4u.mobile.user.manager.TermsInformationActivity;
import m4u.mobile.user.module.PrefUtil;
import stubserver.ApiServer;

/**
 * After the join: the men's and the women's next step, from the join screen to the main screen;
 * and the terms pages the join screen links to.
 */
@RunWith(RobolectricTestRunner.class)
public class JoinStepsTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();
    private ApiServer server;
    private AppTestSupport.Printed printed;

    @Before
    public void setUp() throws Exception {
        // the server prints the phone codes it sends: keep a copy to read them
        printed = new AppTestSupport.Printed();
        server = AppTestSupport.startServer(folder.getRoot().toPath());
        AppTestSupport.grantPermissions();
        PrefUtil.putString(app, "permission_check_complet", "Y");
    }

    @After
    public void tearDown() {
        printed.close();
        server.stop();
    }

    @Test
    public void aNewManAgreesToAutoMessagesAndGoesToTheMainScreenAsJoined() throws Exception {
        // the phone knows its number: a man joins without a phone code
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setLine1Number("01055556666");
        Activity join = join("M");
        ((EditText) join.findViewById(R.id.edtJoinNick)).setText("minho");
        join.findViewById(R.id.all_check).performClick();
        join.findViewById(R.id.btnNext).performClick();

        Activity step = open(awaitStart(JoinStepManActivity.class));
        step.findViewById(R.id.btn_ok).performClick();

        Intent main = awaitStart(MainActivity.class);
        assertTrue(main.getBooleanExtra("TYPE_INTENT_IS_JOIN", false));
        assertEquals("Y", storedMember().getString("yn_msg_auto_agree"));
    }

    @Test
    public void aNewWomanAddsHerPhotoJoinsTheDailyMeetingAndSavesAWelcomeLine() throws Exception {
        Activity join = join("F");
        ((EditText) join.findViewById(R.id.edtJoinNick)).setText("jiwoo");
        ((EditText) join.findViewById(R.id.phoneNum1)).setText("010");
        ((EditText) join.findViewById(R.id.phoneNum2)).setText("7777");
        ((EditText) join.findViewById(R.id.phoneNum3)).setText("8888");
        join.findViewById(R.id.auth_receive).performClick();
        okAlert();
        ((EditText) join.findViewById(R.id.input_authNum)).setText(code("010-7777-8888"));
        join.findViewById(R.id.all_check).performClick();
        join.findViewById(R.id.btnNext).performClick();

        JoinStepWomanActivity step = open(awaitStart(JoinStepWomanActivity.class));
        TextView line = (TextView) step.findViewById(R.id.ment);
        assertTrue(AppTestSupport.idleUntil(() -> line.length() > 0, 10000));

        // the gallery gives a photo, the crop screen writes its crop where it was told to
        step.findViewById(R.id.ivUserPhoto).performClick();
        File picture = jpeg(folder.newFile("gallery.jpg"));
        reply(step, new Intent().setData(Uri.fromFile(picture)));
        Uri output = shadowOf(step).peekNextStartedActivityForResult().intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // the crop screen runs as this app: it can write the crop only into the app's own storage
        assertTrue(output.getPath().startsWith(step.getFilesDir().getPath() + "/"));
        Files.copy(picture.toPath(), new File(output.getPath()).toPath());
        reply(step, new Intent().putExtra(MediaStore.EXTRA_OUTPUT, output));
        AddPhotoDialog preview = (AddPhotoDialog) ShadowDialog.getLatestDialog();
        ImageView shown = (ImageView) preview.findViewById(R.id.ivPhoto);
        assertTrue(AppTestSupport.idleUntil(() -> shown.getDrawable() != null, 10000));
        preview.findViewById(R.id.okBtn).performClick();
        assertTrue(AppTestSupport.idleUntil(() -> storedMember().optString("mem_mphoto").length() > 0, 10000));
        byte[] uploaded = Files.readAllBytes(folder.getRoot().toPath().resolve(storedMember().getString("mem_mphoto")));
        assertEquals((byte) 0xFF, uploaded[0]);
        assertEquals((byte) 0xD8, uploaded[1]);

        step.findViewById(R.id.LLayoutForRealMeetingAutoDaily).performClick();
        step.findViewById(R.id.LLayoutForCheckAutoJoinAgree).performClick();
        step.findViewById(R.id.okBtn).performClick();

        assertTrue(awaitStart(MainActivity.class).getBooleanExtra("TYPE_INTENT_IS_JOIN", false));
        // the welcome line and the daily join are two requests that may land in either order
        assertTrue(AppTestSupport.idleUntil(() -> storedMember().has("welcome_msg")
                && stored().optJSONObject("meetings").optJSONObject("dailyJoin").has(memNo()), 10000));
        assertEquals(line.getText().toString(), storedMember().getString("welcome_msg"));
        assertEquals("Y", stored().getJSONObject("meetings").getJSONObject("dailyJoin").getString(memNo()));
    }

    @Test
    public void theJoinScreensTermsLinksShowEachTermsPage() throws Exception {
        Activity join = join("M");
        int[] links = {R.id.tvClause, R.id.tvClause2, R.id.tvClause3};
        int[] titles = {R.string.convert_text_03, R.string.convert_text_04, R.string.convert_text_05};
        int[] pages = {R.string.info_clause_url_web, R.string.info_personal_url_web, R.string.info_sms_url_web};
        for (int i = 0; i < links.length; i++) {
            join.findViewById(links[i]).performClick();
            Activity terms = open(awaitStart(TermsInformationActivity.class));
            assertEquals(app.getString(titles[i]), ((TextView) terms.findViewById(R.id.tvTitle)).getText().toString());
            assertEquals(app.getString(pages[i]), shadowOf((WebView) terms.findViewById(R.id.webview)).getLastLoadedUrl());
        }
    }

    /** The join screen as the age screen opens it, for a member of the gender living in the first region. */
    private Activity join(String gender) {
        Intent intent = new Intent(app, JoinActivity.class)
                .putExtra("TYPE_INTENT_JOIN_GEN", gender)
                .putExtra("TYPE_INTENT_JOIN_LOCAL1", app.getResources().getStringArray(R.array.region1_1)[0])
                .putExtra("TYPE_INTENT_JOIN_LOCAL2", "")
                .putExtra("TYPE_INTENT_JOIN_BIRTH_YEAR", "1995")
                .putExtra("TYPE_INTENT_JOIN_AGE", "30");
        return Robolectric.buildActivity(JoinActivity.class, intent).setup().get();
    }

    /** The member this phone joined as, as the server keeps it. */
    private JSONObject storedMember() {
        return stored().optJSONObject("members").optJSONObject(memNo());
    }

    private String memNo() {
        return "" + PrefUtil.getInt(app, "MEM_NO");
    }

    /** The server's data as it writes it after each call. */
    private JSONObject stored() {
        try {
            return AppTestSupport.readStore(folder.getRoot().toPath());
        } catch (IOException | JSONException e) {
            throw new AssertionError(e);
        }
    }

    /** Answers the last screen the activity started for a result, as that screen does when the user is done. */
    private static void reply(Activity activity, Intent data) {
        ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(asked.intent, Activity.RESULT_OK, data);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A real JPEG picture, as a gallery holds. */
    private static File jpeg(File file) throws Exception {
        ImageIO.write(new BufferedImage(400, 500, BufferedImage.TYPE_INT_RGB), "jpg", file);
        return file;
    }

    /** Waits for the app's alert and taps its OK button. */
    private static void okAlert() {
        assertTrue(AppTestSupport.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof CommonAlertDialog
                && ShadowDialog.getLatestDialog().isShowing(), 10000));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** The phone code the server sends to the phone for the sign-up, read where the server prints it. */
    private String code(String phone) {
        String code = printed.code(phone, "sign");
        assertNotNull(code);
        return code;
    }
}
