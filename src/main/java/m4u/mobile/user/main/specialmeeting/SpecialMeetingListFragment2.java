/*
 * Shows a paged list of meeting entries fetched with ServerApi.requestSendMeet in a
 * MeetingRequestAdapter inside a pull-to-refresh layout. onCreateView builds the view hierarchy
 * once and keeps it in rootView for reuse. onResume and the refresh listener both reset paging
 * state and ask for page 1. responseHandler either replaces the adapter's list (while
 * reloadPending is set) or appends to it, switches between the list and the no-data layout, and
 * sets hasMorePages when a page comes back full at 30 items. Further pages are requested from
 * onItemSelected, and only while hasMorePages is true.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;

import java.util.ArrayList;

import m4u.mobile.user.R;
import m4u.mobile.user.adapter.MeetingRequestAdapter;
import m4u.mobile.user.base.BaseFragment;
import m4u.mobile.user.data.MeetingData;
import m4u.mobile.user.data.MeetingRespons;
import m4u.mobile.user.dialog.CommonAlertDialog;
import m4u.mobile.user.module.PrefUtil;
import m4u.mobile.user.module.ServerApi;
import m4u.mobile.user.widget.WrapContentLinearLayoutManager;

import org.json.JSONObject;

public final class SpecialMeetingListFragment2 extends BaseFragment implements MeetingRequestAdapter.MeetingRequestListener {

    /**
     * Kept across view destruction: onCreateView inflates only while this is null, so the same
     * hierarchy, adapter and list are reused when the fragment comes back.
     */
    private View rootView;
    private LinearLayout noDataLayout;
    private TextView noDataText;
    private SwipeRefreshLayout swipeLayout;
    private RecyclerView recyclerView;

    private TextView specialMsgSecond ;
    private TextView specialMsgFirst;

    /**
     * Handed to the adapter constructor; the reload path later assigns the response list to
     * adapter.meetings, so after a reload the adapter shows that list instead.
     */
    private ArrayList<MeetingData> meetings = new ArrayList<>();
    private MeetingRequestAdapter adapter;
    /**
     * When true, the next successful response replaces the adapter contents instead of appending.
     * It is set on first view creation and by resetPaging, and cleared after a replace.
     */
    private boolean reloadPending = false;
    /**
     * True only after a response returned at least 30 items, the page size sent by loadPage; gates
     * onItemSelected.
     */
    private boolean hasMorePages = false;
    private boolean needFam;

    /**
     * Static handle to the fragment whose onCreateView ran most recently; onDestroy clears it only
     * if it still points at this fragment.
     */
    public static SpecialMeetingListFragment2 instance;
    public static SpecialMeetingListFragment2 getInstance() {
        return instance;
    }

    @Override
    public void onDestroyView () {
        super.onDestroyView();

        // Because rootView is reused, it must be detached from its old container before
        // onCreateView returns it again; adding a view that still has a parent throws
        // IllegalStateException.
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
            // instance and the member values are refreshed on every onCreateView, even when the
            // existing rootView is returned without inflating.
            instance = this;
            user_gen = PrefUtil.getString(getActivity(), "MEM_GEN");
            user_no = PrefUtil.getInt(getActivity(), "MEM_NO");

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

                // Both the adapter and the list it is given live as long as the fragment, not the
                // view, since the whole block runs once.
                adapter = new MeetingRequestAdapter(getActivity(), meetings, requestManager);
                adapter.listener = this;

                RecyclerView.LayoutManager manager = new WrapContentLinearLayoutManager(getActivity());
                recyclerView.setLayoutManager(manager);
                recyclerView.setItemAnimator(new DefaultItemAnimator());
                recyclerView.setAdapter(adapter);

                specialMsgFirst.setText(getActivity().getResources().getString(R.string.special_msg_05));
                specialMsgSecond.setVisibility(View.GONE);

                // Marks the first response as a full replace rather than an append.
                reloadPending = true;
            }

        } catch (Throwable t) {
            // Any setup failure is only printed, and rootView is still returned, which is null if
            // inflation itself failed.
            t.printStackTrace();
        }

        return rootView;
    }

    @Override
    public void onResume () {
        super.onResume();

        // resetPaging clears the adapter first, so when that leaves it empty, reloadData requests
        // page 1 and each resume refetches the first page.
        resetPaging();
        reloadData();
    }

    /**
     * 데이터가 없을때 페이징 처리
     */
    public void reloadData() {
        // With no items, fetch page 1; otherwise just redraw the existing rows.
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
        if (instance == this) {
            instance = null;
        }
    }

    /**
     * 리스트를 새로고치기한다.
     */
    private SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {

        @Override
        public void onRefresh() {

            // Same reset as onResume, followed by page 1.
            resetPaging();

            loadPage(1);

            // The spinner is stopped after 1000 ms whether or not the response has arrived; a
            // successful replace also stops it.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    swipeLayout.setRefreshing(false);
                }
            }, 1000);
        }
    };

    /**
     * 페이징 처리에 필요한 설정값들을 리세트한다.
     */
    public void resetPaging() {

        try {
            hasMorePages = false;
            reloadPending = true;
            needFam = false;

            if (adapter != null) {
                // mode is reset to page 1 here, and loadPage writes each requested page into it.
                adapter.mode = 1;
                adapter.clearMeetings();
            }

        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * 서버로부터 다음 페이지의 게시물들을 가져온다.
     *
     * @param page
     */
    public void loadPage(int page) {

        // The page is recorded before the check below, so mode changes even when no request is
        // sent.
        adapter.mode = page;

        // When isCheckDiapauseOrLeave returns true, no request goes out and the list stays as it
        // is.
        if (isCheckDiapauseOrLeave()) {
            return;
        }

        // The same handler receives success and error replies; 30 is the page size the paging
        // check below compares against.
        ServerApi.requestSendMeet(getActivity(), responseHandler, responseHandler, user_no, page, 30);
    }

    private Handler responseHandler = new Handler() {

        @Override
        public void handleMessage (Message msg) {

            // Messages without a JSON object are ignored.
            if (msg.obj != null) {
                JSONObject result = (JSONObject) msg.obj;

                try {
                    if (result.getBoolean("result") == true) {

                        // A missing need_fam key throws JSONException, which the catch below turns
                        // into the no-data layout.
                        needFam = result.getBoolean("need_fam");

                        // A null list means nothing to show: switch to the no-data layout and stop
                        // paging before any parsing.
                        if (result.isNull("list")) {
                            noDataLayout.setVisibility(View.VISIBLE);
                            swipeLayout.setVisibility(View.GONE);
                            hasMorePages = false;
                            return;
                        }

                        // Gson maps the whole reply onto MeetingRespons, whose list supplies the
                        // rows.
                        MeetingRespons respons = new Gson().fromJson(result.toString(), MeetingRespons.class);

                        if (respons != null) {

                            if (respons.getList() != null && respons.getList().size() > 0) {

                                if (reloadPending) {

                                    adapter.clearMeetings();
                                    adapter.meetings = respons.getList();
                                    adapter.notifyDataSetChanged();

                                    swipeLayout.setRefreshing(false);
                                    reloadPending = false;

                                } else {

                                    // Appends continue after the current rows: with 30 rows shown
                                    // and 30 new ones, items 0 to 29 of the reply are inserted at
                                    // positions 30 to 59.
                                    if (adapter.getItemCount() > 0) {
                                        int idx = adapter.getItemCount();
                                        int size = idx + respons.getList().size();
                                        for (int position = idx; position < size; position++) {
                                            adapter.insertMeeting(respons.getList().get(position - idx), position);
                                        }

                                    } else {
                                        for (int position = 0; position < respons.getList().size(); position++) {
                                            adapter.insertMeeting(respons.getList().get(position), position);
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

                        // A failed reply changes the screen only when it carries an errmsg, which
                        // is shown in a dialog.
                        if (result.isNull("errmsg") == false) {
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
                    // Any parse or JSON error shows the no-data layout and leaves hasMorePages as
                    // it was.
                    noDataLayout.setVisibility(View.VISIBLE);
                    swipeLayout.setVisibility(View.GONE);
                    ex.printStackTrace();
                }
            }
        }
    };

    /**
     * 선택된 전화번호를 수신쪽으로 전달한다.
     *
     * @param mobileNumber
     */
    @Override
    public void onMobileSelected(String mobileNumber) {

        // Members without a positive number are sent to login instead of the SMS screen.
        if (user_no.intValue() <= 0) {
            nextActionPageController.goLogin();
            return;
        }

        nextActionPageController.goSMS(mobileNumber);
    }


    /**
     * 리스트의 아이템이 선택되였을때 처리
     *
     * @param position
     */
    @Override
    public void onItemSelected(int position) {

        // The adapter-supplied position is passed to loadPage as the page number after a 500 ms
        // delay, and only while the last page was full.
        if (hasMorePages) {

            Runnable runnable= new Runnable() {
                @Override
                public void run() {
                    loadPage(position);
                }
            };
            new Handler().postDelayed(runnable, 500);

        }
    }

}
