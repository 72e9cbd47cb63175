/*
 * Shows the current user's blocked members in a grid with pull-to-refresh and paged loading, and
 * lets the user unblock one. onCreate and the refresh listener both request page 1 through
 * loadPage. listHandler receives each server reply, then either replaces the adapter's rows (while
 * refreshing is set) or appends them, and sets hasMore from the page size. The adapter calls
 * onPageNeeded to fetch later pages, which happens only while hasMore is true, and onItemSelected
 * to send an unblock request. That reply lands in rejectHandler, which removes the chosen row
 * through selectedUser once the confirmation dialog is dismissed.
 */
package m4u.mobile.user.manager;

import android.annotation.SuppressLint;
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

import com.google.gson.Gson;

import java.util.ArrayList;

import m4u.mobile.user.R;
import m4u.mobile.user.adapter.BlockUserListAdapter;
import m4u.mobile.user.base.BaseActivity;
import m4u.mobile.user.data.BlockUserListData;
import m4u.mobile.user.data.BlockUserListRespons;
import m4u.mobile.user.dialog.CommonAlertDialog;
import m4u.mobile.user.main.ChatListFragment;
import m4u.mobile.user.module.PrefUtil;
import m4u.mobile.user.module.ServerApi;
import m4u.mobile.user.widget.AutofitRecyclerView;
import m4u.mobile.user.widget.SpaceItemDecoration;

import org.json.JSONObject;

public class MessageBlockListActivity extends BaseActivity implements BlockUserListAdapter.BlockUserCallback {

    /**
     * Set in onCreate and cleared in onDestroy only while it still points at this activity, so an
     * older instance's teardown cannot null out a newer one.
     */
    public static MessageBlockListActivity instance;
    private LinearLayout noDataLayout;
    private LinearLayout adContainer;
    private BlockUserListAdapter adapter;
    /**
     * True while the next listHandler reply should replace the rows instead of appending them. It
     * is set before every page-1 request and cleared only when a non-empty page is applied, so it
     * stays true after an empty reply.
     */
    private boolean refreshing = false;
    private SwipeRefreshLayout refreshLayout;
    private AutofitRecyclerView recyclerView;
    private View titleBar;
    private TextView titleText;
    private RelativeLayout backButton;
    /**
     * True only when the last page held 30 or more rows, meaning a full page. onPageNeeded fetches
     * nothing while it is false.
     */
    private boolean hasMore = false;
    private ArrayList<BlockUserListData> userList = new ArrayList<BlockUserListData>();
    /**
     * Row chosen in onItemSelected. It is kept until the success dialog is dismissed, then removed
     * from the adapter and reset to null.
     */
    private BlockUserListData selectedUser;
    private SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // Rows are cleared at once, and refreshing is set so that the page-1 reply replaces
            // rather than appends.
            adapter.clearItems();
            refreshing = true;
            loadPage(1);

