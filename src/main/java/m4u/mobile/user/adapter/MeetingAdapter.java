/*
 * Shows MeetingData members as RecyclerView cards built from adapter_special_meeting, each with a
 * photo, nickname, intro line and one action button. onCreateViewHolder inflates a
 * MeetingViewHolder. onBindViewHolder resets the card's visibility and button, fills in the
 * nickname and either the member's own word or an intro built from address, age and gender, then
 * loads the photo through GlideLoadImageController. Each bound photo view is kept as a weak
 * reference in viewRefs, so that if a load throws OutOfMemoryError the older half can be released.
 * Button taps and reaching the last row both go to the single MeetingListener, which must be set
 * before any bind.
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
import m4u.mobile.user.data.MeetingData;
import m4u.mobile.user.module.ViewRecycler;
import m4u.mobile.user.util.CommonUtils;

public final class MeetingAdapter extends RecyclerView.Adapter {

    private Context context;
    private LayoutInflater inflater;
    /**
     * Single callback for both button taps and next-page requests; it is called with no null
     * check.
     */
    public  MeetingListener pageListener;
    /**
     * Holds the constructor's list itself, so edits made here and by the caller affect the same
     * list.
     */
    public List<MeetingData> items = null;
    /**
     * Last loaded page. The last-row bind requests page + 1, and nothing in this class increments
     * it.
     */
    public int page = 1;

    private int layoutRes;
    /**
     * Glide request manager supplied by the caller and passed through to every photo load.
     */
    private RequestManager requestManager;
    /**
     * Photo views already bound, newest at the end. They are held weakly so detached views can
     * still be collected; trackView appends and prunes, while releaseHalfViews trims from the
     * front.
     */
    private List<WeakReference<View>> viewRefs = new ArrayList<>();

    public MeetingAdapter(Context context, ArrayList<MeetingData> list, RequestManager requestManager) {
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
        this.items = list;
        this.requestManager = requestManager;
        this.layoutRes = R.layout.adapter_special_meeting;
    }

    private void setPageListener(MeetingListener meetingListener) {
        this.pageListener = meetingListener;
    }

    private int getPage() {
        return this.page;
    }

    private void setPage(int page) {
        this.page = page;
    }

    private MeetingViewHolder createViewHolder(ViewGroup viewGroup) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(this.layoutRes, viewGroup, false);
        return new MeetingViewHolder(view);
    }

    /**
     * Runs the same steps as onBindViewHolder for a holder that is already typed, including the
     * visibility reset, photo tracking and the last-row page request.
     */
    private void bindItem(MeetingViewHolder dataViewHolder, int index) {

        final MeetingData data = this.items.get(index);

        // Layout visibility
        dataViewHolder.specialStatusText.setVisibility(View.GONE);
        dataViewHolder.lastDateText.setVisibility(View.GONE);
        dataViewHolder.secondaryButton.setVisibility(View.GONE);
        dataViewHolder.primaryButton.setVisibility(View.VISIBLE);
        dataViewHolder.groupButtonLayout.setVisibility(View.VISIBLE);
        dataViewHolder.myWordLayout.setVisibility(View.VISIBLE);
        dataViewHolder.nickText.setVisibility(View.VISIBLE);
        dataViewHolder.userInfoText.setVisibility(View.GONE);

        // Common Button
        dataViewHolder.primaryButton.setBackgroundResource(R.drawable.btn_05_selector);
        dataViewHolder.primaryButton.setText(this.context.getResources().getString(R.string.button_text_12));

        if(data != null) {

            // Listener
            dataViewHolder.primaryButton.setOnClickListener(new View.OnClickListener() {
                public final void onClick(View view) {
                    MeetingAdapter.this.pageListener.onItemClicked(data);
                }
            });

            // 닉네임
            if(data.getMem_nick() != null) {
                dataViewHolder.nickText.setText(data.getMem_nick());
            } else {
                dataViewHolder.nickText.setText("");
            }

            // 마이워드 & 자기소개 메시지
            if((data.getMyword() != null) && (data.getMyword().length() > 0)) {
                dataViewHolder.myWordText.setText(data.getMyword());
            } else {

                String myWordMsg = this.context.getResources().getString(R.string.common_text_introduce_msg_01);

                if((data.getMem_addr() != null) && (data.getMem_age() != -1)) {

                    String addr1 = data.getMem_addr().split(" ")[0];
                    String age = data.getMem_age() + "";
                    String gender = "";
                    if((data.getMem_gen() != null) && data.getMem_gen().equals("F")) {
                        gender = this.context.getResources().getString(R.string.join_text_02);
                    } else {
                        gender = this.context.getResources().getString(R.string.join_text_01);
                    }

                    String introduceMsg = CommonUtils.fillTemplate3(myWordMsg, addr1, age, gender);
                    dataViewHolder.myWordText.setText(introduceMsg);

                } else {
                    dataViewHolder.myWordText.setText("");
                }

            }

            // Load photo
            try {
                GlideLoadImageController.loadRquestGlide(this.context, data.getMem_mphoto(), data.getMem_isphoto(), R.drawable.noimg_07, R.drawable.noimg_07, this.requestManager, dataViewHolder.photo, 20);
            } catch (OutOfMemoryError error) {
                this.releaseHalfViews();
                System.gc();
            }

            // Track the photo view so it can be released later
            this.trackView(dataViewHolder.photo);

        }

        if(index == this.items.size() - 1) {
            this.pageListener.onPageRequested(this.page + 1);
        }

    }

    // Releases the older half of the tracked views
    private void releaseHalfViews() {
        int startIndex = 0;
        int listSize = this.viewRefs.size();
        // Rounds down: 7 tracked views give endIndex 3, so entries 0 to 2, the oldest, are
        // released.
        int endIndex = (listSize / 2);
        int removeIndex = 0;

        // subList is a live view of viewRefs, so it is released before any removal changes the
        // backing list.
        ViewRecycler.releaseViews(this.viewRefs.subList(startIndex, endIndex));

        for(; removeIndex < endIndex; removeIndex++) {
            // Each remove(0) shifts the next entry to the front, so endIndex calls drop exactly
            // the released prefix.
            this.viewRefs.remove(0);
        }

    }

    /**
     * Adds the view only once. It scans from the end, dropping references whose view has been
     * collected, and returns early if the view is already present, so a holder that is rebound
     * many times is tracked once.
     */
    private void trackView(View view) {
        // Walking backwards keeps the indices of unvisited entries valid when remove(i) shifts
        // later ones. If the view is found, cleared entries before it are left for a later call.
        for(int i = this.viewRefs.size() - 1; i >= 0; i--) {
            View tracked = this.viewRefs.get(i).get();
            if(tracked == null) {
                this.viewRefs.remove(i);
            } else if(tracked == view) {
                return;
            }
        }
        // Appending at the end keeps the oldest views at the front, which is the half
        // releaseHalfViews drops first.
        this.viewRefs.add(new WeakReference<View>(view));
    }

    private void releaseAllViews() {
        ViewRecycler.releaseViews(this.viewRefs);
    }

    private MeetingData getItem(int index) {
        return items.get(index);
    }

    @Override
    public final int getItemCount() {
        // Reads items directly, so the count follows setItems and any change the caller makes to
        // the shared list.
        return items.size();
    }

    private List<MeetingData> getItems() {
        return this.items;
    }

    public final void addItem(MeetingData groupData, int index) {
        // index must be between 0 and size inclusive, or List.add throws
        // IndexOutOfBoundsException.
        items.add(index, groupData);
        this.notifyDataSetChanged();
    }

    private void setItems(List<MeetingData> list) {
        // Replaces the list reference; the constructor's list is no longer tracked.
        this.items = list;
        this.notifyDataSetChanged();
    }

    public final void clearItems() {
        this.items.clear();
        this.notifyDataSetChanged();
    }

    private void removeItem(MeetingData contactsData) {
        this.getItems().indexOf(contactsData);
        // Removes the first element that is equal by equals. Nothing changes if it is absent, but
        // the refresh still runs.
        this.getItems().remove(contactsData);
        this.notifyDataSetChanged();
    }

    private void removeItemAt(int index) {
        // The int argument selects List.remove(int), so this removes by position, not by value.
        this.getItems().remove(index);
        this.notifyDataSetChanged();
    }

    private void setItemAt(int index, MeetingData contactsData) {
        // Replaces the element in place without changing the size; index must already exist.
        this.getItems().set(index, contactsData);
        this.notifyDataSetChanged();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int index) {
        // The second parameter is the view type; with a single layout it is not needed to choose
        // one.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(this.layoutRes, viewGroup, false);
        return new MeetingViewHolder(view);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int index) {
        // The cast holds because onCreateViewHolder only builds MeetingViewHolder instances.
        MeetingViewHolder dataViewHolder = (MeetingViewHolder) holder;
        final MeetingData data = items.get(index);

        // Layout visibility
        dataViewHolder.specialStatusText.setVisibility(View.GONE);
        // Holders are recycled, so every bind first resets these views. Only the nickname, intro
        // area, button row and primary button stay shown, whatever the previous row had set.
        dataViewHolder.lastDateText.setVisibility(View.GONE);
        dataViewHolder.secondaryButton.setVisibility(View.GONE);
        dataViewHolder.primaryButton.setVisibility(View.VISIBLE);
        dataViewHolder.groupButtonLayout.setVisibility(View.VISIBLE);
        dataViewHolder.myWordLayout.setVisibility(View.VISIBLE);
        dataViewHolder.nickText.setVisibility(View.VISIBLE);
        dataViewHolder.userInfoText.setVisibility(View.GONE);

        // Common Button
        dataViewHolder.primaryButton.setBackgroundResource(R.drawable.btn_05_selector);
        // The label and background are set on every bind, even for a null row, so a recycled
        // holder never keeps another row's button look.
        dataViewHolder.primaryButton.setText(this.context.getResources().getString(R.string.button_text_12));

        if(data != null) {

            // Listener
            dataViewHolder.primaryButton.setOnClickListener(new View.OnClickListener() {
                public final void onClick(View view) {
                    MeetingAdapter.this.pageListener.onItemClicked(data);
                }
            });

            // 닉네임
            if(data.getMem_nick() != null) {
                dataViewHolder.nickText.setText(data.getMem_nick());
            } else {
                // Clearing to an empty string stops a recycled holder from showing the previous
                // member's nickname.
                dataViewHolder.nickText.setText("");
            }

            // 마이워드 & 자기소개 메시지
            if((data.getMyword() != null) && (data.getMyword().length() > 0)) {
                // A non-empty own word is shown as is; a null or empty one falls back to the
                // generated intro.
                dataViewHolder.myWordText.setText(data.getMyword());
            } else {

                // The template is read from resources and filled by CommonUtils.fillTemplate3 with
                // address, age and gender, in that order.
                String myWordMsg = this.context.getResources().getString(R.string.common_text_introduce_msg_01);

                // The intro is built only when an address is present and age is not -1. Otherwise
                // myWordText is cleared.
                if((data.getMem_addr() != null) && (data.getMem_age() != -1)) {

                    // Only the first space-separated token is used, e.g. "North District" gives
                    // "North"; an address with no space is used whole.
                    String addr1 = data.getMem_addr().split(" ")[0];
                    String age = data.getMem_age() + "";
                    String gender = "";
                    // Only an exact "F" selects join_text_02; null or any other value falls to
                    // join_text_01.
                    if((data.getMem_gen() != null) && data.getMem_gen().equals("F")) {
                        gender = this.context.getResources().getString(R.string.join_text_02);
                    } else {
                        gender = this.context.getResources().getString(R.string.join_text_01);
                    }

                    String introduceMsg = CommonUtils.fillTemplate3(myWordMsg, addr1, age, gender);
                    dataViewHolder.myWordText.setText(introduceMsg);

                } else {
                    dataViewHolder.myWordText.setText("");
                }

            }

            // Load photo
            try {
                // The same drawable is passed as both placeholder and error image, and the
                // trailing 20 is passed through as given.
                GlideLoadImageController.loadRquestGlide(this.context, data.getMem_mphoto(), data.getMem_isphoto(), R.drawable.noimg_07, R.drawable.noimg_07, this.requestManager, dataViewHolder.photo, 20);
            } catch (OutOfMemoryError error) {
                // On OutOfMemoryError the bind frees the oldest half of the tracked photo views
                // and requests a collection. The failed load is not retried, and the photo view is
                // still tracked below.
                this.releaseHalfViews();
                System.gc();
            }

            // Track the photo view so it can be released later
            this.trackView(dataViewHolder.photo);

        }

        // Last item reached: ask for the next page
        if(index == this.items.size() - 1) {
            // This goes through the same listener as clicks. page is not advanced here, so the
            // owner must raise it, or rebinding the last row repeats the same request.
            this.pageListener.onPageRequested(this.page + 1);
        }

    }

    @Override
    public final long getItemId(int index) {
        // Returns the position itself, so an item's id changes whenever items are inserted or
        // removed before it.
        return index;
    }

    /**
     * Implemented by the owning screen. onPageRequested receives the next page number, and
     * onItemClicked receives the row's data when its primary button is tapped.
     */
    public interface MeetingListener {

        void onPageRequested(int page);

        void onItemClicked(final MeetingData meetingData);

    }

    public static final class MeetingViewHolder extends RecyclerView.ViewHolder {

        ImageView photo;
        TextView lastDateText;
        TextView specialStatusText;
        LinearLayout groupButtonLayout;

        LinearLayout myWordLayout;
        TextView myWordText;

        Button primaryButton;
        Button secondaryButton;

        TextView nickText;
        TextView userInfoText;
        LinearLayout callTextBoxLayout;

        public MeetingViewHolder(View itemView) {
            super(itemView);

            // The bind code hides secondaryButton, specialStatusText, lastDateText and
            // userInfoText on every bind, so their layout state here is only a starting point.
            this.photo = (ImageView) itemView.findViewById(R.id.ivPhoto);
            this.lastDateText = (TextView) itemView.findViewById(R.id.tvLastDate);
            this.myWordText = (TextView) itemView.findViewById(R.id.tvMyWord);
            this.userInfoText = (TextView)itemView.findViewById(R.id.tvUserInfo);
            this.nickText = (TextView)itemView.findViewById(R.id.tvNick);
            this.specialStatusText = (TextView)itemView.findViewById(R.id.tvSpecialStatus);
            this.callTextBoxLayout = (LinearLayout)itemView.findViewById(R.id.LLayoutForCallTextBox);
            this.groupButtonLayout = (LinearLayout)itemView.findViewById(R.id.LLayoutForGroupButton);
            this.myWordLayout = (LinearLayout)itemView.findViewById(R.id.LLayoutForMyWord);
            this.primaryButton = (Button)itemView.findViewById(R.id.btnCommon01);
            this.secondaryButton = (Button)itemView.findViewById(R.id.btnCommon02);

        }

    }

}
