/*
 * Lists special meetings fetched with ServerApi.requestMeetList in pages of 30, under a top banner
 * with swipe-to-refresh, and lets the member request a meeting by tapping a row. listHandler fills
 * or extends the MeetingAdapter and records needFam and hasMore. onItemClicked keeps the tapped
 * row in selectedMeeting and calls ServerApi.requestMeet. Its reply, in actionHandler, opens a
 * purchase dialog, starts the member flow, or shows a message whose dismissal removes the row and
 * switches the parent to tab 2. The static instance lets other screens reach the fragment.
 */
package m4u.mobile.user.main.specialmeeting;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;

import java.util.ArrayList;

import m4u.mobile.user.MainActivity;
import m4u.mobile.user.R;
import m4u.mobile.user.adapter.MeetingAdapter;
import m4u.mobile.user.base.BaseFragment;
import m4u.mobile.user.data.MeetingData;
import m4u.mobile.user.data.MeetingRespons;
import m4u.mobile.user.dialog.CommonAlertDialog;
import m4u.mobile.user.main.SpecialMeetingFragment;
import m4u.mobile.user.module.MemberActionHelper;
import m4u.mobile.user.module.PrefUtil;
import m4u.mobile.user.module.ServerApi;
import m4u.mobile.user.payment.MembershipPaymentHelper;
import m4u.mobile.user.util.AppUtils;
import m4u.mobile.user.widget.WrapContentLinearLayoutManager;

import org.json.JSONObject;

public final class SpecialMeetingTabFragment extends BaseFragment implements MeetingAdapter.MeetingListener {
    /**
     * Set in onCreateView and not cleared in this class; getInstance returns it.
     */
    public static SpecialMeetingTabFragment instance;
    /**
     * Inflated once and reused. onDestroyView detaches it from its parent so the next onCreateView
     * can hand it back.
     */
    private View rootView;

    private ImageView topBanner;
    private LinearLayout noDataLayout;
    private TextView noDataText;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private MeetingAdapter adapter;
    private TextView messageTextTwo, messageTextOne;

    private ArrayList<MeetingData> meetings = new ArrayList<>();
    private int selectedIndex;
    private boolean reloading = false;
    private boolean hasMore = false;

