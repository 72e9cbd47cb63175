/*
 * Shows a paged list of member cards whose first row is an add button rather than a member.
 * setItems builds a MemberInstance for each entry and then inserts a null at index 0; bindHolder
 * treats a null at position 0 as the add button, showing the mask view and routing its taps to
 * onAddClick, and fills other rows with photo, nickname and age/address. Row taps pass the entry's
 * MemberInstance to onItemClick, and binding the last row asks the listener for page + 1. Bound
 * photos are kept as weak references so an OutOfMemoryError during loading can release the older
 * half.
 */
package m4u.mobile.user.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.RequestManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import m4u.mobile.user.R;
import m4u.mobile.user.controller.GlideLoadImageController;
import m4u.mobile.user.controller.MemberDataSaveController;
import m4u.mobile.user.data.MemberInstance;
import m4u.mobile.user.data.OppositeMemberData;
import m4u.mobile.user.data.OppositeMemberRespons;
import m4u.mobile.user.module.ViewRecycler;
import m4u.mobile.user.util.AppUtils;

public final class OppositeMemberAdapter extends RecyclerView.Adapter<OppositeMemberAdapter.OppositeMemberHolder> {


    /**
     * Reads dimensions through its row view's context.
     */
    public static final class OppositeMemberHolder extends RecyclerView.ViewHolder {

        ImageView photo, mask;
        TextView nick, info;

        LinearLayout selectLayout;


        public OppositeMemberHolder(View root) {
            super(root);
            photo = (ImageView) root.findViewById(R.id.ivPhoto);
            nick = (TextView) root.findViewById(R.id.tvUserNick);
            info = (TextView) root.findViewById(R.id.tvUserInfo);
            // mask is the ivVideoChat view; bindHolder turns it into the add button on the
            // placeholder row.
            mask = (ImageView) root.findViewById(R.id.ivVideoChat);
            selectLayout = (LinearLayout) root.findViewById(R.id.RLayoutForSelectItem);
            Context context = root.getContext();

            // The photo is sized from the noimg_02 width with four half-margins and one
            // half-margin plus 2 px, the row from column_width1 with two half-margins each; with a
            // half-margin of 8 px the photo gets 32 and 10.
            int width = context.getResources().getDimensionPixelSize(R.dimen.column_width1);
            int imgWidth = context.getResources().getDimensionPixelSize(R.dimen.noimg_02_width);
            int i1 = context.getResources().getDimensionPixelSize(R.dimen.item_margin_half);
            AppUtils.resizeViewToColumn(context, imgWidth, photo, 4*i1, i1+2); // 이미지 마진 더 넓음 ...

            AppUtils.resizeViewToColumn(context, width, selectLayout, 2*i1, 2*i1);


        }

    }

    private Context context;

    private LayoutInflater inflater;
    private RequestManager requestManager;


    /**
     * Held by reference, and setItems inserts its null placeholder into the very list it is given.
     */
    private List<OppositeMemberData> items = null;
    private int layoutRes;
    public OppositeMemberRespons response;
    /**
     * Forwarded unchanged to loadRquestGlide each time a photo is bound.
     */
    public boolean loadFlag;

    /**
     * bindHolder sends page + 1 but never advances page, so the same number is requested until
     * this public field is changed.
     */
    public int page = 1;

    /**
     * onAddClick comes only from the placeholder row's mask; onItemClick gets the MemberInstance
     * attached by addItem or setItems.
     */
    public interface OppositeMemberListener {
        public void onLoadPage(int page);
        public void onAddClick();
        public void onItemClick(MemberInstance member);
    }

    public OppositeMemberListener listener;

    private OppositeMemberRespons getResponse() {
        return response;
    }

    private void setResponse(OppositeMemberRespons response) {
        this.response = response;
    }

    private boolean getLoadFlag() {
        return loadFlag;
    }

    private void setLoadFlag(boolean loadFlag) {
        this.loadFlag = loadFlag;
    }


    private void setListener(OppositeMemberListener listener) {
        this.listener = listener;
    }

    private int getPage() {
        return page;
    }

    private void setPage(int page) {
        this.page = page;
    }

    /**
     * Unlike setItems, the constructor adds no placeholder and builds no MemberInstance, so rows
     * start as the given list holds them.
     */
    public OppositeMemberAdapter(Context context, ArrayList<OppositeMemberData> items, RequestManager requestManager) {
        super();

        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
        this.items = items;
        this.requestManager = requestManager;

        layoutRes = R.layout.adapter_oppositesex_member;

    }


