/*
 * Feeds a RecyclerView with expandable FAQ rows, where each FaqData carries its own open flag.
 * Binding reads that flag to show or hide the answer text, swap the up and down arrows, and
 * recolor the title. Tapping a title flips the flag on the data object and rebinds the whole list,
 * so the open state survives scrolling and reuse. Binding the last row asks the FaqListener for
 * page + 1; the listener must be set before the first bind, and page is not advanced here.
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

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import m4u.mobile.user.R;
import m4u.mobile.user.data.FaqData;
import m4u.mobile.user.data.FaqRespons;
import m4u.mobile.user.module.ViewRecycler;

/**
 * Show faq data in RecyclerView
 */
public final class FaqListAdapter extends RecyclerView.Adapter{

    /**
     * Caches the title row, answer text, both arrows and the content container for one inflated
     * FAQ row.
     */
    public static final class FaqViewHolder extends RecyclerView.ViewHolder {
        LinearLayout titleLayout;
        TextView title;
        TextView body;
        ImageView arrowUp;
        ImageView arrowDown;
        LinearLayout contentLayout;


        public FaqViewHolder(View itemView) {
            super(itemView);
            titleLayout = (LinearLayout) itemView.findViewById(R.id.titleLayout);
            title = (TextView) itemView.findViewById(R.id.tvTitle);
            body = (TextView) itemView.findViewById(R.id.content);
            arrowUp = (ImageView)itemView.findViewById(R.id.arrowUp);
            arrowDown = (ImageView)itemView.findViewById(R.id.arrowDown);
            contentLayout = (LinearLayout)itemView.findViewById(R.id.LLayoutContent);
        }
    }

    /**
     * Its only callback is the last-row request for the next page.
     */
    public interface FaqListener {
        void onLoadMore(int page);
    }

    /* -------
     * Members
     * -------
     */
    private FaqRespons response;
    public List<FaqData> faqs = null;
    public int page = 1;
    /**
     * Weak references so this list does not keep detached views alive.
     */
    private List<WeakReference<View>> recycledViews = new ArrayList<>();
    private boolean expandAll = false;
    /**
     * Holds the position of the most recently tapped title, and stays -1 until the first tap.
     */
    int openPosition = -1;
    private Context context;
    private LayoutInflater inflater;
    public FaqListener listener;
    private int layoutId;

    /* ------------
     * Constructors
     * ------------
     */
    public FaqListAdapter(Context context, ArrayList<FaqData> faqs) {
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
        this.faqs = faqs;

        layoutId = R.layout.adapter_faq;
    }

    /* -------------------
     * Getters and Setters
     * -------------------
     */
    /**
     * Gets the expand-all flag
     *
     * @return current flag
     */
    private boolean getExpandAll() {
        return this.expandAll;
    }

    /**
     * Sets the expand-all flag and refreshes the list
     *
     * @param expandAll Current status
     */
    private void setExpandAll(boolean expandAll) {
        // Refreshes every row after the flag changes.
        this.expandAll = expandAll;
        this.notifyDataSetChanged();
    }

    private FaqRespons getResponse() {
        return this.response;
    }
    private void setResponse(FaqRespons response) {
        this.response = response;
    }

    private void setListener(FaqListener listener) { this.listener = listener; }

    private int getPage() { return this.page; }
    private void setPage(int page) { this.page = page; }

