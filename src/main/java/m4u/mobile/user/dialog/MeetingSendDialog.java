/*
 * Collects a message to send with a meeting request while showing the target's image. OK waits 300
 * ms, rejects empty text with a notice, and otherwise sets isOk and dismisses, leaving the text in
 * the public messageEdit for the caller. The close area clears focus, hides the keyboard through
 * the shared handler, and dismisses when a 500 ms countdown ends. A back press closes the dialog
 * first and hides the keyboard after.
 */
package m4u.mobile.user.dialog;

import android.content.Context;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.RequestManager;

import m4u.mobile.user.R;
import m4u.mobile.user.base.BaseDialog;
import m4u.mobile.user.controller.GlideLoadImageController;
import m4u.mobile.user.module.PrefUtil;
import m4u.mobile.user.util.AppUtils;

public final class MeetingSendDialog extends BaseDialog {

    private Context context;
    /**
     * Passed to every hideKeyboardDelayed call from this dialog.
     */
    private Handler handler = new Handler();

    /**
     * Public so the caller can read the entered text after the dialog is dismissed.
     */
    public EditText messageEdit = null;
    public String messageText = null;

    private RelativeLayout closeLayout;
    private RequestManager glideManager;

    public MeetingSendDialog(Context aContext, String imgUrl, RequestManager requestManager)  {
        super(aContext, android.R.style.Theme_Translucent_NoTitleBar);

        context = aContext;
        setContentView(R.layout.dialog_meeting_send);

        //view
        ImageView profileImgView = (ImageView) findViewById(R.id.meeting_profileIv);
        closeLayout = (RelativeLayout) findViewById(R.id.btnClose);
        messageEdit = (EditText) findViewById(R.id.send_message);


        glideManager = requestManager;
        user_gen = PrefUtil.getString(context, "MEM_GEN");
        user_no = PrefUtil.getInt(context, "MEM_NO");

        closeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                messageEdit.clearFocus();

                AppUtils.hideKeyboardDelayed(context, handler, messageEdit);

                // Dismissal runs only in onFinish, 500 ms after hideKeyboardDelayed was called;
                // the 100 ms ticks do nothing.
                CountDownTimer timer = new CountDownTimer(500, 100) {

                    @Override
                    public void onTick(long arg0) {

                    }

                    @Override
                    public void onFinish() {
                        dismiss();
                    }
                };
                timer.start();
            }
        });

        GlideLoadImageController.loadRequestOriginImage(context, glideManager, imgUrl, -1, profileImgView, false);

        final Button okBtn = (Button) findViewById(R.id.ok);

        messageEdit.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {				
			}
			
			@Override
			public void afterTextChanged(Editable s) {

				// Sets the hint again whenever the text becomes empty, for example after the user
				// deletes every character.
				if(s.length() <=0) {
					messageEdit.setHint(context.getResources().getString(R.string.hint_msg_13));
				}		
				
			}
		});



        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        String mentMsg = messageEdit.getText().toString();

                        // The text is read when the delayed runnable runs, not at tap time, and
                        // only zero length is rejected, so spaces alone pass.
                        if (mentMsg.length() == 0) {
                            CommonAlertDialog cDialog = new CommonAlertDialog(context, false, false);
                            cDialog.setContent(context.getResources().getString(R.string.dialog_msg_38));
                            cDialog.show();
                            return;
                        }

                        isOk = true;
                        dismiss();
                    }
                }, 300);

            }
        });

        okBtn.setVisibility(View.VISIBLE);

    }


    // read data from editText.
    private String readMessage() {
            // Copies the current text into the public messageText and returns that same string.
            messageText = messageEdit.getText().toString();
        return messageText;
    }

    @Override
    public void onBackPressed() {

        // Dialog's default back handling cancels the dialog when it is cancelable; the focus
        // clearing and keyboard hiding run after that call.
        super.onBackPressed();

        messageEdit.clearFocus();
        AppUtils.hideKeyboardDelayed(context, handler, messageEdit);

    }



}
