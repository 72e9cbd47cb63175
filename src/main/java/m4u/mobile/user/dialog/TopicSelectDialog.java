/*
 * Builds a popup that lists TopicData entries as tappable rows and lets the user mark one before
 * confirming. Each row is a horizontal LinearLayout wrapping a TextView, created in order, so the
 * array position, the view id and the captured index are the same number. Tapping a row highlights
 * it through highlightItem and, after 300 ms, copies that entry's txt, idx, name and type into the
 * selection fields. OK shows an alert instead of closing while selectedIdx is -1; otherwise OK,
 * like Cancel, sets isOk and dismisses. Any Throwable during setup is printed and the dialog is
 * cancelled.
 */
package m4u.mobile.user.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import m4u.mobile.user.R;
import m4u.mobile.user.base.BaseDialog;
import m4u.mobile.user.data.TopicData;
import m4u.mobile.user.module.PrefUtil;

/**
 * 주제 선택 팝업창
 */
public final class TopicSelectDialog extends BaseDialog {
    private Button okButton, cancelButton;
    private LinearLayout titleLayout;
    private TextView titleView;
    private Context context;

    /**
     * Parallel arrays sized to the topic list. Entry i of each holds the views of row i, and
     * highlightItem indexes both with the same position.
     */
    private TextView[] textViews;
    private LinearLayout[] linearLayouts;
    private LinearLayout contentLayout;
    /**
     * The row currently highlighted, or -1 before any tap. highlightItem uses it to find the row
     * to reset.
     */
    private int selectedPosition;
    private String selectedText = null;
    private int selectedId = -1;

    /**
     * Public selection copied from the tapped TopicData. selectedIdx stays -1 until a row's
     * delayed runnable has run, and OK checks exactly that.
     */
    public String selectedType = null;
    public int selectedIdx = -1;
    public String selectedTxt = null;
    public String selectedName = null;

