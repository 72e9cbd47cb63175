/*
 * Shows an alert that turns the screen on and appears over the lock screen, offering to open a
 * received message. The optional push type from the launching intent picks which broadcast
 * receiver the OK button fires through a PendingIntent before the activity closes. Cancel only
 * closes the activity, after 300 ms.
 */
package m4u.mobile.user.dialog;

import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import m4u.mobile.user.R;
import m4u.mobile.user.base.BaseActivity;
import m4u.mobile.user.module.PrefUtil;
import m4u.mobile.user.receiver.GCMReceiver;
import m4u.mobile.user.receiver.GcmMessagePushB1Receiver;
import m4u.mobile.user.receiver.GcmMessagePushG1Receiver;
import m4u.mobile.user.receiver.GcmMessagePushG2Receiver;
import m4u.mobile.user.receiver.GcmMessagePushG3Receiver;
import m4u.mobile.user.receiver.GcmMessagePushG4Receiver;
import m4u.mobile.user.receiver.GcmMessagePushM1Receiver;

public class MessageAlertActivity extends BaseActivity {

	private MessageAlertActivity activity;
	private Button okButton,
				   cancelButton;
	private TextView titleText,
					 contentText;
	private LinearLayout titleLayout;
	private String pushType;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		// Shows the window over the keyguard and turns the screen on, so the alert is visible on a
		// locked, dark device.
		this
		.getWindow()
		.addFlags(
				WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
						| WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
		setContentView(R.layout.dialog_common_alert);
		Intent intent = getIntent();
		// push_type is optional. Without it, pushType stays null and OK falls back to the default
		// message receiver.
		if(intent.hasExtra("push_type")){
			pushType = intent.getExtras().getString("push_type");
		}

		user_gen = PrefUtil.getString(this, "MEM_GEN");
		user_no = PrefUtil.getInt(this, "MEM_NO");

		okButton = (Button)findViewById(R.id.btn_ok);
		cancelButton = (Button)findViewById(R.id.btn_cancel);
		contentText = (TextView)findViewById(R.id.tvDialogContent);
		titleLayout = (LinearLayout)findViewById(R.id.LLayoutForDialogTitle);
		titleText = (TextView)findViewById(R.id.tvDialogTitle);
		// The shared alert layout's title row is hidden. Only the content line is shown: the app
		// name followed by a message string.
		titleLayout.setVisibility(View.GONE);
		contentText.setText(getResources().getString(R.string.app_name)+" "+getResources().getString(R.string.dialog_msg_76));

		okButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				try {
					PendingIntent pie = null;
					Intent broadcastIntent = null;
					// 7789 is used only by the default receiver, both for an empty push type and
					// for msg.recv. Every other known type sets its own request code, so their
					// PendingIntents stay distinct from one another.
					int requestCode = 7789;

					// toString on a String returns the same string, so this is a plain null and
					// non-empty check.
					if(pushType!=null&&pushType.toString().length()>0){
						if(pushType.equals("g1")) {
							broadcastIntent = new Intent("tordalix.m4uskin.tonighthero.message_01");
							broadcastIntent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
							// Each branch sets the same action in the constructor and again with
							// setAction, then pins an explicit receiver class with setClass so
							// only that component receives it. FLAG_INCLUDE_STOPPED_PACKAGES lets
							// the broadcast reach the app even while it is in the stopped state.
							broadcastIntent.setAction("tordalix.m4uskin.tonighthero.message_01");
							broadcastIntent.setClass(activity, GcmMessagePushG1Receiver.class);
							requestCode = 10004;
						} else if(pushType.equals("g2")) {
							broadcastIntent = new Intent("tordalix.m4uskin.tonighthero.message_02");
							broadcastIntent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
							broadcastIntent.setAction("tordalix.m4uskin.tonighthero.message_02");
							broadcastIntent.setClass(activity, GcmMessagePushG2Receiver.class);
							requestCode = 10003;
						} else if(pushType.equals("g3")) {
							broadcastIntent = new Intent("tordalix.m4uskin.tonighthero.message_03");
							broadcastIntent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
							broadcastIntent.setAction("tordalix.m4uskin.tonighthero.message_03");
							broadcastIntent.setClass(activity, GcmMessagePushG3Receiver.class);
							requestCode = 10002;
						} else if(pushType.equals("m1")) {
							broadcastIntent = new Intent("tordalix.m4uskin.tonighthero.message_04");
							broadcastIntent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
							broadcastIntent.setAction("tordalix.m4uskin.tonighthero.message_04");
							broadcastIntent.setClass(activity, GcmMessagePushM1Receiver.class);
							requestCode = 10001;
						} else if(pushType.equals("msg.recv")) {
							broadcastIntent = new Intent("tordalix.m4uskin.tonighthero.message");
							broadcastIntent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
							broadcastIntent.setAction("tordalix.m4uskin.tonighthero.message");
							broadcastIntent.setClass(activity, GCMReceiver.class);
						} else if(pushType.equals("g4")) {
							broadcastIntent = new Intent("tordalix.m4uskin.tonighthero.message_06");
							broadcastIntent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
							broadcastIntent.setAction("tordalix.m4uskin.tonighthero.message_06");
							broadcastIntent.setClass(activity, GcmMessagePushG4Receiver.class);
							requestCode = 10005;
						} else if(pushType.equals("b1")) {
							broadcastIntent = new Intent("tordalix.m4uskin.tonighthero.message_07");
							broadcastIntent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
							broadcastIntent.setAction("tordalix.m4uskin.tonighthero.message_07");
							broadcastIntent.setClass(activity, GcmMessagePushB1Receiver.class);
							requestCode = 10006;
						} else {
							// An unrecognised type leaves broadcastIntent null, so nothing is sent
							// and the activity only closes.
							requestCode = 0;
						}
					}else {
						broadcastIntent = new Intent("tordalix.m4uskin.tonighthero.message");
						broadcastIntent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
						broadcastIntent.setAction("tordalix.m4uskin.tonighthero.message");
						broadcastIntent.setClass(activity, GCMReceiver.class);
					}
					if(broadcastIntent != null) {
						// Flags of 0 reuse an existing matching PendingIntent for the same request
						// code. send fires the broadcast at once and throws CanceledException if
						// it was cancelled; that exception is only printed.
						pie = PendingIntent.getBroadcast(activity, requestCode, broadcastIntent, 0);
						pie.send();
					}
				} catch (PendingIntent.CanceledException e) {
					e.printStackTrace();
				}
				// Runs whether or not a broadcast was sent, so OK always closes the alert.
				finish();
			}
		});

		cancelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// Cancel sends nothing and closes after the same 300 ms delay used by
				// MeetingAlertActivity.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						finish();
					}
				}, 300);
			}

		});
	}

}
