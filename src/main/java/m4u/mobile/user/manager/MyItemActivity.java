/*
 * Shows a two-tab screen whose single container holds either a HoldItemFragment (first tab) or a
 * UseItemFragment (second tab). Tab clicks go to updateTabs, which restyles the two tab buttons,
 * and then to showFragment, which swaps the fragment in the container and records the choice in
 * the static currentTab. Both the click guards and the touch listener read currentTab to decide
 * whether a tab is already active. onCreate must run first: it binds the views, creates both
 * fragments and opens the first tab.
 */
package m4u.mobile.user.manager;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import m4u.mobile.user.R;
import m4u.mobile.user.base.BaseActivity;
import m4u.mobile.user.manager.myitem.HoldItemFragment;
import m4u.mobile.user.manager.myitem.UseItemFragment;
import m4u.mobile.user.module.PrefUtil;

public class MyItemActivity extends BaseActivity {
    /**
     * Points at the most recently created instance; onDestroy clears it only when it still points
     * at the instance being destroyed.
     */
    public static MyItemActivity instance = null;
    private HoldItemFragment firstFragment;
    private UseItemFragment secondFragment;
    private LinearLayout tabOneButton;
    private TextView tabOneText;
    private LinearLayout tabTwoButton;
    private ImageView newIcon;
    private TextView tabTwoText;

    private RelativeLayout fragmentContainer;

    private View titleBar;
    private TextView titleText;
    private RelativeLayout backButton;
    /**
     * Static, so the value is shared by every instance of this activity and outlives any one of
     * them; it is written only by showFragment and only after a fragment replacement is committed.
     */
    private static int currentTab = 0;

    private static MyItemActivity getInstance() {
        return instance;
    }

