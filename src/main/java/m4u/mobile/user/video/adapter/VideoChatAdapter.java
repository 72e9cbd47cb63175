/*
 * Renders video-chat messages as list rows; each row shows the message body in a bubble styled by
 * whether the current member sent it, next to the sender's avatar. The adapter reads its own
 * objects list instead of ArrayAdapter's, so refreshAdapter changes what getCount, getItem and
 * getView see and then asks the list to redraw. Avatars load through Glide with a circular crop,
 * and getNoimg chooses the fallback picture from the sender's sex.
 */
package m4u.mobile.user.video.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

import m4u.mobile.user.R;
import m4u.mobile.user.module.PrefUtil;
import m4u.mobile.user.video.data.AppData;
import m4u.mobile.user.video.data.VideoChatMessage;

public class VideoChatAdapter extends ArrayAdapter<VideoChatMessage> {

    /**
     * The list actually displayed; it starts as the constructor's list and is replaced by
     * refreshAdapter.
     */
    private ArrayList<VideoChatMessage> objects;
    private Context context;
    private LayoutInflater inflater;

    public VideoChatAdapter(Context context, int resourceId, ArrayList<VideoChatMessage> objects) {
        super(context, resourceId, objects);
        this.objects = objects;
        this.context = context;
        this.inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    /**
     * No copy is made, so later changes to refreshedObjects appear after the next
     * notifyDataSetChanged.
     */
    public void refreshAdapter(ArrayList<VideoChatMessage> refreshedObjects) {
        this.objects = refreshedObjects;
        this.notifyDataSetChanged();
    }

    /**
     * Keeps a row's views in its tag so that recycled rows skip findViewById.
     */
    public class ViewHolder {
        FrameLayout container;
        TextView tvMsg;
        ImageView ivPorfile;
    }

    @Override
    public int getCount() {
        return objects.size();
    }

    @Override
    public VideoChatMessage getItem(int position) {
        return objects.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh;

        // A recycled view without a tag is inflated again, because the holder is read from the
        // tag.
        if (convertView == null || convertView.getTag() == null) {
            convertView = inflater.inflate(R.layout.v_adapter_video_chat, parent, false);
            vh = new ViewHolder();
            vh.container = (FrameLayout) convertView.findViewById(R.id.videoChatContainer);
            vh.tvMsg = (TextView) convertView.findViewById(R.id.tvVideoChat);
            vh.ivPorfile = (ImageView) convertView.findViewById(R.id.ivProfile);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }

        VideoChatMessage chatMessage = objects.get(position);
        String msgText = chatMessage.getQbChatMessage().getBody();
        vh.tvMsg.setText(msgText);


        // A message whose sender id equals the member's qKey, the QuickBlox id stored at login,
        // gets the "me" bubble with dark text. A null sender id counts as the other party and gets
        // white text.
        if (chatMessage.getQbChatMessage().getSenderId() != null && chatMessage.getQbChatMessage().getSenderId().intValue() == AppData.getInstance().getUser().getqKey().intValue()) {
            vh.container.setBackgroundResource(R.drawable.text_list_me);
            vh.tvMsg.setTextColor(context.getResources().getColor(R.color.color_222222));

        } else {
            vh.container.setBackgroundResource(R.drawable.text_list_you);
            vh.tvMsg.setTextColor(context.getResources().getColor(R.color.color_ffffff));

        }

        // Blind users get a fixed picture, and no image is loaded from the network.
        if (chatMessage.getUser().isBlind()) {
            if ("tonighthero".equals("somenight")) {
                String MY_GENDER = PrefUtil.getString(context, "MEM_GEN");
                if (MY_GENDER != null && MY_GENDER.equals("F")) {
                    vh.ivPorfile.setImageResource(R.drawable.blind_m);
                } else {
                    vh.ivPorfile.setImageResource(R.drawable.blind_w);
                }
            } else {
                vh.ivPorfile.setImageResource(R.drawable.noimg1_trans);
            }
        } else {
            // The drawable from getNoimg is shown if the profile image fails to load.
            Glide.with(context).load(chatMessage.getUser()
                    .getProfileImage()).error(getNoimg(context, chatMessage.getUser().getSex()))
                    .bitmapTransform(new CropCircleTransformation(context)).into(vh.ivPorfile);
        }

        return convertView;
    }

    /**
     * Sex 1 maps to the man placeholder, 2 to the woman placeholder, and any other value to the
     * transparent one.
     */
    private Drawable getNoimg(Context context, Integer sex) {
        // From Lollipop on, the theme-aware getDrawable overload is used; older versions use the
        // single-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (sex == 1) {
                return context.getResources().getDrawable(R.drawable.noimg1_man, context.getTheme());
            } else if (sex == 2) {
                return context.getResources().getDrawable(R.drawable.noimg1_woman, context.getTheme());
            }

            if ("tonighthero".equals("somenight")) {
                String MY_GENDER = PrefUtil.getString(context, "MEM_GEN");
                if (MY_GENDER != null && MY_GENDER.equals("F")) {
                    return context.getResources().getDrawable(R.drawable.blind_m, context.getTheme());
                } else {
                    return context.getResources().getDrawable(R.drawable.blind_w, context.getTheme());
                }
            } else {
                return context.getResources().getDrawable(R.drawable.noimg1_trans, context.getTheme());
            }
        } else {
            if (sex == 1) {
                return context.getResources().getDrawable(R.drawable.noimg1_man);
            } else if (sex == 2) {
                return context.getResources().getDrawable(R.drawable.noimg1_woman);
            }

            if ("tonighthero".equals("somenight")) {
                String MY_GENDER = PrefUtil.getString(context, "MEM_GEN");
                if (MY_GENDER != null && MY_GENDER.equals("F")) {
                    return context.getResources().getDrawable(R.drawable.blind_m);
                } else {
                    return context.getResources().getDrawable(R.drawable.blind_w);
                }
            } else {
                return context.getResources().getDrawable(R.drawable.noimg1_trans);
            }
        }
    }
}
