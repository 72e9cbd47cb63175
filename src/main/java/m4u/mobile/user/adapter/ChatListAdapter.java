/*
 * Feeds a RecyclerView with one row per MessageData. onCreateViewHolder inflates the row,
 * ChatViewHolder caches its child views, and onBindViewHolder fills in the nickname, preview text,
 * date, new-markers and photo, then routes clicks to the ChatListener. Whether a row shows a
 * delete or a block button depends on the view mode read from the ChatListFragment singleton at
 * bind time. Binding the last row asks the listener for page + 1, and nothing here advances page.
 * insertMessage and setMessages give each message a fresh MemberInstance built from its own fields
 * before notifying the view.
 */
package m4u.mobile.user.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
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
import m4u.mobile.user.data.MessageData;
import m4u.mobile.user.main.ChatListFragment;
import m4u.mobile.user.module.ViewRecycler;

/**
 * Extends the raw RecyclerView.Adapter, so holders arrive typed as RecyclerView.ViewHolder and are
 * cast to ChatViewHolder on bind.
 */
public final class ChatListAdapter extends RecyclerView.Adapter {
    /**
     * Looks up each child view once per inflated row, so rebinding a reused row does not repeat
     * findViewById.
     */
    public static final class ChatViewHolder extends RecyclerView.ViewHolder {
        ImageView photo;
        TextView nick;
        TextView newMessage;
        ImageView newMark;
        TextView regDate;
        TextView content;
        LinearLayout rootLayout;
        ImageButton deleteButton;
        ImageButton blockButton;

        public ChatViewHolder(View itemView) {
            super(itemView);
            photo = (ImageView) itemView.findViewById(R.id.ivPhoto);
            nick = (TextView) itemView.findViewById(R.id.tvNick);
            newMessage = (TextView)itemView.findViewById(R.id.tvNewMsg);
            newMark = (ImageView)itemView.findViewById(R.id.ivMsgNew);
            regDate = (TextView)itemView.findViewById(R.id.tvRegDate);
            content = (TextView)itemView.findViewById(R.id.tvContent);
            deleteButton = (ImageButton) itemView.findViewById(R.id.btnDelete);
            blockButton = (ImageButton) itemView.findViewById(R.id.btnBlock);
            rootLayout = (LinearLayout)itemView.findViewById(R.id.LLayoutForRoot);
        }


    }

    /**
     * onDelete and onBlock receive the position stored in the button's tag at the last bind, and
     * onLoadMore receives the next page number.
     */
    public interface ChatListener {
        void onDelete(int position);
        void onBlock(int position);
        void onLoadMore(int page);
        void onItemClick(MessageData data);
        void onPhotoClick(MemberInstance member);
    }

    /* -------
     * Members
     * -------
     */
    public List<MessageData> messages = null;
    /**
     * Weak references to bound photo views, oldest first. The OutOfMemoryError handler recycles
     * and drops the older half of this list.
     */
    private List<WeakReference<View>> recycledViews = new ArrayList<>();
    private Context context;
    private LayoutInflater inflater;
    private RequestManager glide;
    /**
     * Every click handler and the last-row check call this directly, so it must be assigned before
     * the first row is bound.
     */
    public ChatListener listener;
    /**
     * Starts at 1, and the last-row bind passes page + 1. No code in this class increments it, so
     * the owner must update it after a page loads.
     */
    public int page = 1;
    private int layoutId;

    /* ------------
     * Constructors
     * ------------
     */
    public ChatListAdapter(Context context, ArrayList<MessageData> messages, RequestManager glide) {
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
        this.glide = glide;
        this.messages = messages;
        // A single layout serves every row, because view types are not used.
        layoutId = R.layout.adapter_chating_list;
    }

    /* -------------------
     * Getters and Setters
     * -------------------
     */
    private void setListener(ChatListener listener) { this.listener = listener; }

    private int getPage() { return this.page; }
    private void setPage(int page) { this.page = page; }

    /* ----------------------
     * RecyclerView.Adapter's
     * ----------------------
     */

