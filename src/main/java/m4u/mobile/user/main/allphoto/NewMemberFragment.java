/*
 * Shows a paged grid of new members fetched from the server, with pull-to-refresh, a banner ad,
 * and member clicks that can be redirected to purchase dialogs. loadPage records the page on the
 * adapter and sends the request with responseHandler as its callback. handleMessage reads the
 * need_fam and need_item gates, then either replaces the adapter's items (when isRefreshing is
 * set) or appends them. It sets hasNextPage when a page holds at least 30 entries, and onLoadPage
 * relies on that flag for endless scrolling. resetState restores the defaults and is run on
 * refresh, on navigation requests, on needReload and from reload.
 */
package m4u.mobile.user.main.allphoto;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;

import tordalix.app.ads.AdController;

import java.util.ArrayList;

import m4u.mobile.user.MainActivity;
import m4u.mobile.user.R;
import m4u.mobile.user.adapter.MemberAdapter;
import m4u.mobile.user.base.BaseFragment;
import m4u.mobile.user.controller.MemberDataSaveController;
import m4u.mobile.user.data.MemberInstance;
import m4u.mobile.user.data.NewMemberData;
import m4u.mobile.user.data.NewMemberRespons;
import m4u.mobile.user.dialog.NewItemDialog;
import m4u.mobile.user.module.PrefUtil;
import m4u.mobile.user.module.ServerApi;
import m4u.mobile.user.payment.MembershipPaymentHelper;
import m4u.mobile.user.widget.AutofitRecyclerView;
import m4u.mobile.user.widget.SpaceItemDecoration;

import org.json.JSONObject;

public final class NewMemberFragment extends BaseFragment implements MemberAdapter.MemberListener {
    /**
     * When true, the next onCreateView that reuses the cached view resets the list and clears this
     * flag; the following onResume then reloads page 1 because the adapter is empty.
     */
    public static boolean needReload;

    /**
     * The last fragment whose onCreateView ran; getInstance returns null until that has happened
     * at least once.
     */
    private static NewMemberFragment instance;
    /**
     * Kept across onCreateView calls so the inflated layout, adapter and loaded items survive view
     * recreation.
     */
    private View rootView;
    private LinearLayout adLayout, noDataLayout;
    private TextView noDataText;

    private SwipeRefreshLayout swipeLayout;
    private AutofitRecyclerView recyclerView;
    private MemberAdapter adapter;
    private ArrayList<NewMemberData> members = new ArrayList<>();
    /**
     * When true, the next successful non-empty response replaces the adapter's items instead of
     * appending to them; it is cleared only after such a replacing response.
     */
    private boolean isRefreshing = false;
    /**
     * Gate for onLoadPage: true only when the last response list had 30 or more entries, so a
     * short or failed page stops further paging.
     */
    private boolean hasNextPage = false;
    /**
     * Gates taken from each server response; while set, tapping a member opens a dialog instead of
     * the profile, with needFam checked first.
     */
    private boolean needFam, needItem;
    public static NewMemberFragment getInstance() {
        return instance;
    }

    AdController adHelper;

    /**
     * Clears the grid and requests page 1 in replace mode; the spinner is hidden after 1000 ms
     * even if no response has arrived yet.
     */
    private SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            adapter.clear();
            isRefreshing = true;
            loadPage(1);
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

