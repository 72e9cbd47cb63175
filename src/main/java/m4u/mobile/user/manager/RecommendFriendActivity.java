/*
 * Shows a paged grid of recommended members, loaded from the server 30 per page, and lets the user
 * add or reject each one. loadRecommendPage sends the request and listHandler parses the reply.
 * The reply either replaces the adapter items (first load or pull-to-refresh, flagged by
 * isRefreshing) or is appended, and it sets hasMoreData so onPageChanged can fetch the next page.
 * Adding goes through addFriend with dismissHandler; rejecting goes through reject_member to
 * rejectHandler, whose dialog dismissal posts to dismissHandler. selectedData and memberKeys carry
 * the clicked item from the click callbacks to these handlers, and push-inflow reports clear
 * FirebaseMessagingService.recommendFriendOpened afterwards.
 */
package m4u.mobile.user.manager;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import m4u.mobile.user.R;
import m4u.mobile.user.adapter.FriendRecommendAdapter;
import m4u.mobile.user.base.BaseActivity;
import m4u.mobile.user.data.FriendRecommendData;
import m4u.mobile.user.data.FriendRecommendRespons;
import m4u.mobile.user.dialog.CommonAlertDialog;
import m4u.mobile.user.fcm.FirebaseMessagingService;
import m4u.mobile.user.main.ChatListFragment;
import m4u.mobile.user.module.PrefUtil;
import m4u.mobile.user.module.ServerApi;
import m4u.mobile.user.widget.AutofitRecyclerView;
import m4u.mobile.user.widget.SpaceItemDecoration;

import org.json.JSONArray;
import org.json.JSONObject;

public class RecommendFriendActivity extends BaseActivity implements FriendRecommendAdapter.FriendRecommendListener {
    private View titleBar;
    private RelativeLayout backButton;
    private TextView titleText;

    private AutofitRecyclerView recyclerView;
    public FriendRecommendAdapter friendAdapter;

    private SwipeRefreshLayout refreshLayout;
    /**
     * True while the next listHandler reply should replace the items instead of appending them. It
     * is set before every page-1 load and reset only when a non-empty reply has been applied.
     */
    public boolean isRefreshing = false;
    /**
     * Set by listHandler after each reply. It is true only when the latest page held 30 or more
     * distinct members, and that is the only case where onPageChanged requests another page.
     */
    public boolean hasMoreData = false;
    private boolean isLoadingMore;

    private LinearLayout emptyLayout;
    private LinearLayout adLayout;

    private ArrayList<FriendRecommendData> recommendList = new ArrayList<>();

    /**
     * Member numbers taken from the response handed back with the last clicked item;
     * dismissHandler removes the handled member's number from it.
     */
    private List<Integer> memberKeys = new ArrayList<>();

    /**
     * Item whose add or reject request is in flight. dismissHandler reads it to remove the card,
     * so it must be set before either request is sent.
     */
    private FriendRecommendData selectedData; // 현재 선택된 데이터 저장용 변수

    /**
     * Pull-to-refresh empties the grid at once, then reloads page 1 in replace mode. The spinner
     * is turned off after one second whether or not the reply has arrived; listHandler also turns
     * it off when a non-empty page lands.
     */
    private SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            friendAdapter.clearItems();

            isRefreshing = true;
            loadRecommendPage(1);

