/*
 * Shows a paged list of real-meeting matches that the server returns, and lets the user send a
 * friend request, open a chat or buy coins from a list item. Page loads go through ServerApi to
 * listHandler. On a refresh, page 1 replaces the adapter's items; other pages are appended. A full
 * page sets hasMore, and that flag lets the adapter's onLoadMore callback fetch the next page.
 * Friend requests record selectedPosition first, and actionHandler reads it back when the reply
 * arrives to open the matching chat.
 */
package m4u.mobile.user.main.specialmeeting.realmeeting;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;

import java.util.ArrayList;

import m4u.mobile.user.R;
import m4u.mobile.user.adapter.MeetingSuccessAdapter;
import m4u.mobile.user.base.BaseFragment;
import m4u.mobile.user.controller.MemberDataSaveController;
import m4u.mobile.user.data.MeetingSuccessData;
import m4u.mobile.user.data.MemberInstance;
import m4u.mobile.user.data.RealMeetingSuccessRespons;
import m4u.mobile.user.dialog.CommonAlertDialog;
import m4u.mobile.user.module.PrefUtil;
import m4u.mobile.user.module.ServerApi;
import m4u.mobile.user.widget.AutofitRecyclerView;
import m4u.mobile.user.widget.SpaceItemDecoration;
import m4u.mobile.user.widget.WrapContentGridLayoutManager;
import m4u.mobile.user.widget.WrapContentLinearLayoutManager;

import org.json.JSONObject;

/**
 * Receives item actions from MeetingSuccessAdapter through the SuccessListener callbacks and keeps
 * the paging state that those callbacks and the handlers share.
 */
public final class RealMeetingSuccessFragment extends BaseFragment implements MeetingSuccessAdapter.SuccessListener {
    private TextView msgView01;
    private TextView msgView02;
    private AutofitRecyclerView recyclerView;
    private LinearLayout noDataLayout;
    private TextView noDataText;

    private LinearLayout topContainer;
    private View rootView;

    private MeetingSuccessAdapter adapter;
    private SwipeRefreshLayout swipeLayout;
    /**
     * Handed to the adapter at creation; listHandler later replaces adapter.items on a refresh, so
     * this list and the shown items can differ.
     */
    private ArrayList<MeetingSuccessData> meetingList;
    /**
     * True from a refresh request until the first page arrives; while true, listHandler replaces
     * the items instead of appending, and delayed loads are skipped.
     */
    private boolean refreshing;
    /**
     * True only when the last page returned 30 or more items; it gates onLoadMore.
     */
    private boolean hasMore;
    /**
     * Index of the item whose friend request is in flight, read by actionHandler to open the chat
     * for that item.
     */
    private int selectedPosition;

    /**
     * Paging starts idle: no refresh in progress and no further pages.
     */
    public RealMeetingSuccessFragment() {
        meetingList = new ArrayList<MeetingSuccessData>();
        refreshing = false;
        hasMore = false;
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (rootView != null) {
            new StringBuilder("onDestroyView:").append(rootView).append(" destory is Ok");
            // The cached rootView is detached from its old parent so that onCreateView can return
            // it again without it already having a parent.
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }


    }

