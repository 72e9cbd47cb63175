/*
 * Compound view for the regular payment dialog. It inflates dialog_lifemember_payment into itself,
 * keeps references to its image, footer and three price-info texts, and reports close and pay
 * clicks to an UpdateUiListener. Callers fill prices through the getters, set the listener and
 * call initClickListeners to connect the buttons.
 */
package m4u.mobile.user.payment.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import m4u.mobile.user.R;

public class PaymentRegularLayout extends LinearLayout {

    private Context context;

    // View
    private ImageView premiumBg;
    private RelativeLayout footLayout;
    private ImageView premiumFootBg;
    private TextView priceInfo;
    private TextView priceInfo2;
    private TextView priceInfo3;

    // Button
    public ImageButton closeButton;
    /**
     * Both buttons are public, so callers can also reach them directly without going through the
     * listener.
     */
    public Button okButton;

    public PaymentRegularLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.dialog_lifemember_payment, this, true);
        this.context = context;

        closeButton = (ImageButton) (findViewById(R.id.closeBtn));
        premiumBg = (ImageView) (findViewById(R.id.premiumBg));

        footLayout = (RelativeLayout) findViewById(R.id.foot);
        okButton = (Button) findViewById(R.id.paymentOkBtn);

        premiumFootBg = (ImageView) (findViewById(R.id.premiumBgFoot));

        priceInfo = (TextView) (findViewById(R.id.tvPaymentPriceInfo));
        priceInfo2 = (TextView) (findViewById(R.id.tvPaymentPriceInfo2));
        priceInfo3 = (TextView) (findViewById(R.id.tvPaymentPriceInfo3));

        setVisibility(View.VISIBLE);
    }

    public TextView getTvPaymentPriceInfo() {
        return priceInfo;
    }

    public TextView getTvPaymentPriceInfo2() {
        return priceInfo2;
    }

    public TextView getTvPaymentPriceInfo3() {
        return priceInfo3;
    }

    /**
     * The listener is read when a button is clicked, not when it is attached. This means
     * setUpdateUiListener may come before or after this call, but it must come before the first
     * click.
     */
    public void initClickListeners() {
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onCloseClicked();
            }
        });

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onPaymentClicked();
            }
        });
    }

    /**
     * Package-private, so other classes in this package can read or replace it without using the
     * setter.
     */
    UpdateUiListener listener;

    public void setUpdateUiListener(UpdateUiListener listener) {
        this.listener = listener;
    }

    public interface UpdateUiListener {
        public void onPaymentClicked();

        public void onCloseClicked();
    }

}
