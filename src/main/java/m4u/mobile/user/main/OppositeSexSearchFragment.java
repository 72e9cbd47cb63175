/*
 * Shows one of three child lists under a three-tab bar and swaps them in a single container. Taps,
 * selectTab, restoreTab and the pending flags on MainActivity all go through highlightTab, which
 * colors the labels, and showTab, which swaps the child and updates currentTab and previousTab.
 * The root view and the three children are built once and reused when the view is created again;
 * onDestroyView detaches the root so it can be returned again. Tabs 1 and 2 need a stored member
 * number above zero and otherwise open login. refreshCurrentTab reloads only the shown list when
 * the main page is 0, and otherwise only resets all three.
 */
package m4u.mobile.user.main;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import m4u.mobile.user.MainActivity;
import m4u.mobile.user.R;
import m4u.mobile.user.base.BaseFragment;
import m4u.mobile.user.main.allphoto.AllPhotoFragment;
import m4u.mobile.user.main.allphoto.NewMemberFragment;
import m4u.mobile.user.main.allphoto.OppositeSexMemberFragment;
import m4u.mobile.user.module.PrefUtil;

public final class OppositeSexSearchFragment extends BaseFragment {
    private LinearLayout tab1Button;
    private ImageView tab1Badge;
    private TextView tab1Label;
    private LinearLayout tab2Button;
    private ImageView tab2Badge;
    private TextView tab2Label;
    private LinearLayout tab3Button;
    private TextView tab3Label;
    
    /**
     * Index of the shown child: 0 is allUsersFragment, 1 is newUsersFragment, 2 is
     * nearUsersFragment; the click listeners skip a tap on the tab this already names.
     */
    private int currentTab;

    private AllPhotoFragment nearUsersFragment;
    private NewMemberFragment newUsersFragment;
    private OppositeSexMemberFragment allUsersFragment;
    private static OppositeSexSearchFragment instance;
    /**
     * showTab copies currentTab here before it does anything else, so this is the tab shown before
     * the latest showTab call, even when that call changed nothing or got an index outside 0 to 2.
     */
    public static int previousTab;
    
    private RelativeLayout tabContainer;
    private View rootView;

    public static OppositeSexSearchFragment getInstance() {
        return instance;
    }

    @Override
    @Nullable
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Set on every view creation and never cleared in this class.
        instance = this;

