/*
 * Shows the member's used items as a paged, pull-to-refresh list. Pages are requested through
 * ServerApi.requestMyItem with the "used" filter, and listHandler places each reply into
 * MyItemAdapter2. The first reply after a refresh or resume replaces the adapter's list; later
 * pages are appended. The adapter asks for the next page through onLoadMore, which only loads
 * while the last reply was a full page of at least 30 items.
 */
package m4u.mobile.user.manager.myitem;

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

import com.google.gson.Gson;

import java.util.ArrayList;

import m4u.mobile.user.R;
import m4u.mobile.user.adapter.MyItemAdapter2;
import m4u.mobile.user.base.BaseFragment;
import m4u.mobile.user.data.MyItemData;
import m4u.mobile.user.data.MyItemRespons;
import m4u.mobile.user.module.PrefUtil;
import m4u.mobile.user.module.ServerApi;
import m4u.mobile.user.widget.AutofitRecyclerView;
import m4u.mobile.user.widget.WrapContentLinearLayoutManager;

import org.json.JSONObject;

public final class UseItemFragment extends BaseFragment implements MyItemAdapter2.OnLoadMoreListener {
    private LinearLayout rootLayout;
    private View rootView;
    private AutofitRecyclerView recyclerView;

    private ImageView imageView;
    private SwipeRefreshLayout swipeLayout;
    private LinearLayout noDataLayout, adLayout;
    /**
     * Initial backing list given to the adapter; after a refresh reply the adapter holds the
     * server's list instead.
     */
    private ArrayList<MyItemData> items = new ArrayList<>();

    private MyItemAdapter2 adapter;
    /**
     * isRefreshing makes the next non-empty reply replace the list rather than append to it; it
     * remains true until such a reply arrives. hasMorePages gates onLoadMore.
     */
    private boolean isRefreshing = false, hasMorePages = false;

