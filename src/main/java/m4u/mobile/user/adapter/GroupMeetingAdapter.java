/*
 * Shows GroupMeetingData records in a RecyclerView, one adapter_group_event_item row with five
 * text fields per record. onCreateViewHolder inflates the fixed layout into a
 * GroupMeetingViewHolder. onBindViewHolder replaces empty fields with "-", writes them into the
 * row and colours the coupon text by its value. When the last row binds, it calls pageListener
 * with page + 1. The item list is the caller's own list, changed in place by addItem and
 * clearItems, and each change is followed by a full refresh.
 */
package m4u.mobile.user.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import m4u.mobile.user.R;
import m4u.mobile.user.data.GroupMeetingData;
import m4u.mobile.user.data.GroupMeetingRespons;
import m4u.mobile.user.module.ViewRecycler;

public final class GroupMeetingAdapter extends RecyclerView.Adapter {

    private Context context;
    private LayoutInflater inflater;
    private int layoutRes;

    /**
     * Receives next-page requests from the bind step. It is public and can also be set through
     * setPageListener, and it is called without a null check when the last row binds.
     */
    public GroupPageListener pageListener;
    /**
     * Holds the list passed to the constructor itself, not a copy, so adds and clears here also
     * change the caller's list, and getItemCount reads its size.
     */
    public List<GroupMeetingData> items = null;
    private boolean loading;
    private GroupMeetingRespons response;
    /**
     * Number of the page already loaded. It starts at 1, so the first last-row bind asks for page
     * 2, and it only changes through this public field or setPage.
     */
    public int page = 1;
    /**
     * Weak references handed to ViewRecycler by the two release methods; being weak, the list
     * itself does not keep those views alive.
     */
    private List<WeakReference<View>> viewRefs = new ArrayList<>();

    public GroupMeetingAdapter(Context context, ArrayList<GroupMeetingData> list) {
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
        this.items = list;
        this.layoutRes = R.layout.adapter_group_event_item;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, final int index) {
        // The cast holds because onCreateViewHolder only builds GroupMeetingViewHolder instances.
        GroupMeetingViewHolder dataViewHolder = (GroupMeetingViewHolder) holder;
        final GroupMeetingData data = this.items.get(index);

        if(data != null) {
            // Empty strings are replaced with "-" inside the data object itself, so the
            // placeholder stays in items after this bind and later binds see "-" instead of an
            // empty value.
            if(data.getReg_date().equals("")) data.setReg_date("-");
            if(data.getCoupon_result().equals("")) data.setCoupon_result("-");
            if(data.getEvent_result().equals("")) data.setEvent_result("-");
            if(data.getRemarks().equals("")) data.setRemarks("-");
            if(data.getSend_result().equals("")) data.setSend_result("-");

            dataViewHolder.dateText.setText(data.getReg_date());
            dataViewHolder.sendResultText.setText(data.getSend_result());
            dataViewHolder.eventResultText.setText(data.getEvent_result());
            dataViewHolder.couponResultText.setText(data.getCoupon_result());
            dataViewHolder.remarksText.setText(data.getRemarks());

            // Only a coupon result equal to this exact literal gets the enable colour; any other
            // value, including "-", gets the default. Both branches set a colour because a
            // recycled holder may still carry the other one.
            if(data.getCoupon_result().equals("미지급")) {
                dataViewHolder.couponResultText.setTextColor(this.context.getResources().getColor(R.color.color_group_meeting_enable));
            } else {
                dataViewHolder.couponResultText.setTextColor(this.context.getResources().getColor(R.color.color_group_meeting_default));
            }

        }

        // Last item reached: ask for the next page
        if(index == this.items.size() - 1) {
            // Until the owner updates page, each rebind of the last row repeats the same request;
            // with page at 1, every scroll back to the end asks for page 2 again.
            this.pageListener.onPageRequested(this.page + 1);
        }

    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false so RecyclerView, not the parent, decides when the row view is
        // added.
        View view = LayoutInflater.from(parent.getContext()).inflate(this.layoutRes, parent, false);
        return new GroupMeetingViewHolder(view);
    }

    public final static class GroupMeetingViewHolder extends RecyclerView.ViewHolder {
        TextView dateText;
        TextView sendResultText;
        TextView eventResultText;
        TextView couponResultText;
        TextView remarksText;

        public GroupMeetingViewHolder(View view) {
            super(view);
            // The five TextViews map in order to date, send result, event result, coupon result
            // and remarks.
            this.dateText = (TextView)view.findViewById(R.id.tv1);
            this.sendResultText = (TextView)view.findViewById(R.id.tv2);
            this.eventResultText = (TextView)view.findViewById(R.id.tv3);
            this.couponResultText = (TextView)view.findViewById(R.id.tv4);
            this.remarksText = (TextView)view.findViewById(R.id.tv5);

        }
    }

