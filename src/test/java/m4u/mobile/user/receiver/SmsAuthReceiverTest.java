/*
 * Signs a woman up through JoinActivity. The test asks the stub server for a code and captures the
 * code the server prints. It then broadcasts that code as an incoming SMS, checks that
 * SmsAuthReceiver fills it in, accepts the terms and expects JoinStepWomanActivity to open. Each
 * test gets a fresh stub server in a temporary folder, and tearDown stops it.
 */
package m4u.mobile.user.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import m4u.mobile.user.AppTestSupport;
import m4u.mobile.user.R;
import m4u.mobile.user.join.JoinActivity;
import m4u.mobile.user.join.JoinStepWomanActivity;
import stubserver.ApiServer;

/** The code the server texts is filled in by SmsAuthReceiver and confirms the sign-up. */
@RunWith(RobolectricTestRunner.class)
public class SmsAuthReceiverTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private ApiServer server;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startServer(folder.getRoot().toPath());
        AppTestSupport.grantPermissions();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** An SMS-DELIVER PDU from 01012345678 whose text (UCS-2) is body. */
    private static byte[] pdu(String body) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A fixed header taken as given, followed by one length octet and the UTF-16BE text.
        byte[] head = {0x00, 0x04, 11, (byte) 0x81, 0x10, 0x10, 0x32, 0x54, 0x76, (byte) 0xF8, 0x00, 0x08,
                0x42, 0x10, 0x20, 0x31, 0x00, 0x00, 0x00};
        byte[] text = body.getBytes(StandardCharsets.UTF_16BE);
        out.write(head, 0, head.length);
        // write(int) keeps only the low 8 bits, so a body above 127 characters (two bytes each)
        // overflows this length octet.
        out.write(text.length);
        out.write(text, 0, text.length);
        return out.toByteArray();
    }

    @Test
    public void textedCodeIsFilledInAndConfirmsTheSignUp() throws Exception {
        // Gender F is the case whose next step the last assertion expects to be
        // JoinStepWomanActivity.
        Intent join = new Intent(app, JoinActivity.class).putExtra("TYPE_INTENT_JOIN_GEN", "F")
                .putExtra("TYPE_INTENT_JOIN_LOCAL1", "1").putExtra("TYPE_INTENT_JOIN_LOCAL2", "1")
                .putExtra("TYPE_INTENT_JOIN_BIRTH_YEAR", "1995").putExtra("TYPE_INTENT_JOIN_AGE", "30");
        JoinActivity activity = Robolectric.buildActivity(JoinActivity.class, join).setup().get();
        ((EditText) activity.findViewById(R.id.edtJoinNick)).setText("park");
        ((EditText) activity.findViewById(R.id.phoneNum1)).setText("010");
        ((EditText) activity.findViewById(R.id.phoneNum2)).setText("5555");
        ((EditText) activity.findViewById(R.id.phoneNum3)).setText("6666");

        // the server stand-in "texts" the code by printing it
        String code;
        // The capture lasts only while Printed is open, and try-with-resources closes it before
        // the SMS is sent.
        try (AppTestSupport.Printed printed = new AppTestSupport.Printed()) {
            View request = activity.findViewById(R.id.auth_receive);
            request.performClick();
            // the screen locks its button once the server has answered
            assertTrue(AppTestSupport.idleUntil(() -> !request.isEnabled(), 10000));
            // Picks the code printed for this phone number and the sign purpose; the assertNotNull
            // below fails if none was printed.
            code = printed.code("010-5555-6666", "sign");
        }
        assertNotNull(code);

        // The pdus extra carries the raw PDU array that an SMS-received broadcast holds, and here
        // it holds one message.
        app.sendBroadcast(new Intent(SmsAuthReceiver.ACTION_SMS_RECEIVED)
                .putExtra("pdus", new Object[] {pdu("[M4U] 인증번호 " + code)}));
        // Runs the receiver and the field update it posts before the field is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(code, ((EditText) activity.findViewById(R.id.input_authNum)).getText().toString());

        ((CheckBox) activity.findViewById(R.id.all_check)).setChecked(true);
        ((CheckBox) activity.findViewById(R.id.cbServiceClause)).setChecked(true);
        ((CheckBox) activity.findViewById(R.id.cbPerson)).setChecked(true);
        ((CheckBox) activity.findViewById(R.id.cbSms)).setChecked(true);
        activity.findViewById(R.id.btnNext).performClick();
        // Waits up to 10 s for the confirmation round trip to start the next screen.
        assertTrue(AppTestSupport.idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null, 10000));
        assertEquals(JoinStepWomanActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
