/*
 * Shows a paged grid of members from the realtime-meet choice API, and handles taps by opening a
 * profile or by sending a photo request. onResume and pull-to-refresh both go through reload,
 * which clears the adapter and requests page 1. The adapter asks for later pages through
 * onPageRequested. Every page response reaches responseHandler, which replaces the list while
 * refreshing is set, appends otherwise, and sets hasMore from the page size. The photo request
 * reports to purchaseHandler; on success it clears the list and loads page 1 without setting
 * refreshing, so that response is appended to the empty adapter.
 */
package m4u.mobile.user.main.specialmeeting.realmeeting;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;

import tordalix.app.libs.model.ApiRequest;
import tordalix.app.libs.model.DeviceInfo;

import java.util.ArrayList;

import m4u.mobile.user.R;
import m4u.mobile.user.adapter.MeetingSelectAdapter;
import m4u.mobile.user.base.BaseFragment;
import m4u.mobile.user.controller.MemberDataSaveController;
import m4u.mobile.user.data.MeetingSelectData;
import m4u.mobile.user.data.RealMeetingSelectRespons;
import m4u.mobile.user.dialog.CommonAlertDialog;
import m4u.mobile.user.module.PrefUtil;
import m4u.mobile.user.module.ServerApi;
import m4u.mobile.user.widget.AutofitRecyclerView;
import m4u.mobile.user.widget.SpaceItemDecoration;
import m4u.mobile.user.widget.WrapContentGridLayoutManager;

import org.json.JSONObject;

/**
 * Registers itself as the adapter's SelectListener in onCreateView, so item taps and page requests
 * from the grid arrive here.
 */
public final class RealMeetingSelectFragment extends BaseFragment implements MeetingSelectAdapter.SelectListener {

    /**
     * A response with at least this many entries counts as a full page that may have a successor.
     * For example, 30 entries sets hasMore and 29 clears it.
     */
    private static final int ITEMS_PER_PAGE = 30;

    private AutofitRecyclerView recyclerView;
    private MeetingSelectAdapter adapter;

    /**
     * Empty list handed to the adapter when the view is first built.
     */
    private ArrayList<MeetingSelectData> items;

    private LinearLayout noDataLayout, topContainer;
    private TextView msg01Text, msg02Text;

    /**
     * True only after a response carried a full page. Error, empty, short or unparseable responses
     * clear it, and a false value makes onPageRequested ignore scroll requests.
     */
    private boolean hasMore = false;

    private SwipeRefreshLayout refreshLayout;

    /**
     * Kept across view destruction, so onCreateView returns the same inflated tree and adapter
     * instead of inflating again.
     */
    private View rootView;

    public RealMeetingSelectFragment() {
        items = new ArrayList<>();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaches the retained root from its old container, because a view can have only one
        // parent and the next onCreateView hands this same view to a new container.
        if(rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();

            if( parent != null ) {
                parent.removeView(rootView);
            }
        }
    }

