/*
 * Shows a translucent tutorial-styled wheel picker over the given strings, with the title picked
 * by the key "region", "age" or "style". OK and Cancel each wait 300 ms before acting. OK copies
 * the wheel position into selectedIndex and selectedValue and sets the inherited nType to 1 and
 * isOk to true. Cancel sets nType to 3 and isOk to false. Both then dismiss, and callers read the
 * selection afterwards.
 */
package m4u.mobile.user.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import antistatic.spinnerwheel.AbstractWheel;
import antistatic.spinnerwheel.adapters.ArrayWheelAdapter;

import m4u.mobile.user.R;
import m4u.mobile.user.base.BaseDialog;
import m4u.mobile.user.module.PrefUtil;

public final class TutorialPickerDialog extends BaseDialog {
	private AbstractWheel wheel;

	public Context context;

	private String[] items;

	public int selectedIndex = 0;
	/**
	 * Package-private, unlike selectedIndex, so only classes in this package can read it directly.
	 */
	String selectedValue;

	/**
	 * items must be non-empty, because items[0] is read during construction. title must be
	 * non-null, because title.equals is called on it.
	 */
	public TutorialPickerDialog(Context context, String[] items, String title) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		this.context = context;
		this.items = items;

		// The no-title window comes from the Theme_Translucent_NoTitleBar passed to super.
		// ColorDrawable(0) makes the window background transparent.
		getWindow().setBackgroundDrawable(new ColorDrawable(0));
		setContentView(R.layout.dialog_single_picker_tutorial);

		user_gen = PrefUtil.getString(context, "MEM_GEN");
		user_no = PrefUtil.getInt(context, "MEM_NO");
		TextView titleView = (TextView) findViewById(R.id.tvDialogTitle);
		
		// Any other key keeps the title text defined in the layout.
		if (title.equals("region"))
			titleView.setText(context.getResources().getString(R.string.hint_msg_04));
		else if (title.equals("age"))
			titleView.setText(context.getResources().getString(R.string.hint_msg_select_age));
		else if (title.equals("style"))
			titleView.setText(context.getResources().getString(R.string.hint_msg_select_style));
		
		// The cast needs hour_horizontal in this layout to be a WheelVerticalView.
		wheel = (antistatic.spinnerwheel.WheelVerticalView) findViewById(R.id.hour_horizontal);
		ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<String>(context, items);
		adapter.setItemResource(R.layout.wheel_text_tutorial_centered);
		adapter.notifyDataInvalidatedEvent();
		wheel.setViewAdapter(adapter);
		wheel.setVisibleItem(0);
		// Restore the wheel from an empty state
		wheel.onRestoreInstanceState(new Parcelable() {
			
			@Override
			public int describeContents() {
				return 0;
			}
			
			@Override
			public void writeToParcel(Parcel dest, int flags) {
				
			}
		});
		// Reads the index back from the wheel, so the initial selectedValue is the item the wheel
		// really shows, normally items[0].
		wheel.setCurrentItem(selectedIndex);
		selectedIndex = wheel.getCurrentItem();
		selectedValue = items[selectedIndex];
		
		Button okButton = (Button) findViewById(R.id.btn_ok);
		okButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The runnable runs on the UI thread 300 ms after the tap, and the wheel position
				// is read at that moment.
				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						selectedIndex = wheel.getCurrentItem();
						selectedValue = items[selectedIndex];
						nType = 1;
						isOk = true;
						
						dismiss();
					}
				}, 300);
			}
		});
		
		Button cancelButton = (Button) findViewById(R.id.btn_cancel);
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						// Cancel does not touch selectedIndex or selectedValue, so they keep their
						// previous values.
						nType = 3;
						isOk = false;
						dismiss();
					}
				}, 300);
			}
		});
		
		okButton.setText(context.getString(R.string.button_text_02));
		cancelButton.setText(context.getString(R.string.button_text_03));
		
	}

	/**
	 * @return the selectedIndex
	 */
	private int getSelectedIndex() {
		return selectedIndex;
	}

	/**
	 * @param selectedIndex the selectedIndex to set
	 */
	private void setSelectedIndex(int selectedIndex) {
		this.selectedIndex = selectedIndex;
	}

	/**
	 * @return the selectedValue
	 */
	private String getSelectedValue() {
		return selectedValue;
	}

	/**
	 * @param selectedValue the selectedValue to set
	 */
	private void setSelectedValue(String selectedValue) {
		this.selectedValue = selectedValue;
	}
}
