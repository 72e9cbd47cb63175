/*
 * Shows one numeric wheel of birth years and reports the chosen wheel position through
 * selectedAge. Before building the wheel, the constructor rewrites the shared
 * OptionLists.maxBirthYear and minBirthYear from the current calendar year. Any other reader of
 * those statics sees the new range once this dialog has been created. OK stores the position and
 * sets isOk to true 300 ms after the tap; Cancel only sets isOk to false and dismisses.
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

import java.util.Calendar;

import m4u.mobile.user.R;
import m4u.mobile.user.base.BaseDialog;
import m4u.mobile.user.util.OptionLists;

public final class SinglePickerDialog2 extends BaseDialog {
    /**
     * Holds the wheel's item position, with position 0 being minBirthYear in the adapter's range,
     * not the year itself. Cancel leaves the previous value in place.
     */
    public int selectedAge = 0;
    private Context context;

    public SinglePickerDialog2(final Context context) {
        super(context);
        this.context = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(R.layout.dialog_single_picker);

        TextView txtTitle = (TextView) findViewById(R.id.tvDialogTitle);
        txtTitle.setText(context.getResources().getString(R.string.common_title_06));

        Calendar cal = Calendar.getInstance();
        int yearToday = cal.get(Calendar.YEAR);
        // With current year Y, age15 is Y - 19 and the wheel runs from Y - 89 up to Y - 19, which
        // is 71 entries.
        int age15 = yearToday - 19;

        OptionLists.maxBirthYear = age15;
        OptionLists.minBirthYear = age15 - 70;

        int maxYear = OptionLists.maxBirthYear;
        int minYear = OptionLists.minBirthYear;

        // 나이
        final AbstractWheel yearWheel = (antistatic.spinnerwheel.WheelVerticalView) findViewById(R.id.hour_horizontal);
        // The %02d format pads to two digits, which has no effect on four-digit years.
        antistatic.spinnerwheel.adapters.NumericWheelAdapter hourAdapter2 = new antistatic.spinnerwheel.adapters.NumericWheelAdapter(context, OptionLists.minBirthYear, OptionLists.maxBirthYear, "%02d");
        hourAdapter2.setItemResource(R.layout.wheel_text_centered);
        hourAdapter2.notifyDataInvalidatedEvent();
        yearWheel.setViewAdapter(hourAdapter2);
        yearWheel.setVisibleItem(60);

        yearWheel.onRestoreInstanceState(new Parcelable() {
            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {

            }
        });

        final Button ok = (Button) findViewById(R.id.btn_ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        // Read 300 ms after the tap. A repeated tap queues a second runnable that
                        // reads the wheel and dismisses again.
                        selectedAge = yearWheel.getCurrentItem();
                        yearWheel.onSaveInstanceState();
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
                        isOk=false;
                        dismiss();
                    }
                }, 300);

            }
        });

        ok.setText(context.getString(R.string.button_text_02));
        cancel.setText(context.getString(R.string.button_text_03));

    }

    private int getSelectedAge() {
        return selectedAge;
    }


}