    @Override
    public void onDestroy() {
        // The identity check matters when a newer instance has already taken over the field, so
        // that the older instance's destroy does not null out the live reference.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        arrActivity.add(this);

        setContentView(R.layout.activity_my_item);

        user_gen = PrefUtil.getString(MyItemActivity.this, "MEM_GEN");
        user_no = PrefUtil.getInt(MyItemActivity.this, "MEM_NO");

        fragmentContainer = (RelativeLayout) findViewById(R.id.containerForMyItemFragment);

        tabTwoButton = (LinearLayout) findViewById(R.id.btnTabMenu02);
        newIcon = (ImageView) findViewById(R.id.ivNew01);
        tabTwoText = (TextView) findViewById(R.id.tvTab02);
        tabOneButton = (LinearLayout) findViewById(R.id.btnTabMenu01);
        tabOneText = (TextView) findViewById(R.id.tvTab01);

        titleBar = findViewById(R.id.LLayoutForTitleBar);
        titleText = (TextView) (titleBar.findViewById(R.id.tvTitle));
        backButton = (RelativeLayout) titleBar.findViewById(R.id.btnBack);

        titleText.setText(getResources().getString(R.string.top_title_16));
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Both fragments are created once per activity instance, and showFragment swaps between
        // these same two objects instead of building new ones.
        firstFragment = new HoldItemFragment();
        secondFragment = new UseItemFragment();

        tabOneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skips the work when this tab is already current; showFragment also refuses to
                // re-add a fragment whose isAdded() is already true.
                if (currentTab != 0) {
                    updateTabs(0);
                    showFragment(0);
                }
            }
        });

        tabTwoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentTab != 1) {
                    updateTabs(1);
                    showFragment(1);
                }
            }
        });

        // Opens the first tab at startup; on a fresh instance the fragment is not added yet, so
        // showFragment commits it and sets currentTab back to 0 even if a previous instance left
        // it at 1.
        updateTabs(0);
        showFragment(0);
    }

    /**
     * First resets both tabs to the color_a7a7a7 text and sub_tab_02_selector background, then
     * gives only the chosen tab color_ff7185 and sub_tab_02_on; an index other than 0 or 1 leaves
     * both tabs in the reset style.
     */
    private void updateTabs(int tab) {

        tabOneText.setTextColor(this.getResources().getColorStateList(R.color.color_a7a7a7));
        tabTwoText.setTextColor(this.getResources().getColorStateList(R.color.color_a7a7a7));
        tabOneButton.setBackgroundResource(R.drawable.sub_tab_02_selector);
        tabTwoButton.setBackgroundResource(R.drawable.sub_tab_02_selector);
        switch (tab) {
            case 0:
                tabOneText.setTextColor(this.getResources().getColorStateList(R.color.color_ff7185));
                tabOneButton.setBackgroundResource(R.drawable.sub_tab_02_on);

                break;
            case 1:
                tabTwoText.setTextColor(this.getResources().getColorStateList(R.color.color_ff7185));
                tabTwoButton.setBackgroundResource(R.drawable.sub_tab_02_on);
                break;
        }
    }

    /**
     * Replaces the container's content with the fragment for the given tab only if that fragment
     * is not already added. For type 1 while the first tab is shown, secondFragment is not added,
     * so the tabs are restyled, the replace is committed and currentTab becomes 1; a second call
     * with 1 does nothing.
     */
    public void showFragment(int type) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        switch (type) {
            case 0:
                if (!firstFragment.isAdded()) {
                    // runOnUiThread runs the runnable at once when called on the main thread and
                    // posts it otherwise, so the tab styling happens on the UI thread either way.
                    runOnUiThread(new Runnable() {
                        public void run() {
                            updateTabs(0);
                        }
                    });

                    transaction.replace(R.id.containerForMyItemFragment, firstFragment);
                    // commitAllowingStateLoss lets the replace go through even after the
                    // activity's state has been saved, at the cost that the change may be missing
                    // if that saved state is later restored.
                    transaction.commitAllowingStateLoss();
                    // currentTab changes only when a replacement was actually committed, so it
                    // stays equal to the fragment placed by the last successful call.
                    currentTab = 0;
                }
                break;
            case 1:
                if (!secondFragment.isAdded()) {
                    runOnUiThread(new Runnable() {
                        public void run() {

                            updateTabs(1);
                        }
                    });

                    transaction.replace(R.id.containerForMyItemFragment, secondFragment);
                    transaction.commitAllowingStateLoss();
                    currentTab = 1;
                }
                break;
        }
    }

    /**
     * Gives press feedback on the tab labels. A press highlights the touched tab's text right
     * away, and every other action puts its text back to the style that matches currentTab.
     */
    View.OnTouchListener tabTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (v.getId() == R.id.btnTabMenu01) {
                // ACTION_DOWN always highlights, even on the inactive tab, to show the press.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    tabOneText.setTextColor(getResources().getColorStateList(R.color.color_ff7185));
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    // On release, move, cancel or any other action, the text returns to
                    // color_ff7185 only if this is the current tab (0 here) and to color_a7a7a7
                    // otherwise, undoing the ACTION_DOWN highlight on an inactive tab.
                    if (currentTab == 0) {
                        tabOneText.setTextColor(getResources().getColorStateList(R.color.color_ff7185));
                    } else {
                        tabOneText.setTextColor(getResources().getColorStateList(R.color.color_a7a7a7));
                    }
                } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    if (currentTab == 0) {
                        tabOneText.setTextColor(getResources().getColorStateList(R.color.color_ff7185));
                    } else {
                        tabOneText.setTextColor(getResources().getColorStateList(R.color.color_a7a7a7));
                    }
                } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                    if (currentTab == 0) {
                        tabOneText.setTextColor(getResources().getColorStateList(R.color.color_ff7185));
                    } else {
                        tabOneText.setTextColor(getResources().getColorStateList(R.color.color_a7a7a7));
                    }
                } else {
                    if (currentTab == 0) {
                        tabOneText.setTextColor(getResources().getColorStateList(R.color.color_ff7185));
                    } else {
                        tabOneText.setTextColor(getResources().getColorStateList(R.color.color_a7a7a7));
                    }
                }
            } else if (v.getId() == R.id.btnTabMenu02) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    tabTwoText.setTextColor(getResources().getColorStateList(R.color.color_ff7185));
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (currentTab == 1) {
                        tabTwoText.setTextColor(getResources().getColorStateList(R.color.color_ff7185));
                    } else {
                        tabTwoText.setTextColor(getResources().getColorStateList(R.color.color_a7a7a7));
                    }
                } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    if (currentTab == 1) {
                        tabTwoText.setTextColor(getResources().getColorStateList(R.color.color_ff7185));
                    } else {
                        tabTwoText.setTextColor(getResources().getColorStateList(R.color.color_a7a7a7));
                    }
                } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                    if (currentTab == 1) {
                        tabTwoText.setTextColor(getResources().getColorStateList(R.color.color_ff7185));
                    } else {
                        tabTwoText.setTextColor(getResources().getColorStateList(R.color.color_a7a7a7));
                    }
                } else {
                    if (currentTab == 1) {
                        tabTwoText.setTextColor(getResources().getColorStateList(R.color.color_ff7185));
                    } else {
                        tabTwoText.setTextColor(getResources().getColorStateList(R.color.color_a7a7a7));
                    }
                }
            }
            // Returning false leaves the touch unconsumed, so the view still handles the touch
            // itself and can go on to deliver a click to its click listener.
            return false;
        }
    };
}
