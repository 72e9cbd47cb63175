/*
 * Shows the member's message list as a paged RecyclerView with pull-to-refresh, an ad banner and a
 * menu for switching row layout or clearing every message. When the stored MEM_GEN is "M", a top
 * strip also shows one new member fetched from the server. Each server call reports success and
 * failure to one Handler field, which reads the JSON "result" flag, changes adapter rows and then
 * toggles the list, the empty-state layout, the menu button and the group area's background. The
 * handlers share state through fields: isRefreshRequest picks replace or append, hasMorePages
 * gates onLoadMore, hasNewMember keeps the background white while the strip shows, and
 * removePosition carries a row index into deleteHandler. The adapter calls back through
 * ChatListAdapter.ChatListener, and the static getInstance() exposes the most recently created
 * fragment so other code can reach upsertMessage, markMessageRead or resetState while it is alive.
 */
package m4u.mobile.user.main;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;

import java.util.ArrayList;

import m4u.mobile.user.MainActivity;
import m4u.mobile.user.R;
import m4u.mobile.user.adapter.ChatListAdapter;
import m4u.mobile.user.base.BaseFragment;
import m4u.mobile.user.controller.GlideLoadImageController;
import m4u.mobile.user.data.MemberInstance;
import m4u.mobile.user.data.MessageData;
import m4u.mobile.user.data.MessageListRespons;
import m4u.mobile.user.data.NewMemberRandData;
import m4u.mobile.user.dialog.ChatProfileDialog;
import m4u.mobile.user.dialog.CommonAlertDialog;
import m4u.mobile.user.dialog.MoreMenuDialog;
import m4u.mobile.user.module.PrefUtil;
import m4u.mobile.user.module.ServerApi;
import m4u.mobile.user.util.AppUtils;
import m4u.mobile.user.widget.WrapContentLinearLayoutManager;

import tordalix.app.ads.AdController;
import tordalix.app.libs.model.ApiRequest;
import tordalix.app.libs.model.DeviceInfo;

import org.json.JSONObject;

/**
 * <pre>
 * 채팅 목록 화면을 구현한다.
 * </pre>
 */
public final class ChatListFragment extends BaseFragment implements ChatListAdapter.ChatListener {

    /**
     * Inflated once and kept across onCreateView calls, so the views, the swipe listener and the
     * adapter survive when the fragment's view is torn down and rebuilt; onDestroyView detaches it
     * from its old parent so it can be reused.
     */
    private View rootView;
    /**
     * 컨트롤.
     */
    LinearLayout adLayout;
    /**
     * Recreated and attached to adLayout on every onCreateView; onResume and onPause resume and
     * pause its banners through this field.
     */
    AdController adManager;
    RelativeLayout listLayout;
    ImageButton chatMoreButton;

    private LinearLayout noDataLayout;
    private TextView noDataText;

    // 상수.
    public static int modeNormal, modeGrid = 1, modeList = 2;
    /**
     * Current row layout, one of modeNormal, modeGrid or modeList; modeNormal has no initializer
     * and is therefore 0, distinct from 1 and 2. It is passed to MoreMenuDialog, and the menu and
     * checkViewModeChanged call adapter.notifyDataSetChanged() after each change so the rows are
     * rebound.
     */
    public int viewMode;

    /**
     * hasNewMember is true while the new-member strip holds a member; the list and empty-state
     * paths check it so the group area keeps its white background when the list is empty but the
     * strip is shown.
     */
    private boolean active, hasNewMember;

    // 새로운 멤버 영역.
    private View newMemberView;
    private RelativeLayout groupChatLayout;
    private ImageView newMemberPhoto;
    private TextView newMemberNick;
    private TextView newMemberAge;
    private Button profileButton;
    private Button moreButton;
    private ImageView todayRecommendImage;

    // 메시지 목록 조회.
    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;
    public ChatListAdapter adapter;
    private ArrayList<MessageData> messages = new ArrayList<>();
    /**
     * Index of the row that deleteHandler will remove. deleteResultHandler sets it when a delete
     * or block response arrives, and it is set back to -1 after a removal or a full clear.
     */
    private int removePosition;

    // 상태 정보.
    private boolean isRefreshRequest = false;
    /**
     * Set to true only when the last page had at least 30 rows; onLoadMore does nothing while it
     * is false.
     */
    private boolean hasMorePages = false;
    /**
     * Member shown in the new-member strip, built by newMemberHandler; it stays null until a
     * successful response, and until then the profile button does nothing.
     */
    private MemberInstance newMember = null;

    /**
     * Set in onCreateView and cleared in onDestroy only when it still refers to this object, so
     * destroying an older fragment does not wipe a newer one's registration.
     */
    private static ChatListFragment currentInstance;

