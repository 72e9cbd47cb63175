/*
 * Shows the member's coin usage history and current balance in a RecyclerView that grows page by
 * page from server replies. Resuming, pulling to refresh and the adapter's request for another
 * page all go through loadPage, and each reply is handled in responseHandler. That handler sets
 * the balance text and CoinListActivity.paymentType, then replaces or extends the adapter rows and
 * switches between the list and the no-data layout. needsReload chooses between replacing and
 * appending, and hasMore controls whether onPageNeeded fetches anything.
 */
package m4u.mobile.user.manager.coinlog;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;

import java.util.ArrayList;

import m4u.mobile.user.R;
import m4u.mobile.user.adapter.CoinLogAdapter;
import m4u.mobile.user.base.BaseFragment;
import m4u.mobile.user.data.CoinLogData;
import m4u.mobile.user.data.CoinLogRespons;
import m4u.mobile.user.manager.CoinListActivity;
import m4u.mobile.user.module.PrefUtil;
import m4u.mobile.user.module.ServerApi;
import m4u.mobile.user.util.CommonUtils;
import m4u.mobile.user.widget.AutofitRecyclerView;
import m4u.mobile.user.widget.WrapContentLinearLayoutManager;

import org.json.JSONObject;

/**
 * Lists the member's coin usage history, loaded page by page.
 */
public final class UseCoinFragment extends BaseFragment implements CoinLogAdapter.CoinLogCallback {

    private TextView coinText;
    private LinearLayout coinStateLayout;
    @SuppressWarnings("FieldCanBeLocal")private ImageView iconView;
    private LinearLayout rootLayout;
    private AutofitRecyclerView recyclerView;
    private SwipeRefreshLayout swipeLayout;
    private LinearLayout adLayout;
    private LinearLayout noDataLayout;
    private CoinLogAdapter adapter;
    private View rootView;
    /**
     * List given to the adapter at construction; all later row changes go through the adapter.
     */
    private ArrayList<CoinLogData> items = new ArrayList<>();
    /**
     * Set whenever loading restarts (view creation, resume, reset, refresh). The first reply with
     * rows then clears the adapter, fills it and resets this flag.
     */
    private boolean needsReload = false;
    /**
     * Becomes true only when a page holds at least 30 rows, and any error or empty page clears it.
     * It gates onPageNeeded.
     */
    private boolean hasMore = false;

