/*
 * Requests a ranked member list once, at construction, then runs a progress countdown and adds the
 * found members to the top of a list one at a time. requestSearch sends the request with
 * responseHandler. That handler parses the reply into searchResult and, 100 ms later, sends
 * message 0 to updateHandler. Message 0 starts RoundProgressTask, which is given updateHandler.
 * updateHandler treats message 1 as "show the next member" and message 2 as "search finished". The
 * static instance refers to the open dialog from construction until dismiss. Closing sets isOk
 * true and nType 1, or nType 2 when a profile is tapped with user_no at -1.
 */
package m4u.mobile.user.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.google.gson.Gson;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;

import tordalix.app.libs.model.ApiRequest;
import tordalix.app.libs.model.DeviceInfo;
import m4u.mobile.user.R;
import m4u.mobile.user.adapter.TutorialSearchAdapter;
import m4u.mobile.user.base.BaseDialog;
import m4u.mobile.user.data.MemberInstance;
import m4u.mobile.user.data.TutorialSearchMemberData;
import m4u.mobile.user.data.TutorialSearchMemberRespons;
import m4u.mobile.user.module.PrefUtil;
import m4u.mobile.user.progress.RoundProgressTask;
import m4u.mobile.user.util.CommonUtils;
import m4u.mobile.user.widget.TranslateItemAnimator;
import m4u.mobile.user.widget.WrapContentLinearLayoutManager;

import org.json.JSONObject;

public final class MemberSearchDialog extends BaseDialog implements TutorialSearchAdapter.TutorialSearchListener {

    /**
     * Set in the constructor and cleared in dismiss, so getInstance returns null once the dialog
     * is closed. A newer dialog replaces the reference.
     */
    private static MemberSearchDialog instance = null;

    public Context context;
    private RelativeLayout closeButton;
    private RelativeLayout progressLayout;
    private LinearLayout progressTextLayout;
    private TextView emptyMessageText;
    private TextView loadingMessageText;

    private RoundCornerProgressBar progressBar;

    private AVLoadingIndicatorView loadingIndicator;
    private TextView secondsText;

    private RecyclerView recyclerView;
    private ProgressBar loadProgress;

    private RequestManager glideManager;
    private LoadingDialog2 loadingDialog;

    private ArrayList<TutorialSearchMemberData> members = new ArrayList<TutorialSearchMemberData>();
    private TutorialSearchAdapter memberAdapter;
    private AsyncTask<Integer, String, Integer> searchTask;

    /**
     * Position in searchResult's list of the next member to show. It grows by one for each member
     * added and is never reset.
     */
    private int loadIndex = 0;

    private TutorialSearchMemberRespons searchResult;

    public static MemberSearchDialog getInstance() {
        return instance;
    }

