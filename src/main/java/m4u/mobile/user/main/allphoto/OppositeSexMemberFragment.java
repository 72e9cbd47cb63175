/*
 * Shows a two-column grid of opposite-sex members that is loaded page by page from the server,
 * with an age and region filter, pull-to-refresh and a banner ad. loadMembers sends the request
 * through ServerApi.requestUserList. responseHandler parses the JSON reply, drops duplicate member
 * numbers within the page, and then either replaces the adapter contents (when refreshing is set)
 * or appends to them; it also decides whether another page may be requested. The adapter calls
 * back into onLoadPage, onItemClick and onAddClick. The filters, the refreshing, hasMore and
 * needItem flags, and adapter.page are shared between the dialogs, the lifecycle methods and the
 * response handler.
 */
package m4u.mobile.user.main.allphoto;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import tordalix.app.ads.AdController;

import java.util.ArrayList;
import java.util.List;

import m4u.mobile.user.MainActivity;
import m4u.mobile.user.R;
import m4u.mobile.user.adapter.OppositeMemberAdapter;
import m4u.mobile.user.base.BaseFragment;
import m4u.mobile.user.data.MemberInstance;
import m4u.mobile.user.data.OppositeMemberData;
import m4u.mobile.user.data.OppositeMemberRespons;
import m4u.mobile.user.dialog.DoublePickerDialog2;
import m4u.mobile.user.dialog.RaderItemDialog;
import m4u.mobile.user.module.PrefUtil;
import m4u.mobile.user.module.ServerApi;
import m4u.mobile.user.payment.MembershipPaymentHelper;
import m4u.mobile.user.util.OptionLists;
import m4u.mobile.user.widget.AutofitRecyclerView;
import m4u.mobile.user.widget.WrapContentGridLayoutManager;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Registered as the adapter's listener in onCreateView, so item taps, end-of-scroll paging and the
 * add button of the grid all arrive here.
 */
public final class OppositeSexMemberFragment extends BaseFragment implements OppositeMemberAdapter.OppositeMemberListener {
    private LinearLayout adLayout;
    private LinearLayout noDataLayout;
    private TextView noDataText;
    private SwipeRefreshLayout swipeRefresh;
    private AutofitRecyclerView recyclerView;
    private LinearLayout topContainer;
    private LinearLayout regionSelector,ageSelector;
    /**
     * A null filter means no restriction; otherwise the value is the exact label picked in the
     * filter dialog and is passed unchanged to the request.
     */
    String ageFilter, regionFilter;
    TextView regionText,ageText;
    OppositeMemberAdapter adapter;
    AdController adController;
    /**
     * Both flags copy the server's "need_fam" and "need_item" values from the last reply; needItem
     * switches item taps to the item dialog and makes the reply's "list_top" array be read instead
     * of "list".
     */
    private boolean needFamily;
    private boolean needItem;
    /**
     * Initial backing list handed to the adapter constructor.
     */
    private ArrayList<OppositeMemberData> members = new ArrayList<>();
    /**
     * When true, the next non-empty parsed page replaces everything in the adapter instead of
     * being appended, and the flag is then cleared; it is set by pull-to-refresh, a confirmed
     * filter change, the first view creation and any "need_item" reply.
     */
    boolean refreshing = false;
    /**
     * True only when the last parsed page held at least 30 unique members; onLoadPage requests
     * nothing while it is false.
     */
    private boolean hasMore = false;

    /**
     * Kept across onDestroyView so later onCreateView calls reuse the same inflated views and
     * adapter instead of inflating again.
     */
    private View rootView = null;

