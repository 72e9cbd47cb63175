/*
 * Feeds five fixed pages to a ViewPager. Each position inflates its own layout and adds it to the
 * pager, and destroyItem removes the page again. While inflating, each page stores its price and
 * count labels in numbered fields that match its position. Those fields are overwritten whenever
 * that position is instantiated again, and no text is written to them here. The returned page view
 * is itself the key object, so isViewFromObject compares by identity, and no state is saved or
 * restored.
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

import m4u.mobile.user.R;

public final class VideoChatUsePagerAdapter extends PagerAdapter {

	Context context;
	private LayoutInflater inflater;
	public VideoChatPageListener listener;

	/**
	 * Label references for pages 1 to 5. Each layout uses its own numbered ids, for example
	 * tvPrice3 on the third page.
	 */
	private TextView price1, price2, price3, price4, price5;
	private TextView limeCount1, limeCount2, limeCount3, limeCount4, limeCount5;

	public VideoChatUsePagerAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	private VideoChatPageListener getListener() {
		return listener;
	}

	private void setListener(VideoChatPageListener listener) {
		this.listener = listener;
	}

	@Override
	public Object instantiateItem(ViewGroup pager, int position) {

		// A position outside 0 to 4 would leave view null; getCount keeps the pager within that
		// range.
		View view = null;

			if(position == 0) {

				view = inflater.inflate(R.layout.layout_video_chat_use_page_01, null);

				price1 = (TextView)view.findViewById(R.id.tvPrice);
				limeCount1 = (TextView)view.findViewById(R.id.tvLimeCnt);
			}
			else if(position == 1) {

				view = inflater.inflate(R.layout.layout_video_chat_use_page_02, null);

				price2 = (TextView)view.findViewById(R.id.tvPrice2);
				limeCount2 = (TextView)view.findViewById(R.id.tvLimeCnt2);
			}
			else if(position == 2) {

				view = inflater.inflate(R.layout.layout_video_chat_use_page_03, null);

				price3 = (TextView)view.findViewById(R.id.tvPrice3);
				limeCount3 = (TextView)view.findViewById(R.id.tvLimeCnt3);
			}
			else if(position == 3) {

				view = inflater.inflate(R.layout.layout_video_chat_use_page_04, null);

				price4 = (TextView)view.findViewById(R.id.tvPrice4);
				limeCount4 = (TextView)view.findViewById(R.id.tvLimeCnt4);
			}
			else if(position == 4) {
				view = inflater.inflate(R.layout.layout_video_chat_use_page_05, null);

				price5 = (TextView)view.findViewById(R.id.tvPrice5);
				limeCount5 = (TextView)view.findViewById(R.id.tvLimeCnt5);
			}
		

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
		// instantiateItem returns the page view itself, so identity comparison is enough to match
		// a page to its view.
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

	public interface VideoChatPageListener {
		void onPurchaseRequested();
	}
}
