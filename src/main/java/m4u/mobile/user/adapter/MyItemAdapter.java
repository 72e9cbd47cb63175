/*
 * Lists MyItemData entries in a RecyclerView, one adapter_my_item row with four text fields per
 * entry. onBindViewHolder swaps null or empty values for "-", writes date, category name, use
 * count and detail text, and calls pageListener with page + 1 when the last row binds. The item
 * list is the caller's own list, changed in place by addItem, clearItems and removeItem, each
 * followed by a full refresh. page and pageListener are public, and the owner must keep them
 * current because this adapter does not advance page itself.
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
import m4u.mobile.user.data.MyItemData;
import m4u.mobile.user.data.MyItemRespons;
import m4u.mobile.user.module.ViewRecycler;

public final class MyItemAdapter extends RecyclerView.Adapter {

    private Context context;
    private LayoutInflater inflater;
    private int layoutRes;

    public MyItemPageListener pageListener;
    /**
     * The same list object the constructor received; no copy is made.
     */
    public List<MyItemData> items = null;

    private boolean loading;
    private MyItemRespons response;
    /**
     * Starts at 1, so the first last-row bind requests page 2.
     */
    public int page = 1;
    /**
     * Passed to ViewRecycler by the release methods; weak references let the listed views still be
     * collected.
     */
    private List<WeakReference<View>> viewRefs = new ArrayList<>();

    public MyItemAdapter(Context context, ArrayList<MyItemData> list) {
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
        this.items = list;
        this.layoutRes = R.layout.adapter_my_item;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, final int index) {
        // The cast holds because onCreateViewHolder only builds MyItemViewHolder instances.
        MyItemViewHolder dataViewHolder = (MyItemViewHolder) holder;
        final MyItemData data = this.items.get(index);

        if(data != null) {
            // Both null and empty count as missing and become "-". The null test runs first, so
            // equals never runs on null, and the replacement is stored in the data object, so it
            // persists in items.
            if(data.getReg_date() == null || (data.getReg_date() != null && data.getReg_date().equals(""))) data.setReg_date("-");
            if(data.getCate_name() == null || (data.getCate_name() != null && data.getCate_name().equals(""))) data.setCate_name("-");
            // use_count is handled as a string here, so a missing count shows as "-" rather than a
            // number.
            if(data.getUse_count() == null || (data.getUse_count() != null && data.getUse_count().equals(""))) data.setUse_count("-");
            if(data.getDesc_detail() == null || (data.getDesc_detail() != null && data.getDesc_detail().equals(""))) data.setDesc_detail("-");

            dataViewHolder.dateText.setText(data.getReg_date());
            dataViewHolder.cateNameText.setText(data.getCate_name());
            dataViewHolder.useCountText.setText(data.getUse_count());
            dataViewHolder.descDetailText.setText(data.getDesc_detail());

        }

        // Last item reached: ask for the next page
        if(index == this.items.size() - 1) {
            // Rebinding the last row after scrolling back requests the same page again unless the
            // owner has updated page.
            this.pageListener.onPageRequested(this.page + 1);
        }

    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false so RecyclerView adds the row view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(this.layoutRes, parent, false);
        return new MyItemViewHolder(view);
    }

    public final static class MyItemViewHolder extends RecyclerView.ViewHolder {
        TextView dateText;
        TextView cateNameText;
        TextView useCountText;
        TextView descDetailText;

        public MyItemViewHolder(View view) {
            super(view);
            // The fields map in order to tv1 to tv4: date, category name, use count and detail.
            this.dateText = (TextView)view.findViewById(R.id.tv1);
            this.cateNameText = (TextView)view.findViewById(R.id.tv2);
            this.useCountText = (TextView)view.findViewById(R.id.tv3);
            this.descDetailText = (TextView)view.findViewById(R.id.tv4);

        }
    }

    public final void addItem(MyItemData myItemData, int position) {

        // position must be between 0 and the current size inclusive, or List.add throws.
        this.getItems().add(position, myItemData);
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

    private MyItemRespons getResponse() {
        return this.response;
    }

    private void setResponse(MyItemRespons myItemRespons) {
        this.response = myItemRespons;
    }

    private void setPageListener(MyItemPageListener myItemPageListener) {
        this.pageListener = myItemPageListener;
    }

    private int getPage() {
        return this.page;
    }

    private void setPage(int page) {
        this.page = page;
    }

    private MyItemViewHolder createViewHolder(ViewGroup viewGroup) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(this.layoutRes, viewGroup, false);
        return new MyItemViewHolder(view);
    }

    /**
     * Runs the same steps as onBindViewHolder, placeholders and page request included, for a
     * holder that is already typed.
     */
    private void bindItem(MyItemViewHolder dataViewHolder, int index) {
        MyItemData data = this.items.get(index);

        if(data != null) {
            if(data.getReg_date() == null || (data.getReg_date() != null && data.getReg_date().equals(""))) data.setReg_date("-");
            if(data.getCate_name() == null || (data.getCate_name() != null && data.getCate_name().equals(""))) data.setCate_name("-");
            if(data.getUse_count() == null || (data.getUse_count() != null && data.getUse_count().equals(""))) data.setUse_count("-");
            if(data.getDesc_detail() == null || (data.getDesc_detail() != null && data.getDesc_detail().equals(""))) data.setDesc_detail("-");

            dataViewHolder.dateText.setText(data.getReg_date());
            dataViewHolder.cateNameText.setText(data.getCate_name());
            dataViewHolder.useCountText.setText(data.getUse_count());
            dataViewHolder.descDetailText.setText(data.getDesc_detail());

        }

        if(index == this.items.size() - 1) {
            this.pageListener.onPageRequested(this.page + 1);
        }

    }

    private List<MyItemData> getItems() {
        return this.items;
    }

    private MyItemData getItem(int index) {
        return this.items.get(index);
    }

    private void releaseAllViews() {
        ViewRecycler.releaseViews(this.viewRefs);
    }

    // Releases the older half of the tracked views
    private void releaseHalfViews() {
        int startIndex = 0;
        int listSize = this.viewRefs.size();
        // Rounds down: 4 tracked views release entries 0 and 1, and a single view releases none.
        int endIndex = (listSize / 2);
        int removeIndex = 0;

        // subList is a live view of viewRefs, so it is released before the removals change the
        // backing list.
        ViewRecycler.releaseViews(this.viewRefs.subList(startIndex, endIndex));

        for(; removeIndex < endIndex; removeIndex++) {
            // Each remove(0) shifts the next entry to the front, so endIndex calls drop exactly
            // the released prefix.
            this.viewRefs.remove(0);
        }

    }

    private void setItems(List<MyItemData> items) {

        // Replaces the reference, so later adds and clears act on the new list.
        this.items = items;
        this.notifyDataSetChanged();

    }

    private void removeItem(MyItemData myItemData) {
        this.getItems().indexOf(myItemData);
        // Removes the first element that is equal by equals. If none matches, the list is
        // unchanged, but the refresh still runs.
        this.getItems().remove(myItemData);
        this.notifyDataSetChanged();
    }

    @Override
    public final int getItemCount() {
        // Size comes from the current items reference, so it follows setItems and the caller's own
        // changes to the list.
        return this.getItems().size();
    }

    /**
     * Implemented by the owning screen to load the given page number.
     */
    public interface MyItemPageListener {

        void onPageRequested(int page);

    }
}