    /**
     * Clears the rows and requests page 1 again. hasMore is not touched here, so it keeps its last
     * value until the new reply sets it.
     */
    private SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {

        @Override
        public void onRefresh() {
            adapter.clearItems();
            needsReload = true;
            loadPage(1);

            // One-second fallback that ends the refresh spinner when the reply does not reach the
            // replacing branch, which is the only other place that stops it.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    swipeLayout.setRefreshing(false);
                }
            }, 1000);
        }
    };

    /**
     * A no-argument Handler binds to the looper of the thread that creates the fragment, so all
     * view changes in handleMessage happen on that thread. Messages whose obj is null are ignored.
     */
    private Handler responseHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.obj != null) {
                JSONObject j = (JSONObject) msg.obj;

                try {
                    if (j.getBoolean("result")) {
                        // Balance parsing has its own catch, so a bad mem_coin string leaves the
                        // old text but does not stop list handling.
                        try {
                            coinText.setText(CommonUtils.formatThousands(Integer.valueOf(j.getString("mem_coin"))));
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                        // Shared static value that both coin fragments overwrite. getInt throws
                        // when mem_type is missing, and the outer catch then shows the no-data
                        // layout.
                        CoinListActivity.paymentType = j.getInt("mem_type");

                        if (!j.isNull("list")) {
                            // The full reply JSON, not just the list, is converted with Gson into
                            // CoinLogRespons.
                            CoinLogRespons r = new Gson().fromJson(j.toString(), CoinLogRespons.class);

                            if (r != null) {
                                if (r.getList() != null && r.getList().size() > 0) {
                                    if (needsReload) {
                                        adapter.clearItems();
                                        adapter.setItems(r.getList());
                                        swipeLayout.setRefreshing(false);
                                        needsReload = false;
                                    } else {
                                        if (adapter.getItemCount() > 0) {
                                            // New rows start at the current count. For example, 60
                                            // existing rows plus a page of 12 places items at
                                            // positions 60 through 71, and hasMore then becomes
                                            // false.
                                            int t = adapter.getItemCount();
                                            for (int y = t; y < r.getList().size() + t; y++) {
                                                adapter.insertItem(r.getList().get(y - t), y);
                                            }

                                        } else {
                                            for (int y = 0; y < r.getList().size(); y++) {
                                                adapter.insertItem(r.getList().get(y), y);
                                            }
                                        }
                                    }

                                    // a full page of 30 means more entries may follow
                                    if (r.getList().size() >= 30) {
                                        hasMore = true;
                                    } else {
                                        hasMore = false;
                                    }
                                } else {
                                    // A page with no rows stops further paging but leaves earlier
                                    // rows in place, so the count check below keeps the list
                                    // visible.
                                    hasMore = false;
                                }

                                // The number of rows in the adapter decides whether the list or the
                                // no-data layout is visible.
                                if (adapter.getItemCount() == 0) {
                                    swipeLayout.setVisibility(View.GONE);
                                    noDataLayout.setVisibility(View.VISIBLE);
                                } else {
                                    swipeLayout.setVisibility(View.VISIBLE);
                                    noDataLayout.setVisibility(View.GONE);
                                }
                            } else {
                                hasMore = false;
                                swipeLayout.setVisibility(View.GONE);
                                noDataLayout.setVisibility(View.VISIBLE);
                            }
                        } else {
                            hasMore = false;
                            swipeLayout.setVisibility(View.GONE);
                            noDataLayout.setVisibility(View.VISIBLE);
                        }

                    } else {
                        // A false result with no errmsg leaves the view and paging state
                        // unchanged.
                        if (!j.isNull("errmsg")) {
                            hasMore = false;
                            swipeLayout.setVisibility(View.GONE);
                            noDataLayout.setVisibility(View.VISIBLE);
                        }
                    }
                } catch (Exception e) {
                    // Parsing failures end paging and show the no-data layout, even if rows were
                    // loaded earlier.
                    hasMore = false;
                    swipeLayout.setVisibility(View.GONE);
                    noDataLayout.setVisibility(View.VISIBLE);
                    e.printStackTrace();
                }
            }
        }
    };

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The cached rootView outlives the fragment's view, so it is removed from its parent here.
        // Otherwise, adding it to a new container in a later onCreateView would throw.
        if(rootView!=null)
        {
            new StringBuilder("onDestroyView:").append(rootView).append(" destory is Ok");
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
    }

    @Override
    @SuppressLint("ResourceAsColor")
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        try
        {
            // Reads the member's gender and number from preferences into inherited fields each
            // time; user_no is sent with every request.
            user_gen = PrefUtil.getString(getActivity(), "MEM_GEN");
            user_no = PrefUtil.getInt(getActivity(), "MEM_NO");

            // Views and the adapter are created only once; later calls skip straight to returning
            // the cached view.
            if(rootView==null)
            {
                rootView=inflater.inflate(R.layout.fragment_use_coin, container, false);
                noDataLayout =((LinearLayout) rootView.findViewById(R.id.LLayoutForNoData));
                adLayout =((LinearLayout) rootView.findViewById(R.id.LLayoutForAD));
                swipeLayout =((SwipeRefreshLayout) rootView.findViewById(R.id.swype_layout));
                recyclerView =((AutofitRecyclerView) rootView.findViewById(R.id.recyclerView));
                rootLayout=((LinearLayout) rootView.findViewById(R.id.LLayoutForRoot));
                coinStateLayout=((LinearLayout) rootView.findViewById(R.id.LLayoutForCoinState));
                coinText=((TextView) rootView.findViewById(R.id.tvCoin));

                swipeLayout.setColorSchemeResources(R.color.colorPrimary,R.color.colorPrimary,R.color.colorPrimary,R.color.colorPrimary);
                swipeLayout.setOnRefreshListener(refreshListener);

                adapter = new CoinLogAdapter(getActivity(), items, false);
                adapter.listener = this;
                recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(getActivity()));
                recyclerView.setAdapter(adapter);

                // Ensures the first reply fills the list from scratch.
                needsReload=true;
            }
        }
        catch (Throwable e)
        {
            e.printStackTrace();
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume clears all rows and paging state and fetches page 1, so the list is always
        // rebuilt from the start when the screen returns.
        hasMore=false;
        needsReload=true;
        adapter.page = 1;
        adapter.clearItems();
        loadPage(1);
    }

    /**
     * Restores the same start-over state as onResume but sends no request.
     */
    private void reset() {
        hasMore=false;
        needsReload=true;
        adapter.page = 1;
        adapter.clearItems();
    }

    private void loadPage(int pageNumber) {
        // Stores the requested page on the adapter before the request goes out.
        adapter.page = pageNumber;
        // Passing responseHandler twice routes both handler arguments to the same handleMessage.
        // The type code "U" is the only request difference from ChargeCoinFragment.
        ServerApi.requestCoinLog(getActivity(), responseHandler, responseHandler, user_no, "U", pageNumber);
    }


    @Override
    public void onPageNeeded(final int page) {
        // Waits 500 ms and then asks for the given page, but only if the previous reply filled a
        // whole page; otherwise nothing is requested.
        if (hasMore) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadPage(page);
                }
            }, 500);
        }
    }
}
