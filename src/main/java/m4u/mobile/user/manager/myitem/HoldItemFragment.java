/*
 * Shows the member's currently held items as a paged, pull-to-refresh list and lets a member with
 * an auto-paying special membership cancel that auto-payment. Page loads go through
 * ServerApi.requestMyItem with the "have" filter, and replies arrive in listHandler. listHandler
 * either replaces the adapter's list (refresh) or appends to it (later pages), and decides whether
 * more pages exist. The adapter calls onPageRequested to ask for the next page. The cancel button
 * stays hidden until a listed item shows an active auto-payment; its request's reply is handled by
 * statusHandler.
 */
package m4u.mobile.user.manager.myitem;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.gson.Gson;

import tordalix.app.libs.model.ApiRequest;
import tordalix.app.libs.model.DeviceInfo;

import java.util.ArrayList;

import m4u.mobile.user.R;
import m4u.mobile.user.adapter.MyItemAdapter;
import m4u.mobile.user.base.BaseFragment;
import m4u.mobile.user.data.MyItemData;
import m4u.mobile.user.data.MyItemRespons;
import m4u.mobile.user.dialog.CommonAlertDialog;
import m4u.mobile.user.module.PrefUtil;
import m4u.mobile.user.module.ServerApi;
import m4u.mobile.user.widget.WrapContentLinearLayoutManager;

import org.json.JSONObject;

public final class HoldItemFragment extends BaseFragment implements MyItemAdapter.MyItemPageListener {

    private LinearLayout rootLayout;
    private View rootView;
    private RecyclerView recyclerView;

    private ImageView imageView;
    private SwipeRefreshLayout swipeLayout;
    private LinearLayout noDataLayout, adLayout;
    /**
     * Initial backing list given to the adapter; after a refresh reply the adapter holds the
     * server's list instead, so this field no longer mirrors what is shown.
     */
    private ArrayList<MyItemData> items = new ArrayList<>();

    private MyItemAdapter adapter;

    /**
     * isRefreshing makes the next non-empty reply replace the list rather than append to it; it
     * stays true until such a reply arrives. hasMorePages gates onPageRequested.
     */
    private boolean isRefreshing = false, hasMorePages = false;

    private Button autoPayCancelButton;

    /**
     * A swipe restarts from page 1; clearing first and setting isRefreshing makes the page-1 reply
     * replace the list instead of being appended to stale rows.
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
            // Hides the spinner after one second whether or not the reply has arrived yet, so a
            // slow or failed request does not leave it spinning.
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
        // Detaches the cached rootView from its old parent so onCreateView can return the same
        // view again without it already having a parent.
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
            // The inflated view, the adapter and the listeners are built only once per fragment
            // instance; later onCreateView calls reuse rootView and its state.
            if (rootView == null) {
                rootView = inflater.inflate(R.layout.fragment_holditem, container, false);

                noDataLayout = (LinearLayout) rootView.findViewById(R.id.LLayoutForNoData);
                adLayout = rootView.findViewById(R.id.LLayoutForAD);
                swipeLayout = rootView.findViewById(R.id.swype_layout);
                recyclerView = rootView.findViewById(R.id.recyclerView);
                rootLayout = rootView.findViewById(R.id.LLayoutForRoot);

                autoPayCancelButton = rootView.findViewById(R.id.btnAutoPayCancel);

                //새로고침 리스너 지정
                swipeLayout.setColorSchemeResources(R.color.colorPrimary, R.color.colorPrimary, R.color.colorPrimary, R.color.colorPrimary);
                swipeLayout.setOnRefreshListener(refreshListener);

                adapter = new MyItemAdapter(getActivity(), items);
                adapter.pageListener = this;
                recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(getActivity()));
                recyclerView.setAdapter(adapter);

                // Makes the first reply after creation replace the list.
                isRefreshing = true;
            }

            // Hidden again on every view creation; listHandler shows it only when a loaded item
            // carries an auto-payment.
            autoPayCancelButton.setVisibility(View.GONE);

            autoPayCancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final CommonAlertDialog alertDialog = new CommonAlertDialog(getActivity(), true, false);
                    alertDialog.setContent(getResources().getString(R.string.dialog_msg_59));
                    alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialogInterface) {
                            // Only a confirmed dialog sends the cancel request; dismissing it any
                            // other way does nothing.
                            if (alertDialog.isOk()) {
                                // 자동결제 해지 요청
                                FragmentActivity activity = getActivity();
                                Integer memNo = user_no;
                                // A member number of -1 (or null) means no member is known, so no
                                // request is sent.
                                if (memNo != null && memNo.intValue() != -1) {
                                    ApiRequest request = new ApiRequest(activity);
                                    request.showProgress = true;
                                    request.addParam("mem_no", String.valueOf(memNo));
                                    // Tells the server which category's auto-payment to cancel; it
                                    // is the same category name that listHandler looks for before
                                    // showing the button.
                                    request.addParam("cate_name", "스페셜회원");
                                    request.addParam("device_id", DeviceInfo.getDeviceId(activity));
                                    if (statusHandler != null) {
                                        request.resultHandler = statusHandler;
                                    }
                                    if (statusHandler != null) {
                                        request.errorHandler = statusHandler;
                                    }
                                    // The reply goes to statusHandler through both the result and
                                    // the error handler, so it handles success and failure alike.
                                    request.request("auto.pay.cancel");
                                }
                            }
                        }
                    });
                    alertDialog.show();
                }
            });

        } catch (Throwable e) {
            e.printStackTrace();
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        //소장 아이템 데이터 불러오기
        isRefreshing = true;
        hasMorePages = false;
        // Each time the fragment resumes it resets paging and reloads from page 1, so the list
        // always starts fresh.
        adapter.page = 1;
        adapter.clearItems();
        loadPage(1);
    }

    private void resetAndLoad() {
        isRefreshing = true;
        hasMorePages = false;
        adapter.page = 1;
        adapter.clearItems();
    }

    /**
     * Records the requested page on the adapter before asking the server; the same listHandler
     * receives both results and errors.
     */
    private void loadPage(final int page) {
        adapter.page = page;
        //서버 요청 메소드
        ServerApi.requestMyItem(getActivity(), listHandler, listHandler, user_no, "have", page);
    }

