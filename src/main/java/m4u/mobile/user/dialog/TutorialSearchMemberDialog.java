/*
 * A full-screen dialog shows the result of a tutorial member search and offers to start a chat
 * with the member it found. The constructor reads the user's gender and number from prefs, finds
 * the views and sends a "get.my.style" request. responseHandler receives both success and failure
 * replies for that request. On a successful reply it parses mem_info into member, builds a
 * MemberInstance and fills the nickname, photos and age/region/style labels. The close button
 * passes the member to the message view and dismisses the dialog 500 ms later. The static
 * currentInstance lets other code reach the open dialog, and the back, dismiss and delayed-close
 * paths each clear it.
 */
package m4u.mobile.user.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.RequestManager;
import com.google.gson.Gson;

import java.util.ArrayList;

import tordalix.app.ads.AdController;
import tordalix.app.libs.model.ApiRequest;
import tordalix.app.libs.model.DeviceInfo;
import m4u.mobile.user.R;
import m4u.mobile.user.base.BaseDialog;
import m4u.mobile.user.controller.GlideLoadImageController;
import m4u.mobile.user.data.MemberInstance;
import m4u.mobile.user.data.TutorialMemberData;
import m4u.mobile.user.module.PrefUtil;
import m4u.mobile.user.module.ServerApi;

import org.json.JSONObject;

public final class TutorialSearchMemberDialog extends BaseDialog {

    /**
     * It is cast to Activity in several places, so callers must pass an Activity.
     */
    public Context context;

    /**
     * The constructor sets this and the close paths clear it, so getInstance returns null once the
     * dialog is going away.
     */
    static TutorialSearchMemberDialog currentInstance;

    /**
     * initLayout replaces age and address with null when they equal the default "all" label
     * resources, and requestStyle does the same.
     */
    private String age = null;
    private String address = null;
    private String extraInfo = null;
    private int styleCode;

    private RequestManager glideManager;

    // 정보
    TutorialMemberData member;
    /**
     * member stays null until a successful reply carrying mem_info has been parsed.
     */
    private TutorialMemberData getMember() {

        return member;
    }

    MemberInstance memberInstance;

    private MemberInstance getMemberInstance() {

        return memberInstance;
    }

    /**
     * Only goToChat's delayed runnable sets this; dismiss keeps isOk as it is when this is true
     * and forces it to false otherwise.
     */
    boolean delayElapsed;

    // 정적 뷰
    private LinearLayout adLayout;
    private AdController adView;

    private View titleBar;
    private TextView titleText;
    private RelativeLayout backButton;

    private ImageView photo;
    private ImageView bigPhoto;

    private TextView infoBar1;
    private TextView infoBar2;

    private TextView ageText;
    private TextView regionText;
    private TextView styleText;

    private TextView nickText;

    private TextView matchingText;

    private Button closeButton;

    /**
     * There are 14 resource ids per gender, in the same order for both arrays; bindMemberInfo
     * reads only index 7, the style array.
     */
    protected int[] maleArrayIds = {
            R.array.job_man, R.array.hobby_man, R.array.passion_man, R.array.body_man, R.array.tall_man,
            R.array.love_woman, R.array.movie_man, R.array.style_man, R.array.character_man,
            R.array.blood_man, R.array.hair_man, R.array.talk_man, R.array.car_man, R.array.sport_man
    };
    protected int[] femaleArrayIds = {
            R.array.job_woman, R.array.hobby_woman, R.array.passion_woman, R.array.body_woman, R.array.tall_woman,
            R.array.love_woman, R.array.movie_woman, R.array.style_woman, R.array.character_woman,
            R.array.blood_woman, R.array.hair_woman, R.array.talk_woman, R.array.car_woman, R.array.sport_woman
    };
    /**
     * A value of 2 selects the failure message in updateMatchingText, and any other value selects
     * the success message; the default 1 means success until a reply says otherwise.
     */
    private int matchingKind = 1;
    /**
     * bindMemberInfo appends to this list but reads only element 0, so a second bind would still
     * show the first style.
     */
    private ArrayList<Integer> styleIndexes = new ArrayList<>();

    public static TutorialSearchMemberDialog getInstance() {

        return currentInstance;
    }

    /**
     * user_gen must be read before initLayout because the request built there sends it.
     * setContentView must also come before any findViewById call.
     */
    public TutorialSearchMemberDialog(Context context, String age, String address, String extraInfo, int styleCode, RequestManager glideManager) {

        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        this.context = context;

        currentInstance = this;

        // 상태 유지 데이터
        this.user_gen = PrefUtil.getString(context, "MEM_GEN");
        user_no = PrefUtil.getInt(context, "MEM_NO");

        setContentView(R.layout.activity_tutorial_search_member_success);

        this.age = age;
        this.address = address;
        this.extraInfo = extraInfo;
        this.styleCode = styleCode;

        this.glideManager = glideManager;

        initLayout();
        bindListeners();
    }

