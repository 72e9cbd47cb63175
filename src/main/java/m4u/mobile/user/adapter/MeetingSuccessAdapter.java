/*
 * Binds a RecyclerView of matched members from MeetingSuccessData, showing each row's registration
 * date, nickname, region, age and blurred photo. The chat button decides at click time what to do,
 * using the row's yn_chat and yn_friend flags, the stored MEM_GEN preference and the coin count in
 * response. It either offers a friend request, a chat confirmation or a coin charge prompt, or
 * sends a chat request at once, and reports the result through SuccessListener. Photos are tracked
 * in recycledViews, and half of them are recycled when a load throws OutOfMemoryError. Binding the
 * last row asks the listener for page + 1.
 */
package m4u.mobile.user.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.RequestManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import m4u.mobile.user.R;
import m4u.mobile.user.controller.GlideLoadImageController;
import m4u.mobile.user.controller.MemberDataSaveController;
import m4u.mobile.user.data.MeetingSuccessData;
import m4u.mobile.user.data.MemberInstance;
import m4u.mobile.user.data.RealMeetingSuccessRespons;
import m4u.mobile.user.analytics.NotificationIds;
import m4u.mobile.user.dialog.CommonAlertDialog;
import m4u.mobile.user.module.PrefUtil;
import m4u.mobile.user.module.ViewRecycler;
import m4u.mobile.user.util.AppUtils;

public final class MeetingSuccessAdapter extends RecyclerView.Adapter {

    /**
     * setListener is private, so callers assign this field directly. It is read in click handlers
     * and when the last row binds, so it must be set before the list is shown.
     */
    public SuccessListener listener;
    /**
     * Read only when a male user taps chat on a row whose two flags are both N. Its coin count
     * then decides between the charge prompt and the friend request dialog, so it must be assigned
     * before such a tap.
     */
    public RealMeetingSuccessRespons response;

    public List<MeetingSuccessData> items = null;
    /**
     * Not advanced here; every bind of the last row asks for page + 1, which is 2 while page stays
     * at 1.
     */
    public int page = 1;
    private int layoutResId;
    private LayoutInflater inflater;
    private RequestManager requestManager;
    /**
     * Weak references do not keep the photo views alive. Trimming always takes entries from index
     * 0.
     */
    private List<WeakReference<View>> recycledViews = new ArrayList<>();
    /**
     * This is set by the constructor. The view holders read the context of their own view.
     */
    Context context;

    public MeetingSuccessAdapter(Context context, ArrayList<MeetingSuccessData> items, RequestManager requestManager) {
        this.context = context;
        this.requestManager = requestManager;
        this.inflater = LayoutInflater.from(this.context);
        this.items = items;
        this.layoutResId = R.layout.adapter_realmeeting_success;
    }

    private RealMeetingSuccessRespons getResponse() {
        return response;
    }

    private void setResponse(RealMeetingSuccessRespons response) {
        this.response = response;
    }

    private void setListener(SuccessListener listener) {
        this.listener = listener;
    }

    private int getPage() {
        return this.page;
    }

    private void setPage(int page) {
        this.page = page;
    }

