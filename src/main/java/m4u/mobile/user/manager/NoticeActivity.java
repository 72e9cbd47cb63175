/*
 * Shows a pull-to-refresh list of notices that is loaded page by page from ServerApi and parsed
 * with Gson. loadNotices wraps each request in a per-page handler that may drop the answer;
 * otherwise it forwards it to responseHandler. responseHandler either replaces the list (refresh
 * in progress) or appends to it, sets hasMore, and toggles between the list and the empty-state
 * layout. The isRefreshing and hasMore flags link these steps: onLoadPage asks for another page
 * only while hasMore is true, and isRefreshing decides both dropping and replace-versus-append.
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
import m4u.mobile.user.adapter.NoticeAdapter;
import m4u.mobile.user.base.BaseActivity;
import m4u.mobile.user.data.NoticeData;
import m4u.mobile.user.data.NoticeRespons;
import m4u.mobile.user.module.ServerApi;
import m4u.mobile.user.module.PrefUtil;
import m4u.mobile.user.widget.AutofitRecyclerView;
import m4u.mobile.user.widget.WrapContentLinearLayoutManager;

import org.json.JSONObject;

public class NoticeActivity extends BaseActivity implements NoticeAdapter.NoticeListener {
    /**
     * Set in onCreate to the newest instance; unlike some other screens, this class has no
     * onDestroy that clears it.
     */
    public static NoticeActivity instance = null;

    private SwipeRefreshLayout refreshLayout;
    private AutofitRecyclerView noticeList;
    private LinearLayout adContainer;
    private View titleBar;
    private TextView titleText;
    private RelativeLayout backButton;
    private LinearLayout noDataLayout;

    /**
     * isRefreshing is cleared only in responseHandler, when a response brings a non-empty list;
     * hasMore is rewritten on every response that gets past the page filter.
     */
    private boolean isRefreshing = false;
    private boolean hasMore = false;

    private NoticeAdapter adapter;
    private ArrayList<NoticeData> notices = new ArrayList<>();

    private static NoticeActivity getInstance() {
        return instance;
    }

    @Override
    @SuppressLint("ResourceAsColor")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        arrActivity.add(this);

        setContentView(R.layout.activity_notice);

        user_gen = PrefUtil.getString(NoticeActivity.this, "MEM_GEN");
        user_no = PrefUtil.getInt(NoticeActivity.this, "MEM_NO");

        noDataLayout = (LinearLayout) findViewById(R.id.LLayoutForNoData);
        adContainer = (LinearLayout) findViewById(R.id.LLayoutForAD);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swype_layout);
        noticeList = (AutofitRecyclerView) findViewById(R.id.recyclerView);

        titleBar = findViewById(R.id.LLayoutForTitleBar);
        titleText = (TextView) (titleBar.findViewById(R.id.tvTitle));
        backButton = (RelativeLayout) titleBar.findViewById(R.id.btnBack);


        titleText.setText(getResources().getString(R.string.top_title_20));
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                if ("tonighthero".equals("theymeeting") || "tonighthero".equals("strangerblinddate")) {
                    clickBack();
                }
            }
        });

        refreshLayout.setColorSchemeResources(R.color.colorPrimary, R.color.colorPrimary, R.color.colorPrimary, R.color.colorPrimary);
        refreshLayout.setOnRefreshListener(refreshListener);

        adapter = new NoticeAdapter(this, notices);
        // Registers this activity as the adapter's NoticeListener, which is how onLoadPage gets
        // called.
        adapter.listener = this;

        WrapContentLinearLayoutManager layoutManager = new WrapContentLinearLayoutManager(this);
        noticeList.setLayoutManager(layoutManager);
        noticeList.setAdapter(adapter);

        // Marks the first load as a refresh, so the first non-empty answer replaces the adapter's
        // items rather than appending to them.
        isRefreshing = true;
        clearAdapter();
        loadNotices(1);
    }

    private void clearAdapter() {
        adapter.clear();
    }

    private void loadNotices(int page) {
        // Records on the adapter which page was last requested, before the request is sent.
        adapter.page = page;

        final int requestedPage = page;
        Handler pageHandler = new Handler() {
            public void handleMessage(Message msg) {
                // A later page that answers while page 1 is being reloaded is dropped.
                if (isRefreshing && requestedPage != 1) {
                    return;
                }
                responseHandler.handleMessage(msg);
            }
        };

        // The same handler object is passed for both handler arguments, so both paths go through
        // the page filter and then to responseHandler.
        ServerApi.requestNoticeList(this, pageHandler, pageHandler, user_no, page);
    }

    private SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        public void onRefresh() {
            // Clears the list and sets isRefreshing before asking for page 1, so a later page
            // still in flight is dropped by the filter in loadNotices.
            clearAdapter();
            isRefreshing = true;
            loadNotices(1);
            // Hides the spinner after one second whether or not the response has arrived;
            // responseHandler also hides it when a refresh returns data.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    refreshLayout.setRefreshing(false);
                }
            }, 1000);
        }
    };

    Handler responseHandler = new Handler() {
        public void handleMessage(Message msg) {
            // Any exception in the parsing or in the adapter calls below, including a missing or
            // mistyped msg.obj, is caught and printed, leaving the list and flags as they were.
            JSONObject response = (JSONObject) msg.obj;

            try {
                if (!response.isNull("list")) {
                    Gson gson = new Gson();
                    NoticeRespons resData = gson.fromJson(response.toString(), NoticeRespons.class);
                    if (resData != null) {
                        if (resData.getList() != null && resData.getList().size() > 0) {
                            // During a refresh the adapter's item list is swapped for the new page
                            // in one step, instead of adding the items one by one.
                            if (isRefreshing) {
                                clearAdapter();
                                adapter.items = resData.getList();
                                adapter.notifyDataSetChanged();
                                refreshLayout.setRefreshing(false);
                                isRefreshing = false;
                            } else {
                                // Appends after the current items by position. With 30 items
                                // already shown and 30 new ones, i runs from 30 to 59 and item i -
                                // 30 of the page is added at position i.
                                if (adapter.getItemCount() > 0) {
                                    int count = adapter.getItemCount();
                                    for (int i = count; i < resData.getList().size() + count; i++) {
                                        adapter.addItem(resData.getList().get(i - count), i);
                                    }
                                } else {
                                    for (int i = 0; i < resData.getList().size(); i++) {
                                        adapter.addItem(resData.getList().get(i), i);
                                    }
                                }
                            }

                            // A full page means more may follow: 30 or more items sets hasMore,
                            // while 12 items, or an empty or missing list, clears it and stops
                            // onLoadPage.
                            if (resData.getList().size() >= 30) {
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

                // Runs after every handled response, so the empty-state layout replaces the list
                // whenever the adapter ends up with no items.
                if (adapter.getItemCount() == 0) {
                    refreshLayout.setVisibility(View.GONE);
                    noDataLayout.setVisibility(View.VISIBLE);
                } else {
                    refreshLayout.setVisibility(View.VISIBLE);
                    noDataLayout.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };

    @Override
    public void onLoadPage(int page) {
        // Asks for the page after a 500 ms delay, and only while the last response was a full
        // page.
        if (hasMore) {
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    loadNotices(page);
                }
            }, 500);
        }
    }
}
