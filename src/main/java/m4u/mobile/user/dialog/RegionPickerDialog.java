/*
 * Lets the user pick a first-level region and a second-level region from two dependent spinner
 * wheels. The second wheel starts with the list from OptionLists.getRegion2Group1. Whenever the
 * first wheel changes, the second wheel is rebuilt from getRegion2Names for the new first index
 * and reset to its first item. OK stores both wheel positions in firstIndex and secondIndex, sets
 * resultCode to 1 and sets isOk to true. Cancel sets resultCode to 3 and isOk to false, each 300
 * ms after the tap.
 */
package m4u.mobile.user.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import antistatic.spinnerwheel.AbstractWheel;

import m4u.mobile.user.R;
import m4u.mobile.user.base.BaseDialog;
import m4u.mobile.user.module.PrefUtil;
import m4u.mobile.user.util.OptionLists;

public final class RegionPickerDialog extends BaseDialog {
    /**
     * firstIndex indexes the getRegion1Names list. secondIndex indexes the second-level list for
     * that firstIndex, so the two only make sense as a pair.
     */
    public int firstIndex = 0;
    public int secondIndex = 0;
    /**
     * Stays 0 until a button runnable runs. In this class OK sets it to 1 and Cancel sets it to 3.
     */
    public int resultCode = 0;
    public Context context;

    public RegionPickerDialog(final Context context) {
        super(context);
        this.context = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(R.layout.dialog_double_picker);

        TextView txtTitle = (TextView) findViewById(R.id.tvDialogTitle);
        txtTitle.setText(context.getResources().getString(R.string.dialog_title_region));

        user_gen = PrefUtil.getString(context, "MEM_GEN");
        user_no = PrefUtil.getInt(context, "MEM_NO");

        final String[] region1Names = OptionLists.getRegion1Names(context);
        // 시/도
        final AbstractWheel firstWheel = (antistatic.spinnerwheel.WheelVerticalView) findViewById(R.id.hour_horizontal_1);
        antistatic.spinnerwheel.adapters.ArrayWheelAdapter adapter1 = new antistatic.spinnerwheel.adapters.ArrayWheelAdapter<String>(context, region1Names);
        adapter1.setItemResource(R.layout.wheel_text_centered);
        adapter1.notifyDataInvalidatedEvent();
        firstWheel.setViewAdapter(adapter1);
        firstWheel.setVisibleItem(0);
        firstWheel.onRestoreInstanceState(new Parcelable() {
            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {

            }
        });

        // 초기 동
        final String[] region2Names = OptionLists.getRegion2Group1(this.context);
        // No saved position is applied here. Both wheels open at their default item, and the
        // second wheel shows the getRegion2Group1 list until the first wheel moves.
        final AbstractWheel secondWheel = (antistatic.spinnerwheel.WheelVerticalView) findViewById(R.id.hour_horizontal_2);
        antistatic.spinnerwheel.adapters.ArrayWheelAdapter adapter2 = new antistatic.spinnerwheel.adapters.ArrayWheelAdapter<String>(this.context, region2Names);
        adapter2.setItemResource(R.layout.wheel_text_centered);
        adapter2.notifyDataInvalidatedEvent();
        secondWheel.setViewAdapter(adapter2);
        secondWheel.setVisibleItem(0);
        secondWheel.onRestoreInstanceState(new Parcelable() {
            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {

            }
        });

        // 시/도 휠 변경 이벤트
        firstWheel.addChangingListener(new antistatic.spinnerwheel.OnWheelChangedListener() {
            @Override
            public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
                // Each change builds a new adapter for newValue, so the second wheel lists the
                // entries of the first-level region now selected. The reset to item 0 discards the
                // old position: a second wheel at position 7 goes back to 0 whenever the first
                // wheel moves.
                String[] region2Names = OptionLists.getRegion2Names(context, newValue);
                antistatic.spinnerwheel.adapters.ArrayWheelAdapter adapter2 = new antistatic.spinnerwheel.adapters.ArrayWheelAdapter<String>(RegionPickerDialog.this.context, region2Names);
                adapter2.setItemResource(R.layout.wheel_text_centered);
                adapter2.notifyDataInvalidatedEvent();
                secondWheel.setViewAdapter(adapter2);
                secondWheel.setCurrentItem(0);
            }
        });

        final Button ok = (Button) findViewById(R.id.btn_ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Positions are read when the runnable fires 300 ms after the tap. If the first
                // wheel changes within that window, secondIndex refers to the rebuilt list.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        firstIndex = firstWheel.getCurrentItem();
                        secondIndex = secondWheel.getCurrentItem();
                        resultCode = 1;
                        isOk=true;
                        dismiss();
                    }
                }, 300);


            }
        });
        final Button cancel = (Button) findViewById(R.id.btn_cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        resultCode = 3;
                        isOk=false;
                        dismiss();
                    }
                }, 300);

            }
        });
        ok.setText(context.getString(R.string.button_text_02));
        cancel.setText(context.getString(R.string.button_text_03));
    }

    private int getFirstIndex() {
        return firstIndex;
    }

    private int getSecondIndex() {
        return secondIndex;
    }

}
