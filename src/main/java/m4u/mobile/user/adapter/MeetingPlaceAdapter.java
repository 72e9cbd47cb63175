/*
 * Shows MeetingPlaceData rows in a RecyclerView: nickname, topic text, an address-and-age line, an
 * online indicator, a chat button and a photo. Tapping the photo calls onProfileClick, and tapping
 * the chat button calls onChat with a fixed chat type; both pass the item's MemberInstance.
 * addItem and setItems build that MemberInstance with MemberDataSaveController, while the
 * constructor stores the list as given without building it. Photo views are tracked by weak
 * reference so an OutOfMemoryError during loading can release the oldest half. Binding the last
 * row asks the listener for page + 1.
 */
package m4u.mobile.user.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.RequestManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import m4u.mobile.user.R;
import m4u.mobile.user.controller.GlideLoadImageController;
import m4u.mobile.user.controller.MemberDataSaveController;
import m4u.mobile.user.data.MeetingPlaceData;
import m4u.mobile.user.data.MemberInstance;
import m4u.mobile.user.module.ViewRecycler;

public final class MeetingPlaceAdapter extends RecyclerView.Adapter {

    /**
     * Held by reference, shared with the caller that passed it to the constructor.
     */
    public List<MeetingPlaceData> placeList = null;
    public MeetingPlaceListener listener;
    public int page = 1;
    private Context context;
    private RequestManager glideManager;
    private int layoutRes;
    private List<WeakReference<View>> imageRefs = new ArrayList<>();
    private LayoutInflater inflater;

    public interface MeetingPlaceListener {
        void onLoadMore(int page);
        void onChat(String chatType, MemberInstance member);
        void onProfileClick(MemberInstance member);
    }

    public MeetingPlaceAdapter(Context context, ArrayList<MeetingPlaceData> list, RequestManager glideManager) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.placeList = list;
        this.glideManager = glideManager;

