/*
 * Shows the user's friends in a grid with pull-to-refresh, paged loading and an edit mode that
 * reveals delete buttons, and sends friend-removal requests. requestPage asks the server for pages
 * of 30. listHandler parses the JSON list by hand into MyFriendData, drops repeated member numbers
 * within a page, replaces or appends rows depending on refreshing, sets hasMore, and stores the
 * parsed page on the adapter as pageInfoData. The adapter calls loadPage for later pages and
 * onDeleteClicked with a row and a response. onDeleteClicked records selectedFriend and memberKeys
 * and sends a "del.friend" request, and its reply reaches deleteHandler, which removes the row.
 * blockButton toggles the adapter's delete mode and is shown only while rows exist.
 */
package m4u.mobile.user.manager;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import tordalix.app.libs.model.ApiRequest;
import tordalix.app.libs.model.DeviceInfo;

import java.util.ArrayList;
import java.util.List;

import m4u.mobile.user.R;
import m4u.mobile.user.adapter.FriendListAdapter;
import m4u.mobile.user.base.BaseActivity;
import m4u.mobile.user.data.MemberInstance;
import m4u.mobile.user.data.MyFriendData;
import m4u.mobile.user.data.MyFriendRespons;
import m4u.mobile.user.module.PrefUtil;
import m4u.mobile.user.module.ServerApi;
import m4u.mobile.user.widget.AutofitRecyclerView;
import m4u.mobile.user.widget.SpaceItemDecoration;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyFriendActivity extends BaseActivity implements FriendListAdapter.FriendListener {

    /**
     * Set in onCreate and cleared in onDestroy only while it still points at this activity.
     * listHandler and onDeleteClicked read it as their context.
     */
    public static MyFriendActivity instance;
    private LinearLayout noDataLayout;
    private LinearLayout adContainer;
    private FriendListAdapter adapter;
    /**
     * True while the next listHandler reply should replace the rows instead of appending them. It
     * is cleared only when a non-empty page is applied.
     */
    private boolean refreshing = false;
    private SwipeRefreshLayout refreshLayout;
    private AutofitRecyclerView recyclerView;
    private View titleBar;
    private TextView titleText;
    /**
     * blockButton is the edit toggle. listHandler and deleteHandler make it visible only while the
     * adapter holds rows.
     */
    private RelativeLayout backButton, blockButton;
    private ImageButton modifyButton;
    private boolean loading;
    /**
     * True only when the last parsed page held 30 or more distinct members. loadPage fetches
     * nothing while it is false.
     */
    private boolean hasMore = false;
    private ArrayList<MyFriendData> friendList = new ArrayList<MyFriendData>();
    /**
     * Member numbers taken from the response passed to onDeleteClicked. deleteHandler removes the
     * deleted friend's number from this list.
     */
    private List<Integer> memberKeys = new ArrayList<Integer>();
    /**
     * Friend whose delete was tapped. deleteHandler removes this same object from the adapter once
     * the server confirms.
     */
    private MyFriendData selectedFriend;
    private SwipeRefreshLayout.OnRefreshListener refreshListener  = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // Rows are cleared at once, and refreshing is set so that the page-1 reply replaces
            // rather than appends.
            adapter.clearItems();
            refreshing = true;
            requestPage(1);

            // The spinner is stopped after one second whether or not the reply has arrived.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.setRefreshing(false);
                }
            }, 1000);
        }
    };

    private static MyFriendActivity getInstance() {
        return instance;
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        instance = this;
        arrActivity.add(this);
        setContentView(R.layout.activity_my_friend);

        user_gen = PrefUtil.getString(this, "MEM_GEN");
        user_no = PrefUtil.getInt(this, "MEM_NO");

        noDataLayout = (LinearLayout) findViewById(R.id.LLayoutForNoData);
        adContainer = (LinearLayout) findViewById(R.id.LLayoutForAD);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swype_layout);
        recyclerView = (AutofitRecyclerView) findViewById(R.id.recyclerView);
        titleBar = findViewById(R.id.LLayoutForTitleBar);

        refreshLayout.setColorSchemeResources(R.color.colorPrimary, R.color.colorPrimary, R.color.colorPrimary, R.color.colorPrimary);
        refreshLayout.setOnRefreshListener(refreshListener);

        titleText = (TextView) titleBar.findViewById(R.id.tvTitle);
        backButton = (RelativeLayout) titleBar.findViewById(R.id.btnBack);
        blockButton = (RelativeLayout) titleBar.findViewById(R.id.btnBlock);
        modifyButton = (ImageButton) titleBar.findViewById(R.id.ivModify);
        // The edit icon is shown first; the blockButton listener swaps it for the ok icon while
        // delete mode is on.
        modifyButton.setBackgroundResource(R.drawable.edit_btn_selector);

        titleText.setText(this.getResources().getString(R.string.top_title_11));
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        blockButton.setOnClickListener(new View.OnClickListener () {
            @Override
            public void onClick(View v) {
                // Delete mode is read back from the adapter, so the icon always follows the
                // adapter's state rather than a copy kept here.
                if (!adapter.showDeleteButton) {
                    adapter.setDeleteShown(true);
                    modifyButton.setBackgroundResource(R.drawable.ok_btn_selector);
                } else {
                    adapter.setDeleteShown(false);
                    modifyButton.setBackgroundResource(R.drawable.edit_btn_selector);
                }
            }
        });

        // Kept hidden until listHandler finds at least one row.
        blockButton.setVisibility(View.INVISIBLE);

        noDataLayout.setVisibility(View.GONE);
        adapter = new FriendListAdapter(this, friendList, requestManager);
        adapter.listener = this;
        recyclerView.addItemDecoration(new SpaceItemDecoration(this));
        recyclerView.setHasFixedSize(true);
        GridLayoutManager gridLayoutManager = (GridLayoutManager)recyclerView.getLayoutManager();
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(adapter);

        // The first load counts as a refresh, so the first non-empty reply replaces the adapter's
        // list.
        refreshing = true;
        requestPage(1);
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
        super.onDestroy();
        if (instance == this) {
            instance = null;
        }
    }

    private void requestPage(int page) {
        adapter.page = page;
        // Page size "30" matches the >= 30 test in listHandler that decides whether another page
        // exists.
        ServerApi.requestMyFriend(this, listHandler, listHandler, user_no, String.valueOf(page), "30");
    }

    private Handler listHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                // A null reply throws a NullPointerException and a non-JSON one a
                // ClassCastException. The catch below handles both by showing the empty state.
                JSONObject response = (JSONObject) msg.obj;
                boolean result = response.getBoolean("result");
                if (result) {
                    if (!response.isNull("list")) {
                        JSONArray array = response.getJSONArray("list");
                        if (array != null && array.length() > 0) {
                            MyFriendRespons myFriendRespons = new MyFriendRespons();
                            List<MyFriendData> friendDataList = new ArrayList<>();
                            List<Integer> memNoList = new ArrayList<>();
                            for (int ii = 0; ii < array.length(); ii++) {
                                JSONObject obj = array.getJSONObject(ii);

                                // Defaults are used when a field is absent or JSON null: -1 for
                                // numbers and "" for strings.
                                int mem_no = -1;
                                String mem_nick = "";
                                String mphoto = "";
                                int mem_age = -1;
                                String str_area = "";
                                String mem_isphoto = "";

                                if (!obj.isNull("mem_no")) {
                                    mem_no = obj.getInt("mem_no");
                                }

                                if (!obj.isNull("mem_nick")) {
                                    mem_nick = obj.getString("mem_nick");
                                }

                                if (!obj.isNull("mphoto")) {
                                    mphoto = obj.getString("mphoto");
                                }

                                if (!obj.isNull("mem_age")) {
                                    mem_age = obj.getInt("mem_age");
                                }

                                if (!obj.isNull("str_area")) {
                                    str_area = obj.getString("str_area");
                                }

                                if (!obj.isNull("mem_isphoto")) {
                                    mem_isphoto = obj.getString("mem_isphoto");
                                }

                                // Repeats within one page are dropped, keeping the first. For
                                // example, mem_no 7 appearing twice yields one row, and every
                                // entry lacking mem_no shares -1, so only the first of those is
                                // kept.
                                if (!memNoList.contains(mem_no)) {
                                    MyFriendData myFriendData = new MyFriendData();
                                    myFriendData.setMem_no(mem_no);
                                    myFriendData.setMem_nick(mem_nick);
                                    myFriendData.setMphoto(mphoto);
                                    myFriendData.setMem_age(mem_age);
                                    myFriendData.setMem_addr(str_area);
                                    myFriendData.setMem_isphoto(mem_isphoto);

                                    // Each friend is given the opposite of the user's stored
                                    // MEM_GEN: "M" gives "F", and any other value gives "M".
                                    String mem_gen = PrefUtil.getString(instance, "MEM_GEN");
                                    if(mem_gen.equals("M"))
                                        mem_gen = "F";
                                    else
                                        mem_gen = "M";

                                    myFriendData.setMem_gen(mem_gen);

                                    friendDataList.add(myFriendData);
                                    memNoList.add(mem_no);
                                }
                            }
                            // The response object holds only this page's rows and their member
                            // numbers.
                            myFriendRespons.setList(friendDataList);
                            myFriendRespons.setMemberKey(memNoList);

                            if (myFriendRespons.getList() != null && myFriendRespons.getList().size() > 0) {
                                if (refreshing) {
                                    adapter.clearItems();
                                    // On refresh, replaceItems swaps in the parsed list instead of
                                    // inserting row by row.
                                    adapter.replaceItems(myFriendRespons.getList());
                                    refreshLayout.setRefreshing(false);
                                    refreshing = false;
                                } else {
                                    if (adapter.getItemCount() > 0) { // when additional page was loaded
                                        // Appending example: with 30 rows shown and 25 new ones,
                                        // ii runs from 30 to 54 and picks parsed elements 0 to 24.
                                        int startIndex = adapter.getItemCount();
                                        for (int ii = startIndex; ii < myFriendRespons.getList().size() + startIndex; ii++) {
                                            adapter.insertItem(myFriendRespons.getList().get(ii - startIndex), ii);    // 나의 친구 데이터 추가
                                        }
                                    } else {    // when first initialized
                                        for (int ii = 0; ii < myFriendRespons.getList().size(); ii++) {
                                            adapter.insertItem(myFriendRespons.getList().get(ii), ii);    // 나의 친구 데이터 추가
                                        }
                                    }
                                }

                                // The count is taken after duplicates are dropped, so a page of 30
                                // entries with one repeat gives 29 and ends paging.
                                if (myFriendRespons.getList().size() >= 30) {
                                    hasMore = true;
                                } else {
                                    hasMore = false;
                                }
                            } else {
                                hasMore = false;
                            }

                            // This is replaced on every non-empty reply, so the adapter only ever
                            // holds the latest page's list and keys.
                            adapter.pageInfoData = myFriendRespons;

                            if (adapter.getItemCount() == 0) {
                                noDataLayout.setVisibility(View.VISIBLE);
                                refreshLayout.setVisibility(View.GONE);
                                blockButton.setVisibility(View.INVISIBLE);
                            } else {
                                noDataLayout.setVisibility(View.GONE);
                                refreshLayout.setVisibility(View.VISIBLE);
                                blockButton.setVisibility(View.VISIBLE);
                            }
                        } else {
                            hasMore = false;
                            // The server returned an empty list, so the empty state is shown and
                            // the edit button hidden when no friends are already loaded.
                            if (adapter.getItemCount() == 0) {
                                noDataLayout.setVisibility(View.VISIBLE);
                                refreshLayout.setVisibility(View.GONE);
                                blockButton.setVisibility(View.INVISIBLE);
                            }
                        }
                    } else {
                        // When "list" is JSON null, the empty state is shown without checking rows
                        // from earlier pages.
                        hasMore = false;
                        noDataLayout.setVisibility(View.VISIBLE);
                        refreshLayout.setVisibility(View.GONE);
                        blockButton.setVisibility(View.INVISIBLE);
                    }
                } else {
                    hasMore = false;
                    noDataLayout.setVisibility(View.VISIBLE);
                    refreshLayout.setVisibility(View.GONE);
                    blockButton.setVisibility(View.INVISIBLE);

                    errorDialog(msg);
                }
            } catch (Exception e) {
                // The catch hides the grid and edit button and stops paging, whatever rows are
                // loaded.
                hasMore = false;
                noDataLayout.setVisibility(View.VISIBLE);
                refreshLayout.setVisibility(View.GONE);
                blockButton.setVisibility(View.INVISIBLE);
                e.printStackTrace();
            }
        }
    };

    private Handler deleteHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            JSONObject response = (JSONObject) msg.obj;
            try {
                // A null reply makes this call throw inside the try, and the catch only logs it.
                boolean result = response.getBoolean("result");

                if(result) {
                    // Only the first matching member number is removed from memberKeys.
                    for(int ii = 0; ii < memberKeys.size(); ii++) {
                        if(selectedFriend.getMem_no() == memberKeys.get(ii)) {
                            memberKeys.remove(ii);
                            break;
                        }
                    }

                    adapter.items.indexOf(selectedFriend);
                    // The row is removed by object match, so selectedFriend must be the same
                    // object the adapter passed to onDeleteClicked.
                    adapter.items.remove(selectedFriend);
                    adapter.notifyDataSetChanged();

                    if(adapter.getItemCount() == 0) {
                        noDataLayout.setVisibility(View.VISIBLE);
                        refreshLayout.setVisibility(View.GONE);
                        blockButton.setVisibility(View.INVISIBLE);
                    } else {
                        noDataLayout.setVisibility(View.GONE);
                        refreshLayout.setVisibility(View.VISIBLE);
                        blockButton.setVisibility(View.VISIBLE);
                    }

                    return;
                } else {
                    errorDialog(msg);
                }

            } catch(Exception e) {
                e.printStackTrace();
            }

        }
    };

    @Override
    public void loadPage(final int page) {
        if (hasMore) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    requestPage(page);
                }
            }, 500);
        }
    }

    @Override
    public void onFriendClick(MemberInstance instance) {
        // Opens the tapped member's profile, passing "my_friend" as the second argument.
        nextActionPageController.goMemberProfile(instance, "my_friend");
    }

    @Override
    public void onDeleteClicked(MyFriendData item, MyFriendRespons friendResponse) {
        // memberKeys is replaced by the key list of whichever response the adapter passes in.
        memberKeys = friendResponse.getMemberKey();
        selectedFriend = item;

        // 친구 삭제 요청
        MyFriendActivity context = instance;
        // The same handler takes both success and failure, so deleteHandler tells them apart only
        // through "result".
        Handler successHandler = deleteHandler;
        Handler failHandler = deleteHandler;
        Integer userNo = this.user_no;
        Integer dstNo = item.getMem_no();
        // The request is sent only when the user number is set and not -1; otherwise nothing goes
        // out and selectedFriend stays set.
        if (userNo != null && userNo.intValue() != -1) {
            ApiRequest request = new ApiRequest(context);
            // showLoading is turned on on the request before it is sent.
            request.showLoading = true;
            request.addParam("own_no", String.valueOf(userNo));
            request.addParam("dst_no", String.valueOf(dstNo));
            request.addParam("device_id", DeviceInfo.getDeviceId(context));
            if (successHandler != null) {
                request.successHandler = successHandler;
            }
            if (failHandler != null) {
                request.failHandler = failHandler;
            }
            // The owner number, the friend's number and the device id are sent to the "del.friend"
            // endpoint.
            request.request("del.friend");
        }
    }
}