    @SuppressLint("ResourceAsColor")
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        try {
            // Read on every view creation. user_no is sent with every page request and every photo
            // request.
            user_gen = PrefUtil.getString(getActivity(), "MEM_GEN");
            user_no = PrefUtil.getInt(getActivity(), "MEM_NO");

            // Views are built only on the first call. Later calls return the retained tree with
            // whatever list it already shows.
            if(rootView == null) {
                // Inflate the layout for this fragment
                rootView = inflater.inflate(R.layout.fragment_realmeetting_select_opp, container, false);

                refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swype_layout);

                noDataLayout = (LinearLayout) rootView.findViewById(R.id.LLayoutForNoData);
                recyclerView = (AutofitRecyclerView)rootView.findViewById(R.id.recyclerView);
                topContainer = (LinearLayout) rootView.findViewById(R.id.containerForTop);
                msg02Text = (TextView) rootView.findViewById(R.id.tvRealMeetMsg02);
                msg01Text = (TextView) rootView.findViewById(R.id.tvRealMeetMsg01);

                // SwipeRefreshLayout cycles through the given colors, so passing the primary color
                // four times keeps the spinner a single color.
                refreshLayout.setColorSchemeColors(getPrimaryColor(), getPrimaryColor(), getPrimaryColor(), getPrimaryColor());
                refreshLayout.setOnRefreshListener(refreshListener);

                adapter = new MeetingSelectAdapter(getActivity(), items, requestManager);
                adapter.listener = this;

                if("tonighthero".equals("m4you") || "tonighthero".equals("apptogether") || "tonighthero".equals("todaymeet"))
                    recyclerView.addItemDecoration(new SpaceItemDecoration(getActivity()));

                if ("tonighthero".equals("somenight")) {
                    recyclerView.setLayoutManager(new WrapContentGridLayoutManager(getActivity(), 3));
                    recyclerView.setItemAnimator(new DefaultItemAnimator());
                } else {
                    // Keeps the layout manager the view already holds. If that is not a
                    // GridLayoutManager, the cast throws and the catch below skips the rest of the
                    // setup, including setAdapter.
                    recyclerView.setHasFixedSize(true);
                    GridLayoutManager manager = (GridLayoutManager)recyclerView.getLayoutManager();
                    recyclerView.setLayoutManager(manager);
                }

                recyclerView.setAdapter(adapter);

                // Makes the first response replace the adapter contents rather than append to
                // them.
                refreshing = true;

            }
        } catch(Throwable ex) {
            // Setup failures are only printed, so rootView may come back partly wired or null.
            ex.printStackTrace();
        }

        // Runs on every onCreateView, including when the retained view is reused.
        retentionInApp("realmeeting_list_03_view", null);

        return rootView;
    }

    private int getPrimaryColor() {
        return ContextCompat.getColor(getActivity(), R.color.colorPrimary);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume reloads from page 1, so returning from the profile or payment screens shows
        // fresh data.
        reload();
    }

    /**
     * Resets paging state before the request. A page runnable that is still pending then sees
     * hasMore false and loads nothing, and the response replaces the list.
     */
    private void reload() {
        hasMore = false;
        refreshing = true;
        adapter.clearItems();

        loadPage(1);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void loadPage(int pageNo) {
        // The same handler serves as both success and error handler, so every outcome goes through
        // one parse.
        adapter.page = pageNo;

        ServerApi.chooseRealtimeMeetMe(getActivity(), responseHandler, responseHandler, user_no, String.valueOf(pageNo));
    }

    private SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            reload();
        }
    };

    /**
     * Set by onCreateView and reload. Cleared when a non-empty list replaces the contents, on a
     * failed result, or on a parse error. While it is true, delayed page loads are dropped.
     */
    private boolean refreshing = false;

    private Handler responseHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                // The handler expects a JSONObject in msg.obj. Anything else throws into the
                // catch, which stops paging and shows the list area.
                JSONObject json = (JSONObject)msg.obj;

                // need_fam is checked before result. It shows the no-data view and leaves the
                // spinner and the refreshing flag as they are.
                if(!json.isNull("need_fam") && json.getBoolean("need_fam")) {
                    noDataLayout.setVisibility(View.VISIBLE);
                    refreshLayout.setVisibility(View.GONE);
                    return;
                }

                if( json.getBoolean("result") ) {
                    if(!json.isNull("list")) {
                        // Gson parses the whole JSON string again into the typed response class.
                        RealMeetingSelectRespons response = new Gson().fromJson(json.toString(), RealMeetingSelectRespons.class);

                        if(response != null) {
                            if( response.getList() != null && response.getList().size() > 0) {
                                // Replacement path: the adapter's list becomes the response list,
                                // and each entry gets a member instance built from its own data.
                                if( refreshing ) {
                                    adapter.clearItems();
                                    adapter.items = response.getList();
                                    for (int i = 0; i < adapter.items.size(); i++) {
                                        MeetingSelectData data = adapter.items.get(i);
                                        data.setMemberInstance(new MemberDataSaveController().setMemberInstance(data));
                                    }
                                    adapter.notifyDataSetChanged();

                                    refreshLayout.setRefreshing(false);
                                    refreshing = false;
                                } else {
                                    int count;

                                    // Append path: new entries take positions after the current
                                    // items. For example, with 30 shown and 12 received, positions
                                    // 30 to 41 get entries 0 to 11.
                                    if( adapter.getItemCount() > 0 ) {
                                        count = adapter.getItemCount();

                                        for (int i = count; i < response.getList().size()+count; i++) {
                                            adapter.addItem(response.getList().get(i - count), i);
                                        }
                                    } else {
                                        // With an empty adapter the entries start at position 0,
                                        // which is what the branch above would do with count 0.
                                        for (int i = 0; i < response.getList().size(); i++) {
                                            adapter.addItem(response.getList().get(i), i);
                                        }
                                    }
                                }

                                if(response.getList().size() >= ITEMS_PER_PAGE) {
                                    hasMore = true;
                                } else {
                                    hasMore = false;
                                }
                            } else {
                                hasMore = false;
                            }
                        }

                        // The adapter keeps the latest parsed response even when its list was
                        // empty.
                        adapter.response = response;
                    } else {
                        hasMore = false;
                    }

                    // Decided by the adapter's count after the update. An empty first page shows
                    // the no-data view, while an empty later page keeps the existing items
                    // visible.
                    if( adapter.getItemCount() == 0 ) {
                        noDataLayout.setVisibility(View.VISIBLE);
                        refreshLayout.setVisibility(View.GONE);
                    } else {
                        noDataLayout.setVisibility(View.GONE);
                        refreshLayout.setVisibility(View.VISIBLE);
                    }
                } else {
                    // A false result stops paging and the spinner, shows the list area, and passes
                    // the whole message to errorDialog.
                    hasMore = false;
                    refreshLayout.setRefreshing(false);
                    refreshing = false;

                    noDataLayout.setVisibility(View.GONE);
                    refreshLayout.setVisibility(View.VISIBLE);

                    if(!json.isNull("need_fam") && json.getBoolean("need_fam")) {
                        return;
                    }

                    errorDialog(msg);
                }
            } catch(Exception ex) {
                // Parse or cast failures are handled like a failed result, but no dialog is shown.
                hasMore = false;
                refreshLayout.setRefreshing(false);
                refreshing = false;

                noDataLayout.setVisibility(View.GONE);
                refreshLayout.setVisibility(View.VISIBLE);

                ex.printStackTrace();
            }
        }
    };

    // 상세 프로필 사진 열람시 위에서 결제 되었을 때 오는 결과.
    private Handler purchaseHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                JSONObject json = (JSONObject)msg.obj;

                // Receives the realtime.meet.photo result sent from onItemClicked. A plain success
                // reloads page 1 from an empty adapter.
                if( json.getBoolean("result") ) {
                    if(!json.isNull("need_fam") && json.getBoolean("need_fam")) {
                        // need_fam opens the payment view in both result branches, and no reload
                        // happens.
                        viewPayment(getActivity(), true, false, null, -1);
                        return;
                    }

                    adapter.clearItems();
                    loadPage(1);
                } else {
                    if(!json.isNull("need_fam") && json.getBoolean("need_fam")) {
                        // 해당 요청은 멤버십에서만 가능합니다.
                        viewPayment(getActivity(), true, false, null, -1);
                        return;
                    }

                    // Whenever need_coin is present, the handler returns without the generic error
                    // dialog. It shows a dialog only when need_coin is true and errmsg is
                    // non-empty, and confirming that dialog opens coin purchase.
                    if(!json.isNull("need_coin")) {
                        if(json.getBoolean("need_coin")) {
                            if (!json.isNull("errmsg") && json.getString("errmsg").length() > 0) {
                                final CommonAlertDialog dialog = new CommonAlertDialog(getActivity(), false, false);
                                dialog.setContent(json.getString("errmsg"));
                                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                    @Override
                                    public void onDismiss(DialogInterface d) {
                                        if(dialog.isOk())
                                            nextActionPageController.goPaymentCoin();
                                    }
                                });
                                dialog.show();
                            }
                        }

                        return;
                    }

                    errorDialog(msg);
                }
            } catch(Exception ex) {
                ex.printStackTrace();
            }
        }
    };

    @Override
    public void onItemClicked(final MeetingSelectData data) {
        retentionInApp("go_realmeeting_list3_memberprofile", null);
        // A null or empty mphoto sends the tap to a confirmation dialog and the photo request
        // instead of to the profile screen.
        if(data.getMphoto() == null || (data.getMphoto() != null && data.getMphoto().length() == 0)) {
            final CommonAlertDialog dialog = new CommonAlertDialog(getActivity(), true, false);
            dialog.setContent(getResources().getString(R.string.dialog_msg_45));
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface d) {
                    // Only confirming sends the request. A member number of -1 skips it with no
                    // feedback. Both handlers are purchaseHandler, so success and failure share
                    // one parse.
                    if(dialog.isOk()) {
                        FragmentActivity activity = getActivity();
                        Handler successHandler = purchaseHandler;
                        Handler errorHandler = purchaseHandler;
                        Integer memNo = user_no;
                        String dstNo = "" + data.getMem_no();
                        if (memNo != null && memNo.intValue() != -1) {
                            ApiRequest request = new ApiRequest(activity);
                            request.showProgress = true;
                            request.addParam("mem_no", String.valueOf(memNo));
                            request.addParam("dst_no", String.valueOf(dstNo));
                            request.addParam("device_id", DeviceInfo.getDeviceId(activity));
                            if (successHandler != null) {
                                request.successHandler = successHandler;
                            }
                            if (errorHandler != null) {
                                request.errorHandler = errorHandler;
                            }
                            request.execute("realtime.meet.photo");
                        }
                    }
                }
            });
            dialog.show();
        } else {
            // Opens the profile with the entry's member instance and the "rt_choice" source value.
            nextActionPageController.goMemberProfile(data.getMemberInstance(), null, "rt_choice");
        }
    }

    @Override
    public void onPageRequested(final int page) {
	    // Only asks for another page when the last response was a full page, checked again when the
	    // load runs 500 ms later, after the scroll callback, unless a reload is in flight.
	    if(hasMore) {
		    Runnable runnable = new Runnable() {
			    @Override
			    public void run() {
				    if (hasMore && !refreshing) {
					    loadPage(page);
				    }
			    }
		    };
		
		    // The new Handler binds to the calling thread's Looper. The page number passes through
		    // unchanged.
		    new Handler().postDelayed(runnable, 500);
	    }
    }
}
