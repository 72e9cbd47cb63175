/*
 * Shows the current member's video chat history in a three-column grid, with pull-to-refresh and
 * incremental loading. onCreate reads the member number and gender from preferences, sets up the
 * adapter and sends the first request through loadHistory. The swipe listener and the adapter's
 * load-more callback also both call loadHistory. responseHandler parses the reply with Gson and
 * adds the entries to the adapter, either from position 0 or after the items already listed. The
 * shared refreshing flag decides which of those two paths a reply takes. A reply with no entries
 * turns off load-more and, if nothing is listed, swaps the grid for the no-data layout.
 */
package m4u.mobile.user.manager;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;

import java.util.ArrayList;

import m4u.mobile.user.R;
import m4u.mobile.user.adapter.VideoChatHistoryAdapter;
import m4u.mobile.user.base.BaseActivity;
import m4u.mobile.user.data.VideoChat;
import m4u.mobile.user.data.VideoChatHistoryListResponse;
import m4u.mobile.user.module.PrefUtil;
import m4u.mobile.user.module.ServerApi;
import m4u.mobile.user.widget.AutofitRecyclerView;
import m4u.mobile.user.widget.SpaceItemDecoration;
import m4u.mobile.user.widget.WrapContentGridLayoutManager;

public class VideoChatHistoryActivity extends BaseActivity{
    private static VideoChatHistoryActivity getInstance()
    {
        return instance;
    }
    /**
     * Assigned in onCreate and used as the Context for preferences, decoration, layout manager and
     * server calls.
     */
    private static VideoChatHistoryActivity instance =null;
    private RelativeLayout backButton;

    /**
     * True while the next reply should be treated as a first page, so its entries are inserted
     * from position 0; cleared when a reply arrives.
     */
    private boolean refreshing = false;
    private boolean isLoading;
    private boolean loaded = false;

    private LinearLayout noDataLayout;
    private LinearLayout adContainer;
    private SwipeRefreshLayout swipeRefreshLayout;
    private AutofitRecyclerView recyclerView;

    private View titleBar;
    private TextView titleText;

    private VideoChatHistoryAdapter adapter;

    private ArrayList<VideoChat> chatList = new ArrayList<>();

    @Override
    @SuppressLint("ResourceAsColor")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be assigned before the preference reads and widget setup below, which pass instance
        // as their Context.
        instance = this;
        arrActivity.add(this);
        setContentView(R.layout.activity_videochat_history);
        noDataLayout = (LinearLayout) findViewById(R.id.LLayoutForNoData);
        adContainer         = findViewById(R.id.LLayoutForAD);
        swipeRefreshLayout  = findViewById(R.id.swype_layout);
        recyclerView        = findViewById(R.id.recyclerView);

        user_gen = PrefUtil.getString(instance, "MEM_GEN");
        user_no = PrefUtil.getInt(instance, "MEM_NO");

        titleBar = findViewById(R.id.LLayoutForTitleBar);

        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary, R.color.colorPrimary,
                R.color.colorPrimary, R.color.colorPrimary);
        swipeRefreshLayout.setOnRefreshListener(refreshListener);

        titleText       = titleBar.findViewById(R.id.tvTitle);
        backButton      = titleBar.findViewById(R.id.btnBack);
        titleText.setText(getResources().getString(R.string.top_title_26));
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        noDataLayout.setVisibility(View.GONE);
        // The adapter gets chatList, the same list object this activity holds.
        adapter = new VideoChatHistoryAdapter(this, chatList, requestManager);
        adapter.loadMoreEnabled = true;

        adapter.listener = new VideoChatHistoryAdapter.ItemActionListener() {
            @Override
            public void onChatClick(VideoChat chat) {
                nextActionPageController.goMemberProfile(chat.getMemberInstance(), "oppositesex_member");
            }

            @Override
            public void onLoadMore(Integer startIndex) {
                // The adapter supplies the start index, which is passed straight to the server
                // request.
                loadHistory(startIndex);
            }
        };
        recyclerView.addItemDecoration(new SpaceItemDecoration(instance));
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new WrapContentGridLayoutManager(instance, 3));
        recyclerView.setAdapter(adapter);
        // Marks the initial load like a pull-to-refresh so its reply takes the refreshing branch.
        refreshing = true;
        loadHistory(null);
    }

    private void loadHistory(Integer startIndex) {
        // A null startIndex requests the list from its beginning; replies and errors go to the two
        // handlers below.
        ServerApi.requestVideoChatList(instance, responseHandler, errorHandler, user_no, startIndex, true);
    }

    private SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // The list is emptied before the request, so the refreshing reply can insert again
            // from index 0.
            adapter.chats.clear();
            adapter.notifyDataSetChanged();
            // Re-enables paging that an earlier empty reply may have switched off.
            adapter.loadMoreEnabled = true;
            refreshing = true;

            loadHistory(null);
            // Hides the spinner after 1000 ms whether or not the reply has come; a reply with
            // entries hides it sooner.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    swipeRefreshLayout.setRefreshing(false);
                }
            }, 1000);
        }
    };

    private Handler responseHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            VideoChatHistoryListResponse response = new Gson().fromJson(msg.obj.toString(),
                    VideoChatHistoryListResponse.class);

            if(response.getList()!=null && response.getList().size()>0){
                if(refreshing){
                    refreshing = false;
                    swipeRefreshLayout.setRefreshing(false);
                    for(int i = 0; i < response.getList().size(); i++){
                        adapter.addChat(response.getList().get(i), i);
                    }
                }
                else {
                    if (adapter.getItemCount() > 0) {
                        // Appends after the existing rows, e.g. with 12 items and a reply of 5,
                        // entries 0..4 go to positions 12..16.
                        int start = adapter.getItemCount();
                        for (int i = start; i < start + response.getList().size(); i++)
                            adapter.addChat(response.getList().get(i - start), i);
                    } else {
                        for (int i = 0; i < response.getList().size(); i++)
                            adapter.addChat(response.getList().get(i), i);
                    }
                }

                swipeRefreshLayout.setVisibility(View.VISIBLE);
                noDataLayout.setVisibility(View.GONE);
            }else{
                // A missing or empty list is taken as the end of the data, so load-more stays off
                // until the next pull-to-refresh.
                refreshing = false;
                swipeRefreshLayout.setRefreshing(false);
                adapter.loadMoreEnabled = false;
                // The no-data layout appears only when nothing is listed, so an empty later page
                // keeps earlier rows visible.
                if(adapter.getItemCount()==0) {
                    swipeRefreshLayout.setVisibility(View.GONE);
                    noDataLayout.setVisibility(View.VISIBLE);
                }
            }
        }
    };

    private Handler errorHandler = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            errorDialog(msg);
        }
    };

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
        getWindow().getDecorView();
        System.gc();
        // Clears the static reference only if it still points here, so a newer instance that
        // replaced it keeps its value.
        if (instance == this) instance = null;
        super.onDestroy();
    }
}
