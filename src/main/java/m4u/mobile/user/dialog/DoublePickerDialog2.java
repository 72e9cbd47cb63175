/*
 * Shows a dialog with two scroll wheels, one for each of two string arrays, and records which
 * entry of each the user confirms. The mode string picks the title. The constructor builds both
 * wheels the same way, puts each on item 0, and seeds the index and value fields from that
 * position. OK and Cancel each post a task that runs 300 ms later, sets the inherited nType and
 * isOk flags, and dismisses the dialog. Only the OK task reads the wheels again, so callers should
 * read firstIndex and secondIndex after the dialog closes.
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
import antistatic.spinnerwheel.adapters.ArrayWheelAdapter;

import m4u.mobile.user.R;
import m4u.mobile.user.base.BaseDialog;
import m4u.mobile.user.module.PrefUtil;

public final class DoublePickerDialog2 extends BaseDialog {

	private AbstractWheel secondWheel;
	private AbstractWheel firstWheel;
	private String[] firstItems;
	private String[] secondItems;

	/**
	 * Public so callers can read the chosen positions. Only the OK task changes them after
	 * construction, so after Cancel they still hold the constructor's 0 or the last confirmed
	 * choice.
	 */
	public int firstIndex = 0;
	public int secondIndex = 0;
	private String firstValue;
	private String secondValue;
	public Context context;

	/**
	 * picker_mode must be non-null, because equals is called on it. "report", "inquire" and
	 * "member" each set their own title; any other value keeps the layout's default title. Both
	 * arrays need at least one entry, because item 0 of each is read below.
	 */
	public DoublePickerDialog2(Context context, String[] firstArr, String[] secondArr, String picker_mode) {
	    super(context);
		this.context = context;
		firstItems = firstArr;
		secondItems = secondArr;

		// Must come before setContentView, because Android rejects window feature requests once
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		Window window = getWindow();
		// The transparent window background lets only the layout's own shapes show around the
		// picker.
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		this.setContentView(R.layout.dialog_double_picker);
		user_gen = PrefUtil.getString(context, "MEM_GEN");
		user_no = PrefUtil.getInt(context, "MEM_NO");

		TextView tvDialogTitle = (TextView)findViewById(R.id.tvDialogTitle);
		if (picker_mode.equals("report")) {
			tvDialogTitle.setText(context.getResources().getString(R.string.dialog_title_reason));
		} else if(picker_mode.equals("inquire")) {
			tvDialogTitle.setText(context.getResources().getString(R.string.dialog_title_type));
		} else if(picker_mode.equals("member")) {
			tvDialogTitle.setText(context.getResources().getString(R.string.dialog_title_oppositesex_search));
		}
		firstWheel = (AbstractWheel) findViewById(R.id.hour_horizontal_1);
		ArrayWheelAdapter<String> firstAdapter =
			new ArrayWheelAdapter<String>(context, firstItems);
		firstAdapter.setItemResource(R.layout.wheel_text_centered);
		firstAdapter.notifyDataInvalidatedEvent();
		firstWheel.setViewAdapter(firstAdapter);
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

		secondWheel = (AbstractWheel) findViewById(R.id.hour_horizontal_2);
		ArrayWheelAdapter<String> secondAdapter =
			new ArrayWheelAdapter<String>(this.context, secondItems);
		secondAdapter.setItemResource(R.layout.wheel_text_centered);
		secondAdapter.notifyDataInvalidatedEvent();
		secondWheel.setViewAdapter(secondAdapter);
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
		// Both wheels are put on item 0, so the value fields start as firstItems[0] and
		// secondItems[0]. An empty array throws ArrayIndexOutOfBoundsException here.
		firstWheel.setCurrentItem(0);
		secondWheel.setCurrentItem(0);

		firstIndex = firstWheel.getCurrentItem();
		secondIndex = secondWheel.getCurrentItem();
		firstValue = firstItems[firstIndex];
		secondValue = secondItems[secondIndex];

		final Button ok = (Button) findViewById(R.id.btn_ok);
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The Handler is created on the UI thread during the click, so the delayed task
				// also runs there and can safely touch the wheels.
				new Handler().postDelayed(new Runnable() {
					public void run() {
						// The wheels are read when the task runs, not at the click, so scrolling
						// within the 300 ms still counts. For example, a first wheel resting on
						// item 2 gives firstIndex 2 and firstValue firstItems[2].
						firstIndex = firstWheel.getCurrentItem();
						firstValue = firstItems[firstIndex];

						secondIndex = secondWheel.getCurrentItem();
						secondValue = secondItems[secondIndex];

						// nType 0 with isOk true marks a confirmation. Cancel marks itself with
						// nType 1 and isOk false.
						nType = 0;
						isOk = true;
						dismiss();
					}
				}, 300);
			}
		});

		final Button cancel = (Button) findViewById(R.id.btn_cancel);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new Handler().postDelayed(new Runnable() {
					public void run() {
						// Cancel leaves the index and value fields as they were.
						nType = 1;
						isOk = false;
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

	private void setFirstIndex(int firstIndex) {
		this.firstIndex = firstIndex;
	}

	private int getSecondIndex() {
		return secondIndex;
	}

	private void setSecondIndex(int secondIndex) {
		this.secondIndex = secondIndex;
	}

	private String getFirstValue() {
		return firstValue;
	}

	private void setFirstValue(String firstValue) {
		this.firstValue = firstValue;
	}

	private String getSecondValue() {
		return secondValue;
	}

	private void setSecondValue(String secondValue) {
		this.secondValue = secondValue;
	}
}