            // Stop the refresh indicator after a short delay
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.setRefreshing(false);
                }
            }, 1000);
        }
    };

    /**
     * Last created instance, used by the handlers and by other screens. onDestroy clears it.
     */
    public static RecommendFriendActivity instance;
    public static RecommendFriendActivity getInstance(){
        return instance;
    }
    @SuppressLint("ResourceAsColor")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Published first so the handlers and other screens can reach this screen through
        // getInstance.
        instance = this;
        arrActivity.add(this);
        setContentView(R.layout.activity_friend_recommend);

        /* User No, User Gender */
        user_gen        = PrefUtil.getString(this, "MEM_GEN");
        user_no         = PrefUtil.getInt(this, "MEM_NO");

        emptyLayout    = (LinearLayout) findViewById(R.id.LLayoutForNoData);
        adLayout       = (LinearLayout) findViewById(R.id.LLayoutForAD);
        refreshLayout  = (SwipeRefreshLayout) findViewById(R.id.swype_layout);
        recyclerView   = (AutofitRecyclerView) findViewById(R.id.recyclerView);
        titleBar       = findViewById(R.id.LLayoutForTitleBar);

        refreshLayout.setColorSchemeResources(R.color.colorPrimary, R.color.colorPrimary, R.color.colorPrimary, R.color.colorPrimary);
        refreshLayout.setOnRefreshListener(refreshListener);

        titleText  = (TextView)titleBar.findViewById(R.id.tvTitle);
        backButton = (RelativeLayout)titleBar.findViewById(R.id.btnBack);
        titleText.setText(this.getResources().getString(R.string.top_title_12));

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                if("tonighthero".equals("theymeeting") || "tonighthero".equals("strangerblinddate") ) {
                    clickBack();
                }
            }
        });

        emptyLayout.setVisibility(View.GONE);

        // The adapter gets recommendList and reports clicks and page changes back through the
        // listener interface this activity implements.
        friendAdapter = new FriendRecommendAdapter(this, recommendList, requestManager);
        friendAdapter.listener = this;
        recyclerView.addItemDecoration(new SpaceItemDecoration(this));
        recyclerView.setHasFixedSize(true);

        // Reuses the layout manager the AutofitRecyclerView already holds; the cast requires it to
        // be a GridLayoutManager.
        GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(friendAdapter);

        // The initial load runs in replace mode, the same way a refresh does.
        isRefreshing = true;
        loadRecommendPage(1);
        // Reports the screen opening with stage argument 1 and the current push-opened flag, which
        // the later reports clear.
        requestSetPushInflow("add_friend", 1, FirebaseMessagingService.recommendFriendOpened, 2, mem_type, user_gen);

    }

    /**
     * Resets the static flag so later reports pass false until the flag is set again elsewhere.
     */
    private static void clearPushFlag() {
        FirebaseMessagingService.recommendFriendOpened = false;
    }

    /**
     * Called from dismissHandler after a successful add or a confirmed rejection. It reports stage
     * 3 with the flag's current value, then clears the flag.
     */
    public void reportPushInflowCompleted() {
        requestSetPushInflow("add_friend", 3, FirebaseMessagingService.recommendFriendOpened, 2, mem_type, user_gen);
        clearPushFlag();
    }

    /**
     * Reports stage 2 with a fixed 1 in place of mem_type, then clears the flag.
     */
    public void reportPushInflowDismissed() {
        requestSetPushInflow("add_friend", 2, FirebaseMessagingService.recommendFriendOpened, 2, 1, user_gen);
        clearPushFlag();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        clearPushFlag();
        // Clears the static reference only if it still points here, so destroying an older screen
        // does not unset a newer screen's reference.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    /**
     * Cancels one notification by its fixed id, empties the adapter and reloads page 1 in replace
     * mode. Any failure is only printed.
     */
    private void resetAndReload() {
        try {
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.cancel(7792);

            if (friendAdapter != null) {
                friendAdapter.clearItems();
            }
            hasMoreData = false;
            isRefreshing = true;
            loadRecommendPage(1);
        } catch (Throwable error) {
            error.printStackTrace();
        }
    }

    /**
     * Records the requested page on the adapter, then asks the server for 30 rows of that page.
     * Both the success reply and the failure reply go to listHandler.
     */
    public void loadRecommendPage(int page) {
        friendAdapter.page = page;
        ServerApi.requestRecoFriend(this, listHandler, listHandler, user_no, String.valueOf(page), "30");
    }

    @Override
    public void onDeleteClick(FriendRecommendData item, FriendRecommendRespons response) {
        // Remembers the clicked item and its key list for dismissHandler, then asks the server to
        // reject the member; the reply goes to rejectHandler.
        selectedData = item;
        memberKeys   = response.getMemberKey();
        reject_member(rejectHandler, item.getMem_no(), "Y");
    }

    @Override
    public void onAddFriendClick(FriendRecommendData item, FriendRecommendRespons response) {
        selectedData = item;
        memberKeys   = response.getMemberKey();
        // Genders are compared as "M" versus anything else. The target's gender was set by
        // listHandler to the opposite of the user's.
        boolean isMale_user 	= (PrefUtil.getString(instance, "MEM_GEN").equals("M") ? true : false);
        boolean isMale_target 	= (item.getMem_gen().equals("M") ? true : false);
        // dismissHandler is passed as the result handler, so a successful add ends in the same
        // card removal as a confirmed rejection.
        addFriend(user_no, item.getMem_no(), isMale_user, isMale_target, dismissHandler);
    }

    @Override
    public void onPageChanged(final int page) {
        // Ignored once the last page came back short. Otherwise the next page is requested after
        // half a second, e.g. page 2 after a first page of 30.
        if (hasMoreData) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadRecommendPage(page);
                }
            }, 500);
        }
    }

    @Override
    public void onReset() {
    }


    /**
     * Parses one page. On refresh it replaces the adapter items, otherwise it appends after the
     * existing ones. A false result or any exception stops paging, and shows the empty layout
     * when no items are loaded.
     */
    private Handler listHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                JSONObject jobjRet = (JSONObject) msg.obj;
                boolean result = jobjRet.getBoolean("result");
                if (result) {
                    if (!jobjRet.isNull("list")) {
                        JSONArray jListArray = jobjRet.getJSONArray("list");
                        if (jListArray != null && jListArray.length() > 0) {
                            FriendRecommendRespons response = new FriendRecommendRespons();
                            List<FriendRecommendData> mRecommendData = new ArrayList<>();
                            List<Integer> memberkeys = new ArrayList<>();
                            // Absent fields keep their defaults: -1 for numbers and empty strings
                            // for text. A member number already seen in this same page is skipped,
                            // so only distinct members become cards.
                            for (int i = 0; i < jListArray.length(); i++) {
                                JSONObject jobjTemp = jListArray.getJSONObject(i);

                                int mem_no = -1;
                                String mem_nick = "";
                                String mem_photo = "";
                                int mem_age = -1;
                                String mem_addr = "";
                                String mem_isphoto = "";
                                if (!jobjTemp.isNull("mem_no")) {
                                    mem_no = jobjTemp.getInt("mem_no");
                                }
                                if (!jobjTemp.isNull("mem_nick")) {
                                    mem_nick = jobjTemp.getString("mem_nick");
                                }
                                if (!jobjTemp.isNull("mphoto")) {
                                    mem_photo = jobjTemp.getString("mphoto");
                                }
                                if (!jobjTemp.isNull("mem_age")) {
                                    mem_age = jobjTemp.getInt("mem_age");
                                }
                                if (!jobjTemp.isNull("str_area")) {
                                    mem_addr = jobjTemp.getString("str_area");
                                }
                                if (!jobjTemp.isNull("mem_isphoto")) {
                                    mem_isphoto = jobjTemp.getString("mem_isphoto");
                                }

                                if (!memberkeys.contains(mem_no)) {
                                    FriendRecommendData data = new FriendRecommendData();
                                    data.setMem_no(mem_no);
                                    data.setMem_nick(mem_nick);
                                    data.setMem_photo(mem_photo);
                                    data.setMem_age(mem_age);
                                    data.setMem_addr(mem_addr);
                                    data.setMem_isphoto(mem_isphoto);
                                    // Each card gets the gender opposite to the user's stored
                                    // MEM_GEN.
                                    data.setMem_gen(PrefUtil.getString(instance, "MEM_GEN").equals("M") ? "F" : "M");
                                    mRecommendData.add(data);
                                    memberkeys.add(mem_no);
                                }
                            }
                            response.setList(mRecommendData);
                            response.setMemberKey(memberkeys);

                            if (response.getList() != null && response.getList().size() > 0) {
                                // Replace mode swaps in the new page, stops the spinner and
                                // switches back to append mode for later pages.
                                if (isRefreshing) {
                                    friendAdapter.clearItems();
                                    friendAdapter.setItems(response.getList());
                                    refreshLayout.setRefreshing(false);
                                    isRefreshing = false;
                                } else {
                                    // Append mode puts the new rows after the current ones, e.g.
                                    // with 30 shown, 30 new rows land at positions 30 through 59.
                                    if (friendAdapter.getItemCount() > 0) {
                                        int itemCount = friendAdapter.getItemCount();
                                        for (int i = itemCount; i < response.getList().size()+itemCount; i++) {
                                            friendAdapter.addItem(response.getList().get(i-itemCount), i);
                                        }
                                    }else {
                                        for (int i = 0; i < response.getList().size(); i++) {
                                            friendAdapter.addItem(response.getList().get(i), i);
                                        }
                                    }

                                }

                                // 서버 페이지네이션: 한 페이지 최대 30개, 30개 미만이면 더 불러오지 않음
                                if (response.getList().size() >= 30 ){
                                    // Counted after removing repeats, so 30 rows that contain one
                                    // repeated member give 29 cards and stop paging.
                                    hasMoreData = true;
                                }else hasMoreData = false;

                            }else  hasMoreData = false;

                            // The adapter's response is replaced by each page's parse result, so
                            // its member keys cover only the latest page.
                            friendAdapter.response = response;
                        } else  hasMoreData = false;
                    } else  hasMoreData = false;

                    // Switches between the empty layout and the grid using the adapter's total
                    // count, not just this page's count.
                    if (friendAdapter.getItemCount() == 0) {
                        emptyLayout.setVisibility(View.VISIBLE);
                        refreshLayout.setVisibility(View.GONE);
                    } else {
                        emptyLayout.setVisibility(View.GONE);
                        refreshLayout.setVisibility(View.VISIBLE);
                    }
                }else  {
                    hasMoreData = false;
                    if (friendAdapter.getItemCount() == 0) {
                        emptyLayout.setVisibility(View.VISIBLE);
                        refreshLayout.setVisibility(View.GONE);
                    }
                    // A false result hides the grid only when nothing is loaded yet, then shows
                    // the server error.
                    errorDialog(msg);
                }
            } catch (Exception e) {
                // Any parse failure, including a missing result field, ends paging like a false
                // result but shows no dialog.
                hasMoreData = false;
                if (friendAdapter.getItemCount() == 0) {
                    emptyLayout.setVisibility(View.VISIBLE);
                    refreshLayout.setVisibility(View.GONE);
                }
                e.printStackTrace();
            }

        };
    };

    private Handler dismissHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Expects a Boolean in msg.obj; false leaves everything unchanged.
            boolean success = (Boolean)msg.obj;
            if(success){
                // 푸시 유입 완료를 보고하고 푸시 플래그를 초기화
                if(getInstance()!=null) {
                    // Reports through the current static instance, which can be a different screen
                    // object than this one.
                    getInstance().reportPushInflowCompleted();
                }

                // Drops the first matching member number from the key list.
                for (int i = 0; i < memberKeys.size(); i++) {
                    if (selectedData.getMem_no() == memberKeys.get(i)) {
                        memberKeys.remove(i);
                        break;
                    }
                }
                FriendRecommendAdapter adapter = friendAdapter;
                FriendRecommendData removed = selectedData;
                adapter.items.indexOf(removed);
                // Removes the card from the adapter's list by object equality and redraws the
                // whole grid.
                adapter.items.remove(removed);
                adapter.notifyDataSetChanged();

                if (friendAdapter.getItemCount() == 0) {
                    emptyLayout.setVisibility(View.VISIBLE);
                    refreshLayout.setVisibility(View.GONE);
                } else {
                    emptyLayout.setVisibility(View.GONE);
                    refreshLayout.setVisibility(View.VISIBLE);
                }
                // Cleared once the card is gone.
                selectedData = null;

                if (ChatListFragment.getInstance() != null) {
                    // Resets the chat list's state only when that screen currently exists.
                    ChatListFragment.getInstance().resetState();
                }

                return;
            }
        }
    };

    private Handler rejectHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            try {
                JSONObject jobjRet = (JSONObject) msg.obj;
                boolean result = jobjRet.getBoolean("result");
                if (result) {

                    // On success the card is not removed until this confirmation dialog is
                    // dismissed. The dismiss listener posts true to dismissHandler, which removes
                    // the card and reports the push inflow.
                    CommonAlertDialog dialog = new CommonAlertDialog(instance, false, false);
                    dialog.setContent(getResources().getString(R.string.dialog_msg_100));
                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            Message message = new Message();
                            message.obj = true;
                            dismissHandler.sendMessage(message);
                        }
                    });
                    dialog.show();

                } else {
                    // A false result only shows the server error, and the card stays.
                    errorDialog(msg);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
}