    @Override
    public OppositeMemberHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent);
    }

    private OppositeMemberHolder createHolder(ViewGroup parent) {
        View rootView = LayoutInflater.from(parent.getContext()).inflate(layoutRes, parent, false);
        OppositeMemberHolder inst = new OppositeMemberHolder(rootView);
        return inst;
    }

    private void bindHolder(final OppositeMemberHolder holder, int position) {

        final OppositeMemberData data = items.get(position);

        // Both views are reset before branching because holders are recycled between the
        // add-button row and member rows.
        holder.mask.setVisibility(View.GONE);
        holder.selectLayout.setVisibility(View.GONE);

        // a null entry at the first position is the add button
        if (position == 0 && data == null) {
            holder.mask.setVisibility(View.VISIBLE);
            // INVISIBLE rather than GONE keeps selectLayout's space, so the add-button row keeps a
            // member row's size.
            holder.selectLayout.setVisibility(View.INVISIBLE);
            holder.mask.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onAddClick();
                }
            });
        } else {
            holder.mask.setVisibility(View.GONE);
            holder.selectLayout.setVisibility(View.VISIBLE);

            if (data != null) {
                // The listener is set on every bind because holders are recycled; it captures this
                // row's data.
                holder.selectLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onItemClick(data.getMemberInstance());
                    }
                });
                holder.nick.setVisibility(View.VISIBLE);
                holder.info.setText(data.getMem_age() + context.getResources().getString(R.string.common_add_text_01) + "/" + data.getMem_addr());
                holder.nick.setText(data.getMem_nick());
                try {
                    // Photos here always go through loadRquestGlide with the noimg_02 placeholder,
                    // without MemberAdapter's preference-based choice of loader.
                    GlideLoadImageController.loadRquestGlide(context, loadFlag, data.getMphoto(), data.getMem_isphoto(), R.drawable.noimg_02, R.drawable.noimg_02, requestManager, holder.photo, 20);
                } catch (OutOfMemoryError e) {
                    releaseHalfImages();
                    System.gc();
                }

                ViewRecycler.track(imageViews, holder.photo);
            }
        }

        // reaching the last item requests the next page
        if (position == items.size() - 1) {
            listener.onLoadPage(page + 1);
        }
    }



    /**
     * Weak references to bound photo views in tracking order, oldest first, so detached views can
     * still be collected.
     */
    private List<WeakReference<View>> imageViews = new ArrayList<WeakReference<View>>();

    /**
     * Recycles the oldest half of imageViews and drops those entries; with 2 entries ir = 1, so
     * one is recycled and one remains. The subList is backed by imageViews, so it is recycled
     * before the removals that would invalidate it.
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
    public void onBindViewHolder(OppositeMemberHolder holder, int position) {
        bindHolder(holder, position);
    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    private List<OppositeMemberData> getItems() {
        return items;
    }

    private OppositeMemberData getItem(int idx) {
        return items.get(idx);
    }

    /**
     * Recycles every tracked view but keeps the references in the list.
     */
    private void recycleAllImages() {
        ViewRecycler.recycle(imageViews);
    }


    /**
     * position must be 0 to size; inserting at 0 after setItems pushes the placeholder to position
     * 1, where bindHolder no longer treats it as the add button, so positions from 1 keep it
     * first.
     */
    public void addItem(OppositeMemberData person, int position) {
        items.add(position, person);
        OppositeMemberData newMemberData = items.get(position);

        MemberDataSaveController controller = new MemberDataSaveController();

        MemberInstance memberInstance = controller.setMemberInstance(newMemberData);

        newMemberData.setMemberInstance(memberInstance);
        notifyItemInserted(position);
        notifyDataSetChanged();
    }

    /**
     * MemberInstances are built before the placeholder is added so MemberDataSaveController never
     * receives the null; the given list itself gains the null at index 0.
     */
    public void setItems(List<OppositeMemberData> items) {
        this.items = items;

        for ( int i = 0; i < this.items.size(); i++) {
            OppositeMemberData newMemberData = this.items.get(i);

            MemberDataSaveController controller = new MemberDataSaveController();

            MemberInstance memberInstance = controller.setMemberInstance(newMemberData);

            newMemberData.setMemberInstance(memberInstance);
        }
        // placeholder for the add button at the top
        this.items.add(0, null);
        notifyDataSetChanged();
    }

    /**
     * Removes the placeholder as well, so the add button stays gone until setItems runs again.
     */
    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    /**
     * remove(Object) drops the first equal entry, so passing null removes the placeholder row; a
     * missing entry leaves the list unchanged but still refreshes.
     */
    private void removeItem(OppositeMemberData person) {
        @SuppressWarnings("unused")
        int position = items.indexOf(person);
        items.remove(person);
        notifyDataSetChanged();
    }

}