    public final void addItem(GroupMeetingData groupMeetingData, int position) {

        // position must be between 0 and the current size inclusive; later items shift up by one.
        this.getItems().add(position, groupMeetingData);
        this.notifyItemInserted(position);
        // The full refresh follows the insert notice, so every visible row is rebound.
        this.notifyDataSetChanged();

    }

    public final void clearItems() {

        this.getItems().clear();
        this.notifyDataSetChanged();

    }

    private boolean getLoading() {
        return this.loading;
    }

    private void setLoading(boolean loading) {
        this.loading = loading;
        // Setting the flag also triggers a full rebind of the list.
        this.notifyDataSetChanged();
    }

    private GroupMeetingRespons getResponse() {
        return this.response;
    }

    private void setResponse(GroupMeetingRespons groupMeetingRespons) {
        this.response = groupMeetingRespons;
    }

    private void setPageListener(GroupPageListener groupPageListener) {
        this.pageListener = groupPageListener;
    }

    private int getPage() {
        return this.page;
    }

    private void setPage(int page) {
        this.page = page;
    }

    private GroupMeetingViewHolder createViewHolder(ViewGroup viewGroup) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(this.layoutRes, viewGroup, false);
        return new GroupMeetingViewHolder(view);
    }

    /**
     * Runs the same steps as onBindViewHolder, including the placeholder writes and the last-row
     * page request, for a holder that is already typed.
     */
    private void bindItem(GroupMeetingViewHolder dataViewHolder, int index) {
        GroupMeetingData data = this.items.get(index);

        if(data != null) {
            if(data.getReg_date().equals("")) data.setReg_date("-");
            if(data.getCoupon_result().equals("")) data.setCoupon_result("-");
            if(data.getEvent_result().equals("")) data.setEvent_result("-");
            if(data.getRemarks().equals("")) data.setRemarks("-");
            if(data.getSend_result().equals("")) data.setSend_result("-");

            dataViewHolder.dateText.setText(data.getReg_date());
            dataViewHolder.sendResultText.setText(data.getSend_result());
            dataViewHolder.eventResultText.setText(data.getEvent_result());
            dataViewHolder.couponResultText.setText(data.getCoupon_result());
            dataViewHolder.remarksText.setText(data.getRemarks());

            if(data.getCoupon_result().equals("미지급")) {
                dataViewHolder.couponResultText.setTextColor(this.context.getResources().getColor(R.color.color_group_meeting_enable));
            } else {
                dataViewHolder.couponResultText.setTextColor(this.context.getResources().getColor(R.color.color_group_meeting_default));
            }

        }

        if(index == this.items.size() - 1) {
            this.pageListener.onPageRequested(this.page + 1);
        }

    }

    private List<GroupMeetingData> getItems() {
        return this.items;
    }

    private GroupMeetingData getItem(int index) {
        return this.items.get(index);
    }

    private void releaseAllViews() {
        ViewRecycler.releaseViews(this.viewRefs);
    }

    // Releases the older half of the tracked views
    private void releaseHalfViews() {
        int startIndex = 0;
        int listSize = this.viewRefs.size();
        // Integer division rounds down: 5 tracked views give endIndex 2, releasing entries 0 and
        // 1; with 0 or 1 views nothing is released.
        int endIndex = (listSize / 2);
        int removeIndex = 0;

        // Release runs before the removals because subList is a view over viewRefs, and changing
        // viewRefs first would invalidate it.
        ViewRecycler.releaseViews(this.viewRefs.subList(startIndex, endIndex));

        for(; removeIndex < endIndex; removeIndex++) {
            // Removing at index 0 endIndex times drops exactly the released prefix, since each
            // removal shifts the next entry down to index 0.
            this.viewRefs.remove(0);
        }

    }

    private void setItems(List<GroupMeetingData> items) {

        this.items = items;
        // Replaces the reference, so later adds and clears act on the new list and no longer on
        // the constructor's.
        this.notifyDataSetChanged();

    }

    private void removeItem(GroupMeetingData groupMeetingData) {
        // Removes the first element that is equal by equals. If none matches, the list is
        // unchanged, but the refresh still runs.
        this.getItems().remove(groupMeetingData);
        this.notifyDataSetChanged();
    }

    @Override
    public final int getItemCount() {
        return this.getItems().size();
    }

    /**
     * Implemented by the owning screen to load the given page number.
     */
    public interface GroupPageListener {

        void onPageRequested(int page);

    }
}
