/*
 * Shows coin log entries in a RecyclerView. onCreateViewHolder inflates the row layout given at
 * construction and wraps it in a CoinLogViewHolder, which looks up four text views;
 * onBindViewHolder then fills them from the CoinLogData at that position. Binding replaces any
 * empty field with "-" in the data object itself before showing it. The adapter holds the caller's
 * list by reference, so the item helpers change that same list and follow each change with
 * notifyDataSetChanged. The loading flag, page number and response are kept for callers and are
 * not read while binding.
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
import m4u.mobile.user.data.CoinLogData;
import m4u.mobile.user.data.CoinLogRespons;
import m4u.mobile.user.module.ViewRecycler;

public final class CoinLogAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    /**
     * Used at bind time to read the string resource appended to the coin amount.
     */
    private Context context;
    private LayoutInflater inflater;
    private List<CoinLogData> items = null;
    private boolean loading;
    private int page = 1;
    private CoinLogRespons response;
    public CoinLogListener listener;
    private int layoutId;
    private List<WeakReference<View>> imageRefs = new ArrayList<>();


    /**
     * Keeps the passed list itself, not a copy, so changes the caller makes to it show up on the
     * next count or rebind.
     */
    private CoinLogAdapter2(Context context, ArrayList<CoinLogData> items, int layoutId) {
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
        this.items = items;
        this.layoutId = layoutId;
    }

    private boolean isLoading(){
        return loading;
    }

    /**
     * Each call triggers a full rebind of the visible rows.
     */
    private void setLoading(boolean loading){
        this.loading = loading;
        notifyDataSetChanged();
    }

    private CoinLogRespons getResponse(){
        return response;
    }

    private void setResponse (CoinLogRespons response){
        this.response = response;
    }

    private void setListener(CoinLogListener listener) {
        this.listener = listener;
    }

    private int getPage(){
        return page;
    }

    private void setPage(int page){
        this.page = page;
    }

    /**
     * Passing parent with attach set to false lets the inflater build layout params from the
     * parent while leaving attachment to the RecyclerView. The steps match onCreateViewHolder.
     */
    private CoinLogViewHolder createViewHolder(ViewGroup parent){
        View v = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
        CoinLogViewHolder vh = new CoinLogViewHolder(v);

        return vh;
    }

    /**
     * Fills a holder with the same steps as onBindViewHolder. Each of the four fields must be
     * non-null, because equals is called on it.
     */
    private void bindItem(final CoinLogViewHolder holder, final int position)
    {
        final CoinLogData data = items.get(position);

        if (data != null) {

            // The "-" is written back into the item, so later binds and other readers of this item
            // see "-" instead of an empty string.
            if(data.getReg_date().equals("")){
                data.setReg_date("-");
            }

            if(data.getUpdate_detail().equals("")){
                data.setUpdate_detail("-");
            }

            if(data.getDesc_detail().equals("")){
                data.setDesc_detail("-");
            }
            if(data.getChange_coin().equals("")){
                data.setChange_coin("-");
            }

            // The order is crossed: tv3 gets the description and tv2 gets the update detail.
            holder.text1.setText(data.getReg_date());
            holder.text3.setText(data.getDesc_detail());
            holder.text2.setText(data.getUpdate_detail());
            // The amount is followed by the common_add_text_10 string. For example, a change_coin
            // of "500" shows "500" and then that suffix; an empty amount shows "-" and then the
            // suffix.
            holder.text4.setText(data.getChange_coin() + context.getResources().getString(R.string.common_add_text_10));
        }

        items.size();
    }

    /**
     * Frees the older half of the tracked views, rounding down. With 5 entries, half is 2: the
     * first two are recycled and removed, and 3 remain. With 0 or 1 entries nothing changes.
     */
    private void recycleHalfImages()
    {
        int half = imageRefs.size() / 2;

        // subList is a live view of imageRefs, so recycling has to finish before the removals
        // below change the list.
        ViewRecycler.recycle(imageRefs.subList(0, half));

        for (int i =0; i < half; i++) {
            // Each remove(0) shifts the rest down, so removing index 0 half times drops exactly
            // the entries just recycled.
            imageRefs.remove(0);
        }
    }

    // Provide a reference to the views for each data item
    // Complex data items may need more than one view per item, and
    // you provide access to all the views for a data item in a view holder
    public static final class CoinLogViewHolder extends RecyclerView.ViewHolder {
        TextView text1;
        TextView text2;
        TextView text3;
        TextView text4;


        /**
         * Looks up tv1 to tv4 once per inflated row, so binding does not search the view tree
         * again.
         */
        public CoinLogViewHolder(View view) {
            super(view);
            text1 = (TextView)view.findViewById(R.id.tv1);
            text2 = (TextView)view.findViewById(R.id.tv2);
            text3 = (TextView)view.findViewById(R.id.tv3);
            text4 = (TextView)view.findViewById(R.id.tv4);

        }
    }

    // Create new views (invoked by the layout manager)
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext())
                .inflate(layoutId, parent, false);
        CoinLogViewHolder vh = new CoinLogViewHolder(v);

        return vh;
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The cast holds because onCreateViewHolder creates only CoinLogViewHolder instances.
        CoinLogViewHolder itemController = (CoinLogViewHolder) holder;
        final CoinLogData data = items.get(position);

        // A null entry is skipped, so the reused holder keeps the text of whatever row it last
        // showed.
        if (data != null) {
            if(data.getReg_date().equals("")){
                data.setReg_date("-");
            }

            if(data.getUpdate_detail().equals("")){
                data.setUpdate_detail("-");
            }

            if(data.getDesc_detail().equals("")){
                data.setDesc_detail("-");
            }
            if(data.getChange_coin().equals("")){
                data.setChange_coin("-");
            }

            itemController.text1.setText(data.getReg_date());
            itemController.text3.setText(data.getDesc_detail());
            itemController.text2.setText(data.getUpdate_detail());
            itemController.text4.setText(data.getChange_coin() + context.getResources().getString(R.string.common_add_text_10));

        }

        items.size();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * position must lie between 0 and size inclusive, otherwise the list's add throws
     * IndexOutOfBoundsException.
     */
    private void addItem(CoinLogData data, int position) {
        items.add(position, data);
        notifyItemInserted(position);
        notifyDataSetChanged();
    }

    /**
     * Stores the list by reference. getItemCount reads its size on every layout pass, so the list
     * must not be null.
     */
    private void setItems(List<CoinLogData> items) {

        this.items = items;

        notifyDataSetChanged();
    }

    /**
     * Clears the shared list in place, which also empties the list the caller passed in.
     */
    private void clearItems() {
        this.items.clear();
        notifyDataSetChanged();
    }

    /**
     * Removes the first element that equals item. If nothing matches, the list is unchanged but a
     * full rebind still runs.
     */
    private void removeItem(CoinLogData item) {
        items.indexOf(item);
        items.remove(item);
        notifyDataSetChanged();
    }

    private void releaseImages() { ViewRecycler.recycle(imageRefs); }

    private List<CoinLogData> getItems() {
        return items;
    }
    /**
     * itemId is a list index, so a value outside 0 to size-1 throws.
     */
    private CoinLogData getItem(int itemId) {
        return items.get(itemId);
    }

    public interface CoinLogListener {

        void onRefresh();
    }


}
