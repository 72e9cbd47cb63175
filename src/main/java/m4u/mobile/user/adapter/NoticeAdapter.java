/*
 * Shows a paged list of notices whose rows expand and collapse in place. Each NoticeData carries
 * its own open flag: bindHolder reads it to show or hide the content text, swap the up and down
 * arrows and choose the title and date colors, and a tap on the title flips the flag and refreshes
 * the whole list. Binding the last row asks the public listener for page + 1, so listener must be
 * set before the list is shown. Registration dates are shown as their date part only, with dots in
 * place of hyphens.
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
import m4u.mobile.user.data.NoticeData;
import m4u.mobile.user.data.NoticeRespons;
import m4u.mobile.user.module.ViewRecycler;

public final class NoticeAdapter extends RecyclerView.Adapter<NoticeAdapter.NoticeHolder> {

    /**
     * Only looks up the row's views; NoticeAdapter sets their visibility and colors on every bind.
     */
    public static final class NoticeHolder extends RecyclerView.ViewHolder  {

        LinearLayout titleLayout, contentLayout;
        TextView title, content, regDate;

        ImageView arrowUp, arrowDown;

        public NoticeHolder(View root) {
            super(root);

            titleLayout = (LinearLayout) root.findViewById(R.id.titleLayout);

            title = (TextView) root.findViewById(R.id.tvTitle);

            regDate = (TextView) root.findViewById(R.id.tvRegDate);

            content = (TextView) root.findViewById(R.id.content);

            arrowUp = (ImageView) root.findViewById(R.id.arrowUp);

            arrowDown = (ImageView) root.findViewById(R.id.arrowDown);

            contentLayout = (LinearLayout) root.findViewById(R.id.LLayoutContent);

        }
    }

    /**
     * Used to resolve the notice colors on each bind.
     */
    private Context context;
    private LayoutInflater inflater;
    /**
     * Held by reference from the constructor, so clear, addItem and removeItem also change the
     * caller's list.
     */
    public List<NoticeData> items = null;
    private int layoutRes;
    private NoticeRespons noticeResponse;
    /**
     * Changing it through setShowAll triggers a full refresh.
     */
    private boolean showAll;

    /**
     * bindHolder sends page + 1 but never advances page, so the requested number only changes when
     * this public field is changed.
     */
    public int page = 1;
    public interface NoticeListener {
        public void onLoadPage(int page);
    }

    private boolean getShowAll() {
        return showAll;
    }

    private void setShowAll(boolean showAll) {
        this.showAll = showAll;

        notifyDataSetChanged();
    }

    private NoticeRespons getNoticeResponse() {
        return noticeResponse;
    }

    private void setNoticeResponse(NoticeRespons noticeResponse) {
        this.noticeResponse = noticeResponse;
    }

    public NoticeListener listener;

    private void setListener(NoticeListener listener) {
        this.listener = listener;
    }

    private int getPage() {
        return page;
    }

    private void setPage(int page) {
        this.page = page;
    }

    /**
     * Keeps the given list by reference and fixes the row layout to adapter_notice.
     */
    public NoticeAdapter(Context context, ArrayList<NoticeData> items) {
        super();

        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
        this.items = items;

        layoutRes = R.layout.adapter_notice;

    }

    private NoticeHolder createHolder(ViewGroup parent) {
        // attachToRoot is false so RecyclerView attaches the row itself while the parent's layout
        // params still apply.
        View rootView = LayoutInflater.from(parent.getContext()).inflate(layoutRes, parent, false);
        NoticeHolder inst = new NoticeHolder(rootView);
        return inst;
    }

    private void bindHolder(final NoticeHolder holder, final int position) {

        // A null entry skips all view setup but still counts for the last-row check.
        final NoticeData data = items.get(position);

        if (data != null) {
            holder.title.setText(data.getTitle());

            // reg_date is cut at its first space and hyphens become dots, so a value shaped
            // yyyy-MM-dd HH:mm:ss shows as yyyy.MM.dd; a value without a space is only
            // re-punctuated.
            String regDate = data.getReg_date();
            if(data.getReg_date().indexOf(" ") >= 0){
                regDate = data.getReg_date().split(" ")[0];
            }
            regDate = regDate.replaceAll("-", ".");
            holder.regDate.setText(regDate);
            holder.content.setText(data.getContent());


            // the content layout visibility depends on the app flavour
            if (data.isOpen()) {
                try {
                    if ( "tonighthero".equals("theymeeting") || "tonighthero".equals("strangerblinddate") || "tonighthero".equals("somenight") ) {
                        holder.contentLayout.setVisibility(View.VISIBLE);
                    } else {
                        holder.contentLayout.setVisibility(View.VISIBLE);
                    }
                } catch (Throwable t) {
                    t.printStackTrace();
                }

                // Every view state is set in both branches because a recycled holder may still
                // show the other state from a previous row.
                holder.content.setVisibility(View.VISIBLE);
                holder.arrowUp.setVisibility(View.VISIBLE);
                holder.arrowDown.setVisibility(View.INVISIBLE);
                // Open rows draw title and date in color_notice_enable; closed rows use
                // color_notice_default.
                holder.title.setTextColor(context.getResources().getColor(R.color.color_notice_enable));
                holder.regDate.setTextColor(context.getResources().getColor(R.color.color_notice_enable));

            } else {
                try {
                    if ( "tonighthero".equals("theymeeting") || "tonighthero".equals("strangerblinddate") || "tonighthero".equals("somenight") ) {
                        holder.contentLayout.setVisibility(View.GONE);
                    } else {
                        holder.contentLayout.setVisibility(View.VISIBLE);
                    }
                } catch (Throwable t) {
                    t.printStackTrace();
                }

                // GONE removes the content from layout so the closed row shrinks to its title,
                // while INVISIBLE keeps arrowUp's space so the arrows do not shift.
                holder.content.setVisibility(View.GONE);
                holder.arrowUp.setVisibility(View.INVISIBLE);
                holder.arrowDown.setVisibility(View.VISIBLE);
                holder.title.setTextColor(context.getResources().getColor(R.color.color_notice_default));
                holder.regDate.setTextColor(context.getResources().getColor(R.color.color_notice_default));
            }

            // The click captures this row's data and position: it flips only that notice's flag,
            // so several notices can be open at once, records the position in openIndex and
            // rebinds every row so the new state is drawn.
            holder.titleLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    data.setOpen(!data.isOpen());
                    openIndex = position;
                    notifyDataSetChanged();
                }
            });
        }



        // reaching the last item requests the next page
        if ( position == items.size() - 1 ) {
            listener.onLoadPage(page+1);
        }
    }

    @Override
    public NoticeHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent);
    }

    @Override
    public void onBindViewHolder(final NoticeHolder holder, final int position) {
        bindHolder(holder, position);
    }

    /**
     * Weak references in tracking order, oldest first, used by releaseHalfImages and
     * recycleAllImages.
     */
    private List<WeakReference<View>> viewRefs = new ArrayList<WeakReference<View>>();

    /**
     * -1 until a title is tapped, then the position of the last tapped row.
     */
    int openIndex = -1;

    /**
     * Recycles the oldest half of viewRefs and drops those entries; with 5 entries ir = 2, so two
     * are recycled and removed and 3 remain. The subList is backed by viewRefs, so it is recycled
     * before the removals that would invalidate it.
     */
    private void releaseHalfImages() {

        final int ir = viewRefs.size() / 2;
        final List<WeakReference<View>> subList = viewRefs.subList(0, ir);
        ViewRecycler.recycle(subList);
        for (int i = 0; i < ir; i++) {
            viewRefs.remove(0);
        }

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    private List<NoticeData> getItems() {
        return items;
    }

    private NoticeData getItem(int idx) {
        return items.get(idx);
    }
    /**
     * Recycles every referenced view but keeps the references.
     */
    private void recycleAllImages() {
        ViewRecycler.recycle(viewRefs);
    }



    /**
     * position must be 0 to size; the notice's open flag is shown as given.
     */
    public void addItem(NoticeData person, int position) {
        items.add(position, person);
        notifyItemInserted(position);
        notifyDataSetChanged();
    }

    /**
     * Replaces the list held by reference and rebinds every row.
     */
    private void setItems(List<NoticeData> items) {
        this.items = items;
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
     * Removes by index, so person must be in the list: indexOf returns -1 for a missing entry and
     * remove(-1) throws.
     */
    private void removeItem(NoticeData person) {
        int position = items.indexOf(person);
        items.remove(position);
        notifyDataSetChanged();
    }

}