    private ChatViewHolder createViewHolder(ViewGroup parent) {
        // Passing parent with attachToRoot false lets the layout parameters resolve against the
        // RecyclerView, which attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(
                layoutId, parent, false);
        return new ChatViewHolder(view);
    }

    /**
     * Runs the same row-filling steps as onBindViewHolder but takes the typed holder directly.
     */
    private void bindHolder(final ChatViewHolder holder, final int position) {
        final MessageData data = this.messages.get(position);
        if (data != null) {
            try {
                holder.rootLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onItemClick(data);
                    }
                });

                if(data.getMemberInstance() != null) {
                    if(data.getMemberInstance().getDst_nick() != null)
                        holder.nick.setText(data.getMemberInstance().getDst_nick());
                }

                // Only the exact value "Y" shows the marker. Null or any other value uses GONE,
                // which also removes the marker's space.
                if(data.getYn_new() != null && data.getYn_new().equals("Y")) holder.newMark.setVisibility(View.VISIBLE);
                else holder.newMark.setVisibility(View.GONE);

                if(data.getStr_msg() != null)
                    holder.content.setText(data.getStr_msg());

                if (data.getLastup_date() != null)
                    holder.regDate.setText(data.getLastup_date());

                // The default color is set before the highlight check, so a reused holder does not
                // keep the highlight color from an earlier row.
                holder.regDate.setTextColor(context.getResources().getColor(R.color.color_4c4c4c));
                if (data.getLastup_date() != null && data.getLastup_date().equals(context.getResources().getString(R.string.common_add_text_07))) {
                    holder.regDate.setText(data.getLastup_date());
                    holder.regDate.setTextColor(context.getResources().getColor(R.color.color_ff7185));
                }

                if(data.getStr_msg().toString().indexOf(context.getString(R.string.common_msg_new_membership_greeting)) == 0)
                    holder.newMessage.setVisibility(View.VISIBLE);
                else holder.newMessage.setVisibility(View.GONE);

                // Both buttons are hidden first, and then at most one is shown for the current
                // mode.
                holder.deleteButton.setVisibility(View.INVISIBLE);
                holder.blockButton.setVisibility(View.INVISIBLE);
                if (ChatListFragment.getInstance() != null && ChatListFragment.getInstance().viewMode == ChatListFragment.modeGrid){
                    holder.deleteButton.setTag(position);
                    holder.deleteButton.setVisibility(View.VISIBLE);
                    holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            listener.onDelete((int)v.getTag());
                        }
                    });
                }else if (ChatListFragment.getInstance() != null && ChatListFragment.getInstance().viewMode == ChatListFragment.modeList){
                    holder.blockButton.setTag(position);
                    holder.blockButton.setVisibility(View.VISIBLE);
                    holder.blockButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            listener.onBlock((int)v.getTag());
                        }
                    });
                }else{
                    holder.deleteButton.setVisibility(View.INVISIBLE);
                    holder.blockButton.setVisibility(View.INVISIBLE);
                }

                // The same drawable serves as both placeholder and error image. This line reads
                // getMphoto through the member instance.
                GlideLoadImageController.loadRquestGlide(context, data.getMemberInstance().getMphoto(), data.getMem_isphoto(), R.drawable.noimg_09, R.drawable.noimg_09, glide, holder.photo, 20);

                holder.photo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onPhotoClick(data.getMemberInstance());
                    }
                });

            } catch (OutOfMemoryError oom) {
                // Halves the tracked list. For example, with 10 entries the first 5 are recycled
                // through the subList view, and then index 0 is removed 5 times, leaving the 5
                // newest. With 7 entries, integer division recycles 3 and keeps 4.
                int length = recycledViews.size();
                ViewRecycler.recycle(recycledViews.subList(0, length / 2));
                for (int i = 0; i < length / 2; i++) {
                    recycledViews.remove(0);
                }
                System.gc();

            }

            // Runs after the try, so the photo is tracked even when the error handler ran.
            recycledViews.add(new WeakReference<View>(holder.photo));
        }

        // Binding the last row requests the next page. For example, with 20 messages and page 1,
        // binding position 19 calls onLoadMore(2), and it calls again each time that row is
        // rebound until page changes. An empty list never binds, so it never triggers a load.
        if (position == messages.size() - 1) {
            listener.onLoadMore(page + 1);
        }
    }

    /**
     * Applies the same oldest-half recycling as the OutOfMemoryError handler, without requesting
     * garbage collection.
     */
    private void trimRecycledViews() {
        int length = recycledViews.size();
        ViewRecycler.recycle(recycledViews.subList(0, length / 2));
        for (int i = 0; i < length / 2; i++) {
            recycledViews.remove(0);
        }
    }

    /**
     * The constructor stores whatever list it is given, so messages must be non-null before the
     * RecyclerView asks for a count.
     */
    @Override public int getItemCount() {
        return messages.size();
    }

    /* ---------------------
     * Extension for Adapter
     * ---------------------
     */

    /**
     * Gets all messages
     *
     * @return list of messages
     */
    private List<MessageData> getMessages() {
        return this.messages;
    }

    /**
     * Gets the message at specific index
     *
     * @param index index
     * @return message object
     */
    public MessageData getMessage(int index) {
        // Throws IndexOutOfBoundsException for an index outside 0..size-1.
        return this.messages.get(index);
    }

    /**
     * Recycles Views
     */
    private void recycleViews() {
        ViewRecycler.recycle(recycledViews);
    }

    /**
     * Inserts a message and fills its member info
     *
     * @param message Message
     * @param index Current index
     */
    public void insertMessage(MessageData message, int index) {
        // The index may be 0..size. Later items shift up by one.
        this.messages.add(index, message);

        // Rebuilds the member info from the existing MemberInstance when present, otherwise from
        // the message's own dst fields. Photo availability always comes from the message's
        // mem_isphoto. Afterwards the message always has a non-null MemberInstance, which the
        // nickname and photo-click code read.
        MemberInstance instance = new MemberInstance();
        MessageData data = this.messages.get(index);
        if(data.getMemberInstance() != null) {
            instance.setDst_nick(data.getMemberInstance().getDst_nick());
            instance.setDst_gen(data.getMemberInstance().getDst_gen());
            instance.setDst_area(data.getMemberInstance().getDst_area());
            instance.setDst_age(data.getMemberInstance().getDst_age());
            instance.setDst_no(data.getMemberInstance().getDst_no());
            instance.setMphoto(data.getMemberInstance().getMphoto());
            instance.setStrIsPhoto(data.getMem_isphoto());
            data.setMemberInstance(instance);
        }else{
            instance.setDst_nick(data.getDst_nick());
            instance.setDst_gen(data.getDst_gen());
            instance.setDst_area(data.getDst_area());
            instance.setDst_age(data.getDst_age());
            instance.setDst_no(data.getDst_no());
            instance.setMphoto(data.getMphoto());
            instance.setStrIsPhoto(data.getMem_isphoto());
            data.setMemberInstance(instance);
        }

        // The full change notice that follows rebinds every row, so the position tags on the
        // buttons are refreshed for the shifted items.
        this.notifyItemInserted(index);
        this.notifyDataSetChanged();
    }

    /**
     * Sets the messages and fills their member info
     *
     * @param messages list of messages
     */
    private void setMessages(List<MessageData> messages) {
        // Keeps the caller's list rather than a copy. The loop below replaces the MemberInstance
        // on the caller's own MessageData objects.
        this.messages = messages;

        for(int index=0; index< this.messages.size(); index++) {
            MemberInstance instance = new MemberInstance();
           MessageData data = this.messages.get(index);
            if(data.getMemberInstance() != null) {
                instance.setDst_nick(data.getMemberInstance().getDst_nick());
                instance.setDst_gen(data.getMemberInstance().getDst_gen());
                instance.setDst_area(data.getMemberInstance().getDst_area());
                instance.setDst_age(data.getMemberInstance().getDst_age());
                instance.setDst_no(data.getMemberInstance().getDst_no());
                instance.setMphoto(data.getMemberInstance().getMphoto());
                instance.setStrIsPhoto(data.getMem_isphoto());
                data.setMemberInstance(instance);
            }else{
                instance.setDst_nick(data.getDst_nick());
                instance.setDst_gen(data.getDst_gen());
                instance.setDst_area(data.getDst_area());
                instance.setDst_age(data.getDst_age());
                instance.setDst_no(data.getDst_no());
                instance.setMphoto(data.getMphoto());
                instance.setStrIsPhoto(data.getMem_isphoto());
                data.setMemberInstance(instance);
            }
            data.setMemberInstance(instance);
        }
        this.notifyDataSetChanged();
    }

    /**
     * Clears the messages
     */
    public void clearMessages() {
        // Empties the same list object the caller passed in, so any other holder of that list sees
        // it cleared.
        this.messages.clear();
        this.notifyDataSetChanged();
    }

    /**
     * Removes a message
     *
     * @param messages message which needs to remove
     */
    public void removeMessage(MessageData messages) {
        // Removes the first element equal to the argument. If none matches, the list is unchanged
        // but the view is still refreshed.
        this.messages.remove(messages);
        this.notifyDataSetChanged();
    }

    /**
     * Removes the message at specific index
     *
     * @param index Current index
     */
    private void removeMessageAt(int index) {
        // An int argument selects List.remove(int), so this removes by position and throws for an
        // out-of-range index.
        this.messages.remove(index);
        this.notifyDataSetChanged();
    }

    /**
     * Removes messages by index while walking the list and notifies the UI
     */
    private void removeAllMessages() {
        // Walking from the end means each removal leaves the lower indexes unshifted. The list
        // ends empty, as after clear.
        for (int i = this.messages.size() - 1; i >= 0; i--) {
            this.messages.remove(i);
        }
        this.notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is ignored, so every row uses layoutId.
        View view = LayoutInflater.from(parent.getContext()).inflate(
                layoutId, parent, false);
        return new ChatViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder rawHolder, final int position) {
        // The cast holds because onCreateViewHolder only creates ChatViewHolder instances.
        ChatViewHolder holder = (ChatViewHolder) rawHolder;
        final MessageData data = this.messages.get(position);
        if (data != null) {
            try {
                holder.rootLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onItemClick(data);
                    }
                });

                // Cleared first so a reused holder does not show the previous row's nickname when
                // this message has none.
                holder.nick.setText("");
                if(data.getMemberInstance() != null) {
                    if(data.getMemberInstance().getDst_nick() != null)
                        holder.nick.setText(data.getMemberInstance().getDst_nick());
                }

                if(data.getYn_new() != null && data.getYn_new().equals("Y")) holder.newMark.setVisibility(View.VISIBLE);
                else holder.newMark.setVisibility(View.GONE);

                // The else branches here and for the date clear text left over from a reused
                // holder.
                if(data.getStr_msg() != null)
                    holder.content.setText(data.getStr_msg());
                else holder.content.setText("");

                if (data.getLastup_date() != null)
                    holder.regDate.setText(data.getLastup_date());
                else holder.regDate.setText("");

                holder.regDate.setTextColor(context.getResources().getColor(R.color.color_4c4c4c));
                // A date that exactly equals the common_add_text_07 resource string is drawn in
                // the highlight color. Any other value keeps the default color set just above.
                if (data.getLastup_date() != null && data.getLastup_date().equals(context.getResources().getString(R.string.common_add_text_07))) {
                    holder.regDate.setText(data.getLastup_date());
                    holder.regDate.setTextColor(context.getResources().getColor(R.color.color_ff7185));
                }

                // indexOf returns 0 only when the message starts with the greeting text. A
                // greeting found later returns a larger index, and an absent one returns -1, so
                // both cases hide the label.
                if(data.getStr_msg() != null && data.getStr_msg().toString().indexOf(context.getString(R.string.common_msg_new_membership_greeting)) == 0)
                    holder.newMessage.setVisibility(View.VISIBLE);
                else holder.newMessage.setVisibility(View.GONE);

                holder.deleteButton.setVisibility(View.INVISIBLE);
                holder.blockButton.setVisibility(View.INVISIBLE);
                // If the fragment instance is null or in another mode, neither button is shown.
                if (ChatListFragment.getInstance() != null && ChatListFragment.getInstance().viewMode == ChatListFragment.modeGrid){
                    // The tag is rewritten on every bind, so the click reports the row's latest
                    // bound position. The (int) cast unboxes the stored Integer.
                    holder.deleteButton.setTag(position);
                    holder.deleteButton.setVisibility(View.VISIBLE);
                    holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            listener.onDelete((int)v.getTag());
                        }
                    });
                }else if (ChatListFragment.getInstance() != null && ChatListFragment.getInstance().viewMode == ChatListFragment.modeList){
                    holder.blockButton.setTag(position);
                    holder.blockButton.setVisibility(View.VISIBLE);
                    holder.blockButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            listener.onBlock((int)v.getTag());
                        }
                    });
                }else {
                    holder.deleteButton.setVisibility(View.INVISIBLE);
                    holder.blockButton.setVisibility(View.INVISIBLE);
                }

                // Uses the member instance's photo when present, falling back to the message's own
                // mphoto for messages that never went through insertMessage or setMessages.
                GlideLoadImageController.loadRquestGlide(context, data.getMemberInstance() != null ? data.getMemberInstance().getMphoto() : data.getMphoto(), data.getMem_isphoto(), R.drawable.noimg_09, R.drawable.noimg_09, glide, holder.photo, 20);

                holder.photo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Passes the message's MemberInstance, which is null for messages that
                        // never went through insertMessage or setMessages.
                        listener.onPhotoClick(data.getMemberInstance());
                    }
                });

            } catch (OutOfMemoryError oom) {
                // For an explanation of this half-trim, see the bind helper's handler. Views
                // already set before the error keep their values, and the rest of the row stays as
                // it was.
                int length = this.recycledViews.size();
                ViewRecycler.recycle(this.recycledViews.subList(0, length / 2));
                for (int i = 0; i < length / 2; i++) {
                    this.recycledViews.remove(0);
                }
                System.gc();
            }

            // Placed after the try so the photo view is registered with recycledViews even after
            // an OutOfMemoryError.
            ViewRecycler.track(recycledViews, holder.photo);
        }

        // Same last-row trigger as in the bind helper: it fires on every bind of the final
        // position until page is updated.
        if (position == this.messages.size() - 1) {
            this.listener.onLoadMore(this.page + 1);
        }
    }
}
