/*
 * Compound view for the coin purchase screen. Its constructor inflates activity_payment_coin_new
 * into itself, looks up the buy button, coin container, background image and title bar children,
 * and sets the background image and the top_title_19 title. No click handlers are attached here,
 * so callers reach the buttons through the getters and wire them themselves.
 */
package m4u.mobile.user.payment.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import m4u.mobile.user.R;
import m4u.mobile.user.util.AppUtils;

public class PaymentCoinLayout extends LinearLayout {

    private Context context;

    private LinearLayout coinLayout;
    private ImageView bgImage;
    private Button buyButton;
    private View titleBar;
    private TextView titleText;
    private RelativeLayout backButton;

    /**
     * Inflating with attachToRoot set to true makes the layout's views children of this view,
     * which is why the findViewById calls that follow can find them. The title and back button are
     * looked up inside the title bar view, so that lookup must come after the title bar is found.
     */
    public PaymentCoinLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.activity_payment_coin_new, this, true);
        this.context = context;
        buyButton = (Button) (findViewById(R.id.btnBuy));
        coinLayout = (LinearLayout) findViewById(R.id.LLayoutForCoinLayout);
        bgImage = (ImageView) findViewById(R.id.ivBg);

        titleBar = findViewById(R.id.LLayoutForTitleBar);
        titleText = (TextView) titleBar.findViewById(R.id.tvTitle);
        backButton = (RelativeLayout) titleBar.findViewById(R.id.btnBack);

        // The background drawable is set through AppUtils, sized from the screen width, before the
        // view is made visible.
        AppUtils.setResourceBitmapToScreenWidth(this.context, R.drawable.coin_buy_img, bgImage);
        titleText.setText(getResources().getString(R.string.top_title_19));
        setVisibility(View.VISIBLE);
    }

    public View getLLayoutForTitleBar() {
        return titleBar;
    }

    /**
     * Setters replace only the stored reference; they do not add, remove or move any view in the
     * hierarchy.
     */
    public void setLLayoutForTitleBar(View llayoutForTitleBar) {
        this.titleBar = llayoutForTitleBar;
    }

    public ImageView getIvBg() {
        return bgImage;
    }

    public void setIvBg(ImageView ivBg) {
        this.bgImage = ivBg;
    }

    public LinearLayout getLLayoutForCoinLayout() {
        return coinLayout;
    }

    public void setLLayoutForCoinLayout(LinearLayout llayoutForXmlCoinHeader) {
        this.coinLayout = llayoutForXmlCoinHeader;
    }

    public Button getBtnBuy() {
        return buyButton;
    }

    public void setBtnBuy(Button btnBuy) {
        this.buyButton = btnBuy;
    }

    public TextView getTvTitle() {
        return titleText;
    }

    public void setTvTitle(TextView tvTitle) {
        this.titleText = tvTitle;
    }

    public RelativeLayout getBtnBack() {
        return backButton;
    }

    public void setBtnBack(RelativeLayout btnBack) {
        this.backButton = btnBack;
    }

}