    /**
     * Reuses rootView after its first inflation, so views, adapter and listeners are set up only
     * once per fragment instance. Any failure during setup is caught and printed, and the view is
     * still returned.
     */
    @SuppressLint("ResourceAsColor")
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        try
        {
            user_gen = PrefUtil.getString(getActivity(), "MEM_GEN");
            user_no	= PrefUtil.getInt(getActivity(), "MEM_NO");

            if (rootView == null) {
                rootView = inflater.inflate(R.layout.fragment_realmeetting_success, container, false);

                noDataText = (TextView)rootView.findViewById(R.id.tvNoData);
                swipeLayout = (SwipeRefreshLayout)rootView.findViewById(R.id.swype_layout);
                noDataLayout = (LinearLayout)rootView.findViewById(R.id.LLayoutForNoData);
                recyclerView = (AutofitRecyclerView)rootView.findViewById(R.id.recyclerView);
                topContainer = (LinearLayout)rootView.findViewById(R.id.containerForTop);
                msgView02 = (TextView)rootView.findViewById(R.id.tvRealMeetMsg02);
                msgView01 = (TextView)rootView.findViewById(R.id.tvRealMeetMsg01);


                // The same primary color is passed four times so that every step of the refresh
                // spinner uses it.
                swipeLayout.setColorSchemeColors(getPrimaryColor(), getPrimaryColor(), getPrimaryColor(), getPrimaryColor());
                swipeLayout.setOnRefreshListener(refreshListener);

                adapter = new MeetingSuccessAdapter(getActivity(), meetingList, requestManager);
                adapter.listener = this;
                recyclerView.addItemDecoration(new SpaceItemDecoration(getActivity()));
                recyclerView.setHasFixedSize(true);
                if("tonighthero".equals("m4you") || "tonighthero".equals("apptogether") || "tonighthero".equals("todaymeet")){
                    int col = 2;
                    WrapContentGridLayoutManager gridLayoutManager = new WrapContentGridLayoutManager(getActivity(), col);
                    recyclerView.setLayoutManager(gridLayoutManager);
                }else if("tonighthero".equals("theymeeting")){
                    recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(getActivity()));
                }
                recyclerView.setAdapter(adapter);

                // Marks the first response as a refresh so that it replaces the list; the load
                // itself starts from onResume.
                refreshing = true;
            }
        }catch (Throwable e)
        {
            e.printStackTrace();
        }

        retentionInApp("realmeeting_list_02_view", null);
        return rootView;
    }



    /**
     * A pull-to-refresh starts the same refresh as onResume.
     */
    private SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {

        @Override
        public void onRefresh() {
            refreshList();
        }

    };


    private int getPrimaryColor() {
        return ContextCompat.getColor(getActivity(), R.color.colorPrimary);
    }
    @Override
    public void onResume() {
        super.onResume();
        refreshList();
    }

    /**
     * Needs the adapter from onCreateView. Clearing hasMore first keeps onLoadMore from queuing
     * page loads while page 1 is pending.
     */
    private void refreshList() {
        refreshing = true;
        hasMore = false;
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

    private void loadPage(int page) {
        // The page number is stored on the adapter before the request goes out.
        adapter.page = page;
        ServerApi.realtimeMeetSuccess(getActivity(), listHandler, listHandler, PrefUtil.getInt(getActivity(), "MEM_NO"), String.valueOf(page));
    }

    /**
     * Handles page responses. need_fam shows the empty layout. If result is true, the list is
     * replaced or appended. If it is false, an error dialog is shown. A missing key or a bad cast
     * lands in the catch block, which resets the spinner and shows the list.
     */
    private Handler listHandler = new Handler() {
        public void handleMessage(Message msg) {

            try
            {
                JSONObject map = (JSONObject)msg.obj;

                if(!map.isNull("need_fam") && map.getBoolean("need_fam")){
                    noDataLayout.setVisibility(View.VISIBLE);
                    swipeLayout.setVisibility(View.GONE);

                    return;
                }

                String memGen = "";
                // getBoolean throws if "result" is absent, which sends the flow to the catch
                // block.
                boolean result = map.getBoolean("result");
                if(result)
                {
                    if(!map.isNull("mem_gen")) memGen = map.getString("mem_gen");
                    int memCoin = 0;
                    if(!map.isNull("mem_coin")) memCoin = map.getInt("mem_coin");

                    // Without a "list" key, the items stay as they were and only the visibility
                    // check below runs.
                    if(!map.isNull("list")){
                        RealMeetingSuccessRespons resp = new Gson().fromJson(map.toString(), RealMeetingSuccessRespons.class);
                        if(resp != null){
                            resp.setMem_gen(memGen);
                            resp.setMem_coin(memCoin);
                            if( resp.getList() != null && resp.getList().size() > 0){

                                // Refresh path: the whole list is replaced, and each item gets a
                                // MemberInstance built from its own data.
                                if(refreshing){
                                    adapter.clearItems();
                                    adapter.items = resp.getList();
                                    for (int i = 0; i < adapter.items.size(); i++) {
                                        MeetingSuccessData data = adapter.items.get(i);
                                        data.setMemberInstance(new MemberDataSaveController().setMemberInstance(data));
                                    }
                                    adapter.notifyDataSetChanged();
                                    swipeLayout.setRefreshing(false);
                                    refreshing = false;
                                }else{
                                    // Append path: new items go after the current ones. For
                                    // example, with 30 items shown and 30 received, positions 30
                                    // to 59 are filled from response entries 0 to 29.
                                    int count = adapter.getItemCount();
                                    if ( count> 0) {
                                        for( int i= count; i<count + resp.getList().size(); i++) {
                                            adapter.addItem(resp.getList().get(i-count) ,i);
                                        }
                                    } else {
                                        for( int i = 0; i<resp.getList().size(); i++) {
                                            adapter.addItem(resp.getList().get(i)  ,i);
                                        }
                                    }
                                }

                                // A page of 30 or more items means another page may exist. With 12
                                // items, paging stops.
                                if (resp.getList().size() >= 30) {
                                    hasMore = true;
                                } else {
                                    hasMore = false;
                                }

                            }else{

                                // An empty or missing list ends paging.
                                hasMore = false;
                            }

                        }

                        // Stored even when the list was empty, so the adapter has the latest
                        // response.
                        adapter.response = resp;

                    }

                    // The empty-state view replaces the swipe layout whenever no items remain
                    // after this response.
                    if (adapter.getItemCount() == 0) {
                        noDataLayout.setVisibility(View.VISIBLE);
                        swipeLayout.setVisibility(View.GONE);
                    } else {
                        noDataLayout.setVisibility(View.GONE);
                        swipeLayout.setVisibility(View.VISIBLE);
                    }

                }
                else
                {
                    // On a failed result, paging stops, the spinner is cleared and the list stays
                    // visible behind the error dialog.
                    hasMore = false;
                    swipeLayout.setRefreshing(false);
                    noDataLayout.setVisibility(View.GONE);
                    swipeLayout.setVisibility(View.VISIBLE);
                    if(map.isNull("need_fam") || !map.getBoolean("need_fam")){
                        errorDialog(msg);
                    }
                }

            }catch (Exception e)
            {
                // Any parse failure leaves the current items in place but stops paging and the
                // spinner.
                e.printStackTrace();
                hasMore = false;
                swipeLayout.setRefreshing(false);
                noDataLayout.setVisibility(View.GONE);
                swipeLayout.setVisibility(View.VISIBLE);
            }

        }
    };

    /**
     * Handles friend-request replies. need_fam opens the payment screen, need_coin offers a coin
     * purchase, and success opens a chat with the item at selectedPosition.
     */
    private Handler actionHandler  = new Handler() {
        public void handleMessage(Message msg) {

            JSONObject map = (JSONObject)msg.obj;
            try
            {
                if(!map.isNull("need_fam") && map.getBoolean("need_fam")){
                    viewPayment(getActivity(), false, false, null, -1);
                    return;
                }

                boolean needCoin = false;
                // A missing need_coin key counts as false.
                if(!map.isNull("need_coin")) needCoin = map.getBoolean("need_coin");
                if(needCoin){
                    // With need_coin set but an empty or missing errmsg, nothing is shown and the
                    // reply is dropped.
                    if(!map.isNull("errmsg") && map.getString("errmsg").length() > 0 ){
                        final CommonAlertDialog dialog = new CommonAlertDialog(getActivity(), true, false);
                        dialog.setContent(map.getString("errmsg"));
                        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialogInterface) {
                                // Goes to coin payment only if the user confirmed the dialog; any
                                // other dismissal does nothing.
                                if(dialog.isOk()){
                                    nextActionPageController.goPaymentCoin();
                                }
                            }
                        });
                        dialog.show();
                    }
                    return;
                }
                boolean result = map.getBoolean("result");
                if(result)
                {
                    retentionInApp("realmeeting_choice_go_chat", null);
                    // Uses the item at selectedPosition, so that index must still be valid in
                    // adapter.items when the reply arrives.
                    nextActionPageController.goMessageView( adapter.items.get(selectedPosition).getMemberInstance(), "rt_ok", -1);

                }
                else
                {
                    errorDialog(msg);
                    return;
                }

            }catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    };

    /**
     * Records the position before the request so that actionHandler can find the item; the last
     * argument to addFriend is passed as true.
     */
    private void addFriend(int mem_no, int target_no,  int position) {
        selectedPosition = position;
        retentionInApp("try_realmeeting_list2_add_friend", null);
        ServerApi.addFriend(getActivity(), actionHandler, actionHandler, mem_no, target_no, "realtime_meet", true);
    }

    @Override
    public void onFriendRequest(int position, int mem_no,  int target_no) {
        retentionInApp("try_realmeeting_list2_create_chat_room", null);
        selectedPosition = position;
        addFriend(mem_no, target_no, position);
    }

    @Override
    public void onChatRequest(String uid, MemberInstance instance)  {
        retentionInApp("realmeeting_choice_go_chat", null);
        nextActionPageController.goMessageView(instance, uid, -1);
    }

    @Override
    public void onOtherRequest(String uid, MemberInstance instance)  {
        retentionInApp("realmeeting_choice_go_chat", null);
        nextActionPageController.goMessageView(instance, uid, -1);
    }

    @Override
    public void onCoinCharged() {
        retentionInApp("realmeeting_go_buy_coin", null);
        nextActionPageController.goPaymentCoin();
    }

    @Override
    public void onLoadMore(final int page) {
        // hasMore is checked when the callback fires and again when the delayed load runs 500 ms later.
        if (hasMore) {
            Runnable delayedProc = new Runnable() {
                @Override
                public void run() {
                    // Checked again after the delay because a refresh or a short page may have
                    // happened in the 500 ms gap.
                    if (hasMore && !refreshing) {
                        loadPage(page);
                    }
                }
            };

            Handler handler = new Handler();
            handler.postDelayed(delayedProc,  500);
        }
    }

    @Override
    public void onRefresh2() {

    }
}
