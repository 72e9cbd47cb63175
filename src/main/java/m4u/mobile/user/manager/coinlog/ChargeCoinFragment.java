/*
 * Shows the member's coin charge history and current coin balance, filling a RecyclerView from
 * paged server replies. onResume, pull-to-refresh and the adapter's page callback all lead to
 * loadPage, which asks ServerApi for one page. Every reply comes back through responseHandler,
 * which updates the balance, the shared CoinListActivity.paymentType, the adapter rows and whether
 * the list or the no-data layout is shown. Two flags tie these steps together: needsReload makes
 * the next reply with rows replace the list instead of extending it, and hasMore decides whether
 * further page requests are made.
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
 * Lists the member's coin charge history, loaded page by page.
 */
public final class ChargeCoinFragment extends BaseFragment implements CoinLogAdapter.CoinLogCallback {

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
     * Backing list handed to the adapter when it is built; after that, rows change only through
     * adapter calls.
     */
    private ArrayList<CoinLogData> items = new ArrayList<>();
    /**
     * When true, the next reply that carries rows replaces the adapter contents. It is set by
     * onCreateView, onResume, reset and pull-to-refresh, and cleared once such a replacing reply
     * is applied.
     */
    private boolean needsReload = false;
    /**
     * True only after a reply whose page held 30 or more rows; while it is false, onPageNeeded
     * requests nothing.
     */
    private boolean hasMore = false;

    /**
     * Pull-to-refresh restarts at page 1. It clears the rows and sets needsReload, but hasMore
     * keeps its old value until the reply arrives.
     */
    private SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {

        @Override
        public void onRefresh() {
            adapter.clearItems();
            needsReload = true;
            loadPage(1);

            // Stops the spinner after one second even when no reply with rows arrives, because
            // only the replacing branch of responseHandler also stops it.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    swipeLayout.setRefreshing(false);
                }
            }, 1000);
        }
    };

    /**
     * A Handler built without a Looper runs handleMessage on the looper of the thread that
     * constructs the fragment, so the view updates below run there. A message whose obj is null
     * changes nothing.
     */
    private Handler responseHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.obj != null) {
                JSONObject j = (JSONObject) msg.obj;

                try {
                    if (j.getBoolean("result")) {
                        // The balance arrives as a string; a missing or non-numeric value is
                        // caught here, so the list below is still processed.
                        try {
                            coinText.setText(CommonUtils.formatThousands(Integer.valueOf(j.getString("mem_coin"))));
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                        // Static field shared with the activity and the usage fragment, so the
                        // latest reply from either one wins. A missing mem_type throws into the
                        // outer catch, which shows the no-data layout.
                        CoinListActivity.paymentType = j.getInt("mem_type");

                        if (!j.isNull("list")) {
                            // Gson maps the whole reply object, not only its list, onto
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
                                            // Appends after the existing rows. For example, with
                                            // 30 rows already shown and a new page of 30, the new
                                            // items go to positions 30 through 59.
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
                                    // An empty or absent page ends paging but keeps the rows
                                    // already loaded, so the check below still shows the list when
                                    // earlier pages filled it.
                                    hasMore = false;
                                }

                                // Visibility depends on the total number of rows the adapter
                                // holds, not only on the page just received.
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
                        // A failed reply without errmsg changes nothing, so hasMore and the views
                        // keep their previous state.
                        if (!j.isNull("errmsg")) {
                            hasMore = false;
                            swipeLayout.setVisibility(View.GONE);
                            noDataLayout.setVisibility(View.VISIBLE);
                        }
                    }
                } catch (Exception e) {
                    // Any JSON or parsing error ends paging and hides the list, even when rows
                    // were already on screen.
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
        // rootView is reused when the view is recreated, so it is detached from its old parent
        // here. Android throws if a view that still has a parent is added to another container.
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
            // Member gender and number are read from preferences into inherited fields each time
            // the view is created; user_no goes with every page request.
            user_gen = PrefUtil.getString(getActivity(), "MEM_GEN");
            user_no = PrefUtil.getInt(getActivity(), "MEM_NO");

            // Inflation, view lookup and adapter setup happen only on the first call; later calls
            // return the same cached view.
            if(rootView==null)
            {
                rootView=inflater.inflate(R.layout.fragment_charge_coin, container, false);
                noDataLayout =((LinearLayout) rootView.findViewById(R.id.LLayoutForNoData));
                adLayout =((LinearLayout) rootView.findViewById(R.id.LLayoutForAD));
                swipeLayout =((SwipeRefreshLayout) rootView.findViewById(R.id.swype_layout));
                recyclerView =((AutofitRecyclerView) rootView.findViewById(R.id.recyclerView));
                rootLayout=((LinearLayout) rootView.findViewById(R.id.LLayoutForRoot));
                coinStateLayout=((LinearLayout) rootView.findViewById(R.id.LLayoutForCoinState));
                coinText=((TextView) rootView.findViewById(R.id.tvCoin));

                swipeLayout.setColorSchemeResources(R.color.colorPrimary,R.color.colorPrimary,R.color.colorPrimary,R.color.colorPrimary);
                swipeLayout.setOnRefreshListener(refreshListener);


                adapter = new CoinLogAdapter(getActivity(), items, true);
                adapter.listener = this;
                recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(getActivity()));
                recyclerView.setAdapter(adapter);

                // Makes the first reply replace the rows instead of appending to them.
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
        // Every resume starts over by clearing the rows and requesting page 1, so returning to the
        // screen always reloads from the first page.
        hasMore=false;
        needsReload=true;
        adapter.page = 1;
        adapter.clearItems();
        loadPage(1);
    }

    /**
     * Applies the same state reset as onResume but issues no request.
     */
    private void reset() {
        hasMore=false;
        needsReload=true;
        adapter.page = 1;
        adapter.clearItems();
    }

    private void loadPage(int pageNumber) {
        // The adapter's page field records the last page requested before the request is sent.
        adapter.page = pageNumber;
        // The same handler fills both handler arguments, so a reply on either route reaches
        // handleMessage. The type code "A" is what separates this request from the one in
        // UseCoinFragment.
        ServerApi.requestCoinLog(getActivity(), responseHandler, responseHandler, user_no, "A", pageNumber);
    }

    @Override
    public void onPageNeeded(final int page) {
        // Loads the page number supplied by the caller after 500 ms, but only while the last reply
        // showed a full page; otherwise the call is dropped.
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
