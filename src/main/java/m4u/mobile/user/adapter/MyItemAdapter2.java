/*
 * Shows a paged list of MyItemData rows, each inflated from adapter_my_item and written into four
 * text views, with any null or empty field shown as "-". The RecyclerView calls onCreateViewHolder
 * to build a holder and onBindViewHolder to fill it. Binding the last position asks the
 * OnLoadMoreListener for page + 1, and insertItem adds rows at a given position. The items list is
 * shared with whoever passed it in, so both sides see each other's changes after the next notify
 * call. A listener and a non-null list must be in place before the first bind.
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

public final class MyItemAdapter2 extends RecyclerView.Adapter {

    /**
     * Sent as page + 1 when the last row binds; it starts at 1 and only setPage changes it, so
     * unless something stores the new value every bind of the last row asks for page 2 again.
     */
    public int page = 1;
    private boolean loading;

    private List<WeakReference<View>> weakViews = new ArrayList<>();

    /**
     * Holds the constructor's list itself rather than a copy, so clearItems and insertItem also
     * change the caller's list.
     */
    public List<MyItemData> items = null;

    private LayoutInflater inflater;

    public interface OnLoadMoreListener {
        void onLoadMore(int page);
    }
    /**
     * Must be non-null by the time the last row is bound, because both bind paths call it without
     * a check.
     */
    public OnLoadMoreListener listener;

    private Context context;
    private MyItemRespons response;

    private int layoutId;

    /**
     * Looks up the four TextViews once per inflated row so binding does not repeat findViewById;
     * tv1 to tv4 hold date, description, change and category in that order.
     */
    public static final class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView regDateText;
        TextView descText;
        TextView changeText;
        TextView cateText;

        public ItemViewHolder(View view) {
            super(view);
            regDateText = (TextView) view.findViewById(R.id.tv1);
            descText = (TextView) view.findViewById(R.id.tv2);
            changeText = (TextView) view.findViewById(R.id.tv3);
            cateText = (TextView) view.findViewById(R.id.tv4);
        }
    }

   public MyItemAdapter2(Context context, ArrayList<MyItemData> items) {
        this.context = context;
        inflater = LayoutInflater.from(this.context);
        this.items = items;

        // Both inflate paths use this one layout, so every row has the same view type.
        layoutId = R.layout.adapter_my_item;
    }

    private boolean isLoading() {
        return loading;
    }

    private void setLoading(boolean loading) {
        this.loading = loading;
        notifyDataSetChanged();
    }

    private MyItemRespons getResponse() {
        return response;
    }

    private void setResponse(MyItemRespons response) {
        this.response = response;
    }

    private void setListener(OnLoadMoreListener listener) {
        this.listener = listener;
    }

    private int getPage() {
        return page;
    }

    private void setPage(int page) {
        this.page = page;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever returns an ItemViewHolder.
        ItemViewHolder vh = (ItemViewHolder)holder;
        MyItemData data = items.get(position);

        // Each null or empty field is replaced with "-" on the data object itself, so the
        // placeholder stays in the list after this bind; a null element leaves the holder showing
        // the text of whatever row it last held.
        if(data != null) {
            if (data.getReg_date() == null || (data.getReg_date() != null && data.getReg_date().equals("")))
                data.setReg_date("-");

            if (data.getCate_name() == null || (data.getCate_name() != null && data.getCate_name().equals("")))
                data.setCate_name("-");
            if (data.getChange_value() == null || (data.getChange_value() != null && data.getChange_value().equals("")))
                data.setChange_value("-");
            if (data.getDesc_detail() == null || (data.getDesc_detail() != null && data.getDesc_detail().equals("")))
                data.setDesc_detail("-");

            vh.regDateText.setText(data.getReg_date());
            vh.descText.setText(data.getDesc_detail());
            vh.changeText.setText(data.getChange_value());
            vh.cateText.setText(data.getCate_name());
        }

        // Load more if needed
        if (position == items.size() - 1) {
            // Example: with 20 items and page 1, binding position 19 calls onLoadMore(2), and
            // binding it again before page changes asks for 2 again.
            listener.onLoadMore(page + 1);
        }
    }

    /**
     * Runs the same steps as onBindViewHolder on an already typed holder, including the load-more
     * call at the last position.
     */
    private void bindItem(ItemViewHolder vh, int position) {
        MyItemData data = items.get(position);

        if(data != null) {
            if (data.getReg_date() == null || (data.getReg_date() != null && data.getReg_date().equals("")))
                data.setReg_date("-");

            if (data.getCate_name() == null || (data.getCate_name() != null && data.getCate_name().equals("")))
                data.setCate_name("-");
            if (data.getChange_value() == null || (data.getChange_value() != null && data.getChange_value().equals("")))
                data.setChange_value("-");
            if (data.getDesc_detail() == null || (data.getDesc_detail() != null && data.getDesc_detail().equals("")))
                data.setDesc_detail("-");

            vh.regDateText.setText(data.getReg_date());
            vh.descText.setText(data.getDesc_detail());
            vh.changeText.setText(data.getChange_value());
            vh.cateText.setText(data.getCate_name());
        }

        // Load more if needed
        if (position == items.size() - 1) {
            listener.onLoadMore(page + 1);
        }
    }

    public void insertItem(MyItemData item, int position) {
        items.add(position, item);

        notifyItemInserted(position);

        // After the single row is marked as inserted, the whole list is rebound as well.
        notifyDataSetChanged();
    }

    private void releaseHalfViews() {
        // Integer division: with 5 references half is 2, so the two oldest are recycled and
        // removed and 3 remain.
        int half = weakViews.size() / 2;
        m4u.mobile.user.module.ViewRecycler.recycle(weakViews.subList(0, half));
        // Removal runs after recycle because the subList is a live view of weakViews and changing
        // the list first would invalidate it; index 0 is removed each time because the list shifts
        // left.
        for(int i = 0; i < half; i++)
            weakViews.remove(0);
    }

    private ItemViewHolder inflateItemViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);

        return new ItemViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // Throws if items is null, so a list must be set before the adapter is attached.
        return items.size();
    }

    private List<MyItemData> getItems() {
        return items;
    }

    private MyItemData getItem(int position) {
        return items.get(position);
    }

    private void recycleViews() {
        m4u.mobile.user.module.ViewRecycler.recycle(weakViews);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; the parent still
        // supplies the layout params.
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
        return new ItemViewHolder(view);
    }

    private void setItems(List<MyItemData> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public void clearItems() {
        // Clears the shared list in place, so the caller's list becomes empty too.
        items.clear();
        notifyDataSetChanged();
    }

    private void removeItem(MyItemData item) {
        items.indexOf(item);
        // remove(Object) drops only the first element equal to item, so duplicates stay.
        items.remove(item);
        notifyDataSetChanged();
    }
}
