/*
 * Switches a single container between two fragments, ChargeCoinFragment and UseCoinFragment, and
 * highlights the matching tab button. onCreate wires the title bar, tab buttons and payment
 * button, then opens the first tab. A tab click runs updateTabColors and then showTab, and showTab
 * records currentTab only when it actually replaces the fragment. The static fields instance and
 * paymentType are shared beyond this screen; paymentType decides whether the payment button opens
 * the membership dialog or coin purchase.
 */
package m4u.mobile.user.manager;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import m4u.mobile.user.R;
import m4u.mobile.user.base.BaseActivity;
import m4u.mobile.user.manager.coinlog.ChargeCoinFragment;
import m4u.mobile.user.manager.coinlog.UseCoinFragment;
import m4u.mobile.user.module.PrefUtil;
import m4u.mobile.user.payment.MembershipPaymentHelper;

/**
 * Each onCreate publishes the screen through the static instance and adds it to the base class's
 * arrActivity.
 */
public class CoinListActivity extends BaseActivity {
	private RelativeLayout rootLayout;
	private RelativeLayout fragmentContainer;

	private View titleBar;
	private TextView titleText;
	private RelativeLayout backButton;
	private ImageButton modifyButton;
	private RelativeLayout paymentButton;

	private LinearLayout tab02Button;
	private ImageView newBadge;
	private TextView tab02Text;

	private LinearLayout tab01Button;
	private TextView tab01Text;

	/**
	 * Points to the most recently created screen. The payment button hands it to the membership
	 * dialog, so with two screens open the dialog gets the newer one.
	 */
	public static CoinListActivity instance;
	private static CoinListActivity getInstance() {
		return instance;
	}

	private ChargeCoinFragment tab01Fragment;
	private UseCoinFragment tab02Fragment;