        this.layoutRes = R.layout.adapter_meeting_place;
    }

    private void setListener(MeetingPlaceListener listener) {
        this.listener = listener;
    }

    private int getPage() {
        return page;
    }

    private void setPage(int page) {
        this.page = page;
    }

    private MeetingPlaceViewHolder inflateViewHolder(ViewGroup parent) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(layoutRes, parent, false);
        return new MeetingPlaceViewHolder(view);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((MeetingPlaceViewHolder) holder, position);
    }

    /**
     * Unlike the other fields, the load-more check sits outside the null check, so a null item in
     * the last position still asks for the next page.
     */
    private void bindItem(final MeetingPlaceViewHolder holder, int position) {
        final MeetingPlaceData data = placeList.get(position);

        if (data != null) {
            //이벤트 설정
            holder.photo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Reads the MemberInstance when the photo is tapped, so an instance set on the
                    // item after binding is the one passed.
                    listener.onProfileClick(data.getMemberInstance());
                }
            });

            if (data.getTopic_txt() != null)
                holder.talk.setText(data.getTopic_txt());
            else
                holder.talk.setText("");

            //닉네임 표시
            if (data.getMem_nick() != null)
                holder.nick.setText(data.getMem_nick());
            else
                holder.nick.setText("");

            // Missing parts become empty strings. Example: addr null and age 25 give " 25" plus
            // the suffix string, and both missing give " ".
            String ageText = "";
            String addrText = "";
            if (data.getMem_age() != null)
                ageText = data.getMem_age() + context.getResources().getString(R.string.common_add_text_01);
            if (data.getMem_addr() != null)
                addrText = data.getMem_addr();

            //접속 상태 표시
            holder.connectStatus.setText(data.getMem_last_date());
            // The row counts as online only when the last-date text equals the common_add_text_07
            // string; any other value, or null, gets the offline icon and grey text.
            if (data.getMem_last_date() != null
                    && data.getMem_last_date().equals(context.getResources().getString(R.string.common_add_text_07))) {
                holder.connectStatusIcon.setBackgroundResource(R.drawable.connect_on);
                holder.connectStatus.setTextColor(context.getResources().getColor(R.color.color_fd646b));
            } else {
                holder.connectStatusIcon.setBackgroundResource(R.drawable.connect_off);
                holder.connectStatus.setTextColor(context.getResources().getColor(R.color.color_c7c7c7));
            }

            holder.info.setText(addrText + " " + ageText);

            holder.chatButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The chat type is always "dongchin_chat" for this list.
                    listener.onChat("dongchin_chat", data.getMemberInstance());
                }
            });

            //이미지 설정
            try {
                // If the load throws OutOfMemoryError, the oldest half of the tracked photos is
                // released and a garbage collection is requested, and binding then goes on.
                GlideLoadImageController.loadRquestGlide(context,data.getMem_mphoto(),data.getMem_isphoto(),R.drawable.noimg_05,R.drawable.noimg_05,this.glideManager,holder.photo,20);
            }catch (OutOfMemoryError e){
                releaseHalfImages();
                System.gc();
            }

            ViewRecycler.track(imageRefs, holder.photo);
        }

        if (position == (placeList.size() - 1)) {
            listener.onLoadMore(page + 1);
        }
    }

    private void releaseHalfImages() {
        // Same trimming as in MeetingAdapter2: recycle the oldest half through the subList view,
        // then remove those entries from the front.
        int refCount = imageRefs.size() / 2;
        ViewRecycler.recycle(imageRefs.subList(0, refCount));
        for (int i = 0; i < refCount; i++)
            imageRefs.remove(0);
    }

    private void releaseAllImages() {
        ViewRecycler.recycle(imageRefs);
    }

    private MeetingPlaceData getItem(int position) {
        return placeList.get(position);
    }

    @Override
    public final int getItemCount() {
        return placeList.size();
    }

    private List<MeetingPlaceData> getItems() {
        return placeList;
    }

    public final void addItem(MeetingPlaceData item, int position) {
        placeList.add(position, item);
        MeetingPlaceData added = placeList.get(position);
        // Reads the item back at the index it was inserted at and attaches a MemberInstance built
        // from it, so onChat and onProfileClick get a member for this row.
        added.setMemberInstance(new MemberDataSaveController().setMemberInstance(added));
        notifyDataSetChanged();
    }

    private void setItems(List<MeetingPlaceData> items) {
        placeList = items;
        // Builds a MemberInstance for every item in the new list before notifying, so each item
        // must be non-null.
        for (int i = 0; i < placeList.size(); i++) {
            MeetingPlaceData item = placeList.get(i);
            item.setMemberInstance(new MemberDataSaveController().setMemberInstance(item));
        }
        notifyDataSetChanged();
    }

    public final void clear() {
        placeList.clear();
        notifyDataSetChanged();
    }

    private void removeItem(MeetingPlaceData item) {
        placeList.indexOf(item);
        placeList.remove(item);
        notifyDataSetChanged();
    }

    private void updateItem(int position, MeetingPlaceData item) {
        placeList.set(position, item);
        notifyDataSetChanged();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent);
    }

    @Override
    public final long getItemId(int position) {
        // Ids are positions, as in MeetingAdapter2.
        return position;
    }


    // 뷰의 홀더.
    public static final class MeetingPlaceViewHolder extends RecyclerView.ViewHolder {
        ImageView photo;
        TextView nick;
        TextView info;
        TextView talk;
        ImageView connectStatusIcon;
        TextView connectStatus;
        Button chatButton;

        public MeetingPlaceViewHolder(View itemView) {
            super(itemView);
            photo = (ImageView) itemView.findViewById(R.id.ivPhoto);
            nick = (TextView) itemView.findViewById(R.id.tvNick);
            info = (TextView) itemView.findViewById(R.id.tvInfo);
            talk = (TextView) itemView.findViewById(R.id.tvTalk);
            connectStatusIcon = (ImageView) itemView.findViewById(R.id.ivConnectStatus);
            connectStatus = (TextView) itemView.findViewById(R.id.tvConnectStatus);
            chatButton = (Button) itemView.findViewById(R.id.btnChat);
        }
    }
}
