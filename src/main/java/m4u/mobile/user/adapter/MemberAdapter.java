/*
 * Shows a paged list of member cards in a RecyclerView, each with a photo, a nickname and an
 * age/address line. onCreateViewHolder inflates adapter_new_member into a MemberHolder that sizes
 * the photo, and onBindViewHolder fills it from the NewMemberData at that position. A tap on a row
 * passes that entry's MemberInstance to the public listener, and binding the last row asks the
 * listener for page + 1, so listener must be set before the list is shown. Bound photo views are
 * kept as weak references so that an OutOfMemoryError during loading can release the older half of
 * them.
 */
package m4u.mobile.user.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.RequestManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import m4u.mobile.user.R;
import m4u.mobile.user.controller.GlideLoadImageController;
import m4u.mobile.user.controller.MemberDataSaveController;
import m4u.mobile.user.data.MemberInstance;
import m4u.mobile.user.data.NewMemberData;
import m4u.mobile.user.data.NewMemberRespons;
import m4u.mobile.user.module.PrefUtil;
import m4u.mobile.user.module.ViewRecycler;
import m4u.mobile.user.util.AppUtils;

public final class MemberAdapter extends RecyclerView.Adapter<MemberAdapter.MemberHolder> {

    /**
     * Reads dimensions through its row view's context.
     */
    public static final class MemberHolder extends RecyclerView.ViewHolder  {

        ImageView photo, mask;
        TextView nick, info;
        RelativeLayout selectLayout;

        public MemberHolder(View root) {
            super(root);
            photo = (ImageView) root.findViewById(R.id.ivPhoto);
            nick = (TextView) root.findViewById(R.id.tvUserNick);
            info = (TextView) root.findViewById(R.id.tvUserInfo);
            selectLayout = (RelativeLayout) root.findViewById(R.id.RLayoutForSelectItem);
            mask = (ImageView) root.findViewById(R.id.ivMask);
            Context context = root.getContext();

            // Both values are dimension resources in whole pixels; the photo is sized against the
            // noimg_13 placeholder width, with one item margin and two item margins passed to
            // resizeViewToColumn.
            int width = context.getResources().getDimensionPixelSize(R.dimen.noimg_13_width);
            int i1 = context.getResources().getDimensionPixelSize(R.dimen.item_margin);

            AppUtils.resizeViewToColumn(context, width, photo, i1, 2*i1);

        }


    }

    /**
     * Per instance; must be an Activity, as loadRquestGlide casts it.
     */
    private Context context;

    private LayoutInflater inflater;
    private RequestManager requestManager;


    /**
     * Held by reference from the constructor, so clear and addItem also change the list the caller
     * passed in.
     */
    public List<NewMemberData> items = null;
    private int layoutRes;
    public NewMemberRespons response;
    /**
     * Forwarded unchanged to loadRquestGlide each time a photo is bound.
     */
    public boolean loadFlag;

    /**
     * bindHolder sends page + 1 but never advances page, so the same number is requested on every
     * bind of the last row until this public field is changed.
     */
    public int page = 1;
    /**
     * onLoadPage receives the next page number from bindHolder; onItemClick receives the
     * MemberInstance that addItem or setItems attached to the entry.
     */
    public interface MemberListener {
        public void onLoadPage(int page);
        public void onItemClick(MemberInstance member);
    }

    public MemberListener listener;

    private boolean getLoadFlag() {
        return loadFlag;
    }

    private void setLoadFlag(boolean loadFlag) {
        this.loadFlag = loadFlag;
    }

    private NewMemberRespons getResponse() {
        return response;
    }

    private void setResponse(NewMemberRespons response) {
        this.response = response;
    }


    private void setListener(MemberListener listener) {
        this.listener = listener;
    }

    private int getPage() {
        return page;
    }

    private void setPage(int page) {
        this.page = page;
    }

    /**
     * Keeps the given list by reference and fixes the row layout to adapter_new_member; the
     * RequestManager is the Glide handle used for every photo load.
     */
    public MemberAdapter(Context context, ArrayList<NewMemberData> items, RequestManager requestManager) {
        super();

        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
        this.requestManager = requestManager;
        this.items = items;

        layoutRes = R.layout.adapter_new_member;
    }

    private MemberHolder createHolder(ViewGroup parent) {
        // Inflating with attachToRoot false lets RecyclerView attach the row itself while the
        // parent's layout params still apply.
        View rootView = LayoutInflater.from(parent.getContext()).inflate(layoutRes, parent, false);
        MemberHolder inst = new MemberHolder(rootView);
        return inst;
    }

