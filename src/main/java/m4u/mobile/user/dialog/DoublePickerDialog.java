/*
 * Lets the user pick an age range and a region from two vertical spinner wheels, each filled from
 * an OptionLists string array. The wheels start at indexes saved in preferences, and a stored
 * value of -1 falls back to 0. OK copies both wheel positions into the public index and value
 * fields, sets nType to 1 and sets isOk to true. Cancel sets nType to 3 and isOk to false. Both
 * buttons act 300 ms after the tap, and callers read the public fields once the dialog is
 * dismissed.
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

public final class DoublePickerDialog extends BaseDialog {
    /**
     * Indexes into the ages and regions arrays. They stay in step with ageValue and regionValue
     * because each pair is always assigned together.
     */
    public int ageIndex = 0;
    public int regionIndex = 0;
    public Context context;
    public String ageValue;
    public String regionValue;

    public DoublePickerDialog(final Context context) {
        super(context);
        this.context = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(R.layout.dialog_double_picker);

        user_gen = PrefUtil.getString(context, "MEM_GEN");
        user_no = PrefUtil.getInt(context, "MEM_NO");

        TextView txtTitle = (TextView) findViewById(R.id.tvDialogTitle);
        txtTitle.setText(context.getResources().getString(R.string.dialog_title_village_search));

        // These arrays back the wheels and are captured by the OK runnable, so a wheel position is
        // always looked up in the same array the wheel was built from.
        final String[] ages = OptionLists.getSearchAges(context);
        final String[] regions = OptionLists.getSearchRegions(this.context);

        // 나이
        final AbstractWheel ageWheel = (antistatic.spinnerwheel.WheelVerticalView) findViewById(R.id.hour_horizontal_1);
        antistatic.spinnerwheel.adapters.ArrayWheelAdapter hourAdapter1 = new antistatic.spinnerwheel.adapters.ArrayWheelAdapter<String>(context, ages);
        hourAdapter1.setItemResource(R.layout.wheel_text_centered);
        hourAdapter1.notifyDataInvalidatedEvent();
        ageWheel.setViewAdapter(hourAdapter1);
        ageWheel.setVisibleItem(0);
        ageWheel.onRestoreInstanceState(new Parcelable() {
            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {

            }
        });

        // 지역
        final AbstractWheel regionWheel = (antistatic.spinnerwheel.WheelVerticalView) findViewById(R.id.hour_horizontal_2);
        antistatic.spinnerwheel.adapters.ArrayWheelAdapter hourAdapter2 = new antistatic.spinnerwheel.adapters.ArrayWheelAdapter<String>(this.context, regions);
        hourAdapter2.setItemResource(R.layout.wheel_text_centered);
        hourAdapter2.notifyDataInvalidatedEvent();
        regionWheel.setViewAdapter(hourAdapter2);
        regionWheel.setVisibleItem(0);
        regionWheel.onRestoreInstanceState(new Parcelable() {
            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {

            }
        });

        // 초기값 세팅
        int ageIdx1 = PrefUtil.getInt(context, "VILLAGE_CHOICE_AGE_IDX");
        int ageIdx2 = PrefUtil.getInt(context, "VILLAGE_CHOICE_REGION_IDX");
        // A stored -1 from either preference key is mapped to index 0. For example, a saved age
        // index of -1 and a saved region index of 4 start the wheels at 0 and 4.
        if (ageIdx1 == -1)
            ageIdx1 = 0;
        if (ageIdx2 == -1)
            ageIdx2 = 0;
        ageWheel.setCurrentItem(ageIdx1);
        regionWheel.setCurrentItem(ageIdx2);

        // The indexes are read back from the wheels rather than taken from the preference values,
        // so the fields hold whatever position the wheels report after setCurrentItem.
        ageIndex = ageWheel.getCurrentItem();
        regionIndex = regionWheel.getCurrentItem();
        ageValue = ages[ageIndex];
        regionValue = regions[regionIndex];

        final Button ok = (Button) findViewById(R.id.btn_ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The Handler is bound to the UI thread that delivers the click. The wheel
                // positions are read only when the runnable fires 300 ms later, so the values
                // reflect the wheels at that moment, not at the tap. Each tap queues its own
                // runnable.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        ageIndex = ageWheel.getCurrentItem();
                        regionIndex = regionWheel.getCurrentItem();
                        ageValue = ages[ageIndex];
                        regionValue = regions[regionIndex];
                        // In this class nType is set only by these two runnables: 1 for OK and 3
                        // for Cancel.
                        nType = 1;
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
                        nType = 3;
                        isOk=false;
                        dismiss();
                    }
                }, 300);

            }
        });

        ok.setText(context.getString(R.string.button_text_02));
        cancel.setText(context.getString(R.string.button_text_03));
    }

    private int getAgeIndex() {
        return ageIndex;
    }

    private int getRegionIndex() {
        return regionIndex;
    }

    private String getAgeValue() {
        return ageValue;
    }

    private String getRegionValue() {
        return regionValue;
    }
}
