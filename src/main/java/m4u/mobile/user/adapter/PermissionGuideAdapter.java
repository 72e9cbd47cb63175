/*
 * Supplies a ViewPager with four fixed permission guide pages, one layout per position.
 * instantiateItem inflates the layout for positions 0 to 3, adds it to the pager and returns the
 * view itself as the page key. isViewFromObject matches that key by identity, and destroyItem
 * removes the same view. No page state is saved or restored.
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

public final class PermissionGuideAdapter extends PagerAdapter {

    public GuideListener listener;

    private TextView titleText;
    private TextView subtitleText;
    private TextView descText;
    private TextView nextText;
    private TextView skipText;
    private TextView doneText;
    private TextView hintText;
    private TextView stepText;
    private TextView tipText;
    private TextView footerText;

    Context context;
    private LayoutInflater inflater;

    public interface GuideListener {
        void onNext();
    }

    public PermissionGuideAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    private GuideListener getListener() {
        return listener;
    }

    private void setListener(GuideListener listener) {
        this.listener = listener;
    }

    @Override
    public Object instantiateItem(ViewGroup pager, int position) {
        // The view stays null for positions outside 0 to 3, and getCount returning 4 keeps the
        // pager within that range.
        View view = null;
        if (position == 0) {
            // Inflated with a null parent because addView attaches it below. This means the root's
            // layout attributes are not resolved against the pager.
            view = inflater.inflate(R.layout.layout_permission_guide_02, null);
        } else if(position == 1) {
            view = inflater.inflate(R.layout.layout_permission_guide_03, null);
        } else if(position == 2) {
            view = inflater.inflate(R.layout.layout_permission_guide_04, null);
        } else if(position == 3) {
            view = inflater.inflate(R.layout.layout_permission_guide_06, null);
        }

        pager.addView(view);

        // The view is its own key, and destroyItem casts it back to remove it from the pager.
        return view;
    }

    @Override
    public void destroyItem(View pager, int position, Object view) {
        ((ViewPager) pager).removeView((View) view);
    }

    @Override
    public boolean isViewFromObject(View view, Object obj) {
        return view == obj;
    }

    @Override
    public void finishUpdate(View container) {
    }

    @Override
    public int getCount() {
        return 4;
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    @Override
    public Parcelable saveState() {
        // Returning null tells the pager there is no adapter state to keep, and restoreState
        // ignores what it is given.
        return null;
    }

    @Override
    public void startUpdate(View container) {
    }

}
