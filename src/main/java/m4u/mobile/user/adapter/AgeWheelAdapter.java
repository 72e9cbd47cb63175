/*
 * Supplies age strings to a spinner-wheel widget and draws each row according to the public
 * selectedIndex field. The row whose index equals selectedIndex gets the enabled color and a
 * visible message label. Every other row gets the default color with the message hidden.
 */
package m4u.mobile.user.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import antistatic.spinnerwheel.adapters.AbstractWheelTextAdapter;

import m4u.mobile.user.R;

public final class AgeWheelAdapter extends AbstractWheelTextAdapter {

	/**
	 * Compared against each row index in getItem. It starts at 0, so the first age is highlighted
	 * until a caller assigns another index.
	 */
	public int selectedIndex;
	String[] ages = null;
	private Context context;

	public AgeWheelAdapter(Context context, String[] ages) {
		super(context);
		this.ages = ages;
		this.context = context;
	}
	
	  private int getSelectedIndex() {
	   return selectedIndex;
	  }

	 private void setSelectedIndex(int selectedIndex) {
	  this.selectedIndex = selectedIndex;
	 }
	 

	@Override
	public final void notifyDataChangedEvent() {
		super.notifyDataChangedEvent();
	}

	@Override
	public final CharSequence getItemText(int index) {
		// An index outside 0 to length-1, for example 5 with five ages, gives null. Otherwise the
		// entry itself is returned, since a String is already a CharSequence.
		return index >= 0 && index < this.ages.length ? (this.ages[index] instanceof CharSequence ? (CharSequence) this.ages[index]
				: this.ages[index].toString())
				: null;
	}

	@Override
	public final View getItem(int index, View view, ViewGroup parent) {
		// A recycled row view is reused as is; only a missing one is built by the superclass.
		if (view == null) {
			view = super.getItem(index, view, parent);
		}

		TextView ageText = (TextView) view.findViewById(R.id.tvSelectAge);
		TextView ageMessage = (TextView) view.findViewById(R.id.tvageMsg);
		if (ageText != null) {
			if(selectedIndex==index){
				  ageText.setText(this.ages[index]);
				  ageText.setTextColor(context.getResources().getColor(R.color.color_abstract_wheel_enable));
				  ageMessage.setVisibility(View.VISIBLE);
			}else {
				 ageText.setText("" + this.ages[index]);
				 ageText.setTextColor(context.getResources().getColor(R.color.color_abstract_wheel_default));
				 ageMessage.setVisibility(View.INVISIBLE);
			}
		} else {
			ageMessage.setVisibility(View.INVISIBLE);
		}

		return view;
	}

	@Override
	public final int getItemsCount() {
		return this.ages.length;
	}
}