    /**
     * Returns null before the first onCreateView and after that fragment's onDestroy, so every
     * caller has to check for null.
     */
    public static ChatListFragment getInstance() {
        return currentInstance;
    }

    private int getViewMode() {
        return viewMode;
    }

    /**
     * The parent removal is needed because onCreateView returns the same view object next time,
     * and adding a view that still has a parent to another container throws IllegalStateException.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
    }

    /**
     * Binds the views and the adapter only on the first call; on every call it recreates the ad
     * controller and reattaches the click listeners. Any exception is logged, and the current
     * rootView, which may be null, is still returned.
     */
    @SuppressLint("ResourceAsColor")
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            // Always points at the most recently created fragment. It is cleared when that
            // fragment is destroyed.
            currentInstance = this;
            viewMode = modeNormal;
            // True when there are no rows yet, so the next list response replaces rather than
            // appends; a retained adapter with rows makes responses append.
            isRefreshRequest = adapter == null || adapter.getItemCount() == 0;

            // Read from preferences on each call; onResume tests both, and user_no is sent with
            // every list, clear and new-member request.
            user_gen = PrefUtil.getString(getActivity(), "MEM_GEN");
            user_no = PrefUtil.getInt(getActivity(), "MEM_NO");

            // On the reuse path none of the view lookups, the swipe listener or the adapter setup
            // below run again.
            if (rootView == null) {
                rootView = inflater.inflate(R.layout.fragment_chat_list, container, false);
                listLayout = (RelativeLayout) rootView.findViewById(R.id.RLayoutForList);
                chatMoreButton = (ImageButton) rootView.findViewById(R.id.chatMoreBtn);
                noDataLayout = (LinearLayout) rootView.findViewById(R.id.LLayoutForNoData);
                noDataText = (TextView) rootView.findViewById(R.id.tvNoData);
                adLayout = (LinearLayout) rootView.findViewById(R.id.LLayoutForAD); // AD 배너.
                swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swype_layout);
                recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
                groupChatLayout = (RelativeLayout) rootView.findViewById(R.id.RLayoutForGroupChat);

                newMemberView = rootView.findViewById(R.id.top_new_member);
                // The group area starts transparent; the handlers turn it white once rows or the
                // new-member strip have content.
                groupChatLayout.setBackgroundColor(getResources().getColor(R.color.color_transparent));

                newMemberPhoto = (ImageView) newMemberView.findViewById(R.id.ivNewMemberPhoto);
                newMemberNick = (TextView) newMemberView.findViewById(R.id.tvNewMemberNick);
                newMemberAge = (TextView) newMemberView.findViewById(R.id.tvNewMemberAge);
                profileButton = (Button) newMemberView.findViewById(R.id.btnNewMemberProfile);
                moreButton = (Button) newMemberView.findViewById(R.id.btnNewMemberMore);
                todayRecommendImage = (ImageView) newMemberView.findViewById(R.id.ivTopNewTodayRecommend);

                swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary, R.color.colorPrimary,
                        R.color.colorPrimary, R.color.colorPrimary);
                swipeRefreshLayout.setOnRefreshListener(refreshListener);

                // The adapter receives the fragment's messages list here; a later replace response
                // assigns a different list to adapter.messages.
                adapter = new ChatListAdapter(getActivity(), messages, requestManager);
                // Routes the adapter's item, photo, delete, block and load-more callbacks to this
                // fragment.
                adapter.listener = this;

                recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(getActivity()));
                recyclerView.setItemAnimator(new DefaultItemAnimator());
                recyclerView.setAdapter(adapter);

                // Forces replace mode for the first load, overriding the value computed above.
                isRefreshRequest = true;
            }

            // Recreated with each onCreateView, with a fixed placement string passed to
            // attachBanner.
            adManager = new AdController(getActivity());
            adManager.attachBanner(getActivity(), adLayout, "MessageListActivity");

            AppUtils.setResourceBitmapToScreenWidth(getActivity(), R.drawable.today_recommend_box, todayRecommendImage);

            profileButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Does nothing until newMemberHandler has built a member.
                    if (newMember == null) {
                        return;
                    }
                    try {
                        nextActionPageController.goMemberProfile(newMember);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            moreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sets MainActivity's static request flags, then switches to tab 0. It does
                    // nothing while getInstance() returns null.
                    if (MainActivity.getInstance() != null) {
                        MainActivity.newMemberMoreRequested = true;
                        MainActivity.tabChangeRequested = true;
                        MainActivity.getInstance().changeTab(0, null);
                    }
                }
            });

            try {
                // The menu button hides itself while MoreMenuDialog is open and is shown again
                // when the dialog is dismissed.
                chatMoreButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        chatMoreButton.setVisibility(View.GONE);

                        Context activity = getActivity();
                        RelativeLayout view1 = listLayout;
                        LinearLayout view2 = adLayout;

                        ((WindowManager) activity.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getHeight();

                        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();

                        // The offset is the ad layout's height minus the list layout's measured
                        // height, minus 5 pixels scaled by xdpi/160, plus 10. With adLayout 150 px
                        // tall, listLayout measured at 100 px and an xdpi of 320: 320 / 160 * 5 =
                        // 10, so top = 150 - 100 - 10 + 10 = 50.
                        int top = view2.getHeight() - view1.getMeasuredHeight()
                                - Math.round(metrics.xdpi / 160f * 5f) + 10;

                        // The dialog gets the current viewMode and the offset; isOk(),
                        // deleteChoice and blockChoice are read only after it is dismissed.
                        final MoreMenuDialog moreMenuDialog = new MoreMenuDialog(getActivity(), viewMode, top);
                        moreMenuDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                chatMoreButton.setVisibility(View.VISIBLE);
                                if (moreMenuDialog.isOk()) {
                                    // deleteChoice 0 toggles between normal and grid, and list
                                    // goes to grid; deleteChoice 1 asks for confirmation and then
                                    // clears all messages on the server. The blockChoice checks
                                    // below run afterwards on their own, so both can change
                                    // viewMode in one dismissal.
                                    if (moreMenuDialog.deleteChoice == 0) {
                                        if (viewMode == modeNormal) {
                                            viewMode = modeGrid;
                                        } else if (viewMode == modeGrid) {
                                            viewMode = modeNormal;
                                        } else {
                                            viewMode = modeGrid;
                                        }
                                        adapter.notifyDataSetChanged();
                                    } else if (moreMenuDialog.deleteChoice == 1) {
                                        final CommonAlertDialog alertDialog = new CommonAlertDialog(getActivity(), true, false);
                                        alertDialog.setContent(getResources().getString(R.string.dialog_msg_50));
                                        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                            @Override
                                            public void onDismiss(DialogInterface dialog) {
                                                if (alertDialog.isOk()) {
                                                    // clearHandler handles the reply by emptying the
                                                    // list and asking MainActivity to reload.
                                                    ServerApi.requestClearMessages(getActivity(), clearHandler, clearHandler, user_no);
                                                }
                                            }
                                        });
                                        alertDialog.show();
                                    }

                                    // blockChoice 0 moves normal or grid to list, and list back to
                                    // normal; blockChoice 1 always resets to normal.
                                    if (moreMenuDialog.blockChoice == 0) {
                                        if (viewMode == modeNormal) {
                                            viewMode = modeList;
                                        } else if (viewMode == modeGrid) {
                                            viewMode = modeList;
                                        } else {
                                            viewMode = modeNormal;
                                        }
                                        adapter.notifyDataSetChanged();
                                    } else if (moreMenuDialog.blockChoice == 1) {
                                        viewMode = modeNormal;
                                        adapter.notifyDataSetChanged();
                                    }
                                } else {
                                    chatMoreButton.setVisibility(View.VISIBLE);
                                }

                            }
                        });

                        moreMenuDialog.show();

                    }
                });
            } catch (Throwable e) {
                e.printStackTrace();
            }

        } catch (Throwable e) {
            e.printStackTrace();
        }

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Everything in this try shares one catch, so an exception here or in the new-member
            // request also skips the list reload further down.
            adManager.resumeBanners();

            if (user_no.intValue() != -1 && user_gen.equals("M")) { // 신규가입회원 정보 요청, 남자회원만.
                if (!isCheckDiapauseOrLeave()) {
                    // 일시정지된 회원이 아닌 경우에만 조회.
                    FragmentActivity activity = getActivity();
                    Integer memberNo = user_no;
                    if (memberNo != null && memberNo.intValue() != -1) {
                        ApiRequest request = new ApiRequest(activity);
                        // No progress dialog is shown; success and failure both go to
                        // newMemberHandler, which tells them apart by the JSON result flag.
                        request.showProgress = false;
                        request.addParam("mem_no", String.valueOf(memberNo));
                        request.addParam("device_id", DeviceInfo.getDeviceId(activity));
                        if (newMemberHandler != null) {
                            request.successHandler = newMemberHandler;
                        }
                        if (newMemberHandler != null) {
                            request.failHandler = newMemberHandler;
                        }
                        request.execute("new.mem.list.rand");
                    }
                }
            }
            // An empty adapter means nothing has been loaded yet, so page 1 is requested;
            // otherwise the existing rows are only rebound, without a network call.
            if (adapter.getItemCount() == 0) {
                loadPage(1);
            } else {
                adapter.notifyDataSetChanged();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with resumeBanners in onResume.
        adManager.pauseBanners();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (currentInstance == this) {
            currentInstance = null;
        }
    }

    private SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // A pull resets the background, empties the rows and requests page 1 in replace mode.
            groupChatLayout.setBackgroundColor(getResources().getColor(R.color.color_transparent));
            adapter.clearMessages();
            isRefreshRequest = true;
            loadPage(1);
            // The spinner is hidden after one second whatever the response; a successful replace
            // response also hides it.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    swipeRefreshLayout.setRefreshing(false);
                }
            }, 1000);
        }
    };

    /**
     * Sends the same request as onResume, but without the MEM_GEN check.
     */
    private void requestNewMemberList() {
        if (!isCheckDiapauseOrLeave()) {
            FragmentActivity activity = getActivity();
            Integer memberNo = user_no;
            if (memberNo != null && memberNo.intValue() != -1) {
                ApiRequest request = new ApiRequest(activity);
                request.showProgress = false;
                request.addParam("mem_no", String.valueOf(memberNo));
                request.addParam("device_id", DeviceInfo.getDeviceId(activity));
                if (newMemberHandler != null) {
                    request.successHandler = newMemberHandler;
                }
                if (newMemberHandler != null) {
                    request.failHandler = newMemberHandler;
                }
                request.execute("new.mem.list.rand");
            }
        }
    }

    private Handler newMemberHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // msg.obj must be a JSONObject carrying a boolean "result"; anything else throws and
            // ends in the catch, which hides the strip.
            JSONObject resultObject = (JSONObject) msg.obj;
            try {
                // On success the strip is shown and the background made white before parsing; if
                // parsing then fails, the catch block hides the strip again.
                if (resultObject.getBoolean("result")) {
                    newMemberView.setVisibility(View.VISIBLE);
                    groupChatLayout.setBackgroundColor(getResources().getColor(R.color.color_ffffff));

                    JSONObject object = resultObject.getJSONObject("info");
                    // The "info" object is parsed with Gson and copied field by field into a
                    // MemberInstance, the type that goMemberProfile and ChatProfileDialog take.
                    NewMemberRandData data = new Gson().fromJson(object.toString(), NewMemberRandData.class);
                    if (data != null) {
                        hasNewMember = true;
                        newMember = new MemberInstance();
                        newMember.setDst_age(data.getMem_age());
                        newMember.setDst_area(data.getMem_addr());
                        newMember.setDst_gen(data.getMem_gen());
                        newMember.setDst_nick(data.getMem_nick());
                        newMember.setDst_no(data.getMem_no());
                        newMember.setMphoto(data.getMphoto());
                        newMember.setStrIsPhoto(data.getMem_isphoto());
                    } else {
                        hasNewMember = false;
                    }

                    if (newMember != null) {
                        hasNewMember = true;

                        // The age text is the number followed by the common_add_text_01 string.
                        newMemberAge.setText(newMember.getDst_age() + getResources().getString(R.string.common_add_text_01));
                        newMemberNick.setText(newMember.getDst_nick());

                        GlideLoadImageController.loadRquestGlide(getActivity(), newMember.getMphoto(), data.getMem_isphoto(),
                                R.drawable.noimg_08, R.drawable.noimg_08, requestManager, newMemberPhoto, 20);

                        // Tapping the photo opens ChatProfileDialog for the current newMember.
                        newMemberPhoto.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ChatProfileDialog profileDialog = new ChatProfileDialog(getActivity(), newMember, requestManager , newMember.getStrIsPhoto());
                                profileDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                    @Override
                                    public void onDismiss(DialogInterface dialog) {
                                        if (profileDialog.isOk()) {
                                            profileDialog.getnType();
                                        }
                                    }
                                });
                                profileDialog.show();
                            }
                        });
                    } else {
                        hasNewMember = false;
                    }
                } else {
                    hasNewMember = false;
                    // A false result hides the strip and clears hasNewMember, so the empty-list
                    // paths may make the background transparent again.
                    newMemberView.setVisibility(View.GONE);
                    groupChatLayout.setBackgroundColor(getResources().getColor(R.color.color_transparent));
                }
            } catch (Exception e) {
                // Any failure hides the strip; the inner catch keeps an error raised while
                // updating the views from escaping the handler.
                hasNewMember = false;
                try {
                    newMemberView.setVisibility(View.GONE);
                    groupChatLayout.setBackgroundColor(getResources().getColor(R.color.color_transparent));
                } catch (Throwable th) {
                    th.printStackTrace();
                }
                e.printStackTrace();
            }
        }
    };

    /**
     * Handles page responses for loadPage. A JSON null list, a false result, a null parse or an
     * empty first page show the empty-state layout. A non-empty page either replaces the rows when
     * isRefreshRequest is set or is appended after the current last row. hasMorePages ends up true
     * only after a non-empty page of at least 30 rows.
     */
    private Handler messageListHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            JSONObject resultObject = (JSONObject) msg.obj;

            try {
                if (resultObject.getBoolean("result")) {
                    // A JSON null list ends paging and shows the empty-state layout, keeping the
                    // background white if the new-member strip is showing.
                    if (resultObject.isNull("list")) {
                        noDataLayout.setVisibility(View.VISIBLE);
                        swipeRefreshLayout.setVisibility(View.GONE);
                        chatMoreButton.setVisibility(View.GONE);
                        if (!hasNewMember) {
                            groupChatLayout.setBackgroundColor(getResources().getColor(R.color.color_transparent));
                        }
                        hasMorePages = false;
                        return;
                    }
                    // The whole response object is parsed into MessageListRespons, whose getList()
                    // holds the rows.
                    MessageListRespons object = new Gson().fromJson(resultObject.toString(), MessageListRespons.class);

                    if (object != null) {
                        if (object.getList() != null && object.getList().size() > 0) {
                            // Replace mode: the adapter is cleared and its list replaced by the
                            // parsed one, and then each row gets a fresh MemberInstance.
                            if (isRefreshRequest) {
                                adapter.clearMessages();
                                adapter.messages = object.getList();
                                for (int i = 0; i < adapter.messages.size(); i++) {
                                    MemberInstance instance = new MemberInstance();
                                    MessageData message = adapter.messages.get(i);
                                    // A row that arrives with a nested member copies it; otherwise
                                    // the message's flat dst_* fields and mphoto are used. In both
                                    // cases the photo flag comes from the message's own
                                    // mem_isphoto, so every row from this path carries a member
                                    // instance for markMessageRead, onItemClick and onPhotoClick.
                                    if (message.getMemberInstance() != null) {
                                        instance.setDst_nick(message.getMemberInstance().getDst_nick());
                                        instance.setDst_gen(message.getMemberInstance().getDst_gen());
                                        instance.setDst_area(message.getMemberInstance().getDst_area());
                                        instance.setDst_age(message.getMemberInstance().getDst_age());
                                        instance.setDst_no(message.getMemberInstance().getDst_no());
                                        instance.setMphoto(message.getMemberInstance().getMphoto());
                                        instance.setStrIsPhoto(message.getMem_isphoto());
                                        message.setMemberInstance(instance);
                                    } else {
                                        instance.setDst_nick(message.getDst_nick());
                                        instance.setDst_gen(message.getDst_gen());
                                        instance.setDst_area(message.getDst_area());
                                        instance.setDst_age(message.getDst_age());
                                        instance.setDst_no(message.getDst_no());
                                        instance.setMphoto(message.getMphoto());
                                        instance.setStrIsPhoto(message.getMem_isphoto());
                                        message.setMemberInstance(instance);
                                    }
                                    message.setMemberInstance(instance);
                                }
                                adapter.notifyDataSetChanged();
                                swipeRefreshLayout.setRefreshing(false);
                                // Later responses append until a pull, a clear or resetState sets
                                // the flag again.
                                isRefreshRequest = false;
                            } else {
                                if (adapter.getItemCount() > 0) {
                                    // Append mode puts new rows right after the current last row.
                                    // With 30 rows shown and 12 returned, i runs from 30 to 41,
                                    // and each position gets list element i - 30.
                                    int i, last = adapter.getItemCount();
                                    for (i = last; i < object.getList().size() + last; i++) {
                                        adapter.insertMessage(object.getList().get(i - last), i);
                                    }
                                } else {
                                    // Same as appending, but starting at position 0 because the
                                    // adapter is empty.
                                    for (int i = 0; i < object.getList().size(); i++) {
                                        adapter.insertMessage(object.getList().get(i), i);
                                    }
                                }
                            }

                            // 다음 페이지가 있는지 체크.
                            if (object.getList().size() >= 30) {
                                // The 30 matches the page size sent by loadPage. A page of exactly
                                // 30 sets the flag, so one more request may come back empty and
                                // clear it: with 60 rows in total, pages 1 and 2 are full and page
                                // 3 ends paging.
                                hasMorePages = true;
                            } else {
                                hasMorePages = false;
                            }

                            if (object.getList().size() != 0) {
                                // Rows exist, so the list and menu button are shown and the
                                // background is made white.
                                noDataLayout.setVisibility(View.GONE);
                                swipeRefreshLayout.setVisibility(View.VISIBLE);
                                chatMoreButton.setVisibility(View.VISIBLE);
                                groupChatLayout.setBackgroundColor(getResources().getColor(R.color.color_ffffff));
                            } else {
                                noDataLayout.setVisibility(View.VISIBLE);
                                swipeRefreshLayout.setVisibility(View.GONE);
                                chatMoreButton.setVisibility(View.GONE);

                                if (!hasNewMember) {
                                    groupChatLayout.setBackgroundColor(getResources().getColor(R.color.color_transparent));
                                }
                            }
                        } else {
                            // 2페이지 이상 요청시 조회 된 데이터가 없는 경우는 noData 보여주지 않는다.
                            if (adapter.page > 1) {
                                // An empty page after the first keeps the existing rows and only
                                // ends paging; the empty-state layout appears only if no rows are
                                // shown.
                                if (adapter.getItemCount() > 0) {
                                    int i, last = adapter.getItemCount();
                                    for (i = last; i < object.getList().size() + last; i++) {
                                        adapter.insertMessage(object.getList().get(i - last), i);
                                    }
                                } else {
                                    noDataLayout.setVisibility(View.VISIBLE);
                                    swipeRefreshLayout.setVisibility(View.GONE);
                                    chatMoreButton.setVisibility(View.GONE);
                                    if (!hasNewMember) {
                                        groupChatLayout.setBackgroundColor(getResources().getColor(R.color.color_transparent));
                                    }
                                }
                                hasMorePages = false;
                            } else {
                                // An empty first page shows the empty-state layout.
                                noDataLayout.setVisibility(View.VISIBLE);
                                swipeRefreshLayout.setVisibility(View.GONE);
                                chatMoreButton.setVisibility(View.GONE);
                                if (!hasNewMember) {
                                    groupChatLayout.setBackgroundColor(getResources().getColor(R.color.color_transparent));
                                }
                                hasMorePages = false;
                            }
                        }
                    } else {
                        // Reached when Gson returned null for the response.
                        noDataLayout.setVisibility(View.VISIBLE);
                        swipeRefreshLayout.setVisibility(View.GONE);
                        chatMoreButton.setVisibility(View.GONE);
                        if (!hasNewMember) {
                            groupChatLayout.setBackgroundColor(getResources().getColor(R.color.color_transparent));
                        }
                        hasMorePages = false;
                    }

                } else {
                    noDataLayout.setVisibility(View.VISIBLE);
                    swipeRefreshLayout.setVisibility(View.GONE);
                    chatMoreButton.setVisibility(View.GONE);
                    if (!hasNewMember) {
                        groupChatLayout.setBackgroundColor(getResources().getColor(R.color.color_transparent));
                    }
                    hasMorePages = false;
                    // A false result also passes msg to errorDialog after showing the empty state.
                    errorDialog(msg);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    private void loadPage(final int page) {
        try {
            // The page is recorded first so that messageListHandler can tell a first page from a
            // later one. Requests ask for 30 rows per page and are skipped entirely while
            // isCheckDiapauseOrLeave() returns true.
            adapter.page = page;
            if (!isCheckDiapauseOrLeave()) {
                // 일시정지된 회원이 아닌 경우에만 조회.
                ServerApi.requestMessageList(getActivity(), messageListHandler, messageListHandler, user_no, "30", String.valueOf(page), "N");
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Installs on chatMoreButton the same menu listener as onCreateView, with the same mode
     * changes and clear confirmation.
     */
    private void setupMoreButton() {
        try {
            chatMoreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    chatMoreButton.setVisibility(View.GONE);

                    Context activity = getActivity();
                    RelativeLayout view1 = listLayout;
                    LinearLayout view2 = adLayout;

                    ((WindowManager) activity.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getHeight();

                    DisplayMetrics metrics = activity.getResources().getDisplayMetrics();

                    int top = view2.getHeight() - view1.getMeasuredHeight()
                            - Math.round(metrics.xdpi / 160f * 5f) + 10;

                    final MoreMenuDialog moreMenuDialog = new MoreMenuDialog(getActivity(), viewMode, top);
                    moreMenuDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            chatMoreButton.setVisibility(View.VISIBLE);
                            if (moreMenuDialog.isOk()) {
                                if (moreMenuDialog.deleteChoice == 0) {
                                    if (viewMode == modeNormal) {
                                        viewMode = modeGrid;
                                    } else if (viewMode == modeGrid) {
                                        viewMode = modeNormal;
                                    } else {
                                        viewMode = modeGrid;
                                    }
                                    adapter.notifyDataSetChanged();
                                } else if (moreMenuDialog.deleteChoice == 1) {
                                    final CommonAlertDialog alertDialog = new CommonAlertDialog(getActivity(), true, false);
                                    alertDialog.setContent(getResources().getString(R.string.dialog_msg_50));
                                    alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                        @Override
                                        public void onDismiss(DialogInterface dialog) {
                                            if (alertDialog.isOk()) {
                                                ServerApi.requestClearMessages(getActivity(), clearHandler, clearHandler, user_no);
                                            }
                                        }
                                    });
                                    alertDialog.show();
                                }

                                if (moreMenuDialog.blockChoice == 0) {
                                    if (viewMode == modeNormal) {
                                        viewMode = modeList;
                                    } else if (viewMode == modeGrid) {
                                        viewMode = modeList;
                                    } else {
                                        viewMode = modeNormal;
                                    }
                                    adapter.notifyDataSetChanged();
                                } else if (moreMenuDialog.blockChoice == 1) {
                                    viewMode = modeNormal;
                                    adapter.notifyDataSetChanged();
                                }
                            } else {
                                chatMoreButton.setVisibility(View.VISIBLE);
                            }

                        }
                    });

                    moreMenuDialog.show();

                }
            });

        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the clear-messages request, so on success clearHandler empties the list.
     */
    private void refreshUnreadCount() {
        ServerApi.requestClearMessages(getActivity(), clearHandler, clearHandler, user_no);
    }

    /**
     * <pre>
     * 목록 초기화 요청 결과를 처리한다.
     * </pre>
     */
    Handler clearHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            JSONObject resultObject = (JSONObject) msg.obj;
            try {
                if (resultObject.getBoolean("result")) {
                    // resetState empties the adapter and switches back to replace mode; the
                    // visibility checks below then reflect the emptied list.
                    resetState();

                    removePosition = -1;
                    if (adapter.getItemCount() == 0) {
                        groupChatLayout.setBackgroundColor(getResources().getColor(R.color.color_transparent));
                        noDataLayout.setVisibility(View.VISIBLE);
                        swipeRefreshLayout.setVisibility(View.GONE);
                        chatMoreButton.setVisibility(View.GONE);
                    } else {
                        noDataLayout.setVisibility(View.GONE);
                        swipeRefreshLayout.setVisibility(View.VISIBLE);
                        chatMoreButton.setVisibility(View.VISIBLE);
                    }

                    // Asks MainActivity to reload its home data. This is skipped when
                    // getInstance() returns null.
                    if (MainActivity.getInstance() != null) {
                        MainActivity.getInstance().loadHomeIfActive();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Sends the same request to the same handler as refreshUnreadCount.
     */
    private void reloadUnreadCount() {
        ServerApi.requestClearMessages(getActivity(), clearHandler, clearHandler, user_no);
    }

    /**
     * Finds the first row whose member's dst_no matches memberNo, by boxed equals or by int
     * comparison, sets its yn_new to "N" and rebinds. Rows without a member instance are skipped,
     * and only the first match changes.
     */
    public final void markMessageRead(int memberNo) {
        try {
            for (int i = 0; i < adapter.getItemCount(); i++) {
                MessageData message = adapter.getMessage(i);
                if (message.getMemberInstance() != null && (message.getMemberInstance().getDst_no().equals(memberNo)
                        || message.getMemberInstance().getDst_no().intValue() == memberNo)) {
                    message.setYn_new("N");
                    adapter.notifyDataSetChanged();
                    break;
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * <pre>
     * 글번호에 해당하는 메시지를 목록에서 제거한다.
     *
     * @param idx 글번호.
     * </pre>
     */
    private void removeMessageByIdx(int idx) {
        // -1 means no message, so the method returns without touching the list or MainActivity.
        if (idx == -1) {
            return;
        }
        try {
            // Stops at the first match, so the loop never continues over the list after
            // removeMessage has changed it.
            for (MessageData message : adapter.messages) {
                if (message.getIdx().intValue() == idx) {
                    adapter.removeMessage(message);
                    break;
                }
            }
            // MainActivity's reload runs even when no row matched.
            if (MainActivity.getInstance() != null) {
                MainActivity.getInstance().loadHomeIfActive();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * <pre>
     * 신규 글이 등록된 경우 처리한다.
     *
     * @param msgData 메시지 데이터.
     * </pre>
     */
    public synchronized void upsertMessage(final MessageData msgData) {
        try {
            // An existing row with the same idx is moved to the top with the new data, and the
            // method returns without touching visibility because the list still has rows. Rows
            // with idx 5, 7 and 9 plus an incoming idx 9 become 9, 5, 7.
            if (adapter.getItemCount() > 0) {
                for (int i = 0; i < adapter.getItemCount(); i++) {
                    MessageData oldMessage = adapter.getMessage(i);
                    if (oldMessage.getIdx().equals(msgData.getIdx())) {
                        adapter.removeMessage(oldMessage);
                        adapter.insertMessage(msgData, 0);
                        return;
                    }
                }
            }

            // A new idx goes to the top, and the empty state gives way to the list.
            adapter.insertMessage(msgData, 0);

            if (noDataLayout.getVisibility() == View.VISIBLE) {
                noDataLayout.setVisibility(View.GONE);
            }

            if (adapter.getItemCount() == 0) {
                groupChatLayout.setBackgroundColor(getResources().getColor(R.color.color_transparent));
                noDataLayout.setVisibility(View.VISIBLE);
                swipeRefreshLayout.setVisibility(View.GONE);
                chatMoreButton.setVisibility(View.GONE);
            } else {
                noDataLayout.setVisibility(View.GONE);
                swipeRefreshLayout.setVisibility(View.VISIBLE);
                chatMoreButton.setVisibility(View.VISIBLE);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onItemClick(MessageData message) {
        // MainActivity's reload runs before the message view opens for the row's member and idx.
        try {
            if (MainActivity.getInstance() != null) {
                MainActivity.getInstance().loadHomeIfActive();
            }
            nextActionPageController.goMessageView(message.getMemberInstance(), "", message, message.getIdx());
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPhotoClick(MemberInstance memberInstance) {
        try {
            // Opens the profile dialog for the tapped row's member, using that member's photo
            // flag.
            ChatProfileDialog profileDialog = new ChatProfileDialog(getActivity(), memberInstance, requestManager, memberInstance.getStrIsPhoto());
            profileDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (profileDialog.isOk()) {
                        profileDialog.getnType();
                    }
                }
            });
            profileDialog.show();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Each request gets its own handler that remembers the row. When the response arrives, the
     * row's current position is stored and deleteHandler removes it.
     */
    @Override
    public void onDelete(int position) {
        // The handler is built before the request so that it captures this MessageData rather than
        // the position. If a row is inserted above it before the reply arrives, indexOf finds it
        // one place lower, for example at 4 instead of 3.
        Handler handler = deleteResultHandler(adapter.getMessage(position));
        ServerApi.deleteMsg(getActivity(), handler, handler, adapter.getMessage(position).getIdx(), true);
    }

    /**
     * Wraps deleteHandler so that removal uses the message's position at reply time, then reuses
     * deleteHandler's success handling.
     */
    private Handler deleteResultHandler(final MessageData message) {
        return new Handler() {
            @Override
            public void handleMessage(Message msg) {
                removePosition = adapter.messages.indexOf(message);
                deleteHandler.handleMessage(msg);
            }
        };
    }

    @Override
    public void onBlock(int position) {
        // Blocking uses updateSpamMsg but the same per-row handler, so a successful block removes
        // the row just as a delete does.
        Handler handler = deleteResultHandler(adapter.getMessage(position));
        ServerApi.updateSpamMsg(getActivity(), handler, handler, adapter.getMessage(position).getIdx(), true);
    }

    @Override
    public void onLoadMore(final int page) {
        // Ignored after a short or empty page; otherwise the page the adapter asks for is loaded
        // after 500 ms.
        if (!hasMorePages) {
            return;
        }
        Runnable run = new Runnable() {
            public void run() {
                loadPage(page);
            }
        };
        new Handler().postDelayed(run, 500);
    }

    private Handler deleteHandler = new Handler() {
        public void handleMessage(Message msg) {
            JSONObject resultObject = (JSONObject) msg.obj;
            try {
                // Reached only through deleteResultHandler, which sets removePosition first. After
                // the removal, the empty state, the list and the menu button follow the new row
                // count, and MainActivity is asked to reload.
                if (resultObject.getBoolean("result")) {
                    // Removes by stored index, not by idx. The index is looked up when the
                    // response arrives.
                    adapter.messages.remove(removePosition);
                    adapter.notifyDataSetChanged();
                    // Set back so the same index is not applied to a later response.
                    removePosition = -1;
                    if (adapter.getItemCount() == 0) {
                        groupChatLayout.setBackgroundColor(getResources().getColor(R.color.color_transparent));
                        noDataLayout.setVisibility(View.VISIBLE);
                        swipeRefreshLayout.setVisibility(View.GONE);
                        chatMoreButton.setVisibility(View.GONE);
                    } else {
                        noDataLayout.setVisibility(View.GONE);
                        swipeRefreshLayout.setVisibility(View.VISIBLE);
                        chatMoreButton.setVisibility(View.VISIBLE);
                    }

                    if (MainActivity.getInstance() != null) {
                        MainActivity.getInstance().loadHomeIfActive();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Empties the adapter, makes the next list response replace the rows and stops load-more until
     * a full page arrives; the fragment's views are kept.
     */
    public void resetState() {
        adapter.clearMessages();
        adapter.clearMessages();
        isRefreshRequest = true;
        hasMorePages = false;
    }

    /**
     * Returns true when the mode is already modeNormal. Otherwise it switches to modeNormal,
     * rebinds the rows and returns false, so a false result tells the caller the mode was changed.
     */
    private boolean checkViewModeChanged() {
        if (viewMode != modeNormal) {
            viewMode = modeNormal;
            adapter.notifyDataSetChanged();
            return false;
        } else {
            return true;
        }
    }
}
