/*
 * Shows a paged list of meetings from ServerApi.requestNiceMeet in a MeetingAdapter2 and lets a
 * logged-in member request another member's phone number for an entry. onCreateView builds and
 * keeps the view once. reloadData resets paging and asks for page 1. responseHandler replaces or
 * appends items and sets hasMorePages when a page is full at 30. onLoadMore requests the following
 * pages. onItemClick records selectedPosition and shows the membership purchase dialog when
 * needFam is set; otherwise it confirms with the member and sends meeting.getphone_v2.
 * phoneHandler then writes the returned number into the item at selectedPosition, or routes the
 * failure reason to a purchase, item or message dialog.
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

import m4u.mobile.user.R;
import m4u.mobile.user.adapter.MeetingAdapter2;
import m4u.mobile.user.base.BaseFragment;
import m4u.mobile.user.data.MeetingData;
import m4u.mobile.user.data.MeetingRespons;
import m4u.mobile.user.dialog.CommonAlertDialog;
import m4u.mobile.user.dialog.PhoneItemDialog;
import m4u.mobile.user.module.PrefUtil;
import m4u.mobile.user.module.ServerApi;
import m4u.mobile.user.payment.MembershipPaymentHelper;
import m4u.mobile.user.widget.WrapContentLinearLayoutManager;

import tordalix.app.libs.model.ApiRequest;
import tordalix.app.libs.model.DeviceInfo;

import org.json.JSONObject;

public final class SpecialMeetingPhoneFragment extends BaseFragment implements MeetingAdapter2.MeetingListener {

    private View rootView;
    private LinearLayout noDataLayout;
    private TextView noDataText;
    private SwipeRefreshLayout swipeLayout;
    private RecyclerView recyclerView;
    private TextView specialMsgSecond ;
    private TextView specialMsgFirst;

    /**
     * Handed to the adapter constructor; a reload assigns the response list to
     * adapter.meetingList, which is the list phoneHandler later reads and updates.
     */
    private ArrayList<MeetingData> meetings = new ArrayList<>();
    private MeetingAdapter2 adapter;
    /**
     * When true, the next successful list reply replaces the adapter contents instead of
     * appending. It is set on first view creation, by resetPaging and by a pull-to-refresh.
     */
    private boolean reloadPending = false;
    /**
     * True only after a list reply of at least 30 items; gates onLoadMore.
     */
    private boolean hasMorePages = false;

    /**
     * Links an item click to the later phone reply: it is set in onItemClick, read by phoneHandler
     * to find the row, and set to -1 after a successful update.
     */
    private int selectedPosition;
    /**
     * Copied from the list reply's need_fam flag. While true, item clicks open the membership
     * purchase dialog instead of requesting a number.
     */
    private boolean needFam;


    /**
     * Static handle to the fragment whose onCreateView ran most recently.
     */
    public static SpecialMeetingPhoneFragment instance;
    public static SpecialMeetingPhoneFragment getInstance() {
        return instance;
    }

    @Override
    public void onDestroyView () {
        super.onDestroyView();

        // rootView is reused, so it must leave its old parent before being returned again; a view
        // with a parent cannot be added to another container.
        if (rootView != null) {
            ViewGroup parentViewGroup = (ViewGroup) rootView.getParent();

            if (parentViewGroup != null) {
                parentViewGroup.removeView(rootView);
            }
        }
    }

    @SuppressLint("ResourceAsColor")
    @Nullable
    @Override
    public android.view.View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        try {
            instance = this;
            user_gen = PrefUtil.getString(getActivity(), "MEM_GEN");
            user_no = PrefUtil.getInt(getActivity(), "MEM_NO");

            // Inflation and adapter setup run only once per fragment instance; later calls return
            // the kept view.
            if (rootView == null) {
                rootView = inflater.inflate(R.layout.fragment_special_meeting_tab, container, false);

                noDataLayout = (LinearLayout) rootView.findViewById(R.id.LLayoutForNoData);
                noDataText = (TextView) rootView.findViewById(R.id.tvNoData);
                swipeLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swype_layout);
                recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
                specialMsgSecond = (TextView) rootView.findViewById(R.id.tvSpecialMsg02);
                specialMsgFirst = (TextView) rootView.findViewById(R.id.tvSpecialMsg01);

                // setting swipe refresh
                swipeLayout.setColorSchemeResources(R.color.colorPrimary,
                        R.color.colorPrimary,
                        R.color.colorPrimary,
                        R.color.colorPrimary);
                swipeLayout.setOnRefreshListener(refreshListener);

                adapter = new MeetingAdapter2(getActivity(), meetings, requestManager);
                adapter.listener = this;

                RecyclerView.LayoutManager manager = new WrapContentLinearLayoutManager(getActivity());
                recyclerView.setLayoutManager(manager);
                recyclerView.setItemAnimator(new DefaultItemAnimator());
                recyclerView.setAdapter(adapter);

                specialMsgFirst.setText(getActivity().getResources().getString(R.string.special_msg_05));
                specialMsgSecond.setVisibility(View.GONE);

                // Makes the first list reply replace the adapter contents.
                reloadPending = true;
            }

        } catch (Throwable t) {
            t.printStackTrace();
        }

        return rootView;
    }

    @Override
    public void onResume () {
        super.onResume();
        reloadData();
    }

    public void reloadData() {

        // resetPaging empties the adapter first, so a resume normally refetches page 1 instead of
        // redrawing old rows.
        resetPaging();

        if (adapter.getItemCount() == 0) {
            loadPage(1);

        } else {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onPause () {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {

        @Override
        public void onRefresh() {

            // A pull clears the rows and marks the next reply as a replace; unlike resetPaging, it
            // leaves hasMorePages and needFam as they were until the reply arrives.
            adapter.clear();

            // 처음 페이지를 가져온다.
            reloadPending = true;
            loadPage(1);

            // The spinner is stopped after 1000 ms regardless of the reply; a successful replace
            // also stops it.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    swipeLayout.setRefreshing(false);
                }
            }, 1000);
        }
    };

    public void loadPage(int page) {

        // The page is stored before the check below, so it changes even if no request is sent.
        adapter.page = page;

        // When isCheckDiapauseOrLeave returns true, nothing is requested.
        if (isCheckDiapauseOrLeave()) {
            return;
        }

        // One handler serves both success and error; 30 is the page size the paging check compares
        // against.
        ServerApi.requestNiceMeet(getActivity(), responseHandler, responseHandler, user_no, page, 30);
    }

    public void resetPaging() {

        try {
            reloadPending = true;
            hasMorePages = false;
            needFam = false;

            if (adapter != null) {
                adapter.page = 1;
                adapter.clear();
            }

        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    private Handler responseHandler = new Handler() {

        @Override
        public void handleMessage (Message msg) {

            // Replies without a JSON object are ignored.
            if (msg.obj != null) {
                JSONObject result = (JSONObject) msg.obj;

                try {
                    if (result.getBoolean("result") == true) {

                        // If need_fam is missing, getBoolean throws and the catch shows the
                        // no-data layout.
                        needFam = result.getBoolean("need_fam");

                        // A null list ends loading with the no-data layout before parsing.
                        if (result.isNull("list")) {
                            noDataLayout.setVisibility(View.VISIBLE);
                            swipeLayout.setVisibility(View.GONE);
                            hasMorePages = false;
                            return;
                        }

                        MeetingRespons respons = new Gson().fromJson(result.toString(), MeetingRespons.class);

                        if (respons != null) {

                            if (respons.getList() != null && respons.getList().size() > 0) {

                                // Replacing meetingList resets the row indexes that onItemClick
                                // and phoneHandler rely on.
                                if (reloadPending) {

                                    adapter.clear();
                                    adapter.meetingList = respons.getList();
                                    adapter.notifyDataSetChanged();

                                    swipeLayout.setRefreshing(false);
                                    reloadPending = false;

                                } else {

                                    // New rows go after the existing ones: with 30 shown and 30
                                    // received, reply items 0 to 29 land at positions 30 to 59.
                                    if (adapter.getItemCount() > 0) {
                                        int idx = adapter.getItemCount();
                                        int size = idx + respons.getList().size();
                                        for (int position = idx; position < size; position++) {
                                            adapter.addItem(respons.getList().get(position - idx), position);
                                        }

                                    } else {
                                        for (int position = 0; position < respons.getList().size(); position++) {
                                            adapter.addItem(respons.getList().get(position), position);
                                        }
                                    }
                                }

                                if ( respons.getList().size() == 0 ) {
                                    noDataLayout.setVisibility(View.VISIBLE);
                                    swipeLayout.setVisibility(View.GONE);
                                } else {
                                    noDataLayout.setVisibility(View.GONE);
                                    swipeLayout.setVisibility(View.VISIBLE);
                                }

                                // paging
                                if (respons.getList().size() >= 30) {
                                    hasMorePages = true;
                                } else {
                                    hasMorePages = false;
                                }

                            } else {
                                noDataLayout.setVisibility(View.VISIBLE);
                                swipeLayout.setVisibility(View.GONE);
                                hasMorePages = false;
                            }

                        } else {
                            noDataLayout.setVisibility(View.VISIBLE);
                            swipeLayout.setVisibility(View.GONE);
                            hasMorePages = false;
                        }

                    } else {

                        // An error reply with an errmsg stops paging, hides the list and shows the
                        // message; without an errmsg nothing changes.
                        if (result.isNull("errmsg") == false) {
                            hasMorePages = false;
                            noDataLayout.setVisibility(View.VISIBLE);
                            swipeLayout.setVisibility(View.GONE);

                            final CommonAlertDialog dialog = new CommonAlertDialog(getActivity(), false, false);
                            dialog.setContent(result.getString("errmsg"));
                            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss (DialogInterface dialogInterface) { }
                            });
                            dialog.show();
                        }
                    }

                } catch (Exception ex) {
                    // Any parse failure stops paging and shows the no-data layout.
                    hasMorePages = false;
                    noDataLayout.setVisibility(View.VISIBLE);
                    swipeLayout.setVisibility(View.GONE);
                    ex.printStackTrace();
                }
            }
        }
    };


    @Override
    public void onItemClick(final int idx, final int position) {

        // Members without a positive number go to login and no request is made.
        if (user_no.intValue() <= 0) {
            nextActionPageController.goLogin();
            return;
        }

        // Stored for phoneHandler, which needs the row index when the reply arrives.
        selectedPosition = position;

        // needFam comes from the last list reply; when set, only the purchase dialog is shown and
        // nothing is sent.
        if (needFam) {
            MembershipPaymentHelper.showPurchaseDialog(getActivity(), false, false, null, -1);
            return;
        }

        // 전화번호 요청
        final CommonAlertDialog dialog = new CommonAlertDialog(getActivity(), true, false);
        dialog.setContent(getResources().getString(R.string.dialog_msg_71));
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss (DialogInterface dialogInterface) {
                // The number is requested only if the confirmation was accepted; dismissing any
                // other way does nothing.
                if (dialog.isOk()) {
                    FragmentActivity activity = getActivity();
                    // user_no is read again at dismiss time, and the request is skipped if it is
                    // null or -1.
                    Integer memberNo = user_no;

                    if (memberNo != null && memberNo.intValue() != -1) {
                        // The request carries the member number, the item's idx and the device id;
                        // phoneHandler receives both success and error replies.
                        ApiRequest request = new ApiRequest(activity);
                        request.showProgress = true;
                        request.addParam("mem_no", String.valueOf(memberNo));
                        request.addParam("idx", String.valueOf(idx));
                        request.addParam("device_id", DeviceInfo.getDeviceId(activity));
                        if (phoneHandler != null) {
                            request.handler = phoneHandler;
                        }
                        if (phoneHandler != null) {
                            request.errorHandler = phoneHandler;
                        }
                        request.send("meeting.getphone_v2");
                    }
                }
            }
        });
        dialog.show();
    }

    private Handler phoneHandler = new Handler() {

        @Override
        public void handleMessage (Message msg) {

            if (msg.obj != null) {
                JSONObject result = (JSONObject) msg.obj;

                try {
                    if (result.getBoolean("result") == true) {

                        // The returned number is written into the row at selectedPosition. If that
                        // index no longer fits the list, get throws and the catch only prints the
                        // stack trace.
                        String mobile = result.getString("mem_mobile");
                        MeetingData newData = adapter.meetingList.get(selectedPosition);
                        newData.setMem_mobile(mobile);
                        adapter.meetingList.set(selectedPosition, newData);
                        adapter.notifyDataSetChanged();

                        // Resetting to -1 means a second reply for the same click would fail in
                        // get rather than update another row.
                        selectedPosition = -1;

                    } else {

                        // Failures are handled only when errmsg is present. The reason need_people
                        // opens the purchase dialog, need_item offers the item dialog, and any
                        // other reason shows the message.
                        if (result.isNull("errmsg") == false) {

                            if (result.isNull("reason") == false
                                    && result.getString("reason").equals("need_people") == true) {

                                MembershipPaymentHelper.showPurchaseDialog(getActivity(), false, false, null, -1);
                                return;

                            } else if (result.isNull("reason") == false
                                    && result.getString("reason").equals("need_item") == true) {

                                // The need_item path shows a dialog only for a non-empty errmsg,
                                // and returns either way so the generic message below is not shown
                                // as well.
                                if (result.isNull("errmsg") == false && result.getString("errmsg").length() > 0) {

                                    final CommonAlertDialog dialog = new CommonAlertDialog(getActivity(), true, false);
                                    dialog.setContent(result.getString("errmsg"));
                                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                        @Override
                                        public void onDismiss (DialogInterface dialogInterface) {
                                            if (dialog.isOk()) {
                                                // Opened only when the member accepts the need_item
                                                // message.
                                                PhoneItemDialog itemDialog = new PhoneItemDialog(getActivity());
                                                itemDialog.show();
                                            }
                                        }
                                    });
                                    dialog.show();
                                }

                                return;
                            }

                            // Reached for reasons other than need_people and need_item, including
                            // a missing reason.
                            if (result.isNull("errmsg") == false && result.getString("errmsg").length() > 0) {

                                final CommonAlertDialog dialog = new CommonAlertDialog(getActivity(), true, false);
                                dialog.setContent(result.getString("errmsg"));
                                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                    @Override
                                    public void onDismiss (DialogInterface dialogInterface) {
                                        if (dialog.isOk()) {
                                        }
                                    }
                                });
                                dialog.show();
                            }
                        }
                    }

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    };

    @Override
    public void onCall(String mobileNumber) {
        // Calling or texting requires a positive member number; otherwise login opens.
        if (user_no.intValue() <= 0) {
            nextActionPageController.goLogin();
            return;
        }

        nextActionPageController.goSMS(mobileNumber);
    }


    @Override
    public void onLoadMore(int position) {

        // Only while the last page was full, the adapter-supplied position is passed to loadPage
        // as the page number after a 500 ms delay.
        if (hasMorePages) {

            final int p = position;

            Runnable runnable= new Runnable() {
                @Override
                public void run() {
                    loadPage(p);
                }
            };
            new Handler().postDelayed(runnable, 500);

        }
    }
}