    @Override
    public void onPageRequested(final int page) {
        // Ignored once a reply has come back with fewer than 30 items. The 500 ms delay postpones
        // the load instead of starting it inside the adapter's callback.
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
     * 자동결제 해지 결과
     */
    private Handler statusHandler = new Handler() {
        // Expects a JSONObject carrying "result". Success shows a confirmation and hides the
        // cancel button. A failure shows an error only when "errmsg" is present; a null message
        // object is ignored.
        public void handleMessage(Message msg) {
            if (msg.obj != null) {
                JSONObject jsonObject = (JSONObject) msg.obj;
                try {
                    boolean result = jsonObject.getBoolean("result");
                    if (result) {
                        CommonAlertDialog alertDialog = new CommonAlertDialog(getActivity(), false, false);
                        alertDialog.setContent(getResources().getString(R.string.dialog_msg_60));
                        alertDialog.show();
                        autoPayCancelButton.setVisibility(View.GONE);
                    } else {
                        if (!jsonObject.isNull("errmsg")) {
                            errorDialog(msg);
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * 소장 아이템 목록 결과
     */
    private Handler listHandler = new Handler() {
        // Reply with a JSONObject holding "result", "list" and maybe "errmsg". Gson maps the whole
        // object to MyItemRespons. Missing or null lists, failures with "errmsg" and any parse
        // exception all show the no-data layout. A failure without "errmsg" changes nothing.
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

                                    // A refresh reply swaps in the server list as the adapter's
                                    // data and clears the refresh state, so later replies for
                                    // pages 2 and up are appended.
                                    if (isRefreshing) {
                                        adapter.clearItems();
                                        adapter.items = respons.getList();
                                        adapter.notifyDataSetChanged();

                                        swipeLayout.setRefreshing(false);
                                        isRefreshing = false;
                                    } else {
                                        // Appends after the rows already shown: with 30 rows
                                        // present and 30 new ones, count is 30 and reply item i-30
                                        // is inserted at positions 30 through 59 in order.
                                        if (adapter.getItemCount() > 0) {
                                            int count = adapter.getItemCount();
                                            for (int i = count; i < respons.getList().size() + count; i++) {
                                                MyItemData data = respons.getList().get(i - count);
                                                adapter.addItem(data, i);
                                            }
                                        } else {
                                            for (int i = 0; i < respons.getList().size(); i++) {
                                                adapter.addItem(respons.getList().get(i), i);
                                            }
                                        }
                                    }

                                    // 결과가 30개 이상이면 다음 페이지를 더 불러올 수 있음
                                    if (respons.getList().size() >= 30) {
                                        // A full page of 30 or more items means another page may
                                        // exist; 12 items would set this false and stop
                                        // onPageRequested.
                                        hasMorePages = true;
                                    } else {
                                        hasMorePages = false;
                                    }
                                    // Scans only the items of this reply. The button is only ever
                                    // made visible here, never hidden, so one qualifying item on
                                    // any page keeps it shown.
                                    for (int i = 0; i < respons.getList().size(); i++) {
                                        MyItemData data = respons.getList().get(i);
                                        if (data.getCate_name().equals("스페셜회원")) {
                                            // The auto-payment index may come back as a real null,
                                            // the text "null" or an empty string; all of these
                                            // count as no auto-payment.
                                            if (data.getAuto_idx() != null && !data.getAuto_idx().equals(null) && !data.getAuto_idx().equals("null") && !data.getAuto_idx().equals("")) {
                                                autoPayCancelButton.setVisibility(View.VISIBLE);
                                            }
                                        }
                                    }

                                } else {
                                    // An empty list ends paging.
                                    hasMorePages = false;
                                }

                                // An empty reply counts as no data only while refreshing, when
                                // isRefreshing is still true; an empty later page keeps the
                                // existing rows visible.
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
                    // Any parse or cast failure, including a missing "result" key, hides the list
                    // and shows the no-data layout.
                    e.printStackTrace();
                    hasMorePages = false;
                    swipeLayout.setVisibility(View.GONE);
                    noDataLayout.setVisibility(View.VISIBLE);
                }
            }
        }
    };

}