    /**
     * A swipe restarts from page 1 after clearing the adapter, so the page-1 reply replaces the
     * list rather than being appended to old rows.
     */
    private SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // 새로고침 요청이 들어왔을 경우 기존 아이템 모두 삭제
            adapter.clearItems();
            // 새로고침 값 true 설정
            isRefreshing = true;
            // 1번째 페이지부터 다시 로드
            loadPage(1);
            // Stops the spinner after one second regardless of when or whether the reply arrives.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    swipeLayout.setRefreshing(false);
                }
            }, 1000);
        }
    };

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaches the cached rootView from its previous parent so it can be returned again by
        // onCreateView.
        if (rootView != null) {
            new StringBuilder("onDestroyView:").append(rootView).append(" destory is Ok");
            ViewGroup parentViewGroup = (ViewGroup) rootView.getParent();
            if (parentViewGroup != null) {
                parentViewGroup.removeView(rootView);
            }
        }
    }

    @SuppressLint("ResourceAsColor")
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            user_gen = PrefUtil.getString(getActivity(), "MEM_GEN");
            user_no = PrefUtil.getInt(getActivity(), "MEM_NO");

            // The view, the adapter and the listeners are created only once per fragment instance
            // and reused across view recreation.
            if (rootView == null) {
                rootView = inflater.inflate(R.layout.fragment_useitem, container, false);
                noDataLayout = (LinearLayout) rootView.findViewById(R.id.LLayoutForNoData);
                adLayout = rootView.findViewById(R.id.LLayoutForAD);
                swipeLayout = rootView.findViewById(R.id.swype_layout);
                recyclerView = rootView.findViewById(R.id.recyclerView);
                rootLayout = rootView.findViewById(R.id.LLayoutForRoot);

                //새로고침 리스너 지정
                swipeLayout.setColorSchemeResources(R.color.colorPrimary, R.color.colorPrimary, R.color.colorPrimary, R.color.colorPrimary);
                swipeLayout.setOnRefreshListener(refreshListener);

                adapter = new MyItemAdapter2(getActivity(), items);
                adapter.listener = this;
                recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(getActivity()));
                recyclerView.setAdapter(adapter);

                isRefreshing = true;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        //사용한 아이템 데이터 불러오기
        hasMorePages = false;
        // Each resume clears the list and reloads page 1, with the refresh flag set so the reply
        // replaces the data.
        isRefreshing = true;
        adapter.page = 1;
        adapter.clearItems();
        loadPage(1);
    }

    private void resetAndLoad() {
        hasMorePages = false;
        isRefreshing = true;
        adapter.page = 1;
        adapter.clearItems();
    }

    /**
     * Stores the page on the adapter before requesting it; results and errors both come back to
     * listHandler.
     */
    private void loadPage(final int page) {
        adapter.page = page;
        //서버 요청 메소드
        ServerApi.requestMyItem(getActivity(), listHandler, listHandler, user_no, "used", page);
    }

    @Override
    public void onLoadMore(final int page) {
        // Does nothing after a short last page. The 500 ms delay postpones the request instead of
        // starting it within the adapter's callback.
        if (hasMorePages) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadPage(page);
                }
            }, 500);
        }
    }

    /**
     * 사용한 아이템 목록 결과
     */
    private Handler listHandler = new Handler() {
        // Parses the JSONObject reply through Gson into MyItemRespons. A missing list, a null
        // response, a failure carrying "errmsg" or any exception shows the no-data layout. A
        // failure without "errmsg" leaves the screen unchanged, and a null message is ignored.
        public void handleMessage(Message msg) {
            if (msg.obj != null) {
                JSONObject jsonObject = (JSONObject) msg.obj;
                try {
                    boolean result = jsonObject.getBoolean("result");
                    if (result) {
                        if(!jsonObject.isNull("list")){
                            Gson gson = new Gson();
                            MyItemRespons respons = gson.fromJson(jsonObject.toString(), MyItemRespons.class);
                            if (respons != null) {
                                if (respons.getList() != null && respons.getList().size() > 0) {
                                    // On refresh, the server list becomes the adapter's data
                                    // directly and the refresh state ends, so later pages go
                                    // through the append path.
                                    if (isRefreshing) {
                                        adapter.clearItems();
                                        adapter.items = respons.getList();
                                        adapter.notifyDataSetChanged();

                                        swipeLayout.setRefreshing(false);
                                        isRefreshing = false;
                                    } else {
                                        // Inserts after the current rows: 30 shown plus 30
                                        // received puts reply item i-30 at positions 30 to 59.
                                        if (adapter.getItemCount() > 0) {
                                            int count = adapter.getItemCount();
                                            for (int i = count; i < respons.getList().size() + count; i++) {
                                                MyItemData data = respons.getList().get(i - count);
                                                adapter.insertItem(data, i);
                                            }
                                        } else {
                                            for (int i = 0; i < respons.getList().size(); i++) {
                                                adapter.insertItem(respons.getList().get(i), i);
                                            }
                                        }
                                    }

                                    // 결과가 30개 이상이면 다음 페이지를 더 불러올 수 있음
                                    if (respons.getList().size() >= 30) {
                                        // A reply of 30 or more items allows onLoadMore to fetch
                                        // the next page; fewer stops paging.
                                        hasMorePages = true;
                                    } else {
                                        hasMorePages = false;
                                    }
                                } else {
                                    hasMorePages = false;
                                }
                                // An empty reply shows no-data only while a refresh is pending; an
                                // empty later page keeps the current rows.
                                if (respons.getList().size() == 0 && isRefreshing) {
                                    swipeLayout.setVisibility(View.GONE);
                                    noDataLayout.setVisibility(View.VISIBLE);
                                } else {
                                    swipeLayout.setVisibility(View.VISIBLE);
                                    noDataLayout.setVisibility(View.GONE);
                                }
                            }else{
                                hasMorePages = false;
                                swipeLayout.setVisibility(View.GONE);
                                noDataLayout.setVisibility(View.VISIBLE);
                            }
                        }else{
                            hasMorePages = false;
                            swipeLayout.setVisibility(View.GONE);
                            noDataLayout.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (!jsonObject.isNull("errmsg")) {
                            hasMorePages = false;
                            swipeLayout.setVisibility(View.GONE);
                            noDataLayout.setVisibility(View.VISIBLE);
                        }
                    }
                } catch (Exception e) {
                    hasMorePages = false;
                    swipeLayout.setVisibility(View.GONE);
                    noDataLayout.setVisibility(View.VISIBLE);
                    e.printStackTrace();
                }
            }
        }
    };


}