    private SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // Clears the grid and sets refreshing so the page-1 reply replaces the contents; the
            // spinner is hidden after 1000 ms whether or not the reply has arrived.
            adapter.clear();
            refreshing = true;
            loadMembers(1);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    swipeRefresh.setRefreshing(false);
                }
            }, 1000);
        }
    };
    /**
     * Receives the server reply as a JSONObject in msg.obj; the same handler is passed twice to
     * requestUserList, so every reply ends up here.
     */
    private Handler responseHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            JSONObject response = (JSONObject) msg.obj;

            try {
                // A "need_fam" reply clears both filters and their labels, hides the list behind
                // the no-data view and opens the membership purchase dialog without touching the
                // adapter items.
                if(!response.isNull("need_fam") && response.getBoolean("need_fam") == true) {
                    needFamily = response.getBoolean("need_fam");

                    // 처음으로 초기화
                    ageFilter = null;
                    regionFilter = null;

                    regionText.setText(getResources().getString(R.string.common_title_01));// 처음으로 초기화(지역)
                    ageText.setText(getResources().getString(R.string.common_title_04)); // 처음으로 초기화 (나이)

                        noDataLayout.setVisibility(View.VISIBLE);
                        swipeRefresh.setVisibility(View.GONE);

                    MembershipPaymentHelper.showPurchaseDialog(getActivity(), false, false, null, -1);
                } else {  // 정상이면
                    needFamily = false;

                    // An item-required reply also sets refreshing, so the "list_top" page always
                    // replaces the current grid rather than extending it.
                    if (!response.isNull("need_item") && response.getBoolean("need_item") == true) {
                        refreshing = true;
                        needItem = response.getBoolean("need_item");
                        adapter.loadFlag = needItem;
                    } else {
                        adapter.loadFlag = false;
                        needItem = false;
                    }

                    // A false "result" shows the no-data view and hands the whole message to
                    // errorDialog.
                    if (response.getBoolean("result")) {
                        if (!needItem) { // 그냥 회원리스트
                            if (!response.isNull("list")) {
                                JSONArray jsonArray = response.getJSONArray("list");

                                if (jsonArray != null && jsonArray.length() > 0) {
                                    OppositeMemberRespons listResponse = new OppositeMemberRespons();
                                    List<OppositeMemberData> list = new ArrayList<>();
                                    List<Integer> memberKeys = new ArrayList<>();

                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject jsonObject = jsonArray.getJSONObject(i);

                                        // Missing numbers become -1 and missing strings become "",
                                        // so several entries without "mem_no" share the key -1 and
                                        // only the first of them is kept.
                                        int mem_no = jsonObject.isNull("mem_no") ? -1 : jsonObject.getInt("mem_no");
                                        String mem_nick = jsonObject.isNull("mem_nick") ? "" : jsonObject.getString("mem_nick");
                                        String photo = jsonObject.isNull("photo") ? "" : jsonObject.getString("photo");
                                        int mem_age = jsonObject.isNull("mem_age") ? -1 : jsonObject.getInt("mem_age");
                                        String mem_addr = jsonObject.isNull("mem_addr") ? "" : jsonObject.getString("mem_addr");
                                        String mem_gen = jsonObject.isNull("mem_gen") ? "" : jsonObject.getString("mem_gen");
                                        String mem_isPhoto = jsonObject.isNull("mem_isphoto") ? "" : jsonObject.getString("mem_isphoto");

                                        // Member Key 가 중복되면 추가하지 않음
                                        if (!memberKeys.contains(mem_no)) {

                                            OppositeMemberData data = new OppositeMemberData();

                                            data.setMem_no(mem_no);
                                            data.setMem_nick(mem_nick);
                                            data.setMphoto(photo);
                                            data.setMem_age(mem_age);
                                            data.setMem_addr(mem_addr);
                                            data.setMem_gen(mem_gen);
                                            data.setMem_isphoto(mem_isPhoto);

                                            list.add(data);
                                            memberKeys.add(mem_no);
                                        }
                                    }

                                    listResponse.setList(list);
                                    listResponse.setMemberKey(memberKeys);

                                    // On refresh the parsed page replaces the adapter contents and
                                    // the spinner stops at once.
                                    if (listResponse.getList() != null && listResponse.getList().size() > 0) {
                                        if (refreshing) {
                                            adapter.clear();
                                            adapter.setItems(listResponse.getList());
                                            swipeRefresh.setRefreshing(false);
                                            refreshing = false;
                                        } else {
                                            if (adapter.getItemCount() > 0) {
                                                // Appending starts at the current count: with 30
                                                // items shown and 30 new ones, addItem receives
                                                // positions 30 to 59 with source indexes 0 to 29;
                                                // the empty-adapter branch below gives the same
                                                // positions starting from 0.
                                                int count = adapter.getItemCount();

                                                for (int i = count; i < (listResponse.getList().size() + count); i++) {
                                                    adapter.addItem(listResponse.getList().get(i - count), i);
                                                }
                                            } else {
                                                for (int i = 0; i < listResponse.getList().size(); i++) {
                                                    adapter.addItem(listResponse.getList().get(i), i);
                                                }
                                            }
                                        }

                                        // The 30 counts unique entries, so a 30-entry reply with
                                        // one duplicate parses to 29 members and stops further
                                        // paging.
                                        if (listResponse.getList().size() >= 30) {
                                            hasMore = true;
                                        } else {
                                            hasMore = false;
                                        }
                                    } else {
                                        hasMore = false;
                                    }

                                    // Holds only this latest page and its keys, not the
                                    // accumulated list.
                                    adapter.response = listResponse;

                                    // The choice between the no-data view and the list depends on
                                    // the total shown, so an appended page keeps the list visible.
                                    if (adapter.getItemCount() == 0) {
                                        noDataLayout.setVisibility(View.VISIBLE);
                                        swipeRefresh.setVisibility(View.GONE);
                                    } else {
                                        noDataLayout.setVisibility(View.GONE);
                                        swipeRefresh.setVisibility(View.VISIBLE);
                                    }
                                } else {
                                    // An empty array shows the no-data view but leaves hasMore as
                                    // it was.
                                    noDataLayout.setVisibility(View.VISIBLE);
                                    swipeRefresh.setVisibility(View.GONE);
                                }
                            } else {
                                hasMore = false;
                                noDataLayout.setVisibility(View.VISIBLE);
                                swipeRefresh.setVisibility(View.GONE);
                            }
                        }

                        else
                        {  // 아이템이 필요한 경우 상단 리스트
                            // The top list is parsed the same way as the normal list, except that
                            // no photo flag is read; when "list_top" is absent, nothing on screen
                            // changes.
                            if (!response.isNull("list_top")) {
                                JSONArray jsonArray = response.getJSONArray("list_top");

                                if (jsonArray != null && jsonArray.length() > 0) {
                                    OppositeMemberRespons listResponse = new OppositeMemberRespons();
                                    List<OppositeMemberData> list = new ArrayList<>();
                                    List<Integer> memberKeys = new ArrayList<>();

                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject jsonObject = jsonArray.getJSONObject(i);

                                        int mem_no = jsonObject.isNull("mem_no") ? -1 : jsonObject.getInt("mem_no");
                                        String mem_nick = jsonObject.isNull("mem_nick") ? "" : jsonObject.getString("mem_nick");
                                        String photo = jsonObject.isNull("photo") ? "" : jsonObject.getString("photo");
                                        int mem_age = jsonObject.isNull("mem_age") ? -1 : jsonObject.getInt("mem_age");
                                        String mem_addr = jsonObject.isNull("mem_addr") ? "" : jsonObject.getString("mem_addr");
                                        String mem_gen = jsonObject.isNull("mem_gen") ? "" : jsonObject.getString("mem_gen");

                                        // Member Key 가 중복되면 추가하지 않음
                                        if (!memberKeys.contains(mem_no)) {

                                            OppositeMemberData data = new OppositeMemberData();

                                            data.setMem_no(mem_no);
                                            data.setMem_nick(mem_nick);
                                            data.setMphoto(photo);
                                            data.setMem_age(mem_age);
                                            data.setMem_addr(mem_addr);
                                            data.setMem_gen(mem_gen);

                                            list.add(data);
                                            memberKeys.add(mem_no);
                                        }
                                    }

                                    listResponse.setList(list);
                                    listResponse.setMemberKey(memberKeys);

                                    if (listResponse.getList() != null && listResponse.getList().size() > 0) {
                                        if (refreshing) {
                                            adapter.clear();
                                            adapter.setItems(listResponse.getList());
                                            swipeRefresh.setRefreshing(false);
                                            refreshing = false;
                                        } else {
                                            if (adapter.getItemCount() > 0) {
                                                int count = adapter.getItemCount();

                                                for (int i = count; i < (listResponse.getList().size() + count); i++) {
                                                    adapter.addItem(listResponse.getList().get(i - count), i);
                                                }
                                            } else {
                                                for (int i = 0; i < listResponse.getList().size(); i++) {
                                                    adapter.addItem(listResponse.getList().get(i), i);
                                                }
                                            }
                                        }

                                        if (listResponse.getList().size() >= 30) {
                                            hasMore = true;
                                        } else {
                                            hasMore = false;
                                        }
                                    } else {
                                        hasMore = false;
                                    }

                                    adapter.response = listResponse;

                                    if (adapter.getItemCount() == 0) {
                                        noDataLayout.setVisibility(View.VISIBLE);
                                        swipeRefresh.setVisibility(View.GONE);
                                    } else {
                                        noDataLayout.setVisibility(View.GONE);
                                        swipeRefresh.setVisibility(View.VISIBLE);
                                    }
                                } else {
                                    noDataLayout.setVisibility(View.VISIBLE);
                                    swipeRefresh.setVisibility(View.GONE);
                                }
                            }

                        }

                    }else {
                        hasMore = false;
                        noDataLayout.setVisibility(View.VISIBLE);
                        swipeRefresh.setVisibility(View.GONE);
                        errorDialog(msg);
                    }
                }
            }
            catch (Exception e) {
                // Any parse or cast failure, including a null msg.obj, ends paging and shows the
                // no-data view.
                e.printStackTrace();

                hasMore = false;
                noDataLayout.setVisibility(View.VISIBLE);
                swipeRefresh.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Detaches the retained rootView from its old parent, because a View can have only one parent
     * and onCreateView returns the same instance again.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if(rootView != null){
            new StringBuilder().append("onDestroyView:").append(rootView).append(" destory is Ok");
            ViewGroup parentViewGroup = (ViewGroup) rootView.getParent();
            if(parentViewGroup != null){
                parentViewGroup.removeView(rootView);
            }
        }
    }

    @Nullable
    @SuppressLint("ResourceAsColor")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        try {
            user_gen = PrefUtil.getString(getActivity(), "MEM_GEN");
            user_no  = PrefUtil.getInt(getActivity(), "MEM_NO");

                if (rootView == null) {
                    rootView = inflater.inflate(R.layout.fragment_oppositesex_member, container, false);
                    adLayout                = rootView.findViewById(R.id.LLayoutForAD);
                    noDataLayout            = rootView.findViewById(R.id.LLayoutForNoData);
                    noDataText              = rootView.findViewById(R.id.tvNoData);
                    swipeRefresh            = rootView.findViewById(R.id.swype_layout);
                    recyclerView            = rootView.findViewById(R.id.recyclerView);
                    topContainer            = rootView.findViewById(R.id.containerForTop);
                    regionSelector          = rootView.findViewById(R.id.btnSelectRegion);
                    regionText            = rootView.findViewById(R.id.tvSelectRegion);
                    ageSelector            = rootView.findViewById(R.id.btnSelectAge);
                    ageText              = rootView.findViewById(R.id.tvSelectAge);

                    // 스와이프 색상 설정
                    swipeRefresh.setColorSchemeResources(R.color.colorPrimary,
                            R.color.colorPrimary,
                            R.color.colorPrimary,
                            R.color.colorPrimary);

                    swipeRefresh.setOnRefreshListener(refreshListener);

                    // Glide-style requestManager and the shared members list are handed to the
                    // adapter; the adapter's page and response fields are written from this class.
                    adapter = new OppositeMemberAdapter(getActivity(), members, requestManager);
                    adapter.listener = this;

                    // Two columns per row.
                    recyclerView.setLayoutManager(new WrapContentGridLayoutManager(getActivity(), 2));
                    recyclerView.setAdapter(adapter);

                    // Makes the first reply replace rather than append; the first request itself
                    // is sent by onResume, which sees an empty adapter.
                    refreshing = true;

                    adController = new AdController(getActivity());
                    adController.attachBanner(getActivity(), adLayout, "MemberListActivity");

                    // The first entry of each option array is the label shown when that filter is
                    // null.
                    regionText.setText(OptionLists.getSearchRegions(getActivity())[0]);// 지역검색
                    ageText.setText(OptionLists.getSearchAges(getActivity())[0]); // 나이검색

                }else{
                    if (MainActivity.hasNewMeet) {
                        resetFilters();
                        MainActivity.hasNewMeet = false;
                    }
                }

            // Listeners are re-attached on every onCreateView call; both selectors open the dialog
            // in mode 0, which applies the age and the region choice together.
            ageSelector.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showFilterDialog(0);
                }
            });
            regionSelector.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showFilterDialog(0);
                }
            });

        }catch (Throwable e){
            e.printStackTrace();
        }
        return rootView;
    }

    /**
     * A user number of -1 is sent to login instead of opening the picker; ages feed the first
     * column and regions the second.
     */
    private void showFilterDialog(final int mode) {
       if (user_no.intValue() == -1) {
            nextActionPageController.goLogin();
           return;
        }
        final DoublePickerDialog2 dialog = new DoublePickerDialog2(getActivity(), OptionLists.getSearchAges(getActivity()),
                OptionLists.getSearchRegions(getActivity()), "member");

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                // On OK, resetFilters first clears both filters, the page and the grid; then index
                // 0 maps back to null and any other index to that label, for example firstIndex 2
                // sets ageFilter to ages[2]; finally page 1 is requested as a refresh. Cancelling
                // changes nothing.
                if (dialog.isOk()) {
                    resetFilters();

                    // Only mode 0 copies the picks; any other mode would just reset and reload.
                    if (mode == 0) {
                        if (dialog.firstIndex == 0) {
                            ageFilter = null;
                            ageText.setText(OptionLists.getSearchAges(getActivity())[0]);
                        } else {
                            ageFilter = OptionLists.getSearchAges(getActivity())[dialog.firstIndex];
                            String titleAge = OptionLists.getSearchAges(getActivity())[dialog.firstIndex];
                            ageText.setText(titleAge);
                        }

                        if (dialog.secondIndex == 0) {
                            regionFilter = null;
                            regionText.setText(OptionLists.getSearchRegions(getActivity())[0]);
                        } else {
                            regionFilter = OptionLists.getSearchRegions(getActivity())[dialog.secondIndex];
                            String titleRegion = OptionLists.getSearchRegions(getActivity())[dialog.secondIndex];
                            regionText.setText(titleRegion);
                        }
                    }
                    adapter.clear();
                    refreshing = true;
                    loadMembers(1);
                }
            }
        });
        dialog.show();
    }

    /**
     * A new-meet signal from MainActivity resets the filters, which empties the adapter, so the
     * check below reloads page 1; otherwise the existing items are only redrawn.
     */
    @Override
    public void onResume() {
        super.onResume();
        // adController is created in the first onCreateView, which runs before onResume.
        adController.resumeBanners();
        if (MainActivity.hasNewMeet) {
            resetFilters();  // 검색정보 초기화
            MainActivity.hasNewMeet = false;
        }

        if (adapter.getItemCount() == 0) {
            loadMembers(1);
        } else {
                adapter.notifyDataSetChanged();
        }


    }

    @Override
    public void onPause() {
        super.onPause();
        adController.pauseBanners();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Restores both labels to the first option entry, or to a fallback string when that entry is
     * null, and clears needItem and needFamily until the next reply; it sets page 1 and empties
     * the grid but sends no request, so callers follow it with loadMembers.
     */
    public void resetFilters() {
        try {
            ageFilter = null; regionFilter = null;

            needItem = false; needFamily = false;
            if(OptionLists.getSearchRegions(getActivity())[0] != null){
                regionText.setText(OptionLists.getSearchRegions(getActivity())[0]);
            }else{
                regionText.setText(getResources().getString(R.string.village_total_msg5));
            }
            if(OptionLists.getSearchAges(getActivity())[0] != null){
                ageText.setText(OptionLists.getSearchAges(getActivity())[0]);
            }else{
                ageText.setText(getResources().getString(R.string.village_total_msg5));
            }
            adapter.page = 1;
            adapter.clear();
        }catch (Throwable e){
            e.printStackTrace();
        }
    }

    /**
     * Sends nothing when isCheckDiapauseOrLeave reports true; all exceptions are swallowed, so a
     * failed request leaves the screen as it was.
     */
    public void loadMembers(int page) {
        try{
            if(isCheckDiapauseOrLeave()){
                return; // 로드 하지않음
            }

            // Stored before the request so the adapter knows which page is loading.
            this.adapter.page = page;

            if (user_no.intValue() != -1) {
                // Asks for the opposite gender: "M" requests "F", any other value requests "M",
                // and a missing gender is treated as "M"; a user number of -1 sends no gender.
                user_gen = (user_gen == null) ? "M" : user_gen; // 성별 기본값
                ServerApi.requestUserList(getActivity(), responseHandler, responseHandler, user_no, user_gen.equals("M") ? "F" : "M", regionFilter, ageFilter, page);
            } else {
                ServerApi.requestUserList(getActivity(), responseHandler, responseHandler, user_no, null, regionFilter, ageFilter, page);
            }

        }catch (Throwable e){}
    }

    /**
     * Taps by a user numbered -1 go to login; with needItem set, confirming the item dialog clears
     * the filters and reloads page 1, and otherwise the member's profile opens with the source tag
     * "oppositesex_member".
     */
    @Override
    public void onItemClick(MemberInstance instance) {
        if (user_no.intValue() == -1) {
            nextActionPageController.goLogin();
            return;
        }

        if (needItem) {
            final RaderItemDialog dialog = new RaderItemDialog(getActivity(), false);
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    if (dialog.isOk()) {
                        // 검색조건을 처음으로 변경
                        resetFilters();
                        // refreshing is not set here, but resetFilters has already emptied the
                        // adapter, so the append path places the page at positions 0 onward.
                        loadMembers(1);
                    }
                }
            });
            dialog.show();
        } else {
            nextActionPageController.goMemberProfile(instance, "oppositesex_member");
        }
    }

    /**
     * Called by the adapter at the end of scrolling with the page number it chose; the request is
     * delayed 500 ms and skipped entirely when the last page was short.
     */
    @Override
    public void onLoadPage(final int page) { // AutofitRecyclerView -> 스크롤 페이지 끝
        if (hasMore) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadMembers(page);
                }
            }, 500L);
        }
    }


    /**
     * Unlike the other checks, which test only for -1, this one sends any user number of 0 or
     * below to login; the add menu opens only while a MainActivity instance is registered.
     */
    @Override
    public void onAddClick() {

        if (user_no.intValue() <= 0) {
            nextActionPageController.goLogin();
            return;
        }
        if (MainActivity.getInstance() != null) {
            MainActivity.getInstance().openAddMenu();
        }


    }
}
