/*
 * Binds a RecyclerView of member photo cards from a list of MeetingSelectData. A tap on a card
 * goes to SelectListener.onItemClicked, and binding the last row asks the listener for page + 1.
 * Each bound photo is loaded through GlideLoadImageController with a blur radius and then passed
 * to ViewRecycler.track in recycledViews. If a load throws OutOfMemoryError, the first half of
 * that list is recycled and dropped before a collection is requested. The caller must assign the
 * listener before rows are bound, and must advance page for later requests to change.
 */
package m4u.mobile.user.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.RequestManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import m4u.mobile.user.R;
import m4u.mobile.user.analytics.NotificationIds;
import m4u.mobile.user.controller.GlideLoadImageController;
import m4u.mobile.user.controller.MemberDataSaveController;
import m4u.mobile.user.data.MeetingSelectData;
import m4u.mobile.user.data.RealMeetingSelectRespons;
import m4u.mobile.user.module.ViewRecycler;
import m4u.mobile.user.util.AppUtils;

/**
 * 실시간 소개팅한테 오신~ 부분
 */
public final class MeetingSelectAdapter extends RecyclerView.Adapter {

    /**
     * Read on card taps and whenever the last row binds. setListener is private, so callers assign
     * this public field directly; a null value throws NullPointerException at those points.
     */
    public SelectListener listener;
    public RealMeetingSelectRespons response;

    /**
     * Holds the very list the constructor received, so clearItems and addItem also change the
     * caller's list. Entries may be null and are bound as empty cards.
     */
    public List<MeetingSelectData> items = null;
    /**
     * Nothing in this class increments it. Binding the last row requests page + 1, so while page
     * stays at 1 every such bind asks for page 2.
     */
    public int page = 1;
    private int layoutResId;
    private LayoutInflater inflater;
    private RequestManager requestManager;
    /**
     * Weak references let the photo views be collected once their holders are gone; trimming
     * always removes from index 0.
     */
    private List<WeakReference<View>> recycledViews = new ArrayList<>();
    /**
     * Each adapter keeps its own context. The view holders take theirs from the inflated view.
     */
    private Context context;

    public MeetingSelectAdapter(Context context, ArrayList<MeetingSelectData> items, RequestManager requestManager) {
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
        this.items = items;
        this.requestManager = requestManager;
        this.layoutResId = R.layout.adapter_realmeeting_select;
    }

    private RealMeetingSelectRespons getResponse() {
        return response;
    }

    private void setResponse(RealMeetingSelectRespons response) {
        this.response = response;
    }

    private void setListener(SelectListener listener) {
        this.listener = listener;
    }

    private int getPage() {
        return page;
    }

    private void setPage(int page) {
        this.page = page;
    }

