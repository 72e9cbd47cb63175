/*
 * Shows recommended members in a RecyclerView, each with a photo, a nickname, an address-and-age
 * line, and delete and add-friend buttons. onCreateViewHolder inflates adapter_friend_recommend
 * into a FriendViewHolder, which sizes its photo, mask and select layout to a column width once.
 * onBindViewHolder fills the holder and wires both buttons to the public listener together with
 * the current response. Binding the last position asks the listener for page + 1, so the listener
 * must be set before any row binds. setItems and addItem attach a member instance from
 * MemberDataSaveController to each item, and photo views are tracked in imageRefs so an
 * OutOfMemoryError while loading can recycle the older half.
 */
package m4u.mobile.user.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.RequestManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import m4u.mobile.user.R;
import m4u.mobile.user.analytics.NotificationIds;
import m4u.mobile.user.controller.GlideLoadImageController;
import m4u.mobile.user.controller.MemberDataSaveController;
import m4u.mobile.user.data.FriendRecommendData;
import m4u.mobile.user.data.FriendRecommendRespons;
import m4u.mobile.user.module.ViewRecycler;
import m4u.mobile.user.util.AppUtils;

public final class FriendRecommendAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Glide request manager handed to the image loader on every bind.
     */
    private RequestManager glide;

    /** This adapter's context; FriendViewHolder reads its own view's context. */
    private Context context;
    private LayoutInflater inflater;
    /**
     * Public and held by reference. Outside code can read or replace it, but the list is only
     * redrawn after a notify call.
     */
    public List<FriendRecommendData> items = null;
    /**
     * Passed unchanged to the listener on each delete or add-friend click. Because the click
     * handlers read this field at click time, replacing it affects buttons that are already bound.
     */
    public FriendRecommendRespons response;
    public FriendRecommendListener listener;
    /**
     * Kept for callers. Setting it triggers a full rebind, but binding does not read it.
     */
    private boolean loadingMore;
    /**
     * Not advanced by the adapter. Until something assigns it, every bind of the last row reports
     * the same page + 1, for example 2 while page stays 1.
     */
    public int page = 1;
    /**
     * Weak references let dropped views be collected. A bind replaces the entry for its photo view
     * and drops cleared ones.
     */
    private List<WeakReference<View>> imageRefs = new ArrayList<>();
    private int layoutId;

    /**
     * The row layout is fixed here, unlike CoinLogAdapter2, which takes it as an argument.
     */
    public FriendRecommendAdapter(Context context, ArrayList<FriendRecommendData> items, RequestManager glide) {
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
        this.items = items;
        this.glide = glide;
        this.layoutId = R.layout.adapter_friend_recommend;

    }

    private boolean isLoadingMore(){
        return loadingMore;
    }

    private void setLoadingMore(boolean loadingMore){
        this.loadingMore = loadingMore;
        notifyDataSetChanged();
    }

    private FriendRecommendRespons getResponse(){
        return response;
    }

    private void setResponse (FriendRecommendRespons response){
        this.response = response;
    }

    private void setListener(FriendRecommendListener listener) {
        this.listener = listener;
    }

    private int getPage(){
        return page;
    }

    private void setPage(int page){
        this.page = page;
    }

    /**
     * Builds a holder from layoutId with the same steps as onCreateViewHolder.
     */
    private FriendViewHolder createViewHolder(ViewGroup parent){
        View v = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
        FriendViewHolder vh = new FriendViewHolder(v);

        return vh;
    }

    /**
     * Fills a holder with the same steps as onBindViewHolder, including the load-more call for the
     * last position.
     */
    private void bindItem(final FriendViewHolder holder, final int position)
    {
        final FriendRecommendData data = items.get(position);

        if (data != null) {
            // setOnClickListener also makes the root clickable, so taps on the row background stop
            // there and do nothing.
            holder.root.setOnClickListener(new View.OnClickListener()
            {   @Override
                public void onClick(View arg0)
                { }
            });

            holder.nick.setText(data.getMem_nick());

            // For example, address A and age 25 give "A 25" followed by the common_add_text_01
            // string.
            holder.info.setText(data.getMem_addr() +" " +  data.getMem_age() + context.getResources().getString(R.string.common_add_text_01));

            holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // data is captured for each bind, so a reused holder's button reports the item
                    // it was last bound to.
                    listener.onDeleteClick(data, response);
                }
            });

            holder.addFriendButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onAddFriendClick(data, response);
                }
            });

            // Only OutOfMemoryError is caught. The older half of the tracked photo views is
            // recycled and a collection is requested; this row's image is not loaded again here.
            try {
                GlideLoadImageController.loadRquestGlide(context, data.getMem_photo(), data.getMem_isphoto(), R.drawable.noimg_04, R.drawable.noimg_04, glide, holder.photo, NotificationIds.blurRadius);
            } catch (OutOfMemoryError ex) {
                recycleHalfImages();
                System.gc();
            }

            // Tracking happens even after a failed load, so this photo view can still be recycled
            // later.
            ViewRecycler.track(imageRefs, holder.photo);
        }

        // 로드모어 콜백
        if (position == items.size() - 1) {
            // This also runs when the last entry is null, and on every rebind of that row, for
            // example after notifyDataSetChanged. The listener can therefore get the same page
            // number several times.
            listener.onPageChanged(page + 1);
        }
    }

    /**
     * Recycles the oldest half of the tracked views, rounding down, and drops them from the list.
     * For example, 4 entries leave 2, and 1 entry is kept.
     */
    private void recycleHalfImages()
    {
        int half = imageRefs.size() / 2;

        // The subList view must be used before the removals below change imageRefs.
        ViewRecycler.recycle(imageRefs.subList(0, half));

        for (int i =0; i < half; i++) {
            imageRefs.remove(0);
        }
    }

    // Provide a reference to the views for each data item
    // Complex data items may need more than one view per item, and
    // you provide access to all the views for a data item in a view holder
    public static final class FriendViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout root;
        TextView nick;
        Button deleteButton;
        Button addFriendButton;
        TextView info;
        ImageView photo;

        /**
         * Binding does not set mask or selectLayout; the constructor only fits their size.
         */
        ImageView mask;
        RelativeLayout selectLayout;


        public FriendViewHolder(View view) {
            super(view);
            photo = (ImageView)view.findViewById(R.id.ivPhoto);
            nick = (TextView)view.findViewById(R.id.tvUserNick);
            info = (TextView)view.findViewById(R.id.tvUserInfo);
            deleteButton = (Button)view.findViewById(R.id.btnDelete);
            root = (RelativeLayout)view.findViewById(R.id.root);
            addFriendButton = (Button)view.findViewById(R.id.btnAddFriend);
            selectLayout = (RelativeLayout)view.findViewById(R.id.RLayoutForSelectItem);
            mask = (ImageView)view.findViewById(R.id.ivMask);
            Context context = view.getContext();

            // 이미지 크기 조정
            int maxWidth = context.getResources().getDimensionPixelSize(R.dimen.column_width4);
            // The margin is twice the half-item margin. The fit calls then receive it and double
            // it again, so a 4px half margin gives 8 and 16.
            int margin = context.getResources().getDimensionPixelSize(R.dimen.item_margin_half) * 2;
            // Photo, select layout and mask all get the same width and margin arguments.
            AppUtils.fitImageToColumns(context, maxWidth, photo, margin, 2*margin);
            AppUtils.resizeViewToColumn(context, maxWidth, selectLayout, margin, 2*margin);
            AppUtils.fitImageToColumns(context, maxWidth, mask, margin, 2*margin);



        }
    }

    // Create new views (invoked by the layout manager)
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext())
                .inflate(layoutId, parent, false);
        FriendViewHolder vh = new FriendViewHolder(v);

        return vh;
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The cast holds because onCreateViewHolder creates only FriendViewHolder instances.
        FriendViewHolder itemController = (FriendViewHolder) holder;
        final FriendRecommendData data = items.get(position);

        // A null entry is skipped, so the reused holder keeps the previous row's text, photo and
        // click handlers.
        if (data != null) {
            itemController.root.setOnClickListener(new View.OnClickListener()
            {   @Override
            public void onClick(View arg0)
            { }
            });

            itemController.nick.setText(data.getMem_nick());

            itemController.info.setText(data.getMem_addr() +" " +  data.getMem_age() + context.getResources().getString(R.string.common_add_text_01));

            itemController.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Reads the response field at click time, not when the row is bound.
                    listener.onDeleteClick(data, response);
                }
            });

            itemController.addFriendButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onAddFriendClick(data, response);
                }
            });

            // On OutOfMemoryError the older half of the tracked views is recycled and a collection
            // is requested; the failed load is not retried.
            try{
                GlideLoadImageController.loadRquestGlide(context, data.getMem_photo(), data.getMem_isphoto(), R.drawable.noimg_04, R.drawable.noimg_04, glide, itemController.photo, NotificationIds.blurRadius);
            } catch (OutOfMemoryError ex) {
                recycleHalfImages();
                System.gc();
            }

            // The photo view is tracked whether or not the load succeeded.
            ViewRecycler.track(imageRefs, itemController.photo);
        }

        // 로드모어 콜백
        if (position == items.size() - 1) {
            // Fires for the last index on each bind of that row, so repeated rebinds repeat the
            // same page + 1 request.
            listener.onPageChanged(page + 1);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    //Item 추가
    public void addItem(FriendRecommendData data, int position) {
        // position must lie between 0 and size inclusive, otherwise add throws.
        items.add(position, data);

        // Reads back the item just inserted, so the member instance is set on data itself.
        FriendRecommendData item = items.get(position);
        // A new controller is made on each call, and its result is stored on the item.
        MemberDataSaveController MemberDataController = new MemberDataSaveController();
        item.setMemberInstance(MemberDataController.setMemberInstance(item));

        notifyItemInserted(position);
        notifyDataSetChanged();
    }

    /**
     * Keeps the caller's list, attaches a member instance to every element, then rebinds once. An
     * empty list just rebinds, and a null element makes the loop throw before any notify.
     */
    public void setItems(List<FriendRecommendData> items) {

        this.items = items;
        for (int i = 0; i < this.items.size(); i++) {

            FriendRecommendData item = this.items.get(i);
            MemberDataSaveController MemberDataController = new MemberDataSaveController();
            item.setMemberInstance(MemberDataController.setMemberInstance(item));
        }

        notifyDataSetChanged();
    }

    /**
     * Clears the shared list in place, so the caller's list is emptied too.
     */
    public void clearItems() {
        this.items.clear();
        notifyDataSetChanged();
    }

    /**
     * Removes the first element that equals item; if none matches, only a full rebind happens.
     */
    private void removeItem(FriendRecommendData item) {
        items.indexOf(item);
        items.remove(item);
        notifyDataSetChanged();
    }

    private void releaseImages() { ViewRecycler.recycle(imageRefs); }

    private List<FriendRecommendData> getItems() {
        return items;
    }
    /**
     * itemId is a list index; values outside 0 to size-1 throw.
     */
    private FriendRecommendData getItem(int itemId) {
        return items.get(itemId);
    }

    /**
     * Callbacks the owner supplies. The click callbacks receive the item together with the
     * adapter's current response.
     */
    public interface FriendRecommendListener {
        void onDeleteClick(FriendRecommendData item, FriendRecommendRespons response);
        void onAddFriendClick(FriendRecommendData item, FriendRecommendRespons response);
        void onPageChanged(int page);
        void onReset();
    }




}
