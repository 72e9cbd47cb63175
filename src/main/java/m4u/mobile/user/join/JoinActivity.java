/*
 * Runs the account-creation screen that follows the region, gender and age steps: it shows those
 * choices, collects a nickname and a phone number, and handles agreement checkboxes and optional
 * SMS verification before posting the sign-up request. Control runs from the request button
 * through requestAuthCode and authSendHandler, which starts the resend timer. The next button goes
 * either through verifyAuthCode and authCheckHandler into submitJoin(false), or straight to
 * submitJoin(true). submitJoin sends "simple.sign", and signupHandler stores the returned user and
 * calls finishJoinFlow. The phone segments captured when a code is sent, the authSent flag and the
 * authRequired flag set in onCreate tie these steps together.
 */
package m4u.mobile.user.join;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;

import tordalix.app.libs.model.ApiRequest;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import m4u.mobile.user.JoinSelectRegion2Activity;
import m4u.mobile.user.JoinSelectRegionActivity;
import m4u.mobile.user.R;
import m4u.mobile.user.SelectAgeActivity;
import m4u.mobile.user.analytics.EventLogger;
import m4u.mobile.user.base.BaseActivity;
import m4u.mobile.user.data.UserData;
import m4u.mobile.user.dialog.CommonAlertDialog;
import m4u.mobile.user.login.LoginActivity;
import m4u.mobile.user.module.PrefUtil;
import m4u.mobile.user.module.ServerApi;
import m4u.mobile.user.module.UserStore;
import m4u.mobile.user.util.AppUtils;
import m4u.mobile.user.util.CommonUtils;

import org.json.JSONObject;

/**
 * [새 계정 만들기] 페이지
 */
public class JoinActivity extends BaseActivity {

    /**
     * Set in onCreate and returned by getInstance; the handlers also use it as the context for
     * dialogs and preference reads. It refers to the most recently created join screen and is
     * never reset in this class.
     */
    public static JoinActivity instance;

    private TextView titleText;
    private RelativeLayout backButtonLayout;

    //지역
    private TextView region1Text;
    //지역상세
    private TextView region2Text;
    //나이지정
    private TextView ageSelectText;

    /**
     * local1, local2, gender, birthYear and age are read from the launching intent's extras in
     * onCreate; if reading them throws, the fields keep whatever was assigned before the failure.
     */
    private String local1;
    private String local2;
    private String gender;
    private String birthYear;
    private String age;

    /**
     * allCheck mirrors the three agreement boxes below it: their listeners turn it on when all
     * three are on and off when any is cleared.
     */
    private CheckBox allCheck;
    private CheckBox serviceClauseCheck;
    private CheckBox personalCheck;
    private CheckBox smsCheck;
    private TextView agreementText;
    private TextView serviceClauseText;
    private TextView personalClauseText;
    private TextView smsClauseText;
    private TextView idPwText;
    private TextView prevLoginText;
    private TextView inquireText;
    private Button nextButton;
    Button authButton;
    EditText phone3Input;

    private TextView genderSelectText;
    private EditText phone1Input;
    private EditText phone2Input;
    private LinearLayout serviceClauseLayout;
    private LinearLayout personalLayout;
    private LinearLayout smsLayout;
    private LinearLayout allCheckLayout;
    private RelativeLayout backgroundLayout;
    private View titleBar;
    private ImageView backgroundImage;
    private LinearLayout authLayout;

    private EditText nickInput;
    private EditText authNumInput;

    /**
     * Label for the chosen gender: one string resource for "M" and the other for any other
     * non-null value.
     */
    private String genderText;

    /**
     * Snapshot of the three phone fields taken when a code is requested; verifyAuthCode and
     * submitJoin compare the current fields against it, so editing the number after sending is
     * rejected until a new code is requested. These checks run only after authSent is true.
     */
    private String savedPhone1;
    private String savedPhone2;
    private String savedPhone3;
    /**
     * Holds the formatted device line number when one is readable, otherwise null; a null here
     * makes SMS verification mandatory in onCreate. requestAuthCode later overwrites it with the
     * dashed typed number.
     */
    private String savedPhone = null;
    private String nickname;

    /**
     * Replaced in onCreate by CommonUtils.getCarrierCode and sent as mem_mobile_co only when it is
     * non-null and non-empty.
     */
    private String mobileCarrierCode = "00";
    /**
     * Becomes true only in authSendHandler after a successful send; the verify and submit paths
     * refuse to continue while it is false.
     */
    private boolean authSent;
    /**
     * True when the user is female or no device number is available; it decides whether the next
     * button verifies a code first or submits directly.
     */
    private boolean authRequired = false;

