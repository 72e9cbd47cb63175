/*
 * Shows a paged list of members, 20 per request, in a grid whose header position spans the full
 * row, and reports push-inflow events through requestSetPushInflow. onCreate builds the adapter
 * with an inflated header view and this activity as its SelectionListener, loads page 1, and
 * reports event code 1. Pull-to-refresh, reloadAfterNotification and onPageRequested all lead to
 * loadPage. One handler, responseHandler, takes both successful and failed replies. The flags
 * refreshing and hasMoreData link requests to replies: refreshing makes the next list replace the
 * current one, and hasMoreData gates further pages. ynItem and memberType, read from each reply,
 * decide in onMemberSelected whether a tap opens a purchase dialog, a notice and then a special
 * membership dialog, or the member's profile.
 */
package m4u.mobile.user.manager;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;

import java.util.ArrayList;

import m4u.mobile.user.R;
import m4u.mobile.user.adapter.WhoAreYouAdapter;
import m4u.mobile.user.base.BaseActivity;
import m4u.mobile.user.data.MemberInstance;
import m4u.mobile.user.data.WhoAreYouData;
import m4u.mobile.user.data.WhoAreYouRespons;
import m4u.mobile.user.dialog.CommonAlertDialog;
import m4u.mobile.user.dialog.SpecialMemberDialog;
import m4u.mobile.user.fcm.FirebaseMessagingService;
import m4u.mobile.user.module.PrefUtil;
import m4u.mobile.user.module.ServerApi;
import m4u.mobile.user.payment.MembershipPaymentHelper;
import m4u.mobile.user.widget.AutofitRecyclerView;
import m4u.mobile.user.widget.SpaceItemDecoration;

import org.json.JSONObject;