    /**
     * Row last tapped. actionHandler and its dismiss listener read it when the reply arrives, so a
     * second tap before then replaces the row they act on.
     */
    private MeetingData selectedMeeting;
    /**
     * Taken from the latest list or action reply and set to false by resetState; while it is true,
     * a tap opens the purchase dialog without calling the server.
     */
    private boolean needFam;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaching lets the cached view be attached to a new container, which Android refuses
        // while the view still has a parent.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
    }

    @SuppressLint("ResourceAsColor")
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Set before the try, so the next list reply replaces the rows even if setup below fails.
        reloading = true;
        instance = this;
        // Any failure here is only logged, and rootView is returned as it stands, or null if
        // inflation failed.
        try {
            user_gen = PrefUtil.getString(getActivity(), "MEM_GEN");
            user_no = PrefUtil.getInt(getActivity(), "MEM_NO");

            // Views and the adapter are built only on the first creation and reused afterwards.
            if (rootView == null) {
                rootView = inflater.inflate(R.layout.fragment_special_meeting_tab, container, false);

                topBanner = (ImageView)rootView.findViewById(R.id.ivTopVideoRecommend);

                noDataLayout = (LinearLayout) rootView.findViewById(R.id.LLayoutForNoData);
                noDataText = (TextView) rootView.findViewById(R.id.tvNoData);
                refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swype_layout);
                recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
                messageTextTwo = (TextView) rootView.findViewById(R.id.tvSpecialMsg02);
                messageTextOne = (TextView)rootView.findViewById(R.id.tvSpecialMsg01);


                refreshLayout.setColorSchemeResources(R.color.colorPrimary, R.color.colorPrimary, R.color.colorPrimary, R.color.colorPrimary);
                refreshLayout.setOnRefreshListener(refreshListener);

                adapter = new MeetingAdapter(getActivity(), meetings, requestManager);
                adapter.pageListener = this;
                recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(getActivity()));
                recyclerView.setItemAnimator(new DefaultItemAnimator());
                recyclerView.setAdapter(adapter);
                messageTextOne.setText(getActivity().getResources().getString(R.string.special_msg_01));
                messageTextTwo.setText(getActivity().getResources().getString(R.string.special_msg_02));

            }

            // The banner image and its click listener are reapplied on every view creation,
            // outside the first-time block. A click with user_no 0 or less, read at click time,
            // goes to login; otherwise MainActivity handles it if an instance exists.
            topBanner.setVisibility(View.VISIBLE);
            AppUtils.setResourceBitmapToScreenWidth(getActivity(), R.drawable.banner_02, topBanner);
            topBanner.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (user_no <= 0) {
                        nextActionPageController.goLogin();
                    } else {
                        if(MainActivity.getInstance() != null){
                            MainActivity.getInstance().handleDiapauseStatus();
                        }
                    }
                }

            });

        } catch (Throwable t) {
            t.printStackTrace();
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // resetState has just asked the adapter to clear its items, so reloadOrNotify is expected
        // to fetch page 1 on every resume.
        resetState();
        reloadOrNotify();
    }

    /**
     * Page 1 is fetched only for an empty adapter; otherwise the rows are just redrawn.
     */
    public void reloadOrNotify() {
        if (adapter.getItemCount() == 0)
            loadPage(1);
        else
            adapter.notifyDataSetChanged();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////////

    private SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {

        @Override
        public void onRefresh() {
            resetState();
            loadPage(1);
            // The refresh spinner is hidden after one second even without a reply; a successful
            // reload hides it earlier.
            Handler handler = new Handler();
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    refreshLayout.setRefreshing(false);
                }
            };

            handler.postDelayed(runnable, 1000);
        }
    };

    /**
     * Returns to first-page state: hasMore and needFam off, the next reply replaces the list, and
     * the adapter is emptied and set to page 1. The null check on adapter lets this run before the
     * view exists.
     */
    public void resetState() {
        try {
            hasMore = false;
            reloading = true;
            needFam = false;
            if (adapter != null) {
                adapter.clearItems();
                adapter.page = 1;
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    public void loadPage(int page) {
        // Records the page on the adapter and requests 30 rows only when isCheckDiapauseOrLeave()
        // returns false. It needs the adapter, so it should only run after onCreateView.
        adapter.page = page;

        if (!isCheckDiapauseOrLeave())
            ServerApi.requestMeetList(getActivity(), listHandler, listHandler, user_no, page, 30);
    }

    @Override
    public void onItemClicked(MeetingData data) {
        // selectedMeeting is stored before the member check, so it changes even when the user is
        // sent to login. Here the purchase dialog gets null and -1 rather than push data. The
        // request carries the viewer's number and the tapped member's number.
        selectedMeeting = data;

        if(user_no <= 0){
            nextActionPageController.goLogin();
            return;
        }

        if (needFam) {
            MembershipPaymentHelper.showPurchaseDialog(getActivity(), false, false, null, -1);
        } else {
            ServerApi.requestMeet(getActivity(), actionHandler, actionHandler, user_no, selectedMeeting.getMem_no(), true);
        }
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////////

    private Handler listHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // A missing or null need_fam key defaults needFam to false here instead of throwing. A
            // missing result key still throws JSONException, which is caught below and shows the
            // empty layout.
            if (msg.obj != null) {
                JSONObject jo = (JSONObject) msg.obj;
                try {
                    if (jo.getBoolean("result")) {
                        if (!jo.isNull("need_fam")) {
                            needFam = jo.getBoolean("need_fam");
                        } else
                            needFam = false;

                        if (!jo.isNull("list")) {
                            MeetingRespons respons = new Gson().fromJson(jo.toString(), MeetingRespons.class);
                            if (respons != null) {
                                if (respons.getList() != null && respons.getList().size() > 0) {

                                    // After a reset, the reply's list becomes adapter.items and
                                    // reloading is cleared, so later pages are appended.
                                    if (reloading) {
                                        adapter.clearItems();
                                        adapter.items = respons.getList();
                                        adapter.notifyDataSetChanged();
                                        refreshLayout.setRefreshing(false);
                                        reloading = false;
                                    } else if (adapter.getItemCount() > 0) {
                                        // Appends after the current rows. For example, with 30
                                        // shown and 30 received, response item i - 30 goes to
                                        // position i for i from 30 to 59.
                                        int count = adapter.getItemCount();
                                        for (int i = count; i < respons.getList().size() + count; i++)
                                            adapter.addItem(respons.getList().get(i - count), i);
                                    } else {
                                        for (int i = 0; i < respons.getList().size(); i++)
                                            adapter.addItem(respons.getList().get(i), i);
                                    }


                                    if (respons.getList().size() == 0) {
                                        noDataLayout.setVisibility(View.VISIBLE);
                                        refreshLayout.setVisibility(View.GONE);
                                    } else {
                                        noDataLayout.setVisibility(View.GONE);
                                        refreshLayout.setVisibility(View.VISIBLE);
                                    }

                                    // A page of 30 rows lets onPageRequested fetch again; 29 or
                                    // fewer stops paging.
                                    if (respons.getList().size() >= 30)
                                        hasMore = true;
                                    else
                                        hasMore = false;

                                } else {
                                    noDataLayout.setVisibility(View.VISIBLE);
                                    refreshLayout.setVisibility(View.GONE);
                                    hasMore = false;
                                }
                            } else {
                                noDataLayout.setVisibility(View.VISIBLE);
                                refreshLayout.setVisibility(View.GONE);
                                hasMore = false;
                            }
                        } else {
                            noDataLayout.setVisibility(View.VISIBLE);
                            refreshLayout.setVisibility(View.GONE);
                            hasMore = false;
                        }

                    } else {
                        if (!jo.isNull("errmsg")) {
                            noDataLayout.setVisibility(View.VISIBLE);
                            refreshLayout.setVisibility(View.GONE);
                            CommonAlertDialog dialog = new CommonAlertDialog(getActivity(), false, false);
                            dialog.setContent(jo.getString("errmsg"));
                            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                }
                            });
                            dialog.show();
                        }
                    }
                } catch (Exception e) {
                    noDataLayout.setVisibility(View.VISIBLE);
                    refreshLayout.setVisibility(View.GONE);
                    e.printStackTrace();
                }
            }
        }
    };

    private Handler actionHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Checks the reply in a fixed order. need_fam true wins and opens the purchase dialog;
            // next, need_fan true starts the member flow; only then is result read. A reply with
            // result true but no errmsg does nothing, and the row stays in the list.
            if (msg.obj != null) {
                JSONObject jo = (JSONObject) msg.obj;
                try {
                    if (!jo.isNull("need_fam") && jo.getBoolean("need_fam") == true) {
                        needFam = jo.getBoolean("need_fam");
                        MembershipPaymentHelper.showPurchaseDialog(getActivity(), false, false, null, -1);
                    } else {
                        needFam = false;

                        if (!jo.isNull("need_fan") && jo.getBoolean("need_fan") == true) {
                            // Each gender flag is true only for "M". If user_gen or the meeting's
                            // gender is null, equals throws, and the catch below only logs it.
                            MemberActionHelper.startMemberFlow(getActivity(), user_no, selectedMeeting.getMem_no(), user_gen.equals("M"), selectedMeeting.getMem_gen().equals("M"), null);
                        } else {
                            if (jo.getBoolean("result")) {
                                if (!jo.isNull("errmsg")) {
                                    CommonAlertDialog dialog = new CommonAlertDialog(getActivity(), false, false);
                                    dialog.setContent(jo.getString("errmsg"));
                                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                        @Override
                                        public void onDismiss(DialogInterface dialog) {
                                            adapter.items.indexOf(selectedMeeting);
                                            // The row leaves the list only when the message is
                                            // dismissed, and it is removed by object rather than
                                            // position. isSkipNextAction is raised before the
                                            // parent switches to tab 2.
                                            adapter.items.remove(selectedMeeting);
                                            adapter.notifyDataSetChanged();
                                            selectedIndex = -1;
                                            if (SpecialMeetingFragment.getInstance() != null) {
                                                MainActivity.isSkipNextAction = true;
                                                SpecialMeetingFragment.getInstance().switchTab(2);
                                            }
                                        }
                                    });
                                    dialog.show();
                                }
                            } else {
                                if (!jo.isNull("errmsg")) {
                                    CommonAlertDialog dialog = new CommonAlertDialog(getActivity(), false, false);
                                    dialog.setContent(jo.getString("errmsg"));
                                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                        @Override
                                        public void onDismiss(DialogInterface dialog) {
                                        }
                                    });
                                    dialog.show();
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    ////////////////////////////////////////////////////////////////////////////////////////////////////

    @Override
    public void onPageRequested(final int page) {
        // Called by the adapter with a page number. After 500 ms that page is loaded, but only if
        // the last reply was a full page of 30.
        if (hasMore) {
            Handler handler = new Handler();
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    loadPage(page);
                }
            };
            handler.postDelayed(runnable, 500);
        }
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////////

    public static SpecialMeetingTabFragment getInstance() {
        // Returns the fragment from the latest onCreateView, or null if none has been created yet.
        return instance;
    }

}
