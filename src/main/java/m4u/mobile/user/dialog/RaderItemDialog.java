/*
 * Shows a purchase dialog for one fixed item, with item code "6". It forwards a force flag chosen
 * by the caller unchanged with every purchase request. The constructor stores the context and the
 * flag, reads the member's gender code and number from preferences, and wires the buy, close and
 * special-member buttons. resultHandler turns the server's reply into a confirmation that closes
 * this dialog with isOk set, or into an error alert. After that alert closes, the error alert may
 * open a coin or regular payment page.
 */
package m4u.mobile.user.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import m4u.mobile.user.R;
import m4u.mobile.user.base.BaseDialog;
import m4u.mobile.user.module.PrefUtil;
import m4u.mobile.user.module.ServerApi;
import m4u.mobile.user.util.CommonUtils;

import org.json.JSONObject;

public final class RaderItemDialog extends BaseDialog {

    private Button buyButton;
    private Button closeButton;
    private ImageButton specialButton;

    private TextView titleText;

    private Context context;

    /**
     * Becomes true only when the server reports success, and is read only through isPurchaseDone.
     */
    private boolean purchaseDone = false;
    /**
     * Copied from the constructor's force argument. It is not changed afterwards and is sent as
     * the last argument of every purchase request.
     */
    private boolean forceSend = false;

    private boolean isPurchaseDone() {
        return purchaseDone;
    }

    public RaderItemDialog(Context context, boolean force) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);

        // The context field is assigned first because the title setup and the buy listener both
        // read it through this.context.
        this.context = context;
        setContentView(R.layout.dialog_my_item_rader);

        buyButton = (Button) findViewById(R.id.buyBtn);
        closeButton = (Button) findViewById(R.id.closeBtn);
        titleText = (TextView) findViewById(R.id.tvItemTitle01);
        specialButton = (ImageButton) findViewById(R.id.specialBtn);

        // user_no is sent with each purchase, and user_gen decides whether a need_people failure
        // leads to the regular payment page. Both are inherited fields.
        user_gen = PrefUtil.getString(context, "MEM_GEN");
        user_no = PrefUtil.getInt(context, "MEM_NO");

        CommonUtils.setColoredText(titleText, this.context.getResources().getString(R.string.common_title_47), this.context.getResources().getString(R.string.common_title_37), this.context.getResources().getColor(R.color.color_fd646b), false);

        forceSend = force;

        // The listener reaches the context through RaderItemDialog.this, the field assigned above.
        // It passes resultHandler twice, so success and failure replies share one handleMessage.
        buyButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 서버측에 구입 정보 요청
                ServerApi.postItemBuy(RaderItemDialog.this.context, resultHandler, resultHandler, user_no, "6", forceSend);
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 閉じる
                dismiss();
            }
        });

        specialButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 無課金-特別な会員になる
                nextActionPageController.goSpecialMember(false);
                // The dialog is dismissed right after navigating, and isOk keeps its current
                // value.
                dismiss();
            }
        });
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that creates the dialog.
     */
    Handler resultHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.obj != null) {
                JSONObject resultObj = (JSONObject) msg.obj;
                try {
                    // A missing or non-boolean "result" throws, and the catch only prints the
                    // trace, so the user sees nothing.
                    boolean result = resultObj.getBoolean("result");              // 문제없는 경우:true, 문제있는 경우:false
                    String errmsg = "";

                    if (result == true) {

                        purchaseDone = true;

                        final CommonAlertDialog alert = new CommonAlertDialog(context, false, false);
                        alert.setContent(context.getResources().getString(R.string.dialog_msg_63));
                        alert.setOnDismissListener(new OnDismissListener() {

                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                // The flag is set before dismiss(), so this dialog closes in a
                                // success state only after the user closes the confirmation.
                                isOk = true;
                                dismiss();
                            }
                        });
                        alert.show();
                    }
                    else {
                        // Without an errmsg field, a failure produces no alert and this dialog
                        // stays open.
                        if (resultObj.isNull("errmsg") == false) {
                            errmsg = resultObj.getString("errmsg");
                            final CommonAlertDialog alert = new CommonAlertDialog(context, false, false);
                            alert.setContent(errmsg);

                            // Only need_coin and need_people add routing after the alert closes.
                            // Other reasons only close the alert, and this dialog is never
                            // dismissed on failure.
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
                                            // Members whose gender code is not "M" get no
                                            // navigation.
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
}