    /**
     * Running resend countdown, replaced on each successful send and cancelled in onDestroy.
     */
    private CountDownTimer authTimer;

    /**
     * Lets other screens reach the live join screen, which may be null before any onCreate.
     */
    public static JoinActivity getInstance() {
        return instance;
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////////////////
    // --- override method
    ////////////////////////////////////////////////////////////////////////////////////////////////////////////
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // onCreate reads the intent choices, binds every view, prefills or unlocks the phone
        // fields, and wires the auto-advancing phone inputs, the agreement checkboxes, the
        // verification visibility and the button actions. View lookups must come before any
        // listener or setText call that uses them.
        super.onCreate(savedInstanceState);
        instance = this;

        arrActivity.add(this);

        setContentView(R.layout.activity_join);

        Intent i = getIntent();
        try {
            // A missing extras bundle or a null gender throws inside this block; the catch only
            // prints the error, so the screen still builds with null values.
            local1 = i.getExtras().getString("TYPE_INTENT_JOIN_LOCAL1");
            local2 = i.getExtras().getString("TYPE_INTENT_JOIN_LOCAL2");
            gender = i.getExtras().getString("TYPE_INTENT_JOIN_GEN");
            birthYear = i.getExtras().getString("TYPE_INTENT_JOIN_BIRTH_YEAR");
            age = i.getExtras().getString("TYPE_INTENT_JOIN_AGE");

            // Only the exact string "M" selects the first label; every other gender value gets the
            // second.
            if (gender.equals("M")) {
                genderText = getResources().getString(R.string.join_text_01);

            } else {
                genderText = getResources().getString(R.string.join_text_02);

            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        prevLoginText = ((TextView) findViewById(R.id.prevLoginBtn));
        inquireText = ((TextView) findViewById(R.id.tvInquire));
        idPwText = ((TextView) findViewById(R.id.tvIdPw));
        smsLayout = ((LinearLayout) findViewById(R.id.LLayoutForCheckSms));
        smsClauseText = ((TextView) findViewById(R.id.tvClause3));
        smsCheck = ((CheckBox) findViewById(R.id.cbSms));
        personalLayout = ((LinearLayout) findViewById(R.id.LLayoutForCheckPerson));
        personalClauseText = ((TextView) findViewById(R.id.tvClause2));
        personalCheck = ((CheckBox) findViewById(R.id.cbPerson));
        serviceClauseLayout = ((LinearLayout) findViewById(R.id.LLayoutForCheckClause));
        serviceClauseText = ((TextView) findViewById(R.id.tvClause));
        serviceClauseCheck = ((CheckBox) findViewById(R.id.cbServiceClause));
        nextButton = ((Button) findViewById(R.id.btnNext));
        allCheckLayout = ((LinearLayout) findViewById(R.id.LLayoutForAllCheck));
        agreementText = ((TextView) findViewById(R.id.agreementTv));
        allCheck = ((CheckBox) findViewById(R.id.all_check));
        nickInput = ((EditText) findViewById(R.id.edtJoinNick));
        backgroundLayout = ((RelativeLayout) findViewById(R.id.bgLayout));
        ageSelectText = ((TextView) findViewById(R.id.tvSelectAge));
        region2Text = ((TextView) findViewById(R.id.tvSelectRegion2));
        region1Text = ((TextView) findViewById(R.id.tvSelectRegion1));
        genderSelectText = (TextView) findViewById(R.id.tvSelectGen);
        backgroundImage = (ImageView) findViewById(R.id.ivjoinBg);
        titleBar = findViewById(R.id.RLayoutForTitle);
        authLayout = (LinearLayout) findViewById(R.id.LLayoutForAuthPhone);
        authNumInput = (EditText) findViewById(R.id.input_authNum);
        authButton = ((Button) findViewById(R.id.auth_receive));
        phone3Input = ((EditText) findViewById(R.id.phoneNum3));
        phone2Input = ((EditText) findViewById(R.id.phoneNum2));
        phone1Input = (EditText) findViewById(R.id.phoneNum1);
        titleText = (TextView) titleBar.findViewById(R.id.tvTitle);
        backButtonLayout = (RelativeLayout) titleBar.findViewById(R.id.btnBack);

        titleText.setText(this.getResources().getString((R.string.top_title_03)));
        backButtonLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // 기본 view 정보 설정
        AppUtils.setResourceBitmapToScreenWidth(this, R.drawable.bg_join, backgroundImage);

        // Each choice is shown with a leading "#"; the age also gets a suffix resource, so an age
        // of "25" displays as "#25" followed by that suffix.
        genderSelectText.setText("#" + genderText);
        region1Text.setText("#" + local1);
        region2Text.setText("#" + local2);
        ageSelectText.setText("#" + age + getResources().getString(R.string.common_add_text_01));

        // 휴대폰 번호
        boolean isAvailable = CommonUtils.hasLine1Number(this);
        // When the device reports a line number, the three fields are filled from its segments and
        // locked, and the request button starts enabled; otherwise the fields stay editable for
        // manual entry.
        if (isAvailable) {
            savedPhone = CommonUtils.formatAndSavePhoneNumber(this);

            phone1Input.setEnabled(false);
            phone2Input.setEnabled(false);
            phone3Input.setEnabled(false);
            authButton.setEnabled(true);

            phone1Input.setText(CommonUtils.getPhoneSegment(this, 0));
            phone2Input.setText(CommonUtils.getPhoneSegment(this, 1));
            phone3Input.setText(CommonUtils.getPhoneSegment(this, 2));

        } else {
            savedPhone = null;
            phone1Input.setEnabled(true);
            phone2Input.setEnabled(true);
            phone3Input.setEnabled(true);

            if (phone1Input.getText().toString().length() == 0 || phone1Input.getText().toString().length() == 0 || phone1Input.getText().toString().length() == 0) {
                authButton.setEnabled(false);
            } else {
                authButton.setEnabled(true);
            }

        }

        // Read regardless of which phone branch ran, so the carrier code is sent even for typed
        // numbers.
        mobileCarrierCode = CommonUtils.getCarrierCode(this);

        // Focus goes to the code field when the number came from the device, and to the first
        // phone field when it must be typed.
        if (savedPhone != null && savedPhone.toString().length() > 0) {
            authNumInput.setFocusable(true);
            authNumInput.requestFocus();
            authNumInput.setFocusableInTouchMode(true);
        } else {
            phone1Input.requestFocus();
            phone1Input.setFocusable(true);
            phone1Input.setFocusableInTouchMode(true);
        }

        // Each phone field enables the request button only when the first field has at least 3
        // characters and the other two have at least 4 each; for example "010", "1234", "5678"
        // enables it. If all three fields are non-empty but one is still short (say the second
        // holds "123"), no branch matches and the button keeps its previous state.
        phone1Input.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reaching 3 characters moves focus to the second field; afterTextChanged also
                // requests that focus, so both paths agree.
                if (phone1Input.getText().toString().length() == 3) {
                    phone1Input.clearFocus();
                    phone2Input.requestFocus();
                    phone2Input.setCursorVisible(true);
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // 번호 입력완료시 인증요청 버튼 활성화
                if (s.toString().length() == 0) {
                    authButton.setEnabled(false);
                } else if ((s.toString().length() > 0) && (s.toString().length() < 3)) {
                    authButton.setEnabled(false);
                } else if ((s.toString().length() > 0) && (phone2Input.getText().toString().length() == 0 || phone3Input.getText().toString().length() == 0)) {
                    authButton.setEnabled(false);
                } else if ((s.toString().length() > 2) && (phone2Input.getText().toString().length() > 3) && (phone3Input.getText().toString().length() > 3)) {
                    authButton.setEnabled(true);
                }

                // 번호 입력완료시 입력필드 이동
                if (s.length() == 3) {
                    phone2Input.requestFocus();
                }

            }
        });

        // Same rules as the first field, with a 4-character threshold that advances focus to the
        // third field.
        phone2Input.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (phone2Input.getText().toString().length() == 4) {
                    phone2Input.clearFocus();
                    phone3Input.requestFocus();
                    phone3Input.setCursorVisible(true);
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // 번호 입력완료시 인증요청 버튼 활성화
                if (s.toString().length() == 0) {
                    authButton.setEnabled(false);
                } else if ((s.toString().length() > 0) && (s.toString().length() < 4)) {
                    authButton.setEnabled(false);
                } else if ((s.toString().length() > 0) && (phone1Input.getText().toString().length() == 0 || phone3Input.getText().toString().length() == 0)) {
                    authButton.setEnabled(false);
                } else if ((s.toString().length() > 3) && (phone1Input.getText().toString().length() > 2) && (phone3Input.getText().toString().length() > 3)) {
                    authButton.setEnabled(true);
                }

                // 번호 입력완료시 입력필드 이동
                if (s.length() == 4) {
                    phone3Input.requestFocus();
                }

            }
        });

        // Reaching 4 characters in the last segment hands focus to the code input.
        phone3Input.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (phone3Input.getText().toString().length() == 4) {
                    phone3Input.clearFocus();
                    authNumInput.requestFocus();
                    authNumInput.setCursorVisible(true);
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // 번호 입력완료시 인증요청 버튼 활성화
                if (s.toString().length() == 0) {
                    authButton.setEnabled(false);
                } else if ((s.toString().length() > 0) && (s.toString().length() < 4)) {
                    authButton.setEnabled(false);
                } else if ((s.toString().length() > 0) && (phone2Input.getText().toString().length() == 0 || phone1Input.getText().toString().length() == 0)) {
                    authButton.setEnabled(false);
                } else if ((s.toString().length() > 3) && (phone2Input.getText().toString().length() > 3) && (phone1Input.getText().toString().length() > 2)) {
                    authButton.setEnabled(true);
                }

                // 번호 입력완료시 입력필드 이동
                if (s.length() == 4) {
                    authNumInput.requestFocus();
                }

            }
        });

        ////////////////////////////////////////////////////////////////////////////////////////////////////////////
        // --- 약관 선택
        ////////////////////////////////////////////////////////////////////////////////////////////////////////////
        allCheckLayout.setOnClickListener(new View.OnClickListener() {

            // Tapping the row flips the checkbox, which in turn triggers the allCheck listener
            // below.
            @Override
            public void onClick(View v) {
                if (allCheck.isChecked()) {
                    allCheck.setChecked(false);
                } else {
                    allCheck.setChecked(true);
                }
            }
        });

        // Checking all sets the three boxes on. When all is cleared, the branches keep whatever
        // partial state the children already have. For example, if sms is unchecked while
        // everything is on, the sms listener clears all, and this listener then sees service on,
        // personal on and sms off and leaves the first two checked. Clearing all directly while
        // all three are on falls to the final else and clears them all.
        allCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
                // Reassigns the state the box already has; CompoundButton does not call listeners
                // again when the value is unchanged.
                allCheck.setChecked(arg1);
                if (allCheck.isChecked()) {
                    serviceClauseCheck.setChecked(allCheck.isChecked());
                    personalCheck.setChecked(allCheck.isChecked());
                    smsCheck.setChecked(allCheck.isChecked());

                } else {
                    if (!serviceClauseCheck.isChecked() &&  personalCheck.isChecked() && smsCheck.isChecked() ) {
                        serviceClauseCheck.setChecked(false);
                        personalCheck.setChecked(personalCheck.isChecked());
                        smsCheck.setChecked(smsCheck.isChecked());
                    } else if (!serviceClauseCheck.isChecked() && !personalCheck.isChecked() && smsCheck.isChecked()) {
                        serviceClauseCheck.setChecked(false);
                        personalCheck.setChecked(false);
                        smsCheck.setChecked(smsCheck.isChecked());
                    } else if (serviceClauseCheck.isChecked() && !personalCheck.isChecked() && smsCheck.isChecked() ) {
                        serviceClauseCheck.setChecked(serviceClauseCheck.isChecked());
                        personalCheck.setChecked(false);
                        smsCheck.setChecked(smsCheck.isChecked());
                    } else if (serviceClauseCheck.isChecked() && !personalCheck.isChecked() && !smsCheck.isChecked() ) {
                        serviceClauseCheck.setChecked(serviceClauseCheck.isChecked());
                        personalCheck.setChecked(false);
                        smsCheck.setChecked(false);
                    } else if (serviceClauseCheck.isChecked() &&  personalCheck.isChecked() && !smsCheck.isChecked() ) {
                        serviceClauseCheck.setChecked(serviceClauseCheck.isChecked());
                        personalCheck.setChecked(personalCheck.isChecked());
                        smsCheck.setChecked(false);
                    } else if (!serviceClauseCheck.isChecked() && !personalCheck.isChecked() && !smsCheck.isChecked() ) {
                        serviceClauseCheck.setChecked(false);
                        personalCheck.setChecked(false);
                        smsCheck.setChecked(false);
                    } else {
                        serviceClauseCheck.setChecked(allCheck.isChecked());
                        personalCheck.setChecked(allCheck.isChecked());
                        smsCheck.setChecked(allCheck.isChecked());
                    }
                }
            }

        });

        // Clearing a child while all is on clears all; checking the last missing child while all
        // is off turns all on. That in turn re-checks the three boxes, which are already on.
        serviceClauseCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
                serviceClauseCheck.setChecked(arg1);

                if (allCheck.isChecked()) {
                    if (!serviceClauseCheck.isChecked()) {
                        allCheck.setChecked(false);
                    }

                } else {
                    if (serviceClauseCheck.isChecked() && personalCheck.isChecked() && smsCheck.isChecked()) {
                        allCheck.setChecked(true);
                    }
                }
            }
        });

        // Same synchronisation as the service box, applied to the personal-information box.
        personalCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
                personalCheck.setChecked(arg1);

                if (allCheck.isChecked()) {
                    if (!personalCheck.isChecked()) {
                        allCheck.setChecked(false);
                    }

                } else {
                    if (serviceClauseCheck.isChecked() && personalCheck.isChecked() && smsCheck.isChecked()) {
                        allCheck.setChecked(true);
                    }
                }

            }
        });

        // Same synchronisation for the SMS box, which submitJoin also requires to be checked.
        smsCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
                smsCheck.setChecked(arg1);

                if (allCheck.isChecked()) {
                    if (!smsCheck.isChecked()) {
                        allCheck.setChecked(false);
                    }

                } else {
                    if (serviceClauseCheck.isChecked() && personalCheck.isChecked() && smsCheck.isChecked()) {
                        allCheck.setChecked(true);
                    }
                }
            }
        });

        // 휴대폰 입력 및 인증 버튼 노출 여부
        // 여성 일 경우 SMS 발송을 무조건 해야한다.
        if ("F".equals(gender) || savedPhone == null) {
            authRequired = true;
            authLayout.setVisibility(View.VISIBLE);
        } else {
            authRequired = false;
            authLayout.setVisibility(View.GONE);
        }

        // 인증번호 요청
        authButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Validates and sends the code request; the button stays disabled after a
                // successful send until the timer finishes.
                requestAuthCode();
            }
        });

        // Each label receives its full text, a second string and the color_ff7185 colour through
        // CommonUtils.setColoredText.
        CommonUtils.setColoredText(serviceClauseText, getResources().getString(R.string.common_join_text_02), getResources().getString(R.string.convert_text_03), getResources().getColor(R.color.color_ff7185), true);
        CommonUtils.setColoredText(personalClauseText, getResources().getString(R.string.common_join_text_03), getResources().getString(R.string.convert_text_04), getResources().getColor(R.color.color_ff7185), true);
        CommonUtils.setColoredText(smsClauseText, getResources().getString(R.string.common_join_text_04), getResources().getString(R.string.convert_text_05), getResources().getColor(R.color.color_ff7185), true);
        CommonUtils.setColoredText(idPwText, getResources().getString(R.string.login_text_02) + getResources().getString(R.string.login_text_01), getResources().getString(R.string.convert_text_06), getResources().getColor(R.color.color_ff7185), true);
        CommonUtils.setColoredText(inquireText, getResources().getString(R.string.login_text_02) + getResources().getString(R.string.login_text_03), getResources().getString(R.string.convert_text_07), getResources().getColor(R.color.color_ff7185), true);
        CommonUtils.setColoredText(prevLoginText, getResources().getString(R.string.login_text_02) + getResources().getString(R.string.common_join_text_05), getResources().getString(R.string.common_join_text_05), getResources().getColor(R.color.color_ff7185), true);

        ////////////////////////////////////////////////////////////////////////////////////////////////////////////
        // --- [linkify] 약관
        ////////////////////////////////////////////////////////////////////////////////////////////////////////////
        serviceClauseText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Each clause label opens its terms page by key: term_clause, term_personal or
                // term_sms.
                nextActionPageController.goTerms("term_clause");
            }
        });

        personalClauseText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                nextActionPageController.goTerms("term_personal");
            }
        });

        smsClauseText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                nextActionPageController.goTerms("term_sms");
            }
        });

        idPwText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                nextActionPageController.goFindIdPwd();
            }
        });

        inquireText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                nextActionPageController.goServiceCenter(false);
            }
        });

        prevLoginText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Closes any earlier join-step screens that are still alive, each guarded because
                // it may not exist, then closes this one.
                if (JoinSelectRegionActivity.getInstance() != null) JoinSelectRegionActivity.getInstance().finish();
                if (JoinSelectRegion2Activity.getInstance() != null) JoinSelectRegion2Activity.getInstance().finish();
                if (SelectAgeActivity.getInstance() != null) SelectAgeActivity.getInstance().finish();
                finish();
            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // With verification required, the code is confirmed with the server first and
                // signup follows from authCheckHandler; otherwise signup is submitted with the
                // auth checks skipped.
                if (authRequired) {
                    verifyAuthCode();

                } else {
                    submitJoin(true);
                }
            }
        });

        // 이벤트 전송 시작
        EventLogger.trackJoin(requestEventStatsManager.activity, 0);
    }



    ////////////////////////////////////////////////////////////////////////////////////////////////////////////
    // --- API (join module)
    ////////////////////////////////////////////////////////////////////////////////////////////////////////////
    /**
     * API
     * - 인증번호 전송 사용자 정보 리스너
     */
    private Handler authSendHandler = new Handler() {
        // Receives the JSON reply from sendMobileAuth on both success and failure, since the same
        // handler is passed for both. A reply whose result is true marks the code as sent,
        // disables the request button and starts the 3-minute timer. A reply without a result key
        // throws, and the catch only prints it.
        public void handleMessage(Message msg) {
            JSONObject joLast = (JSONObject) msg.obj;

            try {
                if (joLast.getBoolean("result")) {
                    authSent = true;
                    authButton.setEnabled(false);

                    // A non-empty server errmsg is shown even on success; otherwise a fixed "sent"
                    // message from resources appears.
                    if (!joLast.isNull("errmsg") && joLast.getString("errmsg").length() > 0) {
                        errorDialog(msg);
                    } else {
                        errorDialog(getResources().getString(R.string.dialog_msg_07));
                    }

                    startAuthTimer();

                } else {
                    errorDialog(msg);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * API
     * - 인증번호 확인 요청 전송 사용자 정보 리스너
     */
    private Handler authCheckHandler = new Handler() {
        // A confirmed code leads to submitJoin(false), which re-runs the sent, non-empty and
        // same-number checks on the current fields before sending.
        public void handleMessage(Message msg) {
            JSONObject joLast = (JSONObject) msg.obj;

            try {
                if (joLast.getBoolean("result")) {
                    submitJoin(false);

                } else {
                    errorDialog(msg);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * API
     * - 사용자 정보 등록 리스너
     */
    private Handler signupHandler = new Handler() {
        // On success it logs join step 1, maps the whole reply onto UserData with Gson, stores it
        // in UserStore, and saves it with the nickname before finishJoinFlow. The inherited user
        // fields are reloaded from preferences only after finishJoinFlow has run, so that method
        // branches on user_gen as it stood before those reads.
        public void handleMessage(Message msg) {
            JSONObject joLast = (JSONObject) msg.obj;

            try {
                if (joLast.getBoolean("result")) {
                    // 이벤트 전송
                    EventLogger.trackJoin(requestEventStatsManager.activity, 1);

                    // 사용자 모델 정보 저장
                    Gson mGson = new Gson();
                    final UserData userData = mGson.fromJson(joLast.toString(), UserData.class);
                    UserStore.getInstance().setUserData(userData);
                    if (userData != null) {
                        saveUserData(userData, nickname, 1);
                        finishJoinFlow();
                    }
                    user_gen = PrefUtil.getString(instance, "MEM_GEN");
                    id = PrefUtil.getString(instance, "MEM_ID");
                    user_no = PrefUtil.getInt(instance, "MEM_NO");
                    user_phone_num = PrefUtil.getString(instance, "MEM_SAVE_PHONE_NUM");

                } else {
                    errorDialog(msg);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Removes every non-digit by replacing each match of the pattern with nothing and appending
     * the tail; for example "12-34 56" becomes "123456". The result is written into the code field
     * when it exists.
     */
    private void filterAndSetAuthNum(String num) {
        Pattern p = Pattern.compile("([^\\d])");
        Matcher m = p.matcher(num);

        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            m.appendReplacement(sb, "");
        }
        m.appendTail(sb);

        if (authNumInput != null) {
            authNumInput.setText(sb.toString());
        }

    }

    /**
     * - --- API INTERFACE METHOD(join module)
     */
    private void requestAuthCode() {
        // The segment snapshot is taken before validation, so a rejected attempt still replaces
        // the saved segments.
        savedPhone1 = phone1Input.getText().toString();
        savedPhone2 = phone2Input.getText().toString();
        savedPhone3 = phone3Input.getText().toString();
        // The digit string is joined without dashes for the length check: "010"+"1234"+"5678" has
        // 11 characters and passes, while "010"+"123"+"4567" has 10 and is rejected.
        CharSequence phoneVerifier = phone1Input.getText().toString() + phone2Input.getText().toString() + phone3Input.getText().toString();
        savedPhone = phone1Input.getText().toString() + "-" + phone2Input.getText().toString() + "-" + phone3Input.getText().toString();

        if (phoneVerifier.length() == 0) {
            CommonAlertDialog alert = new CommonAlertDialog(instance, false, false);
            alert.setContent(getResources().getString(R.string.dialog_msg_01));
            alert.show();

            return;

        } else if (phoneVerifier.length() < 11) {
            CommonAlertDialog alert = new CommonAlertDialog(instance, false, false);
            alert.setContent(getResources().getString(R.string.dialog_msg_10));
            alert.show();
            return;
        }

        // Selects the last segment and posts the keyboard request, so it runs after the current
        // click has been handled.
        phone3Input.selectAll();
        new Handler().post(new Runnable() {

            public void run() {
                InputMethodManager inputMgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMgr.showSoftInput(phone3Input, 0);
            }

        });

        String phoneNumber = phone1Input.getText().toString() + "-" + phone2Input.getText().toString() + "-" + phone3Input.getText().toString();
        // The dashed number is sent with purpose "sign", and the same handler receives success and
        // failure replies.
        ServerApi.sendMobileAuth(this, authSendHandler, authSendHandler, phoneNumber, "sign", null, null, true);
    }

    /**
     * 인증버튼 타이머
     */
    private void startAuthTimer() {
        // 180000 ms is 3 minutes, ticking once a second with nothing done per tick. Only onFinish
        // re-enables the request button. Each successful send replaces the running timer.
        if (authTimer != null) {
            authTimer.cancel();
        }
        authTimer = new CountDownTimer(180000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                authButton.setEnabled(true);
            }
        }.start();
    }

    @Override
    public void onDestroy() {
        // Cancelling prevents onFinish from touching the button after the screen is destroyed.
        if (authTimer != null) {
            authTimer.cancel();
            authTimer = null;
        }
        super.onDestroy();
    }

    /**
     * API
     * - signup 사용자 계정 등록 실행
     * - parameter: 인증필요(인증번호체크) 구분
     */
    private void submitJoin(boolean isNotAuth) {
        // Checks run in a fixed order (gender, nickname, then the verification checks, then the
        // three agreements); the first failure shows one dialog and returns. isNotAuth is true on
        // the direct path from the next button and false when called after the server confirmed
        // the code.
        nickname = nickInput.getText().toString();
        String phoneMix = phone1Input.getText().toString();
        String phoneMix2 = phone2Input.getText().toString();
        String phoneMix3 = phone3Input.getText().toString();
        String auth = authNumInput.getText().toString();

        if (gender == null) {
            // 성별값 체크
            CommonAlertDialog alert = new CommonAlertDialog(this, false, false);
            alert.setContent(getResources().getString(R.string.dialog_msg_12));
            alert.show();
            return;

        } else if (nickname.equals("")) {
            // 닉네임값 확인
            CommonAlertDialog alert = new CommonAlertDialog(this, false, false);
            alert.setContent(getResources().getString(R.string.dialog_msg_13));
            alert.show();
            return;

        } else if (isNotAuth || !authRequired) {
            // SMS 인증이 필요 없을 때

        } else if (!authSent) {
            // 인증번호 발송 상태 체크
            CommonAlertDialog alert = new CommonAlertDialog(this, false, false);
            alert.setContent(getResources().getString(R.string.dialog_msg_11));
            alert.show();
            return;

        } else if (auth == null || (auth != null && auth.length() == 0)) {
            // 인증번호 미입력
            CommonAlertDialog alert = new CommonAlertDialog(this, false, false);
            alert.setContent(getResources().getString(R.string.dialog_msg_05));
            alert.show();
            return;

        } else if (!savedPhone1.equals(phoneMix) || !savedPhone2.equals(phoneMix2) || !savedPhone3.equals(phoneMix3)) {
            // 전송요청 번호와 현재 가입번호 검증
            CommonAlertDialog alert = new CommonAlertDialog(this, false, false);
            alert.setContent(getResources().getString(R.string.dialog_msg_06));
            alert.show();
            return;
        }

        // All three agreements, including SMS, must be checked before the request is built.
        if (!serviceClauseCheck.isChecked()) {
            CommonAlertDialog alert = new CommonAlertDialog(this, false, false);
            alert.setContent(getResources().getString(R.string.dialog_msg_14));
            alert.show();
            return;

        } else if (!personalCheck.isChecked()) {
            CommonAlertDialog alert = new CommonAlertDialog(this, false, false);
            alert.setContent(getResources().getString(R.string.dialog_msg_15));
            alert.show();
            return;

        } else if (!smsCheck.isChecked()) {
            CommonAlertDialog alert = new CommonAlertDialog(this, false, false);
            alert.setContent(getResources().getString(R.string.dialog_msg_16));
            alert.show();
            return;
        }

        // 설치 경로 확인
        String inst_route = "new_android10";
        String phoneNumber = phone1Input.getText().toString() + "-" + phone2Input.getText().toString() + "-" + phone3Input.getText().toString();
        String mInstCom = PrefUtil.getString(this, "INSTALL_COM");

        if (mInstCom != null) {
            inst_route += "_" + mInstCom;
        }

        ApiRequest req = new ApiRequest(this);
        req.showProgress = true;
        // 개발 서버 여부 확인
        if (ServerApi.getServerHost(this).substring(0, ServerApi.getServerHost(this).indexOf(".")).indexOf("dev") != -1) {
            req.isRealServer = false;
        } else {
            req.isRealServer = true;
        }
        req.addParam("mem_nick", nickname);
        req.addParam("mem_birth", birthYear);
        req.addParam("mem_mobile", phoneNumber);
        req.addParam("mem_gen", gender);
        req.addParam("mem_addr1", local1);
        req.addParam("mem_addr2", local2);
        req.addParam("device_id", device_id);
        // rand_num is sent only when a code was typed, so the direct path with an empty code field
        // omits it.
        if (auth != null && auth.length() > 0) {
            req.addParam("rand_num", auth);
        }
        if (mobileCarrierCode != null && mobileCarrierCode.length() > 0) {
            req.addParam("mem_mobile_co", mobileCarrierCode);
        }
        if (inst_route != null && inst_route.length() > 0) {
            req.addParam("by_order", inst_route);
        }
        // The same handler receives both success and failure, and it checks the result flag
        // itself.
        if (signupHandler != null) {
            req.successHandler = signupHandler;
        }
        if (signupHandler != null) {
            req.failHandler = signupHandler;
        }
        // Sends the collected fields as the "simple.sign" call; the reply arrives in
        // signupHandler.
        req.execute("simple.sign");
    }

    // 인증
    private void verifyAuthCode() {
        // Applies the same sent, non-empty and unchanged-number checks as submitJoin, then asks
        // the server to confirm the code for the dashed number with purpose "sign".
        String auth = authNumInput.getText().toString();
        String phoneMix = phone1Input.getText().toString();
        String phoneMix2 = phone2Input.getText().toString();
        String phoneMix3 = phone3Input.getText().toString();

        if (!authSent) {
            // 인증번호 발송 상태 체크
            CommonAlertDialog alert = new CommonAlertDialog(this, false, false);
            alert.setContent(getResources().getString(R.string.dialog_msg_11));
            alert.show();
            return;

        } else if (auth == null || (auth != null && auth.length() == 0)) {
            // 인증번호 입력확인
            CommonAlertDialog alert = new CommonAlertDialog(this, false, false);
            alert.setContent(getResources().getString(R.string.dialog_msg_05));
            alert.show();
            return;

        } else if (!savedPhone1.equals(phoneMix) || !savedPhone2.equals(phoneMix2) || !savedPhone3.equals(phoneMix3)) {
            // 전송요청 번호와 현재 가입번호 검증
            CommonAlertDialog alert = new CommonAlertDialog(this, false, false);
            alert.setContent(getResources().getString(R.string.dialog_msg_06));
            alert.show();
            return;
        }

        String phoneNumber = phoneMix + "-" + phoneMix2 + "-" + phoneMix3;
        // The confirmation reply for both success and failure goes to authCheckHandler.
        ServerApi.sendMobileAuthConfirm(this, authCheckHandler, authCheckHandler, Integer.valueOf(-1), phoneNumber, auth, "sign", true);
    }

    // 인증번호 재요청
    private void resendAuthCode() {
        // Sends a new code to the current field values without updating the saved segments or the
        // timer.
        String phoneNumber = phone1Input.getText().toString() + "-" + phone2Input.getText().toString() + "-" + phone3Input.getText().toString();
        ServerApi.sendMobileAuth(this, authSendHandler, authSendHandler, phoneNumber, "sign", null, null, true);
    }

    // 회원가입 과정 마무리(완료)
    private void finishJoinFlow() {
        // Closes the earlier join screens and the login screen if they are alive. It then routes
        // by user_gen: "M" saves the pending event and opens the man step, while anything else,
        // including null, opens the woman step. Finally it closes this screen.
        if (JoinSelectRegionActivity.getInstance() != null)
            JoinSelectRegionActivity.getInstance().finish();
        if (JoinSelectRegion2Activity.getInstance() != null)
            JoinSelectRegion2Activity.getInstance().finish();
        if (SelectAgeActivity.getInstance() != null) SelectAgeActivity.getInstance().finish();
        if (LoginActivity.getInstance() != null) LoginActivity.getInstance().finish();

        if (user_gen != null && user_gen.equals("M")) {
            // 이벤트 저장
            requestEventStatsManager.saveEvent();
            nextActionPageController.goJoinStepMan();
        } else {
            nextActionPageController.goJoinStepWoMan();
        }

        finish();
    }

    /**
     * 인증번호 입력 (숫자만 남김)
     */
    public final void setAuthNumber(String authNumber) {
        // Public entry for filling the code field from outside, using the same digit filter as
        // filterAndSetAuthNum. It keeps every digit in the input, so "code 1234, 3 min" becomes
        // "12343".
        Pattern p = Pattern.compile("([^\\d])");
        Matcher m = p.matcher(authNumber);

        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            m.appendReplacement(sb, "");
        }
        m.appendTail(sb);

        if (authNumInput != null) {
            authNumInput.setText(sb.toString());
        }
    }
}
