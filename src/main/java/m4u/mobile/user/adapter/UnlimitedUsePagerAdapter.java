/*
 * Feeds five fixed pages to a ViewPager. Each position inflates its own layout and adds it to the
 * pager, and destroyItem removes it again. Only the first page gets content here: a range from day
 * 01 of the current month to that month's last day, written into a localized format string.
 * instantiateItem returns the page view itself, so the pager matches pages to objects by identity.
 * No state is saved, so each page is rebuilt from the current date whenever it is instantiated.
 */
package m4u.mobile.user.adapter;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.Calendar;

import m4u.mobile.user.R;
import m4u.mobile.user.util.AppUtils;

public final class UnlimitedUsePagerAdapter extends PagerAdapter {

	Context context;
	private LayoutInflater inflater;
	/**
	 * Date label of the most recently inflated first page; it is replaced every time position 0 is
	 * instantiated.
	 */
	private TextView dateView;
	public UnlimitedPageListener listener;

	public UnlimitedUsePagerAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	private UnlimitedPageListener getListener() {
		return listener;
	}

	private void setListener(UnlimitedPageListener listener) {
		this.listener = listener;
	}

	@Override
	public Object instantiateItem(ViewGroup pager, int position) {

		View view = null;

			if(position == 0) {

				view = inflater.inflate(R.layout.layout_unlimited_use_page_01, null);

				dateView = (TextView)view.findViewById(R.id.tvDate);

				final Calendar cal = Calendar.getInstance();
				final int year = cal.get(Calendar.YEAR);
				// Calendar months count from 0, so adding 1 turns January's 0 into 1 before
				// padding.
				final int month = cal.get(Calendar.MONTH)+1;
				final int firstDate = 1;
				// The actual number of days in the current month, for example 29 in a leap-year
				// February. It is passed unpadded, while year, month and first day go through the
				// format as shown.
				final int lastDate = cal.getActualMaximum(Calendar.DATE);

				final String format = context.getString(R.string.video_chat_unlimited_msg_01);
				final String text = String.format(format, year, AppUtils.padTwoDigits(month), AppUtils.padTwoDigits(firstDate), year, AppUtils.padTwoDigits(month), String.valueOf(lastDate));
				dateView.setText(text);
			}
			else if(position == 1) {
				view = inflater.inflate(R.layout.layout_unlimited_use_page_02, null);
			}
			else if(position == 2) {
				view = inflater.inflate(R.layout.layout_unlimited_use_page_03, null);
			}
			else if(position == 3) {
				view = inflater.inflate(R.layout.layout_unlimited_use_page_04, null);
			}
			else if(position == 4) {
				view = inflater.inflate(R.layout.layout_unlimited_use_page_05, null);
			}
		

		// A position outside 0 to 4 would leave view null. getCount keeps the pager inside that
		// range.
		pager.addView(view);

		return view;
	}

	@Override 
	public void destroyItem(View pager, int position, Object view) {
		((ViewPager)pager).removeView((View)view);
	}

	@Override
	public int getCount() {
		return 5;
	}

	@Override
	public boolean isViewFromObject(View pager, Object obj) {
		return pager == obj;
	}

	@Override
	public void restoreState(Parcelable arg0, ClassLoader arg1) {
	}

	@Override
	public Parcelable saveState() {
		return null;
	}

	@Override
	public void startUpdate(View arg0) {
	}

	@Override
	public void finishUpdate(View arg0) {
	}

	public interface UnlimitedPageListener {
		void onCloseRequested();
	}
}
