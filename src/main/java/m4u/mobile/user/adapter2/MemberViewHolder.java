package m4u.mobile.user.adapter2;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import m4u.mobile.user.R;

public final class MemberViewHolder
        extends  RecyclerView.ViewHolder {

    public View rootView;
    public LinearLayout selectLayout;
    public ImageView photo; // 프로필 사진
    public TextView nick, userInfo;
    public Button viewProfileButton;

    /**
     * A lookup yields null when the id is missing from the layout, and a view of another type
     * makes its cast throw.
     */
    public MemberViewHolder(View view) {
        super(view);
        rootView = view;
        selectLayout = (LinearLayout) view.findViewById(R.id.itemSelectLayout);
        photo = (ImageView) view.findViewById(R.id.ivPhoto);
        nick = (TextView) view.findViewById(R.id.tvNick);
        userInfo = (TextView) view.findViewById(R.id.tvUserInfo);
        viewProfileButton = (Button) view.findViewById(R.id.btnViewProfile);
    }
}