        try {
            // Reloaded on each view creation so the tab 3 label and the login checks follow the
            // stored login; for example a MEM_NO of -1 makes tabs 1 and 2 open login.
            user_gen = PrefUtil.getString(getActivity(), "MEM_GEN");
            user_no = PrefUtil.getInt(getActivity(), "MEM_NO");

            // Views and child fragments are made only on the first call; later calls reuse them,
            // which keeps each list's state across view recreation.
            if (rootView == null) {
                rootView = inflater.inflate(R.layout.fragment_oppositesexsearch, container, false);

                tab3Button = (LinearLayout) rootView.findViewById(R.id.btnTabMenu03);
                tab2Badge = (ImageView) rootView.findViewById(R.id.ivNew02);
                tab3Label = (TextView) rootView.findViewById(R.id.tvTab03);
                tab2Button = (LinearLayout) rootView.findViewById(R.id.btnTabMenu02);
                tab1Badge = (ImageView) rootView.findViewById(R.id.ivNew01);
                tab2Label = (TextView) rootView.findViewById(R.id.tvTab02);
                tab1Button = (LinearLayout) rootView.findViewById(R.id.btnTabMenu01);
                tab1Label = (TextView) rootView.findViewById(R.id.tvTab01);
                allUsersFragment = new OppositeSexMemberFragment();
                newUsersFragment = new NewMemberFragment();
                nearUsersFragment = new AllPhotoFragment();

            }

            // True unless user_gen is exactly "F": "M", null or any other value gets
            // button_text_35, and only "F" gets button_text_85; for null the second operand is
            // true.
            if ((user_gen != null && user_gen.equals("M")) || (user_gen == null || !user_gen.equals("F"))) {
                tab3Label.setText(getResources().getString(R.string.button_text_35));
            } else {
                tab3Label.setText(getResources().getString(R.string.button_text_85));
            }

            // Listeners are set again on every call, replacing those from the previous call on the
            // same views.
            tab1Button.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    MainActivity.isTabTouched = true;
                    if (currentTab != 0) {
                        highlightTab(0);
                        showTab(0);
                    }
                }
            });

            tab2Button.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    MainActivity.isTabTouched = true;
                    // Catches both 0 and the -1 that a failed login stores under MEM_NO.
                    if (user_no <= 0) {
                        nextActionPageController.goLogin();
                    } else if (currentTab != 1) {
                        highlightTab(1);
                        showTab(1);
                    }
                }
            });

            tab3Button.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    MainActivity.isTabTouched = true;
                    if (user_no <= 0) {
                        nextActionPageController.goLogin();
                    } else if (currentTab != 2) {
                        highlightTab(2);
                        showTab(2);
                    }
                }
            });

            // Refresh pending with pics pending opens tab 2, and refresh pending alone opens tab
            // 1; the flags are cleared so the next creation falls back to tab 0. isPicsPending is
            // cleared only when used, so if it is set without isRefreshPending it stays set while
            // tab 0 shows.
            if (MainActivity.isRefreshPending) {
                if (MainActivity.isPicsPending) {
                    highlightTab(2);
                    showTab(2);
                    MainActivity.isPicsPending = false;
                } else {
                    highlightTab(1);
                    showTab(1);
                }
                MainActivity.isRefreshPending = false;
            } else {
                highlightTab(0);
                showTab(0);
            }
            return rootView;

        } catch (Throwable e) {
            e.printStackTrace();
            return rootView;
        }
    }

    /**
     * Repeats the start-up tab choice of onCreateView without rebuilding views or listeners,
     * clearing the same flags.
     */
    public void restoreTab() {
        if (MainActivity.isRefreshPending) {
            if (MainActivity.isPicsPending) {
                highlightTab(2);
                showTab(2);
                MainActivity.isPicsPending = false;
            } else {
                highlightTab(1);
                showTab(1);
            }
            MainActivity.isRefreshPending = false;
        } else {
            highlightTab(0);
            showTab(0);
        }
    }

    public final void refreshCurrentTab() {
        // On main page 0 the shown list has its filters reset and reloads from page 1; on any
        // other page all three lists are only reset, each in its own try so a failure in one does
        // not stop the rest.
        if (MainActivity.currentPage == 0) {
            try {
                if (currentTab == 0) {
                    allUsersFragment.resetFilters();
                    allUsersFragment.loadMembers(1);
                }
                if (currentTab == 1) {
                    newUsersFragment.resetState();
                    newUsersFragment.loadPage(1);
                }
                if (currentTab == 2) {
                    nearUsersFragment.resetFilter();
                    nearUsersFragment.loadPage(1);
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        } else {
            try {
                allUsersFragment.resetFilters();
            } catch (Throwable e1) {
                e1.printStackTrace();
            }
            try {
                newUsersFragment.resetState();
            } catch (Throwable e12) {
                e12.printStackTrace();
            }
            try {
                nearUsersFragment.resetFilter();
            } catch (Throwable e13) {
                e13.printStackTrace();
            }
        }
    }

    public final void selectTab(int tabNo) {
        highlightTab(tabNo);
        showTab(tabNo);
    }

    /**
     * Every label is first set to color_053895 and then only the chosen one to color_ff7185, so a
     * tabNo outside 0 to 2 leaves all three in the base color.
     */
    public final void highlightTab(int tabNo) {
        try {
            tab1Label.setTextColor(getResources().getColorStateList(R.color.color_053895));
            tab2Label.setTextColor(getResources().getColorStateList(R.color.color_053895));
            tab3Label.setTextColor(getResources().getColorStateList(R.color.color_053895));
            switch (tabNo) {
                case 0: {
                    tab1Label.setTextColor(getResources().getColorStateList(R.color.color_ff7185));
                    return;
                }
                case 1: {
                    tab2Label.setTextColor(getResources().getColorStateList(R.color.color_ff7185));
                    return;
                }
                case 2: {
                    tab3Label.setTextColor(getResources().getColorStateList(R.color.color_ff7185));
                    return;
                } default: {
                    break;
                }

            }
        } catch (Throwable e1) {
            e1.printStackTrace();
        }
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // onCreateView returns this same kept view again, and a view that still has a parent
        // cannot be added to a new one, so it is detached here.
        if (rootView != null) {
            StringBuilder append = new StringBuilder().append("onDestroyView:").append(rootView).append(" destory is Ok");
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
    }

    /**
     * A press colors the touched label at once, and every other action sets it back according to
     * currentTab.
     * Returning false lets the click listener still run.
     */
    View.OnTouchListener tabTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            // Touches on a view that is none of the three tab buttons change nothing.
            if (view.getId() == R.id.btnTabMenu01) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    tab1Label.setTextColor(getResources().getColorStateList(R.color.color_ff7185));
                } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    if (currentTab == 0) {
                        tab1Label.setTextColor(getResources().getColorStateList(R.color.color_ff7185));
                    } else {
                        tab1Label.setTextColor(getResources().getColorStateList(R.color.color_053895));
                    }
                } else if (motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
                    if (currentTab == 0) {
                        tab1Label.setTextColor(getResources().getColorStateList(R.color.color_ff7185));
                    } else {
                        tab1Label.setTextColor(getResources().getColorStateList(R.color.color_053895));
                    }
                } else if (motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
                    if (currentTab == 0) {
                        tab1Label.setTextColor(getResources().getColorStateList(R.color.color_ff7185));
                    } else {
                        tab1Label.setTextColor(getResources().getColorStateList(R.color.color_053895));
                    }
                } else if (currentTab == 0) {
                    tab1Label.setTextColor(getResources().getColorStateList(R.color.color_ff7185));
                } else {
                    tab1Label.setTextColor(getResources().getColorStateList(R.color.color_053895));
                }
            } else if (view.getId() == R.id.btnTabMenu02) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    tab2Label.setTextColor(getResources().getColorStateList(R.color.color_ff7185));
                } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    if (currentTab == 1) {
                        tab2Label.setTextColor(getResources().getColorStateList(R.color.color_ff7185));
                    } else {
                        tab2Label.setTextColor(getResources().getColorStateList(R.color.color_053895));
                    }
                } else if (motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
                    if (currentTab == 1) {
                        tab2Label.setTextColor(getResources().getColorStateList(R.color.color_ff7185));
                    } else {
                        tab2Label.setTextColor(getResources().getColorStateList(R.color.color_053895));
                    }
                } else if (motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
                    if (currentTab == 1) {
                        tab2Label.setTextColor(getResources().getColorStateList(R.color.color_ff7185));
                    } else {
                        tab2Label.setTextColor(getResources().getColorStateList(R.color.color_053895));
                    }
                } else if (currentTab == 1) {
                    tab2Label.setTextColor(getResources().getColorStateList(R.color.color_ff7185));
                } else {
                    tab2Label.setTextColor(getResources().getColorStateList(R.color.color_053895));
                }
            } else if (view.getId() == R.id.btnTabMenu03) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    tab3Label.setTextColor(getResources().getColorStateList(R.color.color_ff7185));
                } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    if (currentTab == 2) {
                        tab3Label.setTextColor(getResources().getColorStateList(R.color.color_ff7185));
                    } else {
                        tab3Label.setTextColor(getResources().getColorStateList(R.color.color_053895));
                    }
                } else if (motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
                    if (currentTab == 2) {
                        tab3Label.setTextColor(getResources().getColorStateList(R.color.color_ff7185));
                    } else {
                        tab3Label.setTextColor(getResources().getColorStateList(R.color.color_053895));
                    }
                } else if (motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
                    if (currentTab == 2) {
                        tab3Label.setTextColor(getResources().getColorStateList(R.color.color_ff7185));
                    } else {
                        tab3Label.setTextColor(getResources().getColorStateList(R.color.color_053895));
                    }
                } else if (currentTab == 2) {
                    tab3Label.setTextColor(getResources().getColorStateList(R.color.color_ff7185));
                } else {
                    tab3Label.setTextColor(getResources().getColorStateList(R.color.color_053895));
                }
            }
            return false;
        }
    };

    /**
     * Example: tab 0 is shown and tab 2 is tapped, so previousTab becomes 0, nearUsersFragment is
     * not yet added, the container is replaced and currentTab becomes 2. For an index outside 0 to
     * 2, only previousTab changes and the transaction is never committed.
     */
    public final void showTab(final int tabNo) {
        previousTab = currentTab;
        try {
            FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
            switch (tabNo) {
                case 0: {
                    // If the target is already added, or is null, it is resumed directly and only
                    // currentTab changes, with no transaction and no highlight here; callers such
                    // as selectTab do the highlight themselves.
                    if (allUsersFragment == null || allUsersFragment.isAdded()) {
                        if (allUsersFragment != null) {
                            allUsersFragment.onResume();
                        }
                        currentTab = 0;
                        return;
                    }
                    // getActivity() is null once the fragment is detached; the throw is caught
                    // below and currentTab then keeps its old value.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public final void run() {
                            highlightTab(0);
                        }
                    });
                    fragmentTransaction.replace(R.id.containerForOppFragment, allUsersFragment);
                    // commitAllowingStateLoss still commits after the host has saved its state,
                    // where commit would throw, at the cost of the swap being lost if that state
                    // is restored.
                    fragmentTransaction.commitAllowingStateLoss();
                    currentTab = 0;
                    return;
                }
                case 1: {
                    if (newUsersFragment == null || newUsersFragment.isAdded()) {
                        if (newUsersFragment != null) {
                            newUsersFragment.onResume();
                        }
                        currentTab = 1;
                        return;
                    }
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public final void run() {
                            highlightTab(1);
                        }
                    });
                    fragmentTransaction.replace(R.id.containerForOppFragment, newUsersFragment);
                    fragmentTransaction.commitAllowingStateLoss();
                    currentTab = 1;
                    return;
                }
                case 2: {
                    if (nearUsersFragment == null || nearUsersFragment.isAdded()) {
                        if (nearUsersFragment != null) {
                            nearUsersFragment.onResume();
                        }
                        currentTab = 2;
                        return;
                    }
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public final void run() {
                            highlightTab(2);
                        }
                    });
                    fragmentTransaction.replace(R.id.containerForOppFragment, nearUsersFragment);
                    fragmentTransaction.commitAllowingStateLoss();
                    currentTab = 2;
                    return;
                } default: {
                    break;
                }
            }
        } catch (Throwable e1) {
            e1.printStackTrace();
        }
    }
}