    private FaqViewHolder createViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(
                layoutId, parent, false);
        return new FaqViewHolder(view);
    }

    private void bindHolder(final FaqViewHolder holder, final int position) {
        // Fills a typed holder using the same steps as onBindViewHolder.
        final FaqData data = this.faqs.get(position);
        if (data != null) {
            holder.title.setText(data.getTitle());
            holder.body.setText(data.getContent());

            if (data.isOpen()) {
                try {
                    // Both sides of each comparison are fixed, different literals, so the
                    // condition is false and the else branch runs.
                    if ("tonighthero".equals("theymeeting") || "tonighthero".equals("strangerblinddate") || "tonighthero".equals("somenight")) {
                        holder.contentLayout.setVisibility(View.VISIBLE);
                    } else {
                        holder.contentLayout.setVisibility(View.VISIBLE);
                    }
                }catch (Throwable t){
                    t.printStackTrace();
                }
                holder.body.setVisibility(View.VISIBLE);
                holder.arrowUp.setVisibility(View.VISIBLE);
                holder.arrowDown.setVisibility(View.INVISIBLE);
                holder.title.setTextColor(context.getResources().getColor(R.color.color_faq_enable));
            } else {
                try {
                    if ("tonighthero".equals("theymeeting") || "tonighthero".equals("strangerblinddate") || "tonighthero".equals("somenight")) {
                        holder.contentLayout.setVisibility(View.GONE);
                    } else {
                        // Because the else branch runs, contentLayout stays visible for closed
                        // rows too. The answer collapses only through body being GONE below.
                        holder.contentLayout.setVisibility(View.VISIBLE);
                    }
                }catch (Throwable t){
                    t.printStackTrace();
                }
                holder.body.setVisibility(View.GONE);
                holder.arrowUp.setVisibility(View.INVISIBLE);
                holder.arrowDown.setVisibility(View.VISIBLE);
                holder.title.setTextColor(context.getResources().getColor(R.color.color_faq_default));
            }

            holder.titleLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Toggles the flag on the shared data object rather than on the view, so the
                    // next bind of this item reflects it wherever the item lands.
                    data.setOpen(!data.isOpen());
                    openPosition = position;
                    notifyDataSetChanged();
                }
            });
        }

        // For example, with 10 faqs and page 1, binding position 9 calls onLoadMore(2). An empty
        // list never binds, so it never requests a page.
        if (position == this.faqs.size() - 1) {
            this.listener.onLoadMore(this.page + 1);
        }
    }

    /**
     * Recycles the oldest half of the tracked views and keeps the newer half. For example, 5
     * entries recycle 2 and keep 3.
     */
    private void trimRecycledViews() {
        int length = this.recycledViews.size();
        ViewRecycler.recycle(this.recycledViews.subList(0, length / 2));
        for (int i = 0; i < length / 2; i++) {
            this.recycledViews.remove(0);
        }
    }

    @Override
    public int getItemCount() {
        // The constructor stores the given list as is, so faqs must be non-null when the
        // RecyclerView asks for a count.
        return this.faqs.size();
    }
    /* ---------------------
     * Extension for Adapter
     * ---------------------
     */

    /**
     * Gets all Faqs
     *
     * @return list of faqs
     */
    private List<FaqData> getFaqs() {
        return this.faqs;
    }

    /**
     * Gets the Faq at specific index
     *
     * @param index index
     * @return faq object
     */
    private FaqData getFaq(int index) {
        return this.faqs.get(index);
    }

    /**
     * Recycles Views
     */
    private void recycleViews() {
        ViewRecycler.recycle(this.recycledViews);
    }

    /**
     * Inserts a faq
     *
     * @param faq faq
     * @param index Current index
     */
    public void insertFaq(FaqData faq, int index) {
        // The index may be 0..size. The full refresh that follows rebinds every row, so the
        // captured positions in the click handlers are renewed.
        this.faqs.add(index, faq);
        this.notifyItemInserted(index);
        this.notifyDataSetChanged();
    }

    /**
     * Sets the faqs
     *
     * @param faqs list of faqs
     */
    private void setFaqs(List<FaqData> faqs) {

        // Stores the caller's list without copying, so each item's open flag is kept.
        this.faqs = faqs;
        this.notifyDataSetChanged();

    }

    /**
     * Clears the faqs
     */
    public void clearFaqs() {
        // Empties the list object passed to the constructor, which the caller also sees.
        this.faqs.clear();
        this.notifyDataSetChanged();
    }

    /**
     * Removes a faq
     *
     * @param faq faq which needs to remove
     */
    private void removeFaq(FaqData faq) {
        // Removes the first element equal to the argument. The view is refreshed even if nothing
        // matched.
        this.faqs.remove(faq);
        this.notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(
                layoutId, parent, false);
        return new FaqViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder rawHolder, final int position) {
        // The cast holds because onCreateViewHolder only creates FaqViewHolder instances.
        FaqViewHolder holder = (FaqViewHolder) rawHolder;
        final FaqData data = this.faqs.get(position);
        if (data != null) {
            holder.title.setText(data.getTitle());
            holder.body.setText(data.getContent());

            if (data.isOpen()) {
                try {
                    // This comparison is always false, so contentLayout is set VISIBLE. The open
                    // state is expressed by body, the arrows and the title color.
                    if ("tonighthero".equals("theymeeting") || "tonighthero".equals("strangerblinddate") || "tonighthero".equals("somenight")) {
                        holder.contentLayout.setVisibility(View.VISIBLE);
                    } else {
                        holder.contentLayout.setVisibility(View.VISIBLE);
                    }
                }catch (Throwable t){
                    t.printStackTrace();
                }
                holder.body.setVisibility(View.VISIBLE);
                holder.arrowUp.setVisibility(View.VISIBLE);
                holder.arrowDown.setVisibility(View.INVISIBLE);
                holder.title.setTextColor(context.getResources().getColor(R.color.color_faq_enable));
            } else {
                try {
                    // The else branch keeps contentLayout VISIBLE for closed rows, and only the
                    // body below is hidden.
                    if ("tonighthero".equals("theymeeting") || "tonighthero".equals("strangerblinddate") || "tonighthero".equals("somenight")) {
                        holder.contentLayout.setVisibility(View.GONE);
                    } else {
                        holder.contentLayout.setVisibility(View.VISIBLE);
                    }
                }catch (Throwable t){
                    t.printStackTrace();
                }
                holder.body.setVisibility(View.GONE);
                holder.arrowUp.setVisibility(View.INVISIBLE);
                holder.arrowDown.setVisibility(View.VISIBLE);
                holder.title.setTextColor(context.getResources().getColor(R.color.color_faq_default));
            }

            holder.titleLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The flag lives on the item. The full refresh redraws the arrows and colors,
                    // and any other rows already open stay open.
                    data.setOpen(!data.isOpen());
                    openPosition = position;
                    notifyDataSetChanged();
                }
            });
        }

        // Fires on every bind of the final position, so scrolling back to it repeats the request
        // until page changes.
        if (position == this.faqs.size() - 1) {
            this.listener.onLoadMore(this.page + 1);
        }
    }
}