    public TopicSelectDialog(final Context context, final ArrayList<TopicData> array, boolean isModify) {

        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        this.context = context;

        user_gen = PrefUtil.getString(context, "MEM_GEN");
        user_no = PrefUtil.getInt(context, "MEM_NO");

        try {
            setContentView(R.layout.dialog_village_subject_select);

            okButton = (Button) findViewById(R.id.btn_ok);
            cancelButton = (Button) findViewById(R.id.btn_cancel);
            titleLayout = (LinearLayout) findViewById(R.id.LLayoutForDialogTitle);
            titleView = (TextView) findViewById(R.id.tvDialogTitle);
            selectedPosition = -1;
            ImageView popup = (ImageView) findViewById(R.id.ivPopupIcon);

            // isModify only switches the popup icon and the title string; the list and the buttons
            // behave the same either way.
            if (isModify) {
                popup.setBackgroundResource(R.drawable.ic_edit_popup);
                titleView.setText(context.getResources().getString(R.string.dialog_title_village_subject1));
            } else {
                popup.setBackgroundResource(R.drawable.ic_notice_popup);
                titleView.setText(context.getResources().getString(R.string.dialog_title_village_subject));

            }

            textViews = new TextView[array.size()];
            linearLayouts = new LinearLayout[array.size()];
            contentLayout = (LinearLayout) findViewById(R.id.item_container);
            contentLayout.setGravity(Gravity.CENTER_VERTICAL);
            for (int i = 0; i < array.size(); i++) {
                linearLayouts[i] = new LinearLayout(context);
                linearLayouts[i].setOrientation(LinearLayout.HORIZONTAL);
                // The row and its text view both get id i, so selectedId, read from the text view,
                // equals the row's list position.
                linearLayouts[i].setId(i);
                linearLayouts[i].setGravity(Gravity.CENTER_VERTICAL);
                linearLayouts[i].setPadding(10, 0, 0, 0);

                textViews[i] = new TextView(context);
                textViews[i].setId(i);
                textViews[i].setText(array.get(i).txt);
                textViews[i].setTextSize(15);
                textViews[i].setTextColor(context.getResources().getColorStateList(R.color.color_4c4c4c));
                textViews[i].setBackgroundColor(context.getResources().getColor(R.color.color_ffffff));
                linearLayouts[i].setBackgroundColor(context.getResources().getColor(R.color.color_ffffff));

                // Clearing FAKE_BOLD_TEXT_FLAG gives each row the same plain paint that
                // highlightItem restores when a row loses the highlight.
                textViews[i].setPaintFlags(textViews[i].getPaintFlags() & ~Paint.FAKE_BOLD_TEXT_FLAG);
                textViews[i].setPadding(10, 30, 10, 30);
                textViews[i].setGravity(Gravity.CENTER);
                // Copied into a final local so each listener captures its own row number.
                final int index = i;
                linearLayouts[i].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The selection is applied 300 ms after the tap. Tapping OK inside that
                        // window still sees the previous selection, or -1 if there was none.
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            public void run() {
                                highlightItem(index);
                                selectedText = textViews[index].getText().toString();
                                selectedId = textViews[index].getId();
                                selectedTxt = array.get(index).txt;
                                selectedIdx = array.get(index).idx;
                                selectedName = array.get(index).name;
                                selectedType = array.get(index).type;
                            }
                        }, 300);
                    }
                });

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.gravity = Gravity.CENTER;
                textViews[i].setLayoutParams(params);

                linearLayouts[i].addView(textViews[i]);
                contentLayout.addView(linearLayouts[i]);

            }


            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The check uses the copied idx value, so a topic whose own idx is -1 also
                    // triggers the alert. With an empty list no row can set it, so OK shows the
                    // alert on each tap unless a caller sets selectedIdx.
                    if (selectedIdx == -1) {
                        CommonAlertDialog dlg = new CommonAlertDialog(context, false, false);
                        dlg.setContent(context.getResources().getString(R.string.dialog_msg_111));
                        dlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                            }
                        });
                        dlg.show();

                    } else {
                        isOk = true;
                        dismiss();
                    }
                }
            });

            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    isOk = false;
                    dismiss();
                }
            });


        } catch (Throwable e) {
            // Any failure while inflating the layout or building rows, including a null array,
            // ends here. The dialog is then cancelled, and this class leaves isOk unchanged.
            e.printStackTrace();
            cancel();
        }
    }

    /**
     * Resets the previous row, if there is one, to a white background and plain paint, then gives
     * the new row and its text the f5f5f5 background. Tapping the same row twice resets it and
     * then marks it again, so it stays highlighted.
     */
    private void highlightItem(int selectedIndex) {

        if (selectedPosition != -1) {
            textViews[selectedPosition].setTextColor(context.getResources().getColorStateList(R.color.color_4c4c4c));
            textViews[selectedPosition].setBackgroundColor(context.getResources().getColor(R.color.color_ffffff));
            linearLayouts[selectedPosition].setBackgroundColor(context.getResources().getColor(R.color.color_ffffff));

            textViews[selectedPosition].setPaintFlags(textViews[selectedPosition].getPaintFlags() & ~Paint.FAKE_BOLD_TEXT_FLAG);
        }
        linearLayouts[selectedIndex].setBackgroundColor(context.getResources().getColor(R.color.color_f5f5f5));
        textViews[selectedIndex].setTextColor(context.getResources().getColorStateList(R.color.color_4c4c4c));
        textViews[selectedIndex].setBackgroundColor(context.getResources().getColor(R.color.color_f5f5f5));

        selectedPosition = selectedIndex;
    }

    private String getSelectedText() {
        return selectedText;
    }

    private int getSelectedId() {
        return selectedId;
    }

    private int getSelectedIdx() {
        return selectedIdx;
    }

    private String getSelectedType() {
        return selectedType;
    }

    private String getSelectedTxt() {
        return selectedTxt;
    }

    private String getSelectedName() {
        return selectedName;
    }
}