public class WhoAreYouActivity extends BaseActivity
        implements WhoAreYouAdapter.SelectionListener {
    public static WhoAreYouActivity getInstance()
    {
        return instance;
    }
    private static WhoAreYouActivity instance = null;
    /**
     * Resets the static flag that every requestSetPushInflow call here passes as its third
     * argument, so reports after this point send false.
     */
    private static void clearPushFlag()
    {
        FirebaseMessagingService.whoAreYouOpened = false;
    }
    /**
     * Reports event code 3 with the current mem_type, then clears the flag; onMemberSelected calls
     * it after a special membership dialog succeeds.
     */
    public final void skipPushInflow()
    {
        requestSetPushInflow("whoau", 3, FirebaseMessagingService.whoAreYouOpened, 1, mem_type, user_gen);
        clearPushFlag();
    }
    /**
     * Like skipPushInflow, but sends event code 2 with a fixed 1 in place of mem_type.
     */
    public final void agreePushInflow()
    {
        requestSetPushInflow("whoau", 2, FirebaseMessagingService.whoAreYouOpened, 1, 1, user_gen);
        clearPushFlag();
    }

    public WhoAreYouAdapter adapter;
    /**
     * While true, the next successful reply replaces the adapter's list instead of appending to
     * it.
     */
    public boolean refreshing = false;
    /**
     * True only after a page returned at least 20 entries; onPageRequested ignores requests while
     * it is false.
     */
    public boolean hasMoreData = false;
    /**
     * True when the last reply's yn_item is "Y", after an OK activity result with data, or after a
     * special membership dialog succeeds; when false, a male member's tap leads to the notice
     * dialog.
     */
    private boolean ynItem;
    /**
     * Holds mem_type from the last successful reply; a value of 1 turns every member tap into the
     * purchase dialog.
     */
    private int memberType;

    private RelativeLayout backButton;
    private TextView titleText;

    private LinearLayout noDataLayout;
    private LinearLayout adContainer;

    private SwipeRefreshLayout swipeRefreshLayout;
    private AutofitRecyclerView recyclerView;
    private View titleBar;

    private ArrayList<WhoAreYouData> dataList = new ArrayList<>();

    @Override
    @SuppressLint("ResourceAsColor")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        arrActivity.add(this);
        setContentView(R.layout.activity_who_are_you);

        user_gen = PrefUtil.getString(instance, "MEM_GEN");
        user_no = PrefUtil.getInt(instance, "MEM_NO");

        noDataLayout = (LinearLayout) findViewById(R.id.LLayoutForNoData);

        adContainer         = findViewById(R.id.LLayoutForAD);
        swipeRefreshLayout  = findViewById(R.id.swype_layout);
        recyclerView        = findViewById(R.id.recyclerView);
        titleBar            = findViewById(R.id.LLayoutForTitleBar);

        noDataLayout.setVisibility(View.GONE);

        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary, R.color.colorPrimary,
                R.color.colorPrimary, R.color.colorPrimary);
        swipeRefreshLayout.setOnRefreshListener(refreshListener);

        titleText       = titleBar.findViewById(R.id.tvTitle);
        backButton      = titleBar.findViewById(R.id.btnBack);
        titleText.setText(getResources().getString(R.string.top_title_10));
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Inflated against recyclerView without attaching it, so the view gets layout params
        // suited to the RecyclerView; the adapter places it at its header position.
        View view = LayoutInflater.from(instance).inflate(R.layout.layout_who_are_you_top,
                recyclerView, false);
        adapter = new WhoAreYouAdapter(instance, dataList, view, requestManager);
        adapter.listener = this;
        recyclerView.addItemDecoration(new SpaceItemDecoration(instance));
        recyclerView.setHasFixedSize(true);

        // Reuses the grid manager the RecyclerView already has, making header positions span every
        // column and other items one cell, e.g. the header takes all 3 cells of a 3-span row.
        final GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return adapter.isHeaderPosition(position) ? layoutManager.getSpanCount() : 1;
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        refreshing = true;
        // Both views stay hidden until the first reply decides whether the list or the no-data
        // layout is shown.
        swipeRefreshLayout.setVisibility(View.GONE);
        noDataLayout.setVisibility(View.GONE);
        loadPage(1);
        // 푸쉬인플로우 통영 요청
        requestSetPushInflow("whoau", 1,
                FirebaseMessagingService.whoAreYouOpened, 1, mem_type, user_gen);
    }

    private SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // Clears the list first, so the page-1 reply, which takes the refreshing branch,
            // starts from an empty adapter.
            adapter.clear();
            refreshing = true;
            loadPage(1);
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    swipeRefreshLayout.setRefreshing(false);
                }
            }, 1000);
        }
    };

    /**
     * Cancels notification 7792, then reloads from page 1 with paging switched off until the reply
     * sets hasMoreData again; any error is only printed.
     */
    private void reloadAfterNotification()
    {
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        notificationManager.cancel(7792);
        try{
            hasMoreData = false;
            refreshing = true;
            if(adapter!=null){
                adapter.clear();
            }

            loadPage(1);
        }catch(Throwable t){
            t.printStackTrace();
        }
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
        // Clears the push flag so it is not carried into a later open of this screen.
        clearPushFlag();
        super.onDestroy();
    }

    public final void loadPage(int pageNo){
        // Records the requested page; the handler uses loadMode 1 to show the no-data layout when
        // the first page comes back empty.
        adapter.loadMode = pageNo;
        // Asks for page pageNo with 20 entries; the same handler receives both the success and the
        // error reply.
        ServerApi.requestWhoAu(instance, responseHandler, responseHandler,
                user_no, String.valueOf(pageNo), "20");
    }

    private Handler responseHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if(msg.obj != null){
                JSONObject json = (JSONObject) msg.obj;
                try {
                    // When result is false, errmsg is shown in a dialog that closes the activity
                    // on dismiss; if errmsg is null nothing happens.
                    if (json.getBoolean("result")) {
                        // A missing yn_item or mem_type key throws JSONException, which the catch
                        // below turns into finishing the activity.
                        ynItem = json.getString("yn_item").equals("Y");
                        memberType = json.getInt("mem_type");

                        WhoAreYouRespons respons = new Gson().fromJson(json.toString(),
                                WhoAreYouRespons.class);

                        if (respons!=null) {
                            if(respons.getList2() != null && respons.getList2().size() > 0){
                                if(refreshing){
                                    adapter.clear();
                                    // On refresh, the reply's list object itself becomes the
                                    // adapter's items.
                                    adapter.items = respons.getList2();
                                    adapter.notifyDataSetChanged();
                                    swipeRefreshLayout.setRefreshing(false);
                                    refreshing = false;
                                }else {
                                    if (adapter.getItemCount() > 0) {
                                        // Positions continue from the stored items, e.g. with 20
                                        // items, a second page of 20 goes to positions 20..39.
                                        int start = adapter.items.size();
                                        for (int i = start; i < start + respons.getList2().size(); i++)
                                            adapter.insertItem(respons.getList2().get(i - start), i);
                                    } else {
                                        for (int i = 0; i < respons.getList2().size(); i++) {
                                            adapter.insertItem(respons.getList2().get(i), i);
                                        }
                                    }
                                }
                                // A full page means more may follow, e.g. 20 entries sets it true
                                // and 13 sets it false.
                                hasMoreData = respons.getList2().size() >= 20;
                            }else{
                                hasMoreData = false;
                            }
                        }else{
                            hasMoreData = false;
                        }

                        adapter.response = respons;
                        // Shows the no-data layout when the adapter is empty, or when the first
                        // page came back empty or without a list.
                        if (adapter.getItemCount() == 0 || (adapter.loadMode == 1 &&
                                (respons.getList2() == null || respons.getList2().size() == 0))) {
                            noDataLayout.setVisibility(View.VISIBLE);
                            swipeRefreshLayout.setVisibility(View.GONE);
                        }else {
                            noDataLayout.setVisibility(View.GONE);
                            swipeRefreshLayout.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if(!json.isNull("errmsg")){
                            CommonAlertDialog commonAlertDialog = new CommonAlertDialog(
                                    instance, false, false);
                            commonAlertDialog.setContent(json.getString("errmsg"));
                            commonAlertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    finish();
                                }
                            });
                            commonAlertDialog.show();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    finish();
                }
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (data != null) {
                // Any OK result that carries data counts as owning the item; requestCode is not
                // checked.
                ynItem = true;
            }
        }
    }

    @Override
    public final void onMemberSelected(MemberInstance member) {
        // A member type of 1 opens the purchase dialog whatever member was tapped.
        if(memberType == 1){
            MembershipPaymentHelper.showPurchaseDialog(instance,
                    false, false, null, -1);
        }
        else{
            String memberGen = PrefUtil.getString(instance, "MEM_GEN");
            // A male member without the item sees the notice first; the special membership dialog
            // opens when the notice is dismissed.
            if(!ynItem && memberGen.equals("M")){
                // The local name shadows the static field, so this.instance is used as the
                // dialog's Context.
                CommonAlertDialog instance = new CommonAlertDialog(
                        this.instance, false, false);
                instance.setContent(getResources().getString(R.string.dialog_msg_102));
                instance.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        final SpecialMemberDialog specialMemberDialog = new SpecialMemberDialog(
                                WhoAreYouActivity.this.instance);
                        specialMemberDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                // On success, reports the push event and sets ynItem, so the next
                                // tap opens the profile directly.
                                if(specialMemberDialog.succeeded){
                                    // 스페셜멤버십 통영
                                    if(WhoAreYouActivity.getInstance() != null){
                                        WhoAreYouActivity.getInstance().skipPushInflow();
                                    }
                                    ynItem = true;
                                }
                            }
                        });
                        specialMemberDialog.show();
                    }
                });
                instance.show();
            }else{
                nextActionPageController.goMemberProfile(member, "who");
            }
        }
    }

    @Override
    public final void onPageRequested(final int page) {
        // Ignored once the last page was short; otherwise the requested page is loaded after a 500
        // ms delay.
        if (hasMoreData) {
            final Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    loadPage(page);
                }
            };
            final Handler pageRequestHandler = new Handler();
            pageRequestHandler.postDelayed(runnable, 500);
        }
    }
}
