/*
 * Shows a translucent auto-join prompt. The join button sets the inherited isOk flag to true
 * before dismissing, while the close button dismisses with isOk unchanged, so whoever observes the
 * dismissal can read isOk to tell the two apart.
 */
package m4u.mobile.user.dialog;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import m4u.mobile.user.R;
import m4u.mobile.user.base.BaseDialog;
import m4u.mobile.user.module.PrefUtil;

public final class MeetingAutoJoinDialog extends BaseDialog {
    private Context context;

    private Button oKBtn;
    private ImageButton closeBtn;

    public MeetingAutoJoinDialog(Context aContext) {
        super(aContext, android.R.style.Theme_Translucent_NoTitleBar);
        this.context = aContext;
        setContentView(R.layout.dialog_meeting_auto_join);

        user_gen = PrefUtil.getString(context, "MEM_GEN");
        user_no = PrefUtil.getInt(context, "MEM_NO");

        // 선언.
        oKBtn = (Button) findViewById(R.id.joinIb);
        closeBtn = (ImageButton) findViewById(R.id.closeIb);

        oKBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set before dismiss so a dismiss listener already sees the true value.
                isOk = true;
                dismiss();

            }
        });

        //X 버튼 눌럿을 떄
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

}
