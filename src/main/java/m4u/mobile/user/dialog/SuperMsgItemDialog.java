/*
 * Shows a purchase dialog with three options, sends the chosen one to the server, and reports the
 * reply. Each row's tag, from 1 to 3, is written into selectedOption when tapped, and the buy
 * button sends selectedOption + 26 as the item code. Unlike a plain confirmation, the success
 * alert shows the server's errmsg text. When that field is absent, success shows nothing and the
 * dialog stays open. Failures show errmsg and can open a payment page after the alert closes.
 * isOk() exposes whether the success alert was closed.
 */
package m4u.mobile.user.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import m4u.mobile.user.R;
import m4u.mobile.user.base.BaseDialog;
import m4u.mobile.user.module.PrefUtil;
import m4u.mobile.user.module.ServerApi;
import m4u.mobile.user.util.CommonUtils;

import org.json.JSONObject;

public final class SuperMsgItemDialog extends BaseDialog {

    private Button buyButton;
    private Button closeButton;

    private LinearLayout option3Layout;
    private RadioButton option3Radio;
    private LinearLayout option2Layout;
    private RadioButton option2Radio;
    private LinearLayout option1Layout;
    private RadioButton option1Radio;

    private TextView titleText;

    private Context context;

    /**
     * Always 1, 2 or 3. The buy button reads it to form the item code.
     */
    private int selectedOption = 2;

    public SuperMsgItemDialog(Context context) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);

        setContentView(R.layout.dialog_my_item_supermsg);

        // Preferences are read through the constructor parameter, because the context field is
        // only assigned further down.
        user_gen = PrefUtil.getString(context, "MEM_GEN");
        user_no = PrefUtil.getInt(context, "MEM_NO");

        buyButton = (Button) findViewById(R.id.buyBtn);
        closeButton = (Button) findViewById(R.id.closeBtn);

        option3Layout = (LinearLayout) findViewById(R.id.btnSelect03);
        option3Radio = (RadioButton) findViewById(R.id.rdItem03);
        option2Layout = (LinearLayout) findViewById(R.id.btnSelect02);
        option2Radio = (RadioButton) findViewById(R.id.rdItem02);
        option1Layout = (LinearLayout) findViewById(R.id.btnSelect01);
        option1Radio = (RadioButton) findViewById(R.id.rdItem01);

        titleText = (TextView) findViewById(R.id.tvItemTitle01);

        this.context = context;
        CommonUtils.setColoredText(titleText, context.getResources().getString(R.string.common_title_46), context.getResources().getString(R.string.common_title_36), context.getResources().getColor(R.color.color_ff7185), false);

        // The item code is String.valueOf(selectedOption + 26). Option 1 sends "27", the default
        // option 2 sends "28", and option 3 sends "29". One handler takes both kinds of reply.
        buyButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 서버측에 구입 정보 요청
                ServerApi.postItemBuy(context, resultHandler, resultHandler, user_no, String.valueOf(selectedOption +26), false);
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 閉じる
                dismiss();
            }
        });

        // Parallel arrays: the radio button at index i belongs to the row at index i, whose tag is
        // i + 1.
        final RadioButton[] radioButtons = new RadioButton[]{option1Radio, option2Radio, option3Radio};
        final LinearLayout[] Layout = new LinearLayout[]{option1Layout, option2Layout, option3Layout};

        for (int i = 0; i < Layout.length; i++) {
            // The tag is stored as an Integer, so the click handler can cast it straight back for
            // selectedOption.
            Layout[i].setTag(i + 1);
            Layout[i].setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Every radio button is cleared first, so after any tap exactly one is
                    // checked.
                    for (RadioButton rb : radioButtons) {
                        rb.setChecked(false);
                    }
                    // Example: tapping the third row gives tag 3 and index 2. option3Radio is
                    // checked and selectedOption becomes 3, so a buy sends "29".
                    int index = Integer.parseInt(v.getTag().toString()) - 1;

                    radioButtons[index].setChecked(true);
                    selectedOption = (Integer) v.getTag();
                }
            });
        }

        // Option 2 is selected before any tap, which agrees with the field's initial value.
        option2Radio.setChecked(true);
        selectedOption = 2;
    }

    /**
     * Runs on the Looper of the thread that built the dialog. Null payloads are ignored, and JSON
     * errors are only printed.
     */
    Handler resultHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.obj != null) {
                JSONObject resultObj = (JSONObject) msg.obj;
                try {
                    boolean result = resultObj.getBoolean("result");              // 문제없는 경우:true, 문제있는 경우:false
                    String errmsg = "";

                    if (result == true) {

                        // On success the alert text comes from the errmsg field. If that field is
                        // absent or null, no alert appears, isOk stays false and this dialog
                        // remains open.
                        if (resultObj.isNull("errmsg") == false) {
                            errmsg = resultObj.getString("errmsg");
                            final CommonAlertDialog alert = new CommonAlertDialog(context, false, false);
                            alert.setContent(errmsg);
                            alert.setOnDismissListener(new OnDismissListener() {

                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    // This is the only place in this class that sets isOk. It is
                                    // set before dismiss(), so it reads true once this dialog has
                                    // closed.
                                    isOk = true;
                                    dismiss();
                                }
                            });
                            alert.show();
                        }
                    }
                    else {
                        // A failure without errmsg shows nothing and does not dismiss this dialog.
                        if (resultObj.isNull("errmsg") == false) {
                            errmsg = resultObj.getString("errmsg");
                            final CommonAlertDialog alert = new CommonAlertDialog(context, false, false);
                            alert.setContent(errmsg);

                            // need_coin opens the coin payment page and need_people may open the
                            // regular payment page, both after the alert closes. Other reasons
                            // only close the alert.
                            if (resultObj.isNull("reason") == false) {
                                if (resultObj.getString("reason").equals("need_coin")) {
                                    alert.setOnDismissListener(new OnDismissListener() {

                                        @Override
                                        public void onDismiss(DialogInterface dialog) {
                                            nextActionPageController.goPaymentCoin();
                                        }
                                    });
                                }
                                else if (resultObj.getString("reason").equals("need_people")) {
                                    alert.setOnDismissListener(new OnDismissListener() {

                                        @Override
                                        public void onDismiss(DialogInterface dialog) {
                                            // Only members whose gender code is "M" are sent to
                                            // the regular payment page.
                                            if (user_gen.equals("M")) {
                                                nextActionPageController.goPaymentRegular("");
                                            }
                                        }
                                    });
                                }
                            }

                            alert.show();
                        }
                    }
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Returns the inherited flag, which this class sets only when the user closes the success
     * alert.
     */
    @Override
    public final boolean isOk() {
        return isOk;
    }
}
