/*
 * Shows the member's received special-meeting requests in a swipe-to-refresh list and lets them
 * accept or reject each one. Pages of 30 are fetched through ServerApi.requestRecvMeet.
 * listHandler either replaces the adapter's rows (when resetState has set reloading) or appends to
 * them, and records hasMore and needFam from the reply. Accept and reject send meeting.ok or
 * meeting.pass; their replies arrive in passHandler and cancelHandler, which find the row again
 * through selectedIndex. The static instance is set in onCreateView, so other screens can reach
 * the fragment through getInstance.
 */
package m4u.mobile.user.main.specialmeeting;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;

import java.util.ArrayList;

import tordalix.app.libs.model.ApiRequest;
import tordalix.app.libs.model.DeviceInfo;
import m4u.mobile.user.MainActivity;
import m4u.mobile.user.R;
import m4u.mobile.user.adapter.SpecialMeetingAdapter;
import m4u.mobile.user.base.BaseFragment;
import m4u.mobile.user.data.MeetingData;
import m4u.mobile.user.data.MeetingRespons;
import m4u.mobile.user.dialog.CommonAlertDialog;
import m4u.mobile.user.main.SpecialMeetingFragment;
import m4u.mobile.user.module.PrefUtil;
import m4u.mobile.user.module.ServerApi;
import m4u.mobile.user.payment.MembershipPaymentHelper;
import m4u.mobile.user.widget.WrapContentLinearLayoutManager;

import org.json.JSONObject;

public final class SpecialMeetingListFragment extends BaseFragment implements SpecialMeetingAdapter.SpecialMeetingListener {
    /**
     * Assigned in onCreateView and not reset in onDestroyView or onDestroy, so getInstance keeps
     * returning the last fragment that built its view.
     */
    public static SpecialMeetingListFragment instance;
    /**
     * Inflated once and kept when the view is recreated: onCreateView only inflates while it is
     * null, and onDestroyView detaches it so the same view can be returned again.
     */
    private View rootView;
    private LinearLayout noDataLayout;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private SpecialMeetingAdapter adapter;
    private TextView messageTextTwo, messageTextOne;