    private MeetingSelectViewHolder inflateViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false);

        return new MeetingSelectViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        MeetingSelectViewHolder hol = (MeetingSelectViewHolder) holder;

        final MeetingSelectData data = items.get(position);

        if (data != null) {
            // The listener captures this row's data and is replaced on every bind, so a reused
            // holder never acts on the previous row.
            hol.selectItemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClicked(data);
                }
            });

            try {
                GlideLoadImageController.loadRquestGlide(context,
                        data.getMphoto(),
                        data.getMem_isphoto(),
                        R.drawable.noimg_04,
                        R.drawable.noimg_04,
                        requestManager,
                        hol.photo,
                        hol.closeButton,
                        NotificationIds.blurRadius);
            } catch (OutOfMemoryError ex) {
                // Halves the tracked list. With 7 entries trimCount is 3, so entries 0 to 2 are
                // recycled and then removed, leaving 4; with 1 entry nothing is trimmed.
                int trimCount = recycledViews.size() / 2;
                ViewRecycler.recycle(recycledViews.subList(0, trimCount));
                for (int i = 0; i < trimCount; i++) {
                    recycledViews.remove(0);
                }
                // Only requests a collection; the failed load is not retried in this bind.
                System.gc();
            }
            // The photo is tracked even when the load failed. Each view is kept once, with the
            // least recently bound first.
            ViewRecycler.track(recycledViews, hol.photo);
        } else {
            // A null entry still takes a row. Clearing the listener and the drawable stops a
            // reused holder from showing or acting on the previous row.
            hol.selectItemLayout.setOnClickListener(null);
            hol.photo.setImageDrawable(null);
        }

        // Runs on every bind of the final row, including rebinds after scrolling back, so the
        // listener gets the same page request until page changes.
        if (position == items.size() - 1) {
            listener.onPageRequested(page + 1);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the holder's view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false);

        return new MeetingSelectViewHolder(view);
    }

    private void bindItem(MeetingSelectViewHolder holder, int position) {
        final MeetingSelectData data = items.get(position);

        if (data != null) {
            holder.selectItemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClicked(data);
                }
            });

            try {
                GlideLoadImageController.loadRquestGlide(this.context,
                        data.getMphoto(),
                        data.getMem_isphoto(),
                        R.drawable.noimg_04,
                        R.drawable.noimg_04,
                        this.requestManager,
                        holder.photo,
                        holder.closeButton,
                        NotificationIds.blurRadius);
            } catch (OutOfMemoryError ex) {
                int trimCount = recycledViews.size() / 2;
                ViewRecycler.recycle(recycledViews.subList(0, trimCount));
                for (int i = 0; i < trimCount; i++) {
                    recycledViews.remove(0);
                }
                System.gc();
            }
            recycledViews.add(new WeakReference<View>(holder.photo));
        }

        if (position == items.size() - 1) {
            listener.onPageRequested(page + 1);
        }
    }

    /**
     * recycle must run before the removals, because subList is a view backed by recycledViews and
     * removing from that list invalidates the view. The loop then drops the same first trimCount
     * entries by removing at index 0 each time.
     */
    private void trimRecycledViews() {
        int trimCount = recycledViews.size() / 2;
        ViewRecycler.recycle(recycledViews.subList(0, trimCount));
        for (int i = 0; i < trimCount; i++) {
            recycledViews.remove(0);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    private List<MeetingSelectData> getItems() {
        return items;
    }

    private MeetingSelectData getItem(int position) {
        return items.get(position);
    }

    /**
     * Passes every tracked entry to ViewRecycler.recycle but leaves the entries in recycledViews.
     */
    private void clearRecycledViews() {
        ViewRecycler.recycle(recycledViews);
    }

    /**
     * position must be between 0 and items.size(). The stored item's member instance is replaced
     * with the value MemberDataSaveController computes from it before the view is notified.
     */
    public void addItem(MeetingSelectData data, int position) {
        items.add(position, data);

        MeetingSelectData item = items.get(position);

        item.setMemberInstance(new MemberDataSaveController().setMemberInstance(item));

        notifyItemInserted(position);
        notifyDataSetChanged();
    }

    /**
     * Replaces the list reference, unlike clearItems, then fills each item's member instance the
     * same way addItem does; a null entry throws NullPointerException at that step.
     */
    private void setItems(List<MeetingSelectData> items) {
        this.items = items;

        for (int i = 0; i < this.items.size(); i++) {
            MeetingSelectData item = this.items.get(i);
            item.setMemberInstance(new MemberDataSaveController().setMemberInstance(item));
        }

        notifyDataSetChanged();
    }

    public void clearItems() {
        this.items.clear();

        notifyDataSetChanged();
    }

    /**
     * The item must be present, because indexOf returns -1 for a missing item and remove(-1)
     * throws IndexOutOfBoundsException.
     */
    private void removeItem(MeetingSelectData item) {
        int removePosition = this.items.indexOf(item);
        this.items.remove(removePosition);

        notifyDataSetChanged();
    }

    public interface SelectListener {
        void onPageRequested(int page);

        void onItemClicked(MeetingSelectData data);
    }

    public static final class MeetingSelectViewHolder extends RecyclerView.ViewHolder {

        ImageView photo;
        ImageView closeButton;
        RelativeLayout selectItemLayout;


        public MeetingSelectViewHolder(View view) {
            super(view);

            photo = (ImageView) view.findViewById(R.id.ivPhoto);
            closeButton = (ImageView) view.findViewById(R.id.ivPhotoClose);
            selectItemLayout = (RelativeLayout) view.findViewById(R.id.RLayoutForSelectItem);

            Context context = view.getContext();
            int viewWidth = context.getResources().getDimensionPixelSize(R.dimen.noimg_04_width);
            int viewMargin = context.getResources().getDimensionPixelSize(R.dimen.item_margin_half);

            // The photo and its close overlay get identical sizing arguments: the noimg_04 width,
            // the half margin and twice that margin.
            AppUtils.resizeViewToColumn(context,
                    viewWidth,
                    photo,
                    viewMargin,
                    viewMargin * 2);

            AppUtils.resizeViewToColumn(context,
                    viewWidth,
                    closeButton,
                    viewMargin,
                    viewMargin * 2);
        }

    }

}