    /**
     * Views are looked up first, so they already exist when the asynchronous reply reaches
     * responseHandler.
     */
    private void initLayout() {

        titleBar = findViewById(R.id.RLayoutForTitle);

        titleText = (TextView) titleBar.findViewById(R.id.tvTitle);

        backButton = (RelativeLayout) titleBar.findViewById(R.id.btnBack);
        // The back button is hidden, although bindListeners still attaches a listener to it.
        backButton.setVisibility(View.GONE);

        // 프로필 사진
        photo = (ImageView) findViewById(R.id.ivPhoto);
        bigPhoto = (ImageView) findViewById(R.id.ivBigPhoto);

        infoBar1 = (TextView) findViewById(R.id.ivInfoBar01);
        infoBar2 = (TextView) findViewById(R.id.ivInfoBar02);

        ageText = (TextView) findViewById(R.id.tvInfoAge);
        regionText = (TextView) findViewById(R.id.tvInfoRegion);
        styleText = (TextView) findViewById(R.id.tvInfoStyle);

        nickText = (TextView) findViewById(R.id.tvNick);

        matchingText = (TextView) findViewById(R.id.tvMatchingMsg);

        closeButton = (Button) findViewById(R.id.btnClose);

        adLayout = (LinearLayout) findViewById(R.id.LLayoutForAD);

        // Title
        titleText.setText(context.getResources().getString(R.string.common_title_search_member));

        // 기본 선택값은 검색 조건으로 전송하지 않음
        if (address != null
                && (address.equals(context.getResources().getString(R.string.village_total_msg3))
                || address.equals(context.getResources().getString(R.string.village_total_msg5)))) {
            address = null;
        }

        if (age != null
                && (age.equals(context.getResources().getString(R.string.village_total_msg2))
                || age.equals(context.getResources().getString(R.string.village_total_msg5)))) {
            age = null;
        }

        ApiRequest request = new ApiRequest(context);
        request.showLoading = false;
        request.addParam("my_gen", String.valueOf(user_gen));
        // Only non-empty values are sent, so a null or "" address leaves mem_addr1 out of the
        // request altogether.
        if (address != null && address.length() > 0) {
            request.addParam("mem_addr1", String.valueOf(address));
        }
        if (age != null && age.length() > 0) {
            request.addParam("mem_age", String.valueOf(age));
        }
        // styleCode is always sent as a decimal string, for example 3 becomes "3".
        request.addParam("mem_style", String.valueOf("" + styleCode));
        request.addParam("device_id", DeviceInfo.getDeviceId(context));
        // Field initializers run before the constructor body, so responseHandler is already set
        // here. The same handler receives success and failure, so it checks the "result" flag to
        // tell them apart.
        if (responseHandler != null) {
            request.successHandler = responseHandler;
        }
        if (responseHandler != null) {
            request.failHandler = responseHandler;
        }
        request.send("get.my.style");

        // The banner is attached to adLayout with suspended already set to true.
        adView = new AdController(context);
        adView.suspended = true;
        adView.attachBanner(context, adLayout, "TutorialSearchMember");

        // 리텐션
        retentionInApp("tutorial_search_member_success_view", null);

        // 최초 실행 경험
        firstTimeExperience("tutorial_search_member_success_view");
    }

