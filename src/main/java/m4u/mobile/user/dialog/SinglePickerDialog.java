/*
 * Lets the user pick one string from a vertical wheel built over the given array, under a title
 * chosen by a key. Both buttons wait 300 ms and then record the outcome in fields inherited from
 * BaseDialog before dismissing. OK copies the wheel position into the public selectedIndex and
 * selectedValue, which callers read after dismissal. Cancel leaves those fields unchanged.
 */
package m4u.mobile.user.dialog;

import android.content.Context;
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

public final class SinglePickerDialog extends BaseDialog {
	private AbstractWheel wheel;

	public Context context;

	private String[] items;

	/**
	 * Starts at 0, and the constructor sets selectedValue to items[0], so a cancelled dialog still
	 * reports the first item.
	 */
	public int selectedIndex = 0;
	public String selectedValue;

	/**
	 * items must hold at least one entry, or reading items[0] below throws
	 * ArrayIndexOutOfBoundsException. title must not be null, because title.equals is called on
	 * it.
	 */
	public SinglePickerDialog(final Context context, final String[] items, final String title) {
		super(context);
		this.context = context;
		this.items = items;

		// requestWindowFeature must run before setContentView, or Android refuses the feature
		// request. ColorDrawable(0) gives the window a fully transparent background.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(new ColorDrawable(0));
		setContentView(R.layout.dialog_single_picker);
		
		user_gen = PrefUtil.getString(context, "MEM_GEN");
		user_no = PrefUtil.getInt(context, "MEM_NO");

		final TextView titleView = (TextView) findViewById(R.id.tvDialogTitle);
		// A key other than the four listed leaves the title text from the layout.
		if(title.equals("report")){
			titleView.setText(context.getResources().getString(R.string.dialog_title_reason));
		}else if(title.equals("inquire")){
			titleView.setText(context.getResources().getString(R.string.dialog_title_type));
		}else if(title.equals("region")){
			titleView.setText(context.getResources().getString(R.string.hint_msg_04));
		}else if(title.equals("inquire_inquire_email")){
			titleView.setText(context.getResources().getString(R.string.dialog_title_01));
		}
		
		wheel = (antistatic.spinnerwheel.WheelVerticalView) findViewById(R.id.hour_horizontal);
		final ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<String>(context, items);
		adapter.setItemResource(R.layout.wheel_text_centered);    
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
		// Reads the position back from the wheel, so selectedIndex matches where the wheel
		// actually stands after the restore.
		wheel.setCurrentItem(selectedIndex);
		selectedIndex = wheel.getCurrentItem();
		selectedValue = items[selectedIndex];
		
		final Button okButton = (Button) findViewById(R.id.btn_ok);
		okButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The Handler is created on the UI thread, so the runnable runs there 300 ms
				// later. The wheel position is read at that moment, not at the tap.
				final Handler handler = new Handler();
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						selectedIndex = wheel.getCurrentItem();
						selectedValue = items[selectedIndex];
						// nType 1 with isOk true marks OK, and the cancel path uses nType 3 with
						// isOk false.
						nType = 1;
						isOk = true;
						dismiss();
					}
				}, 300);
			}
		});
		
		final Button cancelButton = (Button) findViewById(R.id.btn_cancel);
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final Handler handler = new Handler();
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						// The selection fields are not touched here, so they keep their initial or
						// last confirmed values.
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