        // The same rootView is returned again by a later onCreateView, and Android refuses to add
        // a view that still has a parent, so it is detached here.
        if(rootView != null) {
            ViewGroup parentViewGroup = (ViewGroup) rootView.getParent();
            if(parentViewGroup != null)
                parentViewGroup.removeView(rootView);
        }
    }

    @Nullable
    @SuppressLint("ResourceAsColor")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        try {

            instance = this;

            user_gen = PrefUtil.getString(getActivity(), "MEM_GEN");
            user_no = PrefUtil.getInt(getActivity(), "MEM_NO");

            // Only the first call inflates and wires the views; later calls reuse them and only
            // decide whether the list must be reset.
            if (rootView == null) {
                rootView = inflater.inflate(R.layout.fragment_new_member, container, false);

                adLayout = (LinearLayout) rootView.findViewById(R.id.LLayoutForAD);
                noDataLayout = (LinearLayout) rootView.findViewById(R.id.LLayoutForNoData);
                noDataText = (TextView) rootView.findViewById(R.id.tvNoData);

                swipeLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swype_layout);
                recyclerView = (AutofitRecyclerView) rootView.findViewById(R.id.recyclerView);

                swipeLayout.setColorSchemeResources(R.color.colorPrimary, R.color.colorPrimary,
                        R.color.colorPrimary, R.color.colorPrimary);
                swipeLayout.setOnRefreshListener(refreshListener);

                adapter = new MemberAdapter(getActivity(), members, requestManager);
                adapter.listener = this;

                recyclerView.addItemDecoration(new SpaceItemDecoration(getActivity()));
                recyclerView.setHasFixedSize(true);
                GridLayoutManager manager = (GridLayoutManager) recyclerView.getLayoutManager();
                recyclerView.setLayoutManager(manager);
                recyclerView.setAdapter(adapter);
                // Ensures the first response fills the grid by replacement rather than by
                // appending.
                isRefreshing = true;

                adHelper = new AdController(getActivity());
                adHelper.attachBanner(getActivity(), adLayout, "MemberListActivity");
            } else {
                // Both a pending navigation and needReload reset the list; if both are set, the
                // second reset only repeats the first.
                if (MainActivity.isNavigateRequested) {
                    resetState();
                    MainActivity.isNavigateRequested = false;
                }

                if (needReload) {
                    resetState();
                    needReload = false;
                }
            }
        } catch (Throwable e) {
            // Errors are only logged, and rootView is returned as it stands, which is still null
            // if inflation itself failed.
            e.printStackTrace();
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        if (MainActivity.isNavigateRequested) {
            resetState();
            MainActivity.isNavigateRequested = false;
        }

        // An empty adapter, after first creation or any reset, triggers a fresh page-1 load;
        // otherwise the existing items are just redrawn.
        if (adapter.getItemCount() == 0) {
            loadPage(1);
        } else {
            adapter.notifyDataSetChanged();
        }

        adHelper.resumeBanners();
    }

    public void reload() {
        // Only when MainActivity.currentPage is 0 is page 1 fetched at once; otherwise the list is
        // just cleared, and onResume loads page 1 later because the adapter is then empty.
        if(MainActivity.currentPage == 0){
            try {
                resetState();
                loadPage(1);
            } catch (Throwable e){
            }
        } else {
            resetState();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        adHelper.pauseBanners();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    // 리스트 초기화
    public void resetState() {

        // Returns every flag to its default so the next response replaces the list from page 1;
        // adapter is checked because this can run before onCreateView has created it.
        try {
            needFam = false;
            needItem = false;
            isRefreshing = true;
            hasNextPage = false;
            if (adapter != null) {
                adapter.page = 1;
                adapter.clear();
            }
        } catch (Throwable e){
            e.printStackTrace();
        }
    }

//        page 가 바뀌었을때 처리..
    public void loadPage(int page) {
        // The page is stored on the adapter before the request; no request is sent when
        // isCheckDiapauseOrLeave returns true. responseHandler is passed for both handler
        // parameters, so both callbacks end in handleMessage.
        adapter.page = page;

        if (!isCheckDiapauseOrLeave()) {
            ServerApi.getNewMemberList(getActivity(), responseHandler, responseHandler, user_no, page);
        }
    }

    @Override
    public void onItemClick(MemberInstance item) {
        // need_fam takes priority over need_item; only when both are false does the tap open the
        // member profile.
        if (needFam) {
            MembershipPaymentHelper.showPurchaseDialog(getActivity(), false, false, null, -1);
            return;
        }

        if (needItem) {
            final NewItemDialog dialog = new NewItemDialog(getActivity());
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    // Only a confirmed dialog resets and reloads page 1, so the list is rebuilt
                    // with the server's updated gates.
                    if (dialog.isOk()) {
                        resetState();
                        loadPage(1);
                    }
                }
            });
            dialog.show();
            return;
        }
        nextActionPageController.goMemberProfile(item, "new_member");
    }

    @Override
    public void onLoadPage(final int page) {
        // Called by the adapter with the next page number; it is ignored unless the last page was
        // full, and the load is posted 500 ms later on this thread's looper.
        if (hasNextPage) {
            Runnable r = new Runnable() {
                @Override
                public void run() {
                    loadPage(page);
                }
            };

            new Handler().postDelayed(r, 500);
        }
    }

    private Handler responseHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            // The request result arrives as a JSONObject in msg.obj; a null object fails inside
            // the try below and ends in the catch branch.
            JSONObject response = (JSONObject) msg.obj;

            try {

                // The gates are read before result is checked, so even a failed response updates
                // them; a missing or null key counts as false, and adapter.loadFlag always mirrors
                // needItem.
                if (!response.isNull("need_fam")) {
                    needFam = response.getBoolean("need_fam");
                } else {
                    needFam = false;
                }

                if (!response.isNull("need_item")) {
                    needItem = response.getBoolean("need_item");
                    if (needItem) {
                        adapter.loadFlag = needItem;
                    } else {
                        adapter.loadFlag = false;
                    }
                } else {
                    adapter.loadFlag = false;
                    needItem = false;
                }

                if (response.getBoolean("result")) {
                    if (!response.isNull("list")) {
                        NewMemberRespons newMemberRespons = new Gson().fromJson(response.toString(), NewMemberRespons.class);

                        if (newMemberRespons != null) {
                            if(newMemberRespons.getList() != null && newMemberRespons.getList().size() > 0) {
                                // Replace mode: the adapter takes the new list, and each entry is
                                // given a MemberInstance built from its own data before the grid
                                // is redrawn.
                                if (isRefreshing) {
                                    adapter.clear();

                                    adapter.items = newMemberRespons.getList();
                                    for (int i = 0; i < adapter.items.size(); i++) {
                                        NewMemberData data = adapter.items.get(i);
                                        data.setMemberInstance(new MemberDataSaveController().setMemberInstance(data));
                                    }
                                    adapter.notifyDataSetChanged();

                                    swipeLayout.setRefreshing(false);
                                    isRefreshing = false;
                                } else {
                                    // Append mode inserts after the current items: with 30 items
                                    // already shown and 30 returned, positions 30 to 59 receive
                                    // list entries 0 to 29.
                                    if (adapter.getItemCount() > 0) {
                                        int adapterSize = adapter.getItemCount();
                                        for (int i = adapterSize; i < newMemberRespons.getList().size() + adapterSize; i++) {
                                            adapter.addItem(newMemberRespons.getList().get(i - adapterSize), i);
                                        }
                                    } else {
                                        for (int i = 0; i < newMemberRespons.getList().size(); i++) {
                                            adapter.addItem(newMemberRespons.getList().get(i), i);
                                        }
                                    }
                                }

                                // a full page means more may follow
                                if (newMemberRespons.getList().size() >= 30) {
                                    hasNextPage = true;
                                } else {
                                    hasNextPage = false;
                                }
                            } else {
                                hasNextPage = false;
                            }
                        } else {
                            hasNextPage = false;
                        }

                        // The whole parsed response is kept on the adapter, even when its list was
                        // empty or parsing gave null.
                        adapter.response = newMemberRespons;
                    } else {
                        hasNextPage = false;
                    }

                    // Visibility depends on the total item count, not on this response, so an
                    // empty later page leaves an already filled grid visible.
                    if (adapter.getItemCount() == 0) {
                        noDataLayout.setVisibility(View.VISIBLE);
                        swipeLayout.setVisibility(View.GONE);
                    } else {
                        noDataLayout.setVisibility(View.GONE);
                        swipeLayout.setVisibility(View.VISIBLE);
                    }
                } else {
                    // A false result hides the grid even if earlier pages were loaded, and the
                    // message is passed to errorDialog.
                    hasNextPage = false;
                    noDataLayout.setVisibility(View.VISIBLE);
                    swipeLayout.setVisibility(View.GONE);
                    errorDialog(msg);
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Any parse failure, including a missing result key, stops paging and shows the
                // no-data view.
                hasNextPage = false;
                noDataLayout.setVisibility(View.VISIBLE);
                swipeLayout.setVisibility(View.GONE);
            }

        }

    };
}