    private void bindListeners() {

        backButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // isOk and currentInstance are cleared before dismissing. Dismiss is skipped while
                // the host Activity is finishing.
                isOk = false;
                currentInstance = null;

                if (!((Activity) context).isFinishing()) {

                    dismiss();
                }
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // goToChat just closes the dialog when no member has been loaded.
                goToChat();
            }
        });
    }

    /**
     * This repeats the request from initLayout. Because age and address were already nulled there,
     * repeating the default-label checks changes nothing.
     */
    private void requestStyle() {

        if (address != null
                && (address.equals(context.getResources().getString(R.string.village_total_msg3))
                || address.equals(context.getResources().getString(R.string.village_total_msg5)))) {
            address = null;
        }

        if (age != null
                && (age.equals(context.getResources().getString(R.string.village_total_msg2))
                || age.equals(context.getResources().getString(R.string.village_total_msg5)))) {
            age = null;
        }

        ApiRequest request = new ApiRequest(context);
        request.showLoading = false;
        request.addParam("my_gen", String.valueOf(user_gen));
        if (address != null && address.length() > 0) {
            request.addParam("mem_addr1", String.valueOf(address));
        }
        if (age != null && age.length() > 0) {
            request.addParam("mem_age", String.valueOf(age));
        }
        request.addParam("mem_style", String.valueOf("" + styleCode));
        request.addParam("device_id", DeviceInfo.getDeviceId(context));
        if (responseHandler != null) {
            request.successHandler = responseHandler;
        }
        if (responseHandler != null) {
            request.failHandler = responseHandler;
        }
        request.send("get.my.style");
    }

    /**
     * The no-argument Handler binds to the looper of the thread that creates the dialog. msg.obj
     * must be a JSONObject. Any exception inside, such as a missing "result" key or an error while
     * binding, falls back to the failure message.
     */
    private Handler responseHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg) {

            JSONObject result = (JSONObject) msg.obj;

            try {

                if (result.getBoolean("result")) {

                    // matching_kind is optional; when it is absent, the previous value (initially
                    // 1) stays.
                    if (!result.isNull("matching_kind")) {

                        matchingKind = result.getInt("matching_kind");
                    }

                    if (!result.isNull("mem_info")) {

                        JSONObject data = result.getJSONObject("mem_info");

                        Gson gson = new Gson();
                        // Gson fills TutorialMemberData by matching JSON keys to field names.
                        member = gson.fromJson(data.toString(), TutorialMemberData.class);

                        //멤버 인스턴스 생성
                        buildMemberInstance();
                    }

                    // This runs on every successful reply, whether or not mem_info was present.
                    bindMemberInfo();

                } else {

                    matchingKind = 2;
                    updateMatchingText();

                    Activity activity = (Activity) context;

                    // Only this branch shows the server's errmsg; exceptions only change the text.
                    showError(msg, activity);
                }

            } catch (Exception e) {

                matchingKind = 2;
                updateMatchingText();

                e.printStackTrace();
            }
        }
    };

    /**
     * An alert appears only when errmsg is present and non-empty; otherwise the failure text is
     * the only feedback.
     */
    private void showError(Message msg, Activity activity) {

        // 통신 결과 출력
        JSONObject result = (JSONObject) msg.obj;
        try {
            if (!result.isNull("errmsg") && !result.getString("errmsg").equals("")) {

                final CommonAlertDialog alert = new CommonAlertDialog(activity, false, false);
                alert.setContent(result.getString("errmsg"));
                alert.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {

                        // Closing the alert with OK also closes this dialog; any other close
                        // leaves it open.
                        if (alert.isOk()) {

                            if (!((Activity) context).isFinishing()) {

                                TutorialSearchMemberDialog.this.dismiss();
                            }
                        }
                    }
                });

                if (!activity.isFinishing()) {

                    alert.show();
                }
            }
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    private void updateMatchingText() {

        if (matchingKind == 2) {

            matchingText.setText(context.getResources().getString(R.string.common_msg_tutorial_search_member_fail));
        } else {

            matchingText.setText(context.getResources().getString(R.string.common_msg_tutorial_search_member_success));
        }
    }

    /**
     * Fills the views from member. Each of age, area and style becomes "" when its source is
     * missing, and that choice decides which labels are shown.
     */
    private void bindMemberInfo() {

        if (member.getMem_nick() != null) {
            nickText.setText(member.getMem_nick());
        }

        try {

            // A Throwable from building the URL or loading the images is only printed, so the text
            // fields below are still filled.
            String fullPath = ServerApi.toFullUrl(context, member.getMphoto());

            // The large photo is loaded blurred from the full URL. The small photo uses the raw
            // path together with the mem_isphoto flag.
            GlideLoadImageController.loadRequestBlurImage(context, glideManager, fullPath, -1, bigPhoto, 1, true);
            GlideLoadImageController.loadRquestGlide(context, member.getMphoto(), member.getMem_isphoto(), -1, -1, glideManager, photo, 1);
        } catch (Throwable e) {

            e.printStackTrace();
        }

        String age = "";
        String area = "";
        String style = "";

        if (member.getMem_age() != null && member.getMem_age().toString().length() > 0) {

            // Two different literals are compared here, so the else branch always runs. For
            // example, age 25 becomes "25" followed by common_add_text_01.
            if ("tonighthero".equals("somenight")) {

                age = "" + member.getMem_age();
            } else {

                age = member.getMem_age() + context.getResources().getString(R.string.common_add_text_01);
            }
        }

        if (member.getMem_addr() != null && member.getMem_addr().toString().length() > 0) {

            area = member.getMem_addr();
        }

        String[] array = null;

        if (member.getMem_style() != null && member.getMem_style().length() > 0) {

            // A non-numeric mem_style throws NumberFormatException, which responseHandler catches.
            // The array index is the style code halved with integer division, so "6" and "7" both
            // map to entry 3.
            styleIndexes.add(Integer.parseInt(member.getMem_style()));

            // "M" picks the male style array and any other value picks the female one.
            if (member.getMem_gen().equals("M")) {

                array = context.getResources().getStringArray(maleArrayIds[7]);
                style = array[(styleIndexes.get(0)) / 2];
            } else {

                array = context.getResources().getStringArray(femaleArrayIds[7]);
                style = array[(styleIndexes.get(0)) / 2];
            }
        }

        // Each label is visible exactly when its text is non-empty. infoBar1 shows only when both
        // age and region show. infoBar2 shows when style shows together with age or region. When
        // all three are empty, no branch runs and the layout's own visibility stays.
        if (area.length() > 0 && age.length() > 0 && style.length() > 0) {

            ageText.setVisibility(View.VISIBLE);
            regionText.setVisibility(View.VISIBLE);
            styleText.setVisibility(View.VISIBLE);

            infoBar1.setVisibility(View.VISIBLE);
            infoBar2.setVisibility(View.VISIBLE);
        } else if (area.length() > 0 && age.length() > 0 && style.length() == 0) {

            ageText.setVisibility(View.VISIBLE);
            regionText.setVisibility(View.VISIBLE);
            styleText.setVisibility(View.GONE);

            infoBar1.setVisibility(View.VISIBLE);
            infoBar2.setVisibility(View.GONE);
        } else if (area.length() > 0 && age.length() == 0 && style.length() == 0) {

            ageText.setVisibility(View.GONE);
            regionText.setVisibility(View.VISIBLE);
            styleText.setVisibility(View.GONE);

            infoBar1.setVisibility(View.GONE);
            infoBar2.setVisibility(View.GONE);
        } else if (area.length() > 0 && age.length() == 0 && style.length() > 0) {

            ageText.setVisibility(View.GONE);
            regionText.setVisibility(View.VISIBLE);
            styleText.setVisibility(View.VISIBLE);

            infoBar1.setVisibility(View.GONE);
            infoBar2.setVisibility(View.VISIBLE);
        } else if (area.length() == 0 && age.length() > 0 && style.length() > 0) {

            ageText.setVisibility(View.VISIBLE);
            regionText.setVisibility(View.GONE);
            styleText.setVisibility(View.VISIBLE);

            infoBar1.setVisibility(View.GONE);
            infoBar2.setVisibility(View.VISIBLE);
        } else if (area.length() == 0 && age.length() > 0 && style.length() == 0) {

            ageText.setVisibility(View.VISIBLE);
            regionText.setVisibility(View.GONE);
            styleText.setVisibility(View.GONE);

            infoBar1.setVisibility(View.GONE);
            infoBar2.setVisibility(View.GONE);
        } else if (area.length() == 0 && age.length() == 0 && style.length() > 0) {

            ageText.setVisibility(View.GONE);
            regionText.setVisibility(View.GONE);
            styleText.setVisibility(View.VISIBLE);

            infoBar1.setVisibility(View.GONE);
            infoBar2.setVisibility(View.GONE);
        }

        // Text is set even on hidden labels, so their contents always match the current member.
        ageText.setText(age);
        regionText.setText(area);
        styleText.setText(style);

        updateMatchingText();
    }

    /**
     * Every dismiss path clears currentInstance. isOk survives as true only after the delayed
     * close in goToChat.
     */
    @Override
    public void dismiss() {

        currentInstance = null;

        if (!delayElapsed) {

            isOk = false;
        }

        super.dismiss();
    }

    /**
     * This copies the found member's fields into a MemberInstance stored on member, which goToChat
     * reads. intValue() needs mem_age to be non-null.
     */
    private void buildMemberInstance() {

        MemberInstance memberInfo = new MemberInstance();

        if (member != null) {

            memberInfo.setDst_nick(member.getMem_nick());

            memberInfo.setDst_gen(member.getMem_gen());

            memberInfo.setDst_area(member.getMem_addr());

            memberInfo.setDst_age(member.getMem_age().intValue());

            memberInfo.setDst_no(member.getMem_no());

            memberInfo.setMphoto(member.getMphoto());

            memberInfo.setStrIsPhoto(member.getMem_isphoto());

            member.setMemberInstance(memberInfo);
        }
    }

    /**
     * member is only set after a response containing mem_info; before that, the dialog is just
     * closed.
     */
    private void goToChat() {

        if (member == null) {

            if (!((Activity) context).isFinishing()) {

                dismiss();
            }
            return;
        }

        memberInstance = member.getMemberInstance();

        // 리텐션
        retentionInApp("tutorial_search_member_success_go_chat", null);

        // The message view opens right away, while this dialog stays open for another 500 ms.
        nextActionPageController.goMessageView(memberInstance, null, -1, "Y");

        // delayElapsed must be set before dismiss runs, so that dismiss keeps isOk true and the
        // caller can see that a chat was opened.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                delayElapsed = true;
                isOk = true;
                currentInstance = null;

                if (!((Activity) context).isFinishing()) {

                    dismiss();
                }
            }
        }, 500L);
    }
}
