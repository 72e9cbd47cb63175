/*
 * Lists members, each with a photo, a nickname, an age-and-address pair and a profile button.
 * onCreateViewHolder inflates adapter_tutorial_new_member_search into a TutorialSearchViewHolder.
 * onBindViewHolder fills it and wires the profile button to the listener with the item's
 * MemberInstance. setItems and prependItem build that instance from the item's own fields, so
 * items that arrive only through the constructor carry whatever instance they already had. Each
 * bind adds its photo view to imageRefs, and an OutOfMemoryError while loading a photo recycles
 * the older half of them.
 */
package m4u.mobile.user.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.RequestManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import m4u.mobile.user.R;
import m4u.mobile.user.controller.GlideLoadImageController;
import m4u.mobile.user.data.MemberInstance;
import m4u.mobile.user.data.TutorialSearchMemberData;
import m4u.mobile.user.module.ViewRecycler;

public final class TutorialSearchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private RequestManager glide;

    private Context context;
    private LayoutInflater inflater;
    /**
     * Public and held by reference; changes only show after a notify call.
     */
    public List<TutorialSearchMemberData> items = null;
    /**
     * Kept for callers; binding never reads it.
     */
    private int page = 1;
    /**
     * Each bind appends a new weak reference, including rebinds of the same holder.
     * recycleHalfImages is the only step here that removes entries.
     */
    private List<WeakReference<View>> imageRefs = new ArrayList<>();
    private int layoutId;
    /**
     * Must be set before a profile button is tapped, because the click handler calls it without a
     * check.
     */
    public TutorialSearchListener listener;

    /**
     * Keeps the passed list itself. The row layout is fixed here.
     */
    public TutorialSearchAdapter(Context context, ArrayList<TutorialSearchMemberData> items, RequestManager glide) {
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
        this.items = items;
        this.glide = glide;
        this.layoutId = R.layout.adapter_tutorial_new_member_search;

    }
    private void setListener(TutorialSearchListener listener) {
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
    private TutorialSearchViewHolder createViewHolder(ViewGroup parent){
        View v = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
        TutorialSearchViewHolder vh = new TutorialSearchViewHolder(v);

        return vh;
    }

    /**
     * Fills a holder like onBindViewHolder, except that a null nick leaves the holder's previous
     * text in place.
     */
    private void bindItem(final TutorialSearchViewHolder holder, final int position)
    {
        final TutorialSearchMemberData data = items.get(position);

        if (data != null) {
            holder.viewProfileButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // getMemberInstance is called at click time, so it returns the instance the
                    // item holds at that moment.
                    listener.onProfileClick(data.getMemberInstance());
                }
            });

            if (data.getMem_nick() != null){
                holder.nick.setText(data.getMem_nick());
            }
            // Both strings start empty, so a null age or address leaves only the bracket in the
            // output.
            String userInfo = "";
            String loc = "";
            if (data.getMem_age() != null) {
                // Two different literals are compared, so this test is false and the else branch
                // builds the age text.
                if ("tonighthero".equals("somenight")) {
                    userInfo = userInfo + data.getMem_age();
                } else {
                    // For example, age "25" becomes "25" followed by the common_add_text_01
                    // string.
                    userInfo = data.getMem_age() + context.getResources().getString(R.string.common_add_text_01);
                }
            }
            if (data.getMem_addr() != null) {
                loc = data.getMem_addr();
            }

            if ("tonighthero".equals("somenight")) {
                holder.info.setText(String.valueOf(loc));
                holder.info2.setText(String.valueOf(userInfo));
            } else {
                // The two views read as one bracketed pair. Age text "25"+suffix and address A
                // give "(25…" and "A)", while missing values leave just "(" or ")".
                holder.info.setText("(" + String.valueOf(userInfo));
                holder.info2.setText(loc + ")");
            }

            try{
                // On OutOfMemoryError the older half of the tracked views is recycled and a
                // collection is requested; this row's load is not retried.
                GlideLoadImageController.loadRquestGlide(context, data.getMphoto(), data.getMem_isphoto(), -1, -1, glide, holder.photo, 20);
            } catch (OutOfMemoryError ex) {
                recycleHalfImages();
                System.gc();
            }

            // Added after the load attempt whether or not it failed.
            imageRefs.add(new WeakReference<View>(holder.photo));
        }


    }



    /**
     * Recycles the oldest half of the tracked views, rounding down, and drops them from the list.
     * For example, 7 entries leave 4.
     */
    private void recycleHalfImages()
    {
        int half = imageRefs.size() / 2;

        // subList is backed by imageRefs, so recycling has to finish before the removals below.
        ViewRecycler.recycle(imageRefs.subList(0, half));

        for (int i =0; i < half; i++) {
            imageRefs.remove(0);
        }
    }

    /**
     * Passes the whole tracked list to ViewRecycler, while recycleHalfImages passes only the older
     * half.
     */
    private void releaseImages() { ViewRecycler.recycle(imageRefs); }

    // Provide a reference to the views for each data item
    // Complex data items may need more than one view per item, and
    // you provide access to all the views for a data item in a view holder
    public static final class TutorialSearchViewHolder extends RecyclerView.ViewHolder {
        LinearLayout itemLayout;
        TextView nick;
        TextView info;
        TextView info2;
        ImageView photo;
        Button viewProfileButton;

        /**
         * Looks up each child view once per inflated row, so binding reuses the references.
         */
        public TutorialSearchViewHolder(View view) {
            super(view);
            photo = (ImageView)view.findViewById(R.id.ivPhoto);
            nick = (TextView)view.findViewById(R.id.tvNick);
            info = (TextView)view.findViewById(R.id.tvUserInfo);
            info2 = (TextView)view.findViewById(R.id.tvUserInfo2);
            viewProfileButton = (Button)view.findViewById(R.id.btnViewProfile);
            itemLayout = (LinearLayout)view.findViewById(R.id.itemSelectLayout);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext())
                .inflate(layoutId, parent, false);
        TutorialSearchViewHolder vh = new TutorialSearchViewHolder(v);

        return vh;
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The cast holds because onCreateViewHolder creates only TutorialSearchViewHolder
        // instances.
        TutorialSearchViewHolder itemController = (TutorialSearchViewHolder) holder;
        final TutorialSearchMemberData data = items.get(position);

        // A null entry is skipped, so the holder keeps the previous row's content and click
        // handler.
        if (data != null) {
            itemController.viewProfileButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onProfileClick(data.getMemberInstance());
                }
            });

            // A null nick clears whatever text the reused holder showed before.
            if (data.getMem_nick() != null){
                itemController.nick.setText(data.getMem_nick());
            } else {
                itemController.nick.setText("");
            }
            String userInfo = "";
            String loc = "";
            if (data.getMem_age() != null) {
                if ("tonighthero".equals("somenight")) {
                    userInfo = userInfo + data.getMem_age();
                } else {
                    // A null age leaves userInfo empty, so info shows just "(".
                    userInfo = data.getMem_age() + context.getResources().getString(R.string.common_add_text_01);
                }
            }
            if (data.getMem_addr() != null) {
                loc = data.getMem_addr();
            }

            if ("tonighthero".equals("somenight")) {
                itemController.info.setText(String.valueOf(loc));
                itemController.info2.setText(String.valueOf(userInfo));
            } else {
                // With age "25"+suffix and address A, info shows "(25…" and info2 shows "A)".
                itemController.info.setText("(" + String.valueOf(userInfo));
                itemController.info2.setText(loc + ")");
            }

            try{
                GlideLoadImageController.loadRquestGlide(context, data.getMphoto(), data.getMem_isphoto(), -1, -1, glide, itemController.photo, 20);
            } catch (OutOfMemoryError ex) {
                recycleHalfImages();
                System.gc();
            }

            // Appended on every bind, so a holder that is bound again is tracked again.
            imageRefs.add(new WeakReference<View>(itemController.photo));
        }

    }

    /**
     * Only has an effect when stable ids are turned on with setHasStableIds. Ids then follow
     * positions, so inserting at 0 changes every id.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Inserts at the head and builds a MemberInstance from the item's fields. The age goes through
     * Integer.valueOf, so it must hold a whole number such as "25" or the call fails after the
     * item is already inserted.
     */
    private void prependItem(TutorialSearchMemberData data) {
        items.add(0, data);

        MemberInstance m = new MemberInstance();

        // Reads back the item just inserted, so the instance is set on data itself.
        TutorialSearchMemberData item = items.get(0);
        m.setDst_nick(item.getMem_nick());
        m.setDst_gen(item.getMem_gen());
        m.setDst_area(item.getMem_addr());
        m.setDst_age(Integer.valueOf(item.getMem_age()));

        m.setDst_no(item.getMem_no());
        m.setMphoto(item.getMphoto());
        m.setStrIsPhoto(item.getMem_isphoto());
        item.setMemberInstance(m);

        notifyItemChanged(0);
        // Rebinds every row, so all shifted positions show their new content.
        notifyDataSetChanged();
    }

    /**
     * Stores the list by reference, then builds a MemberInstance for each element. If an age fails
     * to convert, the loop stops part-way: earlier elements keep their new instances, items
     * already points at the new list, and no notify has run.
     */
    private void setItems(List<TutorialSearchMemberData> items) {

        this.items = items;
        for (int i = 0; i < this.items.size(); i++) {

            MemberInstance m = new MemberInstance();

            TutorialSearchMemberData item = this.items.get(i);
            m.setDst_nick(item.getMem_nick());
            m.setDst_gen(item.getMem_gen());
            m.setDst_area(item.getMem_addr());
            m.setDst_age(Integer.valueOf(item.getMem_age()));

            m.setDst_no(item.getMem_no());
            m.setMphoto(item.getMphoto());
            m.setStrIsPhoto(item.getMem_isphoto());
            item.setMemberInstance(m);
        }

        notifyDataSetChanged();
    }

    private void clearItems() {
        this.items.clear();
        notifyDataSetChanged();
    }

    /**
     * Removes the first element that equals item; if none matches, only a full rebind happens.
     */
    private void removeItem(TutorialSearchMemberData item) {
        items.indexOf(item);
        items.remove(item);
        notifyDataSetChanged();
    }

    /**
     * position must be an existing index, from 0 to size-1. No MemberInstance is built here, so a
     * profile click on the new item uses the instance it already carries.
     */
    private void replaceItem(int position, TutorialSearchMemberData item) {
        items.set(position, item);
        notifyItemChanged(position);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    private List<TutorialSearchMemberData> getItems() {
        return items;
    }
    /**
     * itemId is a list index; values outside 0 to size-1 throw.
     */
    private TutorialSearchMemberData getItem(int itemId) {
        return items.get(itemId);
    }

    /**
     * Callback the owner supplies; it receives the member instance of the tapped row.
     */
    public interface TutorialSearchListener {
        void onProfileClick(MemberInstance item);
    }

}