            // The spinner is stopped after one second whether or not the reply has arrived.
            // listHandler also stops it when a non-empty refresh page is applied.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.setRefreshing(false);
                }
            }, 1000);
        }
    };

    private static MessageBlockListActivity getInstance() {
        return instance;
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        instance = this;
        arrActivity.add(this);
        setContentView(R.layout.activity_block_user_list);

        // user_no is sent with every list request made by loadPage.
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

        titleText.setText(this.getResources().getString(R.string.top_title_13));
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();

                if ("tonighthero".equals("theymeeting") || "tonighthero".equals("strangerblinddate")) {
                    clickBack();
                }
            }
        });

        noDataLayout.setVisibility(View.GONE);
        // The adapter starts from userList and reports paging and unblock taps back through the
        // listener set on the next line.
        adapter = new BlockUserListAdapter(this, userList, requestManager);
        adapter.listener = this;
        recyclerView.addItemDecoration(new SpaceItemDecoration(this));
        recyclerView.setHasFixedSize(true);
        GridLayoutManager gridLayoutManager = (GridLayoutManager)recyclerView.getLayoutManager();
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(adapter);

        // The first load counts as a refresh, so the first non-empty reply replaces the adapter's
        // list in one step.
        refreshing = true;
        loadPage(1);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (instance == this) {
            instance = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * The page number is stored on the adapter before the request goes out. The same handler
     * receives both success and failure replies.
     */
    private void loadPage(int page) {
        adapter.page = page;
        ServerApi.requestRejectList(this, listHandler, listHandler, user_no, String.valueOf(page));
    }

    Handler listHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // A null or non-JSON msg.obj throws inside the try, and the catch block shows the
            // empty state when no rows are shown.
            JSONObject response = (JSONObject) msg.obj;
            try {
                boolean result = response.getBoolean("result");

                if (result) {
                    if (!response.isNull("list")) {
                        // The whole reply is re-parsed with Gson into the response type, once the
                        // JSON check has shown that "list" is present.
                        BlockUserListRespons newResponse = new Gson().fromJson(response.toString(), BlockUserListRespons.class);
                        if (newResponse != null) {
                            if (newResponse.getList() != null && newResponse.getList().size() > 0) {
                                // On refresh, the adapter's item list is swapped wholesale for the
                                // new list instead of being inserted row by row.
                                if (refreshing) {
                                    adapter.clearItems();
                                    adapter.items = newResponse.getList();
                                    adapter.notifyDataSetChanged();
                                    refreshLayout.setRefreshing(false);
                                    refreshing = false;
                                } else {
                                    if (adapter.getItemCount() > 0) { // when additional page was loaded
                                        // Appending example: with 30 rows shown and 30 new ones,
                                        // ii runs from 30 to 59 and picks new elements 0 to 29.
                                        int startIndex = adapter.getItemCount();
                                        for (int ii = startIndex; ii < newResponse.getList().size() + startIndex; ii++) {
                                            adapter.insertItem(newResponse.getList().get(ii - startIndex), ii);    // 차단 목록 데이터 추가
                                        }
                                    } else {    // when first initialized
                                        for (int ii = 0; ii < newResponse.getList().size(); ii++) {
                                            adapter.insertItem(newResponse.getList().get(ii), ii);    // 차단 목록 데이터 추가
                                        }
                                    }
                                }

                                // 30 is treated as a full page. A reply of 30 rows allows another
                                // request, while 12 rows ends paging.
                                if (newResponse.getList().size() >= 30) {
                                    hasMore = true;
                                } else {
                                    hasMore = false;
                                }
                            } else {
                                hasMore = false;
                            }
                        } else {
                            hasMore = false;
                        }
                    } else {
                        hasMore = false;
                    }

                    // The empty state follows whatever the adapter now holds, including rows from
                    // earlier pages.
                    if (adapter.getItemCount() == 0) {
                        noDataLayout.setVisibility(View.VISIBLE);
                        refreshLayout.setVisibility(View.GONE);
                    } else {
                        refreshLayout.setVisibility(View.VISIBLE);
                        noDataLayout.setVisibility(View.GONE);
                    }
                } else {
                    // The server reported failure, so the grid is hidden even if rows are already
                    // loaded, and errorDialog receives the message.
                    hasMore = false;
                    noDataLayout.setVisibility(View.VISIBLE);
                    refreshLayout.setVisibility(View.GONE);

                    errorDialog(msg);
                }
            } catch (Exception e) {
                // Any parsing failure stops paging and shows the empty state if no rows are shown.
                hasMore = false;
                if (adapter.getItemCount() == 0) {
                    noDataLayout.setVisibility(View.VISIBLE);
                    refreshLayout.setVisibility(View.GONE);
                }
                e.printStackTrace();
            }
        }
    };

    @Override
    public void onPageNeeded(final int page) {
        // hasMore is checked when the adapter asks, and the request itself is posted 500 ms later.
        if (hasMore) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadPage(page);
                }
            }, 500);
        }
    }

    @Override
    public void onItemSelected(BlockUserListData user) {
        // The row is remembered so the dismiss listener in rejectHandler can remove it. The member
        // number and "N" are passed to reject_member, which sends the reply to rejectHandler.
        selectedUser = user;
        reject_member(rejectHandler, user.getMem_no(), "N");
    }

    @Override
    public void onRefreshRequested() {

    }

    private Handler rejectHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                // A missing or non-boolean "result", or a null reply, throws and is only logged by
                // the catch below.
                boolean result = ((JSONObject) msg.obj).getBoolean("result");

                if(result) {
                    // The row is not removed yet; removal waits until the user dismisses this
                    // dialog.
                    CommonAlertDialog dialog = new CommonAlertDialog(MessageBlockListActivity.this, false, false);
                    dialog.setContent(getResources().getString(R.string.dialog_msg_56));
                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            // The row is removed by object match from adapter.items, so it must be
                            // the same object that onItemSelected received.
                            adapter.items.remove(selectedUser);
                            adapter.notifyDataSetChanged();
                            selectedUser = null;

                            if (adapter.getItemCount() == 0) {
                                noDataLayout.setVisibility(View.VISIBLE);
                                refreshLayout.setVisibility(View.GONE);
                            } else {
                                refreshLayout.setVisibility(View.VISIBLE);
                                noDataLayout.setVisibility(View.GONE);
                            }

                            // 차단 해제 후 채팅 목록 상태 갱신
                            if (ChatListFragment.getInstance() != null)
                                ChatListFragment.getInstance().resetState();
                        }
                    });
                    dialog.show();
                } else {
                    errorDialog(msg);
                }

                // This check runs right after dialog.show(), before the dismiss listener has
                // removed the row. The dismiss listener repeats the check once the row is gone.
                if(adapter.items.size()==0) {
                    noDataLayout.setVisibility(View.VISIBLE);
                    refreshLayout.setVisibility(View.GONE);
                }
                else {
                    refreshLayout.setVisibility(View.VISIBLE);
                    noDataLayout.setVisibility(View.GONE);
                }

            } catch(Exception e) {
                e.printStackTrace();
            }
        }
    };
}
