/*
 * Builds its whole layout in code, with no layout file: a full-screen translucent frame dims the
 * screen and centres a white card holding an optional blind picture, a two-line message and two
 * full-width buttons. Both buttons set isOk before dismissing, so a caller reading isOk() once the
 * dialog is gone learns which button was pressed. setBlideMode only reveals the picture for the
 * showing that follows it.
 */
package m4u.mobile.user.video.dialog;

import m4u.mobile.user.base.BaseDialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import m4u.mobile.user.R;
import m4u.mobile.user.module.PrefUtil;

/**
 * Shown in the match-found screen when the opponent passes (or the bot's pass timer fires). OK
 * means "send them a message" (isOk true); any other close means "find the next one". One
 * instance is reused, so each show starts with isOk false and each close drops the blind picture.
 */
public class VideoPassedDialog extends BaseDialog {

    private boolean isOk;
    private final ImageView ivBlind;

    public VideoPassedDialog(Context context) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);

        // 20dp in pixels, e.g. 60 px at density 3.0; it is the card's padding, four times it is
        // the side of the square blind picture, and twice it is the card's side margins.
        int padding = (int) (20 * context.getResources().getDisplayMetrics().density);

        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER_HORIZONTAL);
        box.setBackgroundColor(Color.WHITE);
        box.setPadding(padding, padding, padding, padding);

        ivBlind = new ImageView(context);
        // Hidden until setBlideMode; onStop hides it again, so a later show without blind mode has
        // no picture.
        ivBlind.setVisibility(View.GONE);
        box.addView(ivBlind, new LinearLayout.LayoutParams(padding * 4, padding * 4));

        TextView tvMessage = new TextView(context);
        tvMessage.setGravity(Gravity.CENTER);
        tvMessage.setTextColor(Color.BLACK);
        tvMessage.setText("상대방이 대화를 패스했습니다.\n메시지를 보내 보시겠어요?");
        tvMessage.setPadding(0, padding, 0, padding);
        box.addView(tvMessage);

        Button btnOk = new Button(context);
        btnOk.setText("메시지 보내기");
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set before dismiss so the value is already in place when any dismiss listener
                // reads isOk().
                isOk = true;
                dismiss();
            }
        });
        box.addView(btnOk, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        Button btnNext = new Button(context);
        btnNext.setText("다음 상대 찾기");
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isOk = false;
                dismiss();
            }
        });
        box.addView(btnNext, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        FrameLayout root = new FrameLayout(context);
        // Alpha 0x99 black behind the card, over the translucent theme, dims the screen
        // underneath.
        root.setBackgroundColor(0x99000000);
        FrameLayout.LayoutParams boxParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        boxParams.setMargins(padding * 2, 0, padding * 2, 0);
        root.addView(box, boxParams);
        setContentView(root);
    }

    public boolean isOk() {
        return isOk;
    }

    /** The opponent hides their face: the blind picture of their sex (the other one's) is shown. */
    public void setBlideMode() {
        // A MEM_GEN of "F" picks blind_m; any other value, including a missing one, picks blind_w.
        ivBlind.setImageResource("F".equals(PrefUtil.getString(getContext(), "MEM_GEN")) ? R.drawable.blind_m : R.drawable.blind_w);
        ivBlind.setVisibility(View.VISIBLE);
    }

    @Override
    public void show() {
        // Reset on every show because the instance is reused; a close by back press then leaves it
        // false.
        isOk = false;
        super.show();
    }

    @Override
    protected void onStop() {
        // Runs however the dialog closes, so the blind picture never carries over to the next
        // show.
        super.onStop();
        ivBlind.setVisibility(View.GONE);
    }
}