    private void bindHolder(final MemberHolder holder, int position) {

        // A null entry skips all view setup but still counts for the last-row page request below.
        final NewMemberData data = items.get(position);

        if (data != null) {

            // The listener is set again on every bind because holders are recycled; it captures
            // this position's data, so a tap reports the row currently shown.
            holder.selectLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(data.getMemberInstance());
                }
            });
            holder.nick.setVisibility(View.VISIBLE);
            holder.nick.setText(data.getMem_nick());
            // Builds age, then the common_add_text_01 string, then a slash and the address; for
            // age 25 the text is 25 followed by that string, "/" and the address.
            holder.info.setText(data.getMem_age() + context.getResources().getString(R.string.common_add_text_01) + "/" + data.getMem_addr());
            try {
                // When the saved MEM_GEN preference is "M", the photo goes through loadRquestGlide
                // with loadFlag, the entry's photo flag and the noimg_13 placeholder; otherwise
                // loadRequestOriginImage loads the original image.
                if (PrefUtil.getString(context, "MEM_GEN").equals("M")) {
                    GlideLoadImageController.loadRquestGlide(context, loadFlag, data.getMphoto(), data.getMem_isphoto(),R.drawable.noimg_13, R.drawable.noimg_13, requestManager, holder.photo, 20);

                } else {
                    GlideLoadImageController.loadRequestOriginImage(context, requestManager, data.getMphoto(), R.drawable.noimg_13, holder.photo, false);
                }
            } catch (OutOfMemoryError e) {
                releaseHalfImages();
                System.gc();
            }

            // Tracking the photo view lets a later releaseHalfImages or recycleAllImages free it.
            ViewRecycler.track(imageViews, holder.photo);
        }
        // reaching the last item requests the next page
        if ( position == items.size() - 1 ) {
            listener.onLoadPage(page+1);
        }
    }

    @Override
    public MemberHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent);
    }



    /**
     * Weak references let detached views be collected without this list keeping them alive;
     * entries are in tracking order, oldest first.
     */
    private List<WeakReference<View>> imageViews = new ArrayList<WeakReference<View>>();

    /**
     * Recycles the oldest half of the tracked views and drops them; with 7 entries ir = 3, so
     * entries 0 to 2 are recycled and removed and 4 remain, and with 0 or 1 entries nothing is
     * removed. subList is a view backed by imageViews, so it is recycled before the removals,
     * which would invalidate it.
     */
    private void releaseHalfImages() {

        final int ir = imageViews.size() / 2;
        final List<WeakReference<View>> subList = imageViews.subList(0, ir);
        ViewRecycler.recycle(subList);
        for (int i = 0; i < ir; i++) {
            imageViews.remove(0);
        }

    }

    @Override
    public void onBindViewHolder(MemberHolder holder, int position) {
        bindHolder(holder, position);
    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    private List<NewMemberData> getItems() {
        return items;
    }

    private NewMemberData getItem(int idx) {
        return items.get(idx);
    }
    /**
     * Recycles every tracked view but keeps the references in the list.
     */
    private void recycleAllImages() {
        ViewRecycler.recycle(imageViews);
    }




    /**
     * position must be 0 to size or ArrayList.add throws; the inserted entry gets a MemberInstance
     * built by MemberDataSaveController so onItemClick has one to pass, and notifyDataSetChanged
     * after notifyItemInserted rebinds every row.
     */
    public void addItem(NewMemberData person, int position) {
        items.add(position, person);

        NewMemberData newMemberData = items.get(position);

        MemberDataSaveController controller = new MemberDataSaveController();

        MemberInstance memberInstance = controller.setMemberInstance(newMemberData);

        newMemberData.setMemberInstance(memberInstance);
        notifyItemInserted(position);
        notifyDataSetChanged();
    }

    /**
     * Replaces the list and attaches a MemberInstance to each entry before the refresh; a null
     * entry fails at setMemberInstance.
     */
    private void setItems(List<NewMemberData> items) {
        this.items = items;


        for ( int i = 0; i < this.items.size(); i++) {
            NewMemberData newMemberData = this.items.get(i);

            MemberDataSaveController controller = new MemberDataSaveController();

            MemberInstance memberInstance = controller.setMemberInstance(newMemberData);

            newMemberData.setMemberInstance(memberInstance);
        }

        notifyDataSetChanged();
    }

    /**
     * Empties the shared list in place, so the caller's list is emptied too.
     */
    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    /**
     * remove(Object) drops the first equal entry; if none matches the list is unchanged but the
     * view is still refreshed.
     */
    private void removeItem(NewMemberData person) {
        @SuppressWarnings("unused")
        int position = items.indexOf(person);
        items.remove(person);
        notifyDataSetChanged();
    }

}