	public static int defaultTab = -1;
	/**
	 * Per instance, so each screen keeps its own value. onCreate resets it through showTab(0),
	 * because the fragments there are always new.
	 */
	private int currentTab;
	/**
	 * Read only by the payment button. A value of 1 opens the membership purchase dialog; any
	 * other value, including the default 0, opens coin purchase.
	 */
	public static int paymentType;

	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);

		instance = this;
		arrActivity.add(this);

		setContentView(R.layout.activity_buy_coin_manager);

		user_gen = PrefUtil.getString(CoinListActivity.this, "MEM_GEN");
		user_no = PrefUtil.getInt(CoinListActivity.this, "MEM_NO");

		fragmentContainer = (RelativeLayout) findViewById(R.id.containerForMyItemFragment);
		tab02Button = (LinearLayout) findViewById(R.id.btnTabMenu02);
		newBadge = (ImageView) findViewById(R.id.ivNew01);
		tab02Text = (TextView) findViewById(R.id.tvTab02);
		tab01Button = (LinearLayout) findViewById(R.id.btnTabMenu01);
		tab01Text = (TextView) findViewById(R.id.tvTab01);

		titleBar = findViewById(R.id.LLayoutForTitleBar);
		titleText = (TextView) titleBar.findViewById(R.id.tvTitle);
		backButton = (RelativeLayout) titleBar.findViewById(R.id.btnBack);
		modifyButton = (ImageButton) titleBar.findViewById(R.id.ivModify);
		paymentButton = (RelativeLayout) titleBar.findViewById(R.id.btnBlock);
		// The ivModify button shows the coin-buy image, but clicks are handled by paymentButton,
		// which is the btnBlock view.
		modifyButton.setBackgroundResource(R.drawable.coin_buy_btn_selector);
		titleText.setText(getResources().getString(R.string.top_title_17));
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		// Each fragment is created once per screen and reused, and showTab replaces only when its
		// target is not already added.
		tab01Fragment = new ChargeCoinFragment();
		tab02Fragment = new UseCoinFragment();

		tab01Button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clicking the tab that is already current does nothing.
				if (currentTab != 0) {
					updateTabColors(0);
					showTab(0);
				}
			}
		});

		tab02Button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (currentTab != 1) {
					updateTabColors(1);
					showTab(1);
				}
			}
		});

		paymentButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (paymentType == 1) {
					MembershipPaymentHelper.showPurchaseDialog(instance, false, false, null, -1);
				} else {
					nextActionPageController.goPaymentCoin();
				}
			}
		});

		updateTabColors(0);
		showTab(0);
	}

	/**
	 * Resets both tabs to the inactive color and selector background, then marks only the given
	 * index as active. An index other than 0 or 1 leaves both tabs inactive.
	 */
	private void updateTabColors(int index) {
		tab01Text.setTextColor(getResources().getColorStateList(R.color.color_a7a7a7));
		tab02Text.setTextColor(getResources().getColorStateList(R.color.color_a7a7a7));

		tab01Button.setBackgroundResource(R.drawable.sub_tab_02_selector);
		tab02Button.setBackgroundResource(R.drawable.sub_tab_02_selector);

		switch(index) {
			case 0:
				tab01Text.setTextColor(getResources().getColorStateList(R.color.color_ff7185));
				tab01Button.setBackgroundResource(R.drawable.sub_tab_02_on);
				break;
			case 1:
				tab02Text.setTextColor(getResources().getColorStateList(R.color.color_ff7185));
				tab02Button.setBackgroundResource(R.drawable.sub_tab_02_on);
				break;
		}
	}

	/**
	 * Swaps in the fragment for the index unless it is already added. The commit allows state
	 * loss, so a call after onSaveInstanceState does not throw. runOnUiThread runs the color
	 * update at once when called on the UI thread and posts it otherwise. Unknown indexes change
	 * nothing.
	 */
	public void showTab(int index) {
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();

		switch (index) {
			case 0:
				if (!tab01Fragment.isAdded()) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							updateTabColors(0);
						}
					});
					ft.replace(R.id.containerForCoinFragment, tab01Fragment);
					ft.commitAllowingStateLoss();

					currentTab = 0;
				}

				break;
			case 1:
				if (!tab02Fragment.isAdded()) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							updateTabColors(1);
						}
					});
					ft.replace(R.id.containerForCoinFragment, tab02Fragment);
					ft.commitAllowingStateLoss();

					currentTab = 1;
				}

				break;
			default:
				break;
		}
	}

	View.OnTouchListener tabTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View view, MotionEvent motionEvent) {
			if (view.getId() == R.id.btnTabMenu01) {
				if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
					tab01Text.setTextColor(getResources().getColorStateList(R.color.color_ff7185));
				} else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
					if (currentTab == 0)
						tab01Text.setTextColor(getResources().getColorStateList(R.color.color_ff7185));
					else
						tab01Text.setTextColor(getResources().getColorStateList(R.color.color_a7a7a7));
				} else if (motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
					if (currentTab == 0)
						tab01Text.setTextColor(getResources().getColorStateList(R.color.color_ff7185));
					else
						tab01Text.setTextColor(getResources().getColorStateList(R.color.color_a7a7a7));
				} else if (motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
					if (currentTab == 0)
						tab01Text.setTextColor(getResources().getColorStateList(R.color.color_ff7185));
					else
						tab01Text.setTextColor(getResources().getColorStateList(R.color.color_a7a7a7));
				} else {
					if (currentTab == 0)
						tab01Text.setTextColor(getResources().getColorStateList(R.color.color_ff7185));
					else
						tab01Text.setTextColor(getResources().getColorStateList(R.color.color_a7a7a7));
				}
			} else if (view.getId() == R.id.btnTabMenu02) {
				if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
					tab02Text.setTextColor(getResources().getColorStateList(R.color.color_ff7185));
				} else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
					if (currentTab == 1)
						tab02Text.setTextColor(getResources().getColorStateList(R.color.color_ff7185));
					else
						tab02Text.setTextColor(getResources().getColorStateList(R.color.color_a7a7a7));
				} else if (motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
					if (currentTab == 1)
						tab02Text.setTextColor(getResources().getColorStateList(R.color.color_ff7185));
					else
						tab02Text.setTextColor(getResources().getColorStateList(R.color.color_a7a7a7));
				} else if (motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
					if (currentTab == 1)
						tab02Text.setTextColor(getResources().getColorStateList(R.color.color_ff7185));
					else
						tab02Text.setTextColor(getResources().getColorStateList(R.color.color_a7a7a7));
				} else {
					if (currentTab == 1)
						tab02Text.setTextColor(getResources().getColorStateList(R.color.color_ff7185));
					else
						tab02Text.setTextColor(getResources().getColorStateList(R.color.color_a7a7a7));
				}
			}

			return false;
		}
	};
}