    private MeetingSuccessViewHolder inflateViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false);

        return new MeetingSuccessViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        MeetingSuccessViewHolder hol = (MeetingSuccessViewHolder) holder;

        final MeetingSuccessData data = items.get(position);

        if (data != null) {
            // setOnClickListener makes the root clickable, so taps on the row background are
            // consumed without any action.
            hol.rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });

            hol.regDateText.setText(data.getReg_date());
            hol.nickText.setText(data.getMem_nick());
            hol.regionText.setText(data.getMem_addr());
            // The age number is followed by the common_add_text_01 string, so an age of 27 shows
            // as 27 plus that suffix.
            hol.ageText.setText(data.getMem_age() + context.getResources().getString(R.string.common_add_text_01));

            // Only a stored value of exactly M counts as male. A missing preference or any other
            // value takes the non-male branch.
            boolean isMan = false;

            if (PrefUtil.getString(context, "MEM_GEN") != null) {
                if (PrefUtil.getString(context, "MEM_GEN").equals("M"))
                    isMan = true;
                else
                    isMan = false;
            }

            // Copied to a final local so the click handler can read it. The gender is therefore
            // fixed when the row binds, and a later preference change takes effect only after a
            // rebind.
            final boolean isM = isMan;

            hol.chatButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String message = "";

                    // Both flags N means there is neither a friendship nor a chat yet, so a friend
                    // request is offered. A null flag never enters this branch.
                    if (data.getYn_chat() != null &&
                            data.getYn_chat().equals("N") &&
                            data.getYn_friend() != null &&
                            data.getYn_friend().equals("N")) {
                        if (isM) {
                            // Male users need at least 10 coins. With 9 the charge prompt shows
                            // and the method returns before the friend request dialog; with 10 the
                            // male message is used.
                            if (response.getMem_coin() < 10) {
                                final CommonAlertDialog dialog = new CommonAlertDialog(context, true, false);
                                dialog.setContent(context.getResources().getString(R.string.dialog_msg_43));
                                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                    @Override
                                    public void onDismiss(DialogInterface dialogInterface) {
                                        // isOk is read once the dialog is dismissed, so closing it
                                        // without confirming triggers nothing.
                                        if (dialog.isOk())
                                            listener.onCoinCharged();
                                    }
                                });
                                dialog.show();

                                return;
                            } else {
                                message = context.getResources().getString(R.string.man_meeting_success_dialog_msg);
                            }
                        } else {
                            message = context.getResources().getString(R.string.woman_meeting_success_dialog_msg);

                        }

                        // This dialog serves both male users with enough coins and all non-male
                        // users; only the message differs.
                        final CommonAlertDialog dialog = new CommonAlertDialog(context, true, false);
                        dialog.setContent(message);
                        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialogInterface) {
                                if (dialog.isOk()) {
                                    // Sends the row position captured at bind time, the stored
                                    // MEM_NO as the argument declared as type, and the other
                                    // member's number.
                                    listener.onFriendRequest(position, PrefUtil.getInt(context, "MEM_NO"), data.getMem_no());
                                }
                            }
                        });
                        dialog.show();

                    } else if ("Y".equals(data.getYn_friend()) && "N".equals(data.getYn_chat())) {
                        // Friends who are not yet chatting get a confirmation dialog before the
                        // chat request. The literal comes first in both checks, so a null flag
                        // falls through to the direct request below.
                        message = context.getResources().getString(R.string.meeting_success_dialog_msg_chat);

                        final CommonAlertDialog dialog = new CommonAlertDialog(context, true, false);
                        dialog.setContent(message);
                        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialogInterface) {
                                if (dialog.isOk()) {
                                    listener.onChatRequest("rt_ok", data.getMemberInstance());
                                }
                            }
                        });
                        dialog.show();

                    } else {
                        // Every other combination opens chat at once without a dialog. This
                        // includes chat already Y and any pairing that contains a null flag.
                        listener.onChatRequest("rt_ok", data.getMemberInstance());
                    }
                }
            });

            try {
                GlideLoadImageController.loadRquestGlide(this.context,
                        data.getMphoto(),
                        data.getMem_isphoto(),
                        R.drawable.noimg_08,
                        R.drawable.noimg_08,
                        requestManager,
                        hol.photo,
                        NotificationIds.blurRadius);
            } catch (OutOfMemoryError ex) {
                // The first half of the tracked photos is released, so 6 entries trims 3, and then
                // a collection is requested; the failed load is not retried.
                trimRecycledViews();
                System.gc();
            }

            // The photo is added whether or not the load succeeded, replacing its earlier entry.
            ViewRecycler.track(recycledViews, hol.photo);
        }

        // Runs on every bind of the final row, including rebinds, so the same page may be
        // requested more than once until page changes.
        if (position == items.size() - 1) {
            listener.onLoadMore(page + 1);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the holder's view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false);

        return new MeetingSuccessViewHolder(view);
    }

    /**
     * Takes the same steps as onBindViewHolder, for a holder already typed as
     * MeetingSuccessViewHolder.
     */
    private void bindItem(MeetingSuccessViewHolder holder, final int position) {
        final MeetingSuccessData data = items.get(position);

        if (data != null) {
            holder.rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });

            holder.regDateText.setText(data.getReg_date());
            holder.nickText.setText(data.getMem_nick());
            holder.regionText.setText(data.getMem_addr());
            holder.ageText.setText(data.getMem_age() + context.getResources().getString(R.string.common_add_text_01));

            boolean isMan = false;

            if (PrefUtil.getString(context, "MEM_GEN") != null) {
                if (PrefUtil.getString(context, "MEM_GEN").equals("M"))
                    isMan = true;
                else
                    isMan = false;
            }

            final boolean isM = isMan;

            holder.chatButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String message = "";

                    if (data.getYn_chat() != null &&
                            data.getYn_chat().equals("N") &&
                            data.getYn_friend() != null &&
                            data.getYn_friend().equals("N")) {
                        if (isM) {
                            if (response.getMem_coin() < 10) {
                                final CommonAlertDialog dialog = new CommonAlertDialog(context, true, false);
                                dialog.setContent(context.getResources().getString(R.string.dialog_msg_43));
                                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                    @Override
                                    public void onDismiss(DialogInterface dialogInterface) {
                                        if (dialog.isOk())
                                            listener.onCoinCharged();
                                    }
                                });
                                dialog.show();

                                return;
                            } else {
                                message = context.getResources().getString(R.string.man_meeting_success_dialog_msg);
                            }
                        } else {
                            message = context.getResources().getString(R.string.woman_meeting_success_dialog_msg);

                        }

                        final CommonAlertDialog dialog = new CommonAlertDialog(context, true, false);
                        dialog.setContent(message);
                        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialogInterface) {
                                if (dialog.isOk()) {
                                    listener.onFriendRequest(position, PrefUtil.getInt(context, "MEM_NO"), data.getMem_no());
                                }
                            }
                        });
                        dialog.show();

                    } else if ("Y".equals(data.getYn_friend()) && "N".equals(data.getYn_chat())) {
                        message = context.getResources().getString(R.string.meeting_success_dialog_msg_chat);

                        final CommonAlertDialog dialog = new CommonAlertDialog(context, true, false);
                        dialog.setContent(message);
                        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialogInterface) {
                                if (dialog.isOk()) {
                                    listener.onChatRequest("rt_ok", data.getMemberInstance());
                                }
                            }
                        });
                        dialog.show();

                    } else {
                        listener.onChatRequest("rt_ok", data.getMemberInstance());
                    }
                }
            });

            try {
                GlideLoadImageController.loadRquestGlide(context,
                        data.getMphoto(),
                        data.getMem_isphoto(),
                        R.drawable.noimg_08,
                        R.drawable.noimg_08,
                        this.requestManager,
                        holder.photo,
                        NotificationIds.blurRadius);
            } catch (OutOfMemoryError ex) {
                trimRecycledViews();
                System.gc();
            }

            ViewRecycler.track(recycledViews, holder.photo);
        }

        if (position == items.size() - 1) {
            listener.onLoadMore(page + 1);
        }
    }

    /**
     * recycle runs before the removals because subList is backed by recycledViews and would be
     * invalidated by them. Removing index 0 trimCount times drops exactly those entries; a size of
     * 1 gives trimCount 0.
     */
    private void trimRecycledViews() {
        int trimCount = recycledViews.size() / 2;
        ViewRecycler.recycle(recycledViews.subList(0, trimCount));
        for (int i = 0; i < trimCount; i++) {
            recycledViews.remove(0);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    private List<MeetingSuccessData> getItems() {
        return items;
    }

    private MeetingSuccessData getItem(int position) {
        return items.get(position);
    }

    /**
     * Passes every tracked entry to ViewRecycler.recycle while leaving them in the list.
     */
    private void clearRecycledViews() {
        ViewRecycler.recycle(recycledViews);
    }

    /**
     * position must be between 0 and items.size(). The inserted item's member instance is replaced
     * with the value MemberDataSaveController derives from it, which the chat handlers later pass
     * to onChatRequest.
     */
    public void addItem(MeetingSuccessData data, int position) {
        items.add(position, data);

        MeetingSuccessData item = items.get(position);

        item.setMemberInstance(new MemberDataSaveController().setMemberInstance(item));

        notifyItemInserted(position);
        notifyDataSetChanged();
    }

    /**
     * Replaces the list reference, then fills each member instance; a null entry throws
     * NullPointerException at that step.
     */
    private void setItems(List<MeetingSuccessData> items) {
        this.items = items;

        for (int i = 0; i < this.items.size(); i++) {
            MeetingSuccessData item = this.items.get(i);
            item.setMemberInstance(new MemberDataSaveController().setMemberInstance(item));
        }

        notifyDataSetChanged();
    }

    /**
     * Empties the list object shared with the constructor's caller.
     */
    public void clearItems() {
        this.items.clear();

        notifyDataSetChanged();
    }

    /**
     * remove(Object) drops the first equal entry and leaves the list unchanged if the item is
     * absent; the whole list is redrawn either way.
     */
    private void removeItem(MeetingSuccessData item) {
        int oldPosition = this.items.indexOf(item);
        this.items.remove(item);

        notifyDataSetChanged();
    }

    public interface SuccessListener {
        void onLoadMore(int page);

        void onRefresh2();

        void onChatRequest(String message, MemberInstance memberInstance);

        void onOtherRequest(String str, MemberInstance instance);

        void onFriendRequest(int position, int type, int no);

        void onCoinCharged();
    }

    public static final class MeetingSuccessViewHolder extends RecyclerView.ViewHolder {

        ImageView photo;
        TextView nickText;
        TextView regDateText;
        TextView regionText;
        TextView ageText;
        RelativeLayout selectItemLayout;
        LinearLayout rootLayout;
        Button chatButton;

        public MeetingSuccessViewHolder(View view) {
            super(view);

            photo = (ImageView) view.findViewById(R.id.ivPhoto);
            nickText = (TextView) view.findViewById(R.id.tvNick);
            regDateText = (TextView) view.findViewById(R.id.tvRegDate);
            regionText = (TextView) view.findViewById(R.id.tvRegion);
            ageText = (TextView) view.findViewById(R.id.tvAge);
            chatButton = (Button) view.findViewById(R.id.btnChat);
            rootLayout = (LinearLayout) view.findViewById(R.id.LLayoutForRoot);
            selectItemLayout = (RelativeLayout) view.findViewById(R.id.RLayoutForSelectItem);

            Context context = view.getContext();
            int viewWidth = context.getResources().getDimensionPixelSize(R.dimen.column_width180);
            int viewMargin = context.getResources().getDimensionPixelSize(R.dimen.item_margin);

            // Only selectItemLayout is sized to the column, using column_width180, the full item
            // margin and 0 as the last argument; the photo and text views keep their layout sizes.
            AppUtils.resizeViewToColumn(
                    context,
                    viewWidth,
                    selectItemLayout,
                    viewMargin,
                    0);
        }

    }

}
