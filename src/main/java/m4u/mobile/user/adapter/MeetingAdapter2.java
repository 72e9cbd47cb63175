/*
 * Shows a list of MeetingData rows in a RecyclerView, one row layout per item. onCreateViewHolder
 * inflates the row, and the holder records the row's default status text and colors.
 * onBindViewHolder resets each reused row to those defaults. It then fills the nickname, the
 * content/date line and the address/age line, and picks the status area from the item's state.
 * Each bound row wires its click callbacks to the public listener, loads its photo and records the
 * photo view as a weak reference. Binding the last row asks the listener for page + 1. The
 * listener must be set before rows with data are bound.
 */
package m4u.mobile.user.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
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

public final class MeetingAdapter2 extends RecyclerView.Adapter {

    /**
     * The constructor stores the caller's list itself, not a copy, so changes made through either
     * reference show up here after a notify.
     */
    public List<MeetingData> meetingList = null;
    public MeetingListener listener;
    /**
     * bindItem only reads this value, passing page + 1 to onLoadMore.
     */
    public int page = 1;
    private Context context;
    private RequestManager glideManager;
    private int layoutRes;
    /**
     * Photo views in the order they were bound, oldest first, so releaseHalfImages can trim the
     * oldest half from the front.
     */
    private List<WeakReference<View>> imageRefs = new ArrayList<>();
    private LayoutInflater inflater;

    public interface MeetingListener {
        void onLoadMore(int page);
        void onItemClick(int idx,int position);
        void onCall(String telNum);
    }

    public MeetingAdapter2(Context context, ArrayList<MeetingData> list, RequestManager glideManager) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.meetingList = list;
        this.glideManager = glideManager;