    /**
     * user_no is read before requestSearch runs, because the request is sent only when user_no is
     * set and is not -1.
     */
    public MemberSearchDialog(Context context) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);

        this.context = context;
        instance = this;
        user_gen = PrefUtil.getString(context, "MEM_GEN");
        user_no = PrefUtil.getInt(context, "MEM_NO");

        setContentView(R.layout.dialog_man_join_search_member);

        glideManager = Glide.with(context);

        closeButton = (RelativeLayout) findViewById(R.id.btnClose);

        progressLayout = (RelativeLayout) findViewById(R.id.LLayoutForProgress);
        loadingIndicator = (AVLoadingIndicatorView) findViewById(R.id.avLoadingIndicatorView);
        secondsText = (TextView) findViewById(R.id.tvSec);

        emptyMessageText = (TextView) findViewById(R.id.tvEmptyMsg);
        loadingMessageText = (TextView) findViewById(R.id.tvLoadingMsg);

        progressTextLayout = (LinearLayout) findViewById(R.id.LLayoutForProgressTxt);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        loadProgress = (ProgressBar) findViewById(R.id.loadProgress);

        progressBar = (RoundCornerProgressBar) findViewById(R.id.progressBar);

        memberAdapter = new TutorialSearchAdapter(context, members, glideManager);
        memberAdapter.listener = this;

        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(context));
        recyclerView.setItemAnimator(new TranslateItemAnimator());
        recyclerView.setAdapter(memberAdapter);

        loadingDialog = new LoadingDialog2(context);

        // The countdown starts empty, showing 0 progress and "0s".
        progressBar.setProgress(0f);
        secondsText.setText("0s");
        applyProgressColor();
        progressTextLayout.setVisibility(View.VISIBLE);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isOk = true;
                nType = 1;

                // The context must be an Activity for this cast. dismiss is skipped once that
                // activity is finishing.
                if (!((Activity) MemberSearchDialog.this.context).isFinishing()) {
                    dismiss();
                }
            }
        });

        CommonUtils.setBoldText(loadingMessageText, context.getString(R.string.dialog_msg_search_loading), context.getString(R.string.dialog_msg_search_loading_convert));
        // The only search request this dialog sends.
        requestSearch();
    }

    private void applyProgressColor() {
        progressBar.setProgressColor(context.getResources().getColor(R.color.color_progress_bar));
    }

    /**
     * Back closes the dialog like the close button does (isOk true, nType 1), but without the
     * isFinishing check.
     */
    @Override
    public void onBackPressed() {
        nType = 1;
        isOk = true;

        dismiss();
    }

    /**
     * The steps run in this order so nothing touches the views after the dialog is gone: pending
     * update messages are dropped and the countdown task is cancelled, then the dialog closes, and
     * the static instance is cleared last.
     */
    @Override
    public void dismiss() {
        updateHandler.removeCallbacksAndMessages(null);
        if (searchTask != null) {
            searchTask.cancel(true);
            searchTask = null;
        }
        super.dismiss();
        instance = null;
    }

    /**
     * Serves as both the success and the error handler for the request. searchResult is filled
     * only when "result" is true and "list" is present; the whole JSON is parsed with Gson. When
     * "result" is true but "list" is null, nothing changes. A false result goes to errorDialog.
     * Any exception, such as a missing "result" key, is printed and the dialog stays as it was.
     */
    private Handler responseHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            JSONObject jo = (JSONObject) msg.obj;
            try {
                if (jo.getBoolean("result")) {
                    if (!jo.isNull("list")) {
                        Gson gson = new Gson();
                        searchResult = gson.fromJson(jo.toString(), TutorialSearchMemberRespons.class);

                        if (searchResult != null) {
                            updateHandler.sendEmptyMessageDelayed(0, 100);
                        }

                        // Shows the list when it has members and the empty message otherwise. This
                        // choice is made once, before any member has been added.
                        if (searchResult.getList() != null && searchResult.getList().size() > 0) {
                            emptyMessageText.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.VISIBLE);
                        } else {
                            emptyMessageText.setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.GONE);
                        }

                    }
                } else {
                    errorDialog(msg, (Activity) context);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };

    /**
     * Shows the inline spinner, then sends the request only when user_no is non-null and not -1.
     * In any other case no reply arrives and the spinner stays visible. The request's own progress
     * display is turned off so only this spinner shows.
     */
    private void requestSearch() {
        if (loadProgress != null) {
            loadProgress.setVisibility(View.VISIBLE);
        }

        if (user_no != null && user_no.intValue() != -1) {
            ApiRequest request = new ApiRequest(context);
            request.showProgress = false;
            request.addParam("mem_no", String.valueOf(user_no));
            request.addParam("device_id", DeviceInfo.getDeviceId(context));
            if (responseHandler != null) {
                request.handler = responseHandler;
            }
            if (responseHandler != null) {
                request.errorHandler = responseHandler;
            }
            request.request("chatbot.profile.rank.up");
        }
    }

    /**
     * Handles three message codes: 0 starts the countdown, 1 adds the next member, and 2 switches
     * to the finished state. Other codes are ignored.
     */
    private Handler updateHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
            case 0:
                // start the progress countdown once the result has arrived
                if (loadProgress != null) {
                    loadProgress.setVisibility(View.GONE);
                }

                // The task is kept in searchTask so that dismiss can cancel it.
                searchTask = new RoundProgressTask(context, progressBar, loadingIndicator, secondsText, updateHandler);
                searchTask.execute(100);
                break;
            case 1:
                // show the next found member at the top of the list
                if (searchResult.getList() != null && searchResult.getList().size() > 0
                        && loadIndex <= searchResult.getList().size() - 1) {
                    TutorialSearchAdapter adapter = memberAdapter;
                    TutorialSearchMemberData data = (TutorialSearchMemberData) searchResult.getList().get(loadIndex);
                    // Each member is inserted at position 0, so the newest appears on top. Reading
                    // index 0 back therefore gives the member just inserted.
                    adapter.items.add(0, data);

                    MemberInstance memberInstance = new MemberInstance();
                    TutorialSearchMemberData first = adapter.items.get(0);
                    memberInstance.setDst_nick(first.getMem_nick());
                    memberInstance.setDst_gen(first.getMem_gen());
                    memberInstance.setDst_area(first.getMem_addr());
                    memberInstance.setDst_age(Integer.valueOf(first.getMem_age()));
                    memberInstance.setDst_no(first.getMem_no());
                    memberInstance.setMphoto(first.getMphoto());
                    memberInstance.setStrIsPhoto(first.getMem_isphoto());
                    // Each list item carries a MemberInstance built from its own fields.
                    first.setMemberInstance(memberInstance);

                    adapter.notifyItemChanged(0);
                    adapter.notifyDataSetChanged();

                    loadIndex++;
                    return;
                }
                break;
            case 2:
                // The finished state swaps in the success message and hides the countdown views.
                loadingMessageText.setText(context.getString(R.string.dialog_msg_search_loading_success));
                progressTextLayout.setVisibility(View.GONE);
                progressLayout.setVisibility(View.GONE);

                break;
            default:

                break;
            }
        }
    };

    /**
     * Waits 600 ms, then on the Activity's UI thread resumes this context's Glide requests and
     * refreshes the list so its rows bind again. The context must be an Activity.
     */
    public void resumeImageLoading() {
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                ((Activity)context).runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        glideManager.resumeRequests();

                        if (memberAdapter != null) {
                            memberAdapter.notifyDataSetChanged();
                        }
                    }
                });
            }
        }, 600);
    }

    /**
     * Called by the adapter's listener. When user_no is -1, the dialog closes with nType 2 instead
     * of opening a profile. Otherwise the member is passed to nextActionPageController.
     */
    @Override
    public void onProfileClick(MemberInstance member) {
        if (user_no == -1) {
            isOk = true;
            nType = 2;

            if (!((Activity) context).isFinishing()) {
                dismiss();
            }
        } else {
            nextActionPageController.goMemberProfile(member);
        }
    }
}