    /**
     * Handed to the adapter when it is built; a full reload in listHandler assigns the response
     * list to adapter.meetings, and this field is not read anywhere else.
     */
    private ArrayList<MeetingData> meetings = new ArrayList<>();
    /**
     * Copied from need_fam in each successful list reply and cleared by resetState; while it is
     * true, accept and reject open the purchase dialog instead of calling the server.
     */
    private boolean needFam;
    /**
     * Adapter position of the row whose accept or reject is in flight. passHandler and
     * cancelHandler read it when the reply arrives and then set it to -1, so it must still name
     * the same row at that moment.
     */
    private int selectedIndex;
    /**
     * True after resetState and after the first inflation, so the next list reply replaces the
     * adapter contents. That reply clears it, and later pages are appended.
     */
    private boolean reloading = false;
    /**
     * True when the last page returned at least 30 rows, the page size requested; only then does
     * onItemSelected fetch another page.
     */
    private boolean hasMore = false;

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Removing the cached view from its old parent lets the next onCreateView return the same
        // rootView; Android throws if a view that still has a parent is added to another
        // container.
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
        // Failures while building the view are only logged; if inflation itself fails, rootView
        // stays null and null is returned.
        try {
            instance = this;
            // user_gen and user_no are read again from preferences on every view creation, so a
            // change since the last visit is picked up.
            user_gen = PrefUtil.getString(getActivity(), "MEM_GEN");
            user_no = PrefUtil.getInt(getActivity(), "MEM_NO");

            // Views and the adapter are created only on the first call; later calls reuse them
            // together with the rows already loaded.
            if (rootView == null) {
                rootView = inflater.inflate(R.layout.fragment_special_meeting_tab, container, false);

                noDataLayout = (LinearLayout) rootView.findViewById(R.id.LLayoutForNoData);

                refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swype_layout);
                recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
                messageTextTwo = (TextView) rootView.findViewById(R.id.tvSpecialMsg02);
                messageTextOne = (TextView) rootView.findViewById(R.id.tvSpecialMsg01);

                refreshLayout.setColorSchemeResources(R.color.colorPrimary, R.color.colorPrimary, R.color.colorPrimary, R.color.colorPrimary);
                refreshLayout.setOnRefreshListener(refreshListener);

                adapter = new SpecialMeetingAdapter(getActivity(), meetings, requestManager);
                // Routes row actions (onAccept, onReject, onItemSelected) back to this fragment.
                adapter.listener = this;
                recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(getActivity()));
                recyclerView.setItemAnimator(new DefaultItemAnimator());
                recyclerView.setAdapter(adapter);
                messageTextOne.setText(getActivity().getResources().getString(R.string.special_msg_03));
                messageTextTwo.setText(getActivity().getResources().getString(R.string.special_msg_04));
                // Makes the first list reply replace the rows rather than append to them.
                reloading = true;
            }

        } catch (Throwable t) {
            t.printStackTrace();
        }

        if (SpecialMeetingFragment.getInstance() != null)
            SpecialMeetingFragment.getInstance().openPushMeeting(1);

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // resetState has just asked the adapter to clear its meetings, so reloadOrNotify is
        // expected to take the loadPage(1) path on each resume.
        resetState();
        reloadOrNotify();
    }

    /**
     * Fetches page 1 when the adapter is empty; otherwise it only redraws the existing rows.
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

    public void resetAndReload() {
        // Used by other screens. The two MainActivity flags are lowered right after the request is
        // sent, not when its reply arrives.
        resetState();
        loadPage(1);

        MainActivity.isNavigateRequested = false;
        MainActivity.isRefreshPending = false;
    }

    private SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            resetState();
            loadPage(1);
            // The spinner is hidden after one second whether or not the reply has come; a
            // successful full reload in listHandler hides it too.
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
     * Returns the list to its first-page state: no further pages known, the next reply replaces
     * the list, the purchase gate is off, adapter mode is 1 and there are no rows. It can run
     * before onCreateView because adapter is checked for null.
     */
    public void resetState() {
        try {
            hasMore = false;
            reloading = true;
            needFam = false;

            if (adapter != null) {
                adapter.mode = 1;
                adapter.clearMeetings();
            }

        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    public void loadPage(int page) {
        // The page is stored in adapter.mode before the request, and the request is sent only when
        // isCheckDiapauseOrLeave() returns false. listHandler gets both success and error replies.
        // Unlike resetState this needs a non-null adapter, so it must run after onCreateView.
        adapter.mode = page;

        if (!isCheckDiapauseOrLeave())
            ServerApi.requestRecvMeet(getActivity(), listHandler, listHandler, user_no, page, 30);
    }

    @Override
    public void onAccept(int meetingIdx, int adapterIdx) {

        // Without a member number (user_no 0 or less) the user is sent to login. Otherwise the row
        // position is saved for passHandler and, unless needFam is set, meeting.ok is sent with
        // the member number read again from preferences; nothing is sent when that lookup gives
        // -1.
        if(user_no <= 0){
            nextActionPageController.goLogin();
            return;
        }

        selectedIndex = adapterIdx;

        if (needFam) {
            // The purchase dialog receives the pushed sender and meeting id stored on
            // SpecialMeetingFragment, not the tapped meeting.
            MembershipPaymentHelper.showPurchaseDialog(getActivity(), false, false, SpecialMeetingFragment.pushSender, SpecialMeetingFragment.pushMeetingId);
        } else {
            FragmentActivity activity = getActivity();
            Handler handler = this.passHandler;
            Handler errorHandler = this.passHandler;
            Integer memNo = PrefUtil.getInt(getActivity(), "MEM_NO");
            Integer idx = meetingIdx;
            if (memNo != null && memNo.intValue() != -1) {
                ApiRequest request = new ApiRequest(activity);
                request.enabled = true;
                request.addParam("mem_no", String.valueOf(memNo));
                request.addParam("idx", String.valueOf(idx));
                request.addParam("device_id", DeviceInfo.getDeviceId(activity));
                if (handler != null) {
                    request.handler = handler;
                }
                if (errorHandler != null) {
                    request.errorHandler = errorHandler;
                }
                request.request("meeting.ok");
            }
        }
    }

    @Override
    public void onReject(int meetingIdx, int adapterIdx) {

        // Same flow as onAccept, but it sends meeting.pass, and the reply goes to cancelHandler.
        if(user_no <= 0){
            nextActionPageController.goLogin();
            return;
        }

        selectedIndex = adapterIdx;
        if (needFam) {
            MembershipPaymentHelper.showPurchaseDialog(getActivity(), false, false, SpecialMeetingFragment.pushSender, SpecialMeetingFragment.pushMeetingId);

        } else {
            FragmentActivity activity = getActivity();
            Handler handler = this.cancelHandler;
            Handler errorHandler = this.cancelHandler;
            Integer memNo = PrefUtil.getInt(getActivity(), "MEM_NO");
            Integer idx = meetingIdx;
            if (memNo != null && memNo.intValue() != -1) {
                ApiRequest request = new ApiRequest(activity);
                request.enabled = true;
                request.addParam("mem_no", String.valueOf(memNo));
                request.addParam("idx", String.valueOf(idx));
                request.addParam("device_id", DeviceInfo.getDeviceId(activity));
                if (handler != null) {
                    request.handler = handler;
                }
                if (errorHandler != null) {
                    request.errorHandler = errorHandler;
                }
                request.request("meeting.pass");
            }
        }
    }

    @Override
    public void onItemSelected(final int index) {
        // When hasMore is set, waits 500 ms and then calls loadPage with the received index as the
        // page number. With hasMore false (last page under 30 rows, or right after resetState)
        // nothing is fetched.
        if (hasMore) {
            Handler handler = new Handler();
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    loadPage(index);
                }
            };
            handler.postDelayed(runnable, 500);
        }
    }


    ////////////////////////////////////////////////////////////////////////////////////////////////////

    private Handler listHandler = new Handler() {
        // Runs on the thread that created the fragment and expects msg.obj to be a JSONObject. A
        // missing result or need_fam key makes getBoolean throw JSONException, which the catch
        // turns into the empty-state layout with hasMore off.
        @Override
        public void handleMessage(Message msg) {
            if (msg.obj != null) {
                JSONObject jo = (JSONObject) msg.obj;
                try {
                    if (jo.getBoolean("result")) {
                        needFam = jo.getBoolean("need_fam");

                        if (!jo.isNull("list")) {
                            MeetingRespons respons = new Gson().fromJson(jo.toString(), MeetingRespons.class);
                            if (respons != null) {
                                if (respons.getList() != null && respons.getList().size() > 0) {

                                    // After a reset, the response list becomes adapter.meetings
                                    // directly and reloading is cleared, so the pages that follow
                                    // are appended.
                                    if (reloading) {
                                        adapter.clearMeetings();
                                        adapter.meetings = respons.getList();
                                        adapter.notifyDataSetChanged();
                                        refreshLayout.setRefreshing(false);
                                        reloading = false;
                                    } else if (adapter.getItemCount() > 0) {
                                        // Appends after the existing rows. For example, with 30
                                        // rows shown and 30 received, i runs from 30 to 59 and
                                        // response item i - 30 is inserted at position i.
                                        int count = adapter.getItemCount();
                                        for (int i = count; i < respons.getList().size() + count; i++)
                                            adapter.insertMeeting(respons.getList().get(i - count), i);
                                    } else {
                                        // The adapter is empty and no reset is pending, so rows
                                        // are inserted from position 0.
                                        for (int i = 0; i < respons.getList().size(); i++)
                                            adapter.insertMeeting(respons.getList().get(i), i);
                                    }

                                    if (respons.getList().size() == 0) {
                                        noDataLayout.setVisibility(View.VISIBLE);
                                        refreshLayout.setVisibility(View.GONE);
                                    } else {
                                        noDataLayout.setVisibility(View.GONE);
                                        refreshLayout.setVisibility(View.VISIBLE);
                                    }

                                    // A full page of 30 means another page may exist: 30 rows sets
                                    // hasMore, while 12 rows clears it.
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
                        // A failed reply without errmsg changes nothing; with errmsg the list is
                        // hidden and the message is shown.
                        if (!jo.isNull("errmsg")) {
                            hasMore = false;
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
                    hasMore = false;
                    noDataLayout.setVisibility(View.VISIBLE);
                    refreshLayout.setVisibility(View.GONE);
                    e.printStackTrace();
                }
            }
        }

    };

    private Handler passHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Reply to meeting.ok. On success the row is marked with state A and redrawn, then
            // removed from the adapter by object, because selectedIndex has already been set to -1
            // by then.
            if (msg.obj != null) {
                JSONObject jo = (JSONObject) msg.obj;
                try {
                    if (jo.getBoolean("result")) {
                        // selectedIndex must still be the tapped row's position here; the meeting
                        // is fetched before the index is reset.
                        MeetingData meet = adapter.getMeeting(selectedIndex);
                        meet.setState("A");
                        adapter.meetings.set(selectedIndex, meet);
                        adapter.notifyDataSetChanged();
                        selectedIndex = -1;

                        adapter.removeMeeting(meet);
                        if (MainActivity.getInstance() != null) {
                            MainActivity mainActivity = MainActivity.getInstance();
                            // Only when MainActivity is on page 2 and has a storyFragment is
                            // SpecialMeetingFragment.pendingPush raised, before that fragment
                            // switches to tab 3; the home list reload below runs on any page.
                            if (MainActivity.currentPage == 2) {
                                if (mainActivity.storyFragment != null) {
                                    SpecialMeetingFragment.pendingPush = true;
                                    mainActivity.storyFragment.switchTab(3);
                                }
                            }
                            MainActivity.getInstance().loadHomeIfActive();
                        }
                        // These parent-screen calls run after the list and tab changes, and only
                        // when SpecialMeetingFragment has an instance.
                        if (SpecialMeetingFragment.getInstance() != null) {
                            SpecialMeetingFragment.getInstance().openPushMeeting(3);
                            SpecialMeetingFragment.getInstance().clearPushInfo(getActivity());
                        }

                    } else {
                        if (!jo.isNull("errmsg")) {
                            CommonAlertDialog dialog = new CommonAlertDialog(getActivity(), false, false);
                            dialog.setContent(jo.getString("errmsg"));
                            dialog.show();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    };

    private Handler cancelHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Reply to meeting.pass. On success the row at selectedIndex is removed and the home
            // list is reloaded; on failure only errmsg, if present, is shown and the row stays.
            if (msg.obj != null) {
                JSONObject jo = (JSONObject) msg.obj;
                try {
                    if (jo.getBoolean("result")) {
                        MeetingData meet = adapter.getMeeting(selectedIndex);

                        adapter.removeMeeting(meet);
                        selectedIndex = -1;

                        if (MainActivity.getInstance() != null)
                            MainActivity.getInstance().loadHomeIfActive();

                    } else {
                        if (!jo.isNull("errmsg")) {
                            CommonAlertDialog dialog = new CommonAlertDialog(getActivity(), false, false);
                            dialog.setContent(jo.getString("errmsg"));
                            dialog.show();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    };

    ////////////////////////////////////////////////////////////////////////////////////////////////////

    public static SpecialMeetingListFragment getInstance() {
        // Returns the fragment from the latest onCreateView, or null if no view has been built
        // yet.
        return instance;
    }

}