        this.layoutRes = R.layout.adapter_special_meeting;
    }

    private void setListener(MeetingListener listener) {
        this.listener = listener;
    }

    private int getPage() {
        return page;
    }

    private void setPage(int page) {
        this.page = page;
    }

    private MeetingViewHolder inflateViewHolder(ViewGroup parent) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(layoutRes, parent, false);
        return new MeetingViewHolder(view);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((MeetingViewHolder) holder, position);
    }

    /**
     * Rows are reused, so the order matters: reset to defaults first, then apply the item's data,
     * then wire clicks, load the image and check for load-more.
     */
    private void bindItem(final MeetingViewHolder holder, final int position) {
        final MeetingData data = meetingList.get(position);

        // Restores every view the state branch below may change to the values captured in the
        // holder constructor; without this, a reused row that showed a phone number would keep it
        // for an item in state "W".
        holder.lastDate.setVisibility(View.VISIBLE);
        holder.nick.setVisibility(View.VISIBLE);
        holder.userInfo.setVisibility(View.VISIBLE);
        holder.specialStatus.setBackgroundResource(R.drawable.btn_02_selector);
        holder.specialStatus.setText(holder.defaultStatusText);
        holder.specialStatus.setTextColor(holder.defaultStatusColors);
        holder.lastDate.setTextColor(holder.defaultLastDateColors);
        holder.userInfo.setTextColor(holder.defaultUserInfoColors);
        holder.specialStatus.setVisibility(View.VISIBLE);
        holder.lastDate.setVisibility(View.VISIBLE);
        holder.groupButton.setVisibility(View.GONE);
        holder.userInfo.setVisibility(View.VISIBLE);
        holder.myWordLayout.setVisibility(View.GONE);

        if (data != null) {
            //닉네임 표시
            if(data.getMem_nick() != null )
                holder.nick.setText(data.getMem_nick());
            else
                holder.nick.setText("");

            String content = data.getContent();

            // Example: content "Hi" with reg_date "10:30" shows "Hi 10:30", an empty date shows
            // "Hi", and content and date both missing show "".
            if (data.getReg_date() != null && data.getReg_date().length() > 0) {
                //내용과 날짜 모두 존재
                if(content != null && !content.equals(""))
                    holder.lastDate.setText(content + " " + data.getReg_date());
                    //날짜만 출력
                else
                    holder.lastDate.setText(""+data.getReg_date());
            } else {
                if(content != null && !content.equals(""))
                    holder.lastDate.setText(content);
                else
                    holder.lastDate.setText("");
            }

            //유저정보수정
            if (data.getMem_addr() != null && data.getMem_age() != -1)
                holder.userInfo.setText(data.getMem_addr() + " " + data.getMem_age() + context.getResources().getString(R.string.common_add_text_01));
            else
                holder.userInfo.setText("");

            // A state of "W", null or any value other than "A" keeps the default status look set
            // by the reset above; only "A" changes the row.
            if (data.getState() != null && data.getState().equals("W")) {
                // "W" 상태는 기본 표시 유지
            } else if (data.getState() != null && data.getState().equals("A")) {
                // State "A" with a phone number shows that number in the status view, styled
                // differently from the default, so tapping it reaches onCall.
                if (data.getMem_mobile() != null && data.getMem_mobile().length() > 0) {
                    holder.groupButton.setVisibility(View.GONE);
                    holder.specialStatus.setBackgroundResource(R.drawable.btn_02);
                    holder.specialStatus.setTextColor(context.getResources().getColor(R.color.color_ff7185));
                    holder.specialStatus.setText(data.getMem_mobile());
                    holder.specialStatus.setEnabled(true);
                    holder.specialStatus.setVisibility(View.VISIBLE);
                } else {
                    // State "A" without a number hides both buttons and then shows only
                    // commonButton1 with its own text, so commonButton2 stays hidden; the status
                    // view is swapped for the button group.
                    holder.commonButton2.setVisibility(View.GONE);
                    holder.commonButton1.setVisibility(View.GONE);
                    holder.commonButton1.setBackgroundResource(R.drawable.btn_05_selector);
                    holder.commonButton1.setText(context.getResources().getString(R.string.button_text_13));
                    holder.commonButton1.setVisibility(View.VISIBLE);
                    holder.specialStatus.setVisibility(View.GONE);
                    holder.groupButton.setVisibility(View.VISIBLE);
                    holder.lastDate.setTextColor(context.getResources().getColor(R.color.color_4c4c4c));
                    holder.userInfo.setTextColor(context.getResources().getColor(R.color.color_4c4c4c));
                    holder.userInfo.setVisibility(View.VISIBLE);
                }
            }

            //이벤트 설정
            holder.specialStatus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Set on every row whatever its state, so onCall gets mem_mobile as it is,
                    // which may be null or empty for rows that show no number.
                    listener.onCall(data.getMem_mobile());
                }
            });

            holder.commonButton1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Passes the item's idx and the position captured at bind time;
                    // notifyDataSetChanged in the mutators rebinds rows, which refreshes this
                    // captured value.
                    listener.onItemClick(data.getIdx(),position);
                }
            });

            //이미지 설정
            try {
                // If the load throws OutOfMemoryError, the oldest half of the tracked photos is
                // released and a garbage collection is requested, and binding then goes on.
                GlideLoadImageController.loadRquestGlide(context,data.getMem_mphoto(),data.getMem_isphoto(),R.drawable.noimg_07,R.drawable.noimg_07,this.glideManager,holder.photo,20);
            }catch (OutOfMemoryError e){
                releaseHalfImages();
                System.gc();
            }

            // The photo is registered after the load attempt, whether it succeeded or not.
            ViewRecycler.track(imageRefs, holder.photo);


            // Example: with 20 items and page 1, binding position 19 calls onLoadMore(2); this
            // happens again each time the last row is bound, such as after scrolling back to it.
            if (position == (meetingList.size() - 1)) {
                listener.onLoadMore(page + 1);
            }
        }
    }

    private MeetingData getItem(int position) {
        return meetingList.get(position);
    }

    private void releaseHalfImages() {
        // Example: 7 references give refCount 3. The first 3 are recycled, then index 0 is removed
        // three times, leaving the 4 newest. Recycling must come first because subList is a view
        // of imageRefs, and removing items before using it would invalidate that view.
        int refCount = imageRefs.size() / 2;
        ViewRecycler.recycle(imageRefs.subList(0, refCount));
        for (int i = 0; i < refCount; i++)
            imageRefs.remove(0);
    }

    private void releaseAllImages() {
        // Recycles every tracked view but leaves the references in imageRefs.
        ViewRecycler.recycle(imageRefs);
    }


    @Override
    public final int getItemCount() {
        return meetingList.size();
    }

    private List<MeetingData> getItems() {
        return meetingList;
    }

    public final void addItem(MeetingData item, int position) {
        meetingList.add(position, item);
        notifyDataSetChanged();
    }

    private void setItems(List<MeetingData> items) {
        meetingList = items;
        notifyDataSetChanged();
    }

    /**
     * Empties the same list object the caller passed in.
     */
    public final void clear() {
        meetingList.clear();
        notifyDataSetChanged();
    }

    private void removeItem(MeetingData item) {
        meetingList.indexOf(item);
        meetingList.remove(item);
        notifyDataSetChanged();
    }

    private void updateItem(int position, MeetingData item) {
        meetingList.set(position, item);
        notifyDataSetChanged();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }


    // 뷰의 홀더.
    public static final class MeetingViewHolder extends RecyclerView.ViewHolder {
        ImageView photo;
        TextView lastDate;
        TextView myWord;
        TextView nick;
        TextView specialStatus;
        TextView userInfo;
        LinearLayout callTextBox;
        LinearLayout groupButton;
        LinearLayout myWordLayout;
        Button commonButton1;
        Button commonButton2;
        /**
         * Taken from the inflated layout before any bind, so bindItem can undo the changes an
         * earlier item made to this row.
         */
        CharSequence defaultStatusText;
        ColorStateList defaultStatusColors;
        ColorStateList defaultLastDateColors;
        ColorStateList defaultUserInfoColors;

        public MeetingViewHolder(View itemView) {
            super(itemView);
            photo = (ImageView) itemView.findViewById(R.id.ivPhoto);
            lastDate = (TextView) itemView.findViewById(R.id.tvLastDate);
            myWord = (TextView) itemView.findViewById(R.id.tvMyWord);
            nick = (TextView) itemView.findViewById(R.id.tvNick);
            specialStatus = (TextView) itemView.findViewById(R.id.tvSpecialStatus);
            userInfo = (TextView) itemView.findViewById(R.id.tvUserInfo);
            callTextBox = (LinearLayout) itemView.findViewById(R.id.LLayoutForCallTextBox);
            groupButton = (LinearLayout) itemView.findViewById(R.id.LLayoutForGroupButton);
            myWordLayout = (LinearLayout) itemView.findViewById(R.id.LLayoutForMyWord);
            commonButton1 = (Button) itemView.findViewById(R.id.btnCommon01);
            commonButton2 = (Button) itemView.findViewById(R.id.btnCommon02);
            defaultStatusText = specialStatus.getText();
            defaultStatusColors = specialStatus.getTextColors();
            defaultLastDateColors = lastDate.getTextColors();
            defaultUserInfoColors = userInfo.getTextColors();
        }
    }
}
