/*
 * Shows and edits the signed-in member's own profile: nickname, age, region, self-introduction,
 * chat topic, main and extra photos, and fourteen detail-profile choices. onCreate binds the views
 * and gives each editable area a click listener. It then starts two server calls, the topic list
 * and the member's own profile, whose replies arrive on the Handler fields declared above it. Each
 * edit opens a dialog whose dismiss listener sends a request; the reply handler then updates the
 * screen, mostly from a field set just before the request (myWord, newTopic, regionPrimary and
 * regionSecondary). Detail choices live in detailValues, which the profile reply fills in the same
 * order as detailKeys, detailViews and detailLayouts. Photo picks set pendingPhotoType and come
 * back through onActivityResult to an upload whose result lands in imageUploadHandler.
 */
package m4u.mobile.user.manager;

import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;

import java.util.ArrayList;

import tordalix.app.libs.model.ApiRequest;
import tordalix.app.libs.model.DeviceInfo;
import m4u.mobile.user.R;
import m4u.mobile.user.base.BaseActivity;
import m4u.mobile.user.controller.GlideLoadImageController;
import m4u.mobile.user.data.MemberData;
import m4u.mobile.user.data.MemberInstance;
import m4u.mobile.user.data.MemberPhotoData;
import m4u.mobile.user.data.TopicData;
import m4u.mobile.user.data.TopicRespons;
import m4u.mobile.user.dialog.IntroduceMsgDialog;
import m4u.mobile.user.dialog.RegionPickerDialog;
import m4u.mobile.user.dialog.CommonAlertDialog;
import m4u.mobile.user.dialog.SelectListDialog;
import m4u.mobile.user.dialog.TopicSelectDialog;
import m4u.mobile.user.main.MyPageFragment;
import m4u.mobile.user.module.PrefUtil;
import m4u.mobile.user.module.ServerApi;
import m4u.mobile.user.util.AppUtils;
import m4u.mobile.user.util.CommonUtils;
import m4u.mobile.user.util.OptionLists;

import org.json.JSONObject;

/**
 * Uses user_no, user_gen, requestManager, pickImages, beginCrop and updateMyprofileImg from
 * BaseActivity. user_no and user_gen are read from preferences in onCreate before any request here
 * uses them.
 */
public class MyProfileActivity extends BaseActivity {
    /**
     * Set to the newest instance in onCreate and not reset anywhere in this class. Dialogs and
     * requests use it as their Context, and imageUploadHandler reaches it through getInstance().
     */
    public static MyProfileActivity instance;
    private ScrollView scrollView;                   // 스크롤뷰
    /**
     * Region names chosen in the picker, set before the modify request. regionHandler joins them
     * with a space once the server accepts them, so "A" and "B" show as "A B".
     */
    private String regionPrimary;
    private String regionSecondary;
    private MemberInstance memberInstance;              // 회원 객체
    /**
     * Set from the dialog before the save request and shown by wordSaveHandler only on success.
     */
    private String myWord;                      // 자기소개
    private String fromSend;                    // 보내기에서 접근시
    private String lastWord;
    /**
     * Holds the value a detail edit replaced, so the reply handlers can put it back when the save
     * fails. One field serves every row, so a second edit sent before the first reply overwrites
     * it.
     */
    private Integer previousDetailValue;        // 바로전 상세프로필 값
    /**
     * Text of the topic being saved, set by modifyTopic before the request and shown by
     * topicSaveHandler only when the server reports success.
     */
    private String newTopic;
    private TextView[] detailViews;             // 상세프로필 텍스트뷰
    private LinearLayout[] detailLayouts;       // 상세프로필 레이아웃
    private RelativeLayout backButton;          // 뒤로가기 버튼
    private RelativeLayout photoGalleryButton;  // 사진갤러리
    private TextView titleView;
    private ImageView profileImage;             // 프로필
    private TextView nickView;
    private Button modifyPhotoButton;           // 대표사진 변경
    private Button addPhotoButton;              // 사진 추가
    private ImageView bgImage;
    private LinearLayout infoLayout;
    private TextView wordView;
    private LinearLayout wordGroupLayout;
    private TextView topicView;
    private LinearLayout talkGroupLayout;
    private RelativeLayout contentLayout;
    private RelativeLayout introLayout;
    private LinearLayout regionModifyLayout;
    private LinearLayout wordModifyLayout;
    private LinearLayout topicModifyLayout;
    /**
     * Filled by topicListHandler; the topic selection dialog is built from this list.
     */
    private ArrayList<TopicData> topicList = new ArrayList<>();
    private String realmeetPhoto = null;
    private RelativeLayout photoLayout;         // 회원 프로필 이미지 레이아웃
    private ArrayList<MemberPhotoData> photoList = new ArrayList<>();

    /**
     * Returns the most recently created screen, or null before the first onCreate.
     */
    public static MyProfileActivity getInstance() {
        return instance;
    }

    private String uploadedImageUrl = "";
    /**
     * One Integer per entry of detailKeys, in the same order, appended from the comma-separated
     * str_profile. Each value encodes both the option index and the gender: index*2 for men and
     * index*2+1 for women, so halving it gives back the index.
     */
    private ArrayList<Integer> detailValues = new ArrayList<>();    // 상세프로필 선택값

    private TextView regionView;
    private TextView infoView;
    private Bitmap photoBitmap;

    /**
     * "mphoto" for the main photo or "photo" for an added photo. The click listeners set it before
     * pickImages, and it is passed on with the cropped image so the upload knows which kind it is.
     */
    private String pendingPhotoType;

    private boolean hasPendingUpdate = false;
    private boolean isEditing = false;
    /**
     * Request parameter names for the fourteen detail rows. Position i here must match
     * detailViews[i], detailLayouts[i], case i of the option switch and detailValues.get(i).
     */
    private String[] detailKeys = {
            "job", "hobby", "fashion", "body", "height",
            "love", "movie", "style", "character",
            "blood", "hair", "talk", "car", "sport"
    };

    private MemberData memberData = null;

    private String pendingNote = "";

    private int currentDetailIndex = 0;

    // #### 핸들러들 ####

    // 자기소개 저장
    private Handler wordSaveHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                // ServerApi.setMyWord is given this handler for both result and error, so failure
                // replies arrive here too. Only result true replaces the shown text with myWord;
                // otherwise the old text stays.
                JSONObject json = (JSONObject) msg.obj;
                if (json.getBoolean("result") == true) {
                    wordView.setText(myWord);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    //실시간 조회수 핸들러
    private Handler visitCountHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // A message without an object is ignored, and a reply missing result or info throws
            // and is only printed.
            if (msg.obj != null) {
                JSONObject json = (JSONObject) msg.obj;
                try {
                    if (json.getBoolean("result") == true) {
                        json.getJSONObject("info").getInt("visit_cnt");
                    } else {
                        json.isNull("errmsg");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Same handling as regionHandler: on success it shows regionPrimary and regionSecondary
     * separated by a space.
     */
    private Handler addressHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                JSONObject json = (JSONObject) msg.obj;
                if (json.getBoolean("result") == true) {
                    regionView.setText(regionPrimary + " " + regionSecondary);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    // 지역변경 결과
    private Handler regionHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                // The region request uses this handler as both resultHandler and errorHandler. The
                // text changes only when result is true, so a refused change leaves the old region
                // on screen even though regionPrimary and regionSecondary already hold the new
                // names.
                JSONObject json = (JSONObject) msg.obj;
                if (json.getBoolean("result") == true) {
                    regionView.setText(regionPrimary + " " + regionSecondary);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    // 자신 회원 정보로 설정
    public Handler memberInfoHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                JSONObject json = (JSONObject) msg.obj;
                if (json.getBoolean("result") == true) {

                    // The member object may come wrapped under "mem" or as the top-level reply,
                    // and Gson parses either shape into MemberData.
                    if (!json.isNull("mem")) {

                        JSONObject jo = json.getJSONObject("mem");
                        memberData = new Gson().fromJson(jo.toString(), MemberData.class);

                    }else {
                        memberData = new Gson().fromJson(json.toString(), MemberData.class);
                    }

                    if (memberData != null) {

                        // memberInstance copies the fields other code reads: gender, number, area,
                        // age, nick and main photo. detailProfileHandler and the photo gallery
                        // read it, so it must be set before either runs.
                        memberInstance = new MemberInstance();
                        memberInstance.setDst_gen(memberData.getMem_gen());
                        memberInstance.setDst_no(memberData.getMem_no());
                        memberInstance.setDst_area(memberData.getMem_addr());
                        memberInstance.setDst_age(memberData.getMem_age());
                        memberInstance.setDst_nick(memberData.getMem_nick());
                        memberInstance.setMphoto(memberData.getMem_mphoto());

                        String region = "";
                        if (memberData.getMem_addr() != null) {
                            region = memberData.getMem_addr();
                        }

                        // A negative age is shown as 0. For example, 27 gives "27" plus the
                        // common_add_text_01 suffix, and -1 gives "0" plus the same suffix.
                        String age = "";
                        if (memberData.getMem_age() >= 0) {
                            age += memberData.getMem_age();
                            age += getResources().getString(R.string.common_add_text_01);
                        } else {
                            age = "0";
                            age += getResources().getString(R.string.common_add_text_01);
                        }

                        nickView.setText(memberData.getMem_nick() != null ? memberData.getMem_nick() : "");
                        // getDst_gen() must not be null here, or the line throws and the catch
                        // skips the rest of this reply. The text it sets is replaced two lines
                        // below by " / " and the age string.
                        infoView.setText("/" + memberInstance.getDst_age() + getResources().getString(R.string.common_add_text_01) + "/" + ((memberInstance.getDst_gen().equals("F") ? getResources().getString(R.string.join_text_02) : getResources().getString(R.string.join_text_01))));
                        regionView.setText(memberData.getMem_addr());
                        infoView.setText(" / " + age);

                        // 자기소개가 없는 경우
                        String introTemplate = getResources().getString(R.string.common_text_introduce_msg_01);
                        // A stored introduction is shown as is. Otherwise a default sentence is
                        // built from the template, but only when the area is known and the age is
                        // not -1; in any other case the view keeps its existing text.
                        if (memberData.getMyword() != null && memberData.getMyword().length() > 0) {
                            wordView.setText(memberData.getMyword());

                        } else {
                            if (memberInstance.getDst_area() != null && memberInstance.getDst_age() != -1) {
                                // Only the first space-separated word of the area goes into the
                                // template, so an area of "A B" gives "A".
                                String region2 = memberInstance.getDst_area().split(" ")[0];
                                String ageStr = "" + memberInstance.getDst_age();
                                String gender = (memberInstance.getDst_gen() != null && memberInstance.getDst_gen().equals("F") ? getResources().getString(R.string.join_text_02) : getResources().getString(R.string.join_text_01));
                                introTemplate = CommonUtils.fillTemplate3(introTemplate, region2, ageStr, gender);

                                wordView.setText(introTemplate);
                            }
                        }

                        // A missing or empty topic leaves topicView unchanged.
                        if (memberData.getMytopic() != null && memberData.getMytopic().length() > 0) {
                            topicView.setText(memberData.getMytopic());
                        }

                        // 대표사진이 있는 경우
                        if (memberData.getMem_mphoto() != null && memberData.getMem_mphoto().length() > 0) {
                            final String photoUrl = memberData.getMem_mphoto();

                            // When isphoto is "N", the placeholder image and the button_text_80
                            // label are shown even though a photo URL exists. Any other value,
                            // including null, loads the URL as a rounded image and uses
                            // button_text_77.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    if (memberData.getMem_isphoto() != null && memberData.getMem_isphoto().equals("N")) {

                                        profileImage.setBackgroundResource(R.drawable.profile_noimg_02);
                                        modifyPhotoButton.setText(getResources().getString(R.string.button_text_80));

                                    } else {

                                        modifyPhotoButton.setText(getResources().getString(R.string.button_text_77));
                                        GlideLoadImageController.loadRequestRoundCornerImage(MyProfileActivity.this, requestManager, photoUrl, R.drawable.profile_noimg_02, profileImage, 35, 0, false);
                                    }
                                }
                            });
                        }

                        // 상세프로필
                        if (memberData.getStr_profile() != null && memberData.getStr_profile().length() > 0) {
                            // Empty items and items that are not integers are kept as null so later
                            // values stay at their index. A value such as "4,,x,6" adds 4, null,
                            // null and 6.
                            if (memberData.getStr_profile() != null) {
                                String[] strDetailArray = memberData.getStr_profile().split(",");
                                for (String detailVal : strDetailArray) {
                                    try {
                                        detailValues.add(detailVal.equals("") ? null : Integer.valueOf(detailVal));
                                    } catch (Exception e) {
                                        detailValues.add(null);
                                    }
                                }
                                // The redraw is requested only after the whole string is parsed,
                                // so detailProfileHandler sees every entry.
                                detailProfileHandler.sendEmptyMessage(0);
                            }
                        }

                        // 추가 사진이 있는 경우
                        if (memberData.getPhoto_list() != null && memberData.getPhoto_list().size() > 0) {
                            // The gallery button shows only when the reply lists at least one
                            // extra photo.
                            photoGalleryButton.setVisibility(View.VISIBLE);
                        } else {
                            photoGalleryButton.setVisibility(View.GONE);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    // 상세프로필 정보 설정
    Handler detailProfileHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0 :
                    try{
                        // Message 0 redraws every row. The stored value is halved to get the
                        // option index, so 6 and 7 both pick entry 3 of the man or woman string
                        // array, chosen by memberInstance gender. A null entry or an out-of-range
                        // index throws; the Throwable catch stops the loop there, so the remaining
                        // rows keep their old text.
                        for (int i = 0; i < detailViews.length; i++) {
                            TextView detailProfileView = detailViews[i];
                            if (memberInstance.getDst_gen().equals("M")) {
                                detailProfileView.setText(getResources().getStringArray(manIds[i])[detailValues.get(i) / 2]);
                            } else {
                                detailProfileView.setText(getResources().getStringArray(womanIds[i])[detailValues.get(i) / 2]);
                            }
                        }
                    }catch (Throwable e){
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };

    // 수다 토픽 로딩
    private Handler topicListHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                JSONObject json = (JSONObject) msg.obj;
                if (json.getBoolean("result") == true) {
                    TopicRespons topicRespons = new Gson().fromJson(json.toString(), TopicRespons.class);
                    // The click listener on topicModifyLayout is attached only after a non-empty
                    // topic list arrives, so until then tapping the topic row does nothing. Each
                    // successful reply adds to topicList and sets the listener again.
                    if (topicRespons != null && topicRespons.getList() != null && topicRespons.getList().size() > 0) {
                        topicList.addAll(topicRespons.getList());
                        topicModifyLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                final TopicSelectDialog topicSelectDialog = new TopicSelectDialog(instance, topicList, true);
                                topicSelectDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                    @Override
                                    public void onDismiss(DialogInterface dialog) {
                                        // Only a confirmed selection is saved. The dialog's chosen
                                        // name, text, index (as a string) and type go to
                                        // modifyTopic.
                                        if (topicSelectDialog.isOk()) {
                                            modifyTopic(topicSelectDialog.selectedName, topicSelectDialog.selectedTxt, "" + topicSelectDialog.selectedIdx, topicSelectDialog.selectedType);
                                        }
                                    }
                                });
                                topicSelectDialog.show();
                            }
                        });
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    // 대화주제 저장
    private Handler topicSaveHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                JSONObject response = (JSONObject) msg.obj;
                // On success the text stored by modifyTopic is shown; any other result goes to
                // errorDialog with the same message.
                if (response.getBoolean("result")) {
                    topicView.setText(newTopic);

                } else {
                    errorDialog(msg);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    // 사진 업로드 결과
    private Handler imageUploadHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // msg.obj is read as the uploaded image URL for every message code, before the switch
            // looks at msg.what.
            uploadedImageUrl = (String) msg.obj;
            switch (msg.what) {
                // Codes 0 and 1 show the new URL as the main photo and switch the button label to
                // button_text_77. They also ask MyPageFragment, if it exists, to reload the member
                // info.
                case 0:
                case 1:
                    {
                        try {
                            GlideLoadImageController.loadRequestRoundCornerImage(MyProfileActivity.this, requestManager, uploadedImageUrl, R.drawable.profile_noimg_02, profileImage, 35, 0, true);
                            modifyPhotoButton.setText(getResources().getString(R.string.button_text_77));
                            if (MyPageFragment.getInstance() != null) {
                                MyPageFragment.getInstance().requestMemberInfo(false);
                            }
                        }catch (Throwable e){
                            e.printStackTrace();
                        }
                    }
                    break;

                // Codes 2 and 3 reveal the gallery button and show the dialog_msg_112 alert. Any
                // other code only stores the URL.
                case 2:
                case 3:
                    {
                        photoGalleryButton.setVisibility(View.VISIBLE);

                        // The alert is built on getInstance(), the most recently created screen,
                        // and its dismiss listener does nothing.
                        CommonAlertDialog dialog = new CommonAlertDialog(MyProfileActivity.getInstance(), false, false);
                        dialog.setContent(getResources().getString(R.string.dialog_msg_112));
                        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                            }
                        });
                        dialog.show();
                    }
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // instance must be set before any listener or request below, since they pass it as their
        // Context.
        instance = this;

        arrActivity.add(this);

        setContentView(R.layout.activity_my_profile);

        Intent intent = getIntent();
        // from_send and realmeet_photo are optional extras, and an absent one leaves its field
        // null. realmeetPhoto is passed to every profile image upload.
        if (intent.hasExtra("from_send")) {
            fromSend = intent.getStringExtra("from_send");
        } else {
            fromSend = null;
        }

        if (intent.hasExtra("realmeet_photo")) {
            realmeetPhoto = intent.getStringExtra("realmeet_photo");
        } else {
            realmeetPhoto = null;
        }
        scrollView = (ScrollView) findViewById(R.id.scrollView);
        photoLayout = (RelativeLayout) findViewById(R.id.RLayoutForPhoto);
        regionView = (TextView) findViewById(R.id.tvRegion);
        // user_gen and user_no come from stored preferences, not from the server profile. The
        // region, word, topic and detail requests all send user_no, and the detail option lists
        // use user_gen.
        user_gen = PrefUtil.getString(MyProfileActivity.this, "MEM_GEN");
        user_no = PrefUtil.getInt(MyProfileActivity.this, "MEM_NO");

        // Fourteen rows in detailKeys order. These arrays must keep this order and length so that
        // index i means the same row everywhere.
        detailViews = new TextView[]{
                (TextView) findViewById(R.id.tvDetailProfile01),
                (TextView) findViewById(R.id.tvDetailProfile02),
                (TextView) findViewById(R.id.tvDetailProfile03),
                (TextView) findViewById(R.id.tvDetailProfile04),
                (TextView) findViewById(R.id.tvDetailProfile05),
                (TextView) findViewById(R.id.tvDetailProfile06),
                (TextView) findViewById(R.id.tvDetailProfile07),
                (TextView) findViewById(R.id.tvDetailProfile08),
                (TextView) findViewById(R.id.tvDetailProfile09),
                (TextView) findViewById(R.id.tvDetailProfile10),
                (TextView) findViewById(R.id.tvDetailProfile11),
                (TextView) findViewById(R.id.tvDetailProfile12),
                (TextView) findViewById(R.id.tvDetailProfile13),
                (TextView) findViewById(R.id.tvDetailProfile14),
        };

        detailLayouts = new LinearLayout[]{
                (LinearLayout) findViewById(R.id.LLayoutForDetailProfile01),
                (LinearLayout) findViewById(R.id.LLayoutForDetailProfile02),
                (LinearLayout) findViewById(R.id.LLayoutForDetailProfile03),
                (LinearLayout) findViewById(R.id.LLayoutForDetailProfile04),
                (LinearLayout) findViewById(R.id.LLayoutForDetailProfile05),
                (LinearLayout) findViewById(R.id.LLayoutForDetailProfile06),
                (LinearLayout) findViewById(R.id.LLayoutForDetailProfile07),
                (LinearLayout) findViewById(R.id.LLayoutForDetailProfile08),
                (LinearLayout) findViewById(R.id.LLayoutForDetailProfile09),
                (LinearLayout) findViewById(R.id.LLayoutForDetailProfile10),
                (LinearLayout) findViewById(R.id.LLayoutForDetailProfile11),
                (LinearLayout) findViewById(R.id.LLayoutForDetailProfile12),
                (LinearLayout) findViewById(R.id.LLayoutForDetailProfile13),
                (LinearLayout) findViewById(R.id.LLayoutForDetailProfile14),
        };

        bgImage = (ImageView) findViewById(R.id.ivProfileBg);

        talkGroupLayout = (LinearLayout) findViewById(R.id.LLayoutForTalkGroup);
        topicView = (TextView) findViewById(R.id.tvTopic);

        wordGroupLayout = (LinearLayout) findViewById(R.id.LLayoutForWordGroup);
        wordView = (TextView) findViewById(R.id.tvWord);

        photoGalleryButton = (RelativeLayout) findViewById(R.id.btnPhotoGallery);                 // 사진갤러리

        infoLayout = (LinearLayout) findViewById(R.id.LLayoutForInfo);
        addPhotoButton = (Button) findViewById(R.id.btnAddPhoto);
        modifyPhotoButton = (Button) findViewById(R.id.btnModifyPhoto);
        nickView = (TextView) findViewById(R.id.tvNick);
        profileImage = (ImageView) findViewById(R.id.ivPhoto);                   // 대표사진

        titleView = (TextView) findViewById(R.id.tvTitle);                          // 타이틀
        backButton = (RelativeLayout) findViewById(R.id.btnBack);                 // 뒤로가기

        regionModifyLayout = (LinearLayout) findViewById(R.id.LLayoutModifyForRegion);           // 지역변경
        wordModifyLayout = (LinearLayout) findViewById(R.id.LLayoutModifyForWord);               // 자기소개변경
        topicModifyLayout = (LinearLayout) findViewById(R.id.LLayoutModifyForTopic);             // 대화주제변경

        infoView = (TextView) findViewById(R.id.tvInfo);

        titleView.setText(getResources().getString(R.string.top_title_24));       // 프로필 타이틀

        // 배경
        AppUtils.setResourceBitmapToScreenWidth(MyProfileActivity.this, R.drawable.bg_profile, bgImage);

        // 뒤로가기버튼
        backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // MyPage is asked to refresh first, and the screen closes 500 ms later. The delay
                // is posted on a new Handler created on the main thread, where onClick runs.
                try {
                    if (MyPageFragment.getInstance() != null) {
                        MyPageFragment.getInstance().requestMemberInfo(false);
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }

                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                }, 500L);
            }
        });

        // 사진갤러리
        photoGalleryButton.setVisibility(View.GONE);
        // Hidden until memberInfoHandler or an upload result reveals it. It opens the photo
        // comment screen with memberInstance, the "my_profile" source, photoList and start index
        // 0.
        photoGalleryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                nextActionPageController.goMemberDetailPhotoComment(memberInstance, "my_profile", photoList, 0);
            }
        });

        // 대표사진 변경
        modifyPhotoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both this button and a tap on the image set "mphoto", so the upload replaces the
                // main photo.
                pendingPhotoType = "mphoto";
                pickImages();
            }
        });

        // 대표사진변경
        profileImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pendingPhotoType = "mphoto";
                pickImages();
            }
        });

        // 사진추가
        addPhotoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // "photo" marks the pick as an extra photo rather than a new main photo.
                pendingPhotoType = "photo";
                pickImages();
            }
        });

        // 지역변경
        regionModifyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final RegionPickerDialog regionPickerDialog = new RegionPickerDialog(instance);
                regionPickerDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (regionPickerDialog.isOk()) {
                            // The picker returns indices, which are turned into names through the
                            // first-level list and then the second-level list for that first
                            // index. secondIndex must therefore be valid within the chosen first
                            // region.
                            String[] firstLocations = OptionLists.getRegion1Names(instance);
                            regionPrimary = firstLocations[regionPickerDialog.firstIndex];
                            String[] secondLocations = OptionLists.getRegion2Names(instance, regionPickerDialog.firstIndex);
                            regionSecondary = secondLocations[regionPickerDialog.secondIndex];

                            MyProfileActivity activity = instance;
                            ApiRequest request = new ApiRequest(activity);
                            request.showProgress = true;
                            // 개발 서버 여부
                            if (ServerApi.getServerHost(activity).substring(0, ServerApi.getServerHost(activity).indexOf(".")).indexOf("dev") != -1) {
                                request.isRealServer = false;
                            } else {
                                request.isRealServer = true;
                            }
                            // The names, not the indices, are sent as mem_addr1 and mem_addr2,
                            // along with the member number and the device id.
                            request.addParam("mem_no", String.valueOf(user_no));
                            request.addParam("mem_addr1", String.valueOf(regionPrimary));
                            request.addParam("mem_addr2", String.valueOf(regionSecondary));
                            request.addParam("device_id", DeviceInfo.getDeviceId(activity));
                            if (regionHandler != null) {
                                request.resultHandler = regionHandler;
                            }
                            if (regionHandler != null) {
                                request.errorHandler = regionHandler;
                            }
                            request.execute("mylcode.modify");
                        }
                    }
                });

                regionPickerDialog.show();
            }
        });

        // 자기소개변경
        wordModifyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final IntroduceMsgDialog introduceMsgDialog = new IntroduceMsgDialog(instance);
                introduceMsgDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (introduceMsgDialog.isOk()) {
                            // Hiding the keyboard is posted to run after the dismiss finishes, and
                            // it happens whether the dialog was confirmed or cancelled.
                            new Handler().post(new Runnable() {
                                @Override
                                public void run() {
                                    InputMethodManager imm =
                                            (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                                    imm.hideSoftInputFromWindow(wordView.getWindowToken(), 0);
                                }
                            });

                            // The text is trimmed before it is both saved and later displayed.
                            // setMyWord gets wordSaveHandler as both its result and error handler.
                            myWord = introduceMsgDialog.contentEdit.getText().toString().trim();
                            ServerApi.setMyWord(MyProfileActivity.this, wordSaveHandler, wordSaveHandler, user_no, myWord, true);
                        } else {
                            new Handler().post(new Runnable() {
                                @Override
                                public void run() {
                                    InputMethodManager imm =
                                            (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                                    imm.hideSoftInputFromWindow(wordView.getWindowToken(), 0);
                                }
                            });
                        }
                    }
                });

                introduceMsgDialog.show();
            }
        });

        // 상세프로필
        for (int i = 0; i < detailLayouts.length; i++) {
            LinearLayout layout = detailLayouts[i];
            // Each row's index is stored as its view tag and read back in onClick, so one listener
            // body serves all fourteen rows.
            layout.setTag(i);
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final int position = Integer.parseInt(v.getTag().toString());
                    // The option list and the value encoding use the stored MEM_GEN preference.
                    // detailProfileHandler instead picks its string array from memberInstance
                    // gender.
                    final boolean isMale = user_gen.equals("M");
                    ArrayList<String> options = null;
                    String title = "";
                    // Position i picks the option list for detailKeys[i]. Each title is the row's
                    // label string plus suffix string 15 or 16.
                    switch (position) {
                        case 0:
                            options = CommonUtils.toArrayList(OptionLists.getJobsByGender(instance, isMale));
                            title = getResources().getString(R.string.common_detail_profile_text_01) + getResources().getString(R.string.common_add_text_15);
                            break;

                        case 1:
                            options = CommonUtils.toArrayList(OptionLists.getHobbiesByGender(instance, isMale));
                            title = getResources().getString(R.string.common_detail_profile_text_02) + getResources().getString(R.string.common_add_text_16);
                            break;

                        case 2:
                            options = CommonUtils.toArrayList(OptionLists.getPassionsByGender(instance, isMale));
                            title = getResources().getString(R.string.common_detail_profile_text_03) + getResources().getString(R.string.common_add_text_15);
                            break;

                        case 3:
                            title = getResources().getString(R.string.common_detail_profile_text_04) + getResources().getString(R.string.common_add_text_15);
                            options = CommonUtils.toArrayList(OptionLists.getBodyTypesByGender(instance, isMale));
                            break;

                        case 4:
                            title = getResources().getString(R.string.common_detail_profile_text_05) + getResources().getString(R.string.common_add_text_16);
                            options = CommonUtils.toArrayList(OptionLists.getTallOptionsByGender(instance, isMale));
                            break;

                        case 5:
                            title = getResources().getString(R.string.common_detail_profile_text_06) + getResources().getString(R.string.common_add_text_15);
                            options = CommonUtils.toArrayList(OptionLists.getLoveTypesByGender(instance, isMale));
                            break;

                        case 6:
                            title = getResources().getString(R.string.common_detail_profile_text_07) + getResources().getString(R.string.common_add_text_16);
                            options = CommonUtils.toArrayList(OptionLists.getMovieTypesByGender(instance, isMale));
                            break;

                        case 7:
                            title = getResources().getString(R.string.common_detail_profile_text_08) + getResources().getString(R.string.common_add_text_15);
                            options = CommonUtils.toArrayList(OptionLists.getStyleTypesByGender(instance, isMale));
                            break;
                        case 8:
                            title = getResources().getString(R.string.common_detail_profile_text_09) + getResources().getString(R.string.common_add_text_15);
                            options = CommonUtils.toArrayList(OptionLists.getCharacterTypesByGender(instance, isMale));
                            break;

                        case 9:
                            title = getResources().getString(R.string.common_detail_profile_text_10) + getResources().getString(R.string.common_add_text_15);
                            options = CommonUtils.toArrayList(OptionLists.getBloodTypesByGender(instance, isMale));
                            break;

                        case 10:
                            title = getResources().getString(R.string.common_detail_profile_text_11) + getResources().getString(R.string.common_add_text_16);
                            options = CommonUtils.toArrayList(OptionLists.getHairTypesByGender(instance, isMale));
                            break;

                        case 11:
                            title = getResources().getString(R.string.common_detail_profile_text_12) + getResources().getString(R.string.common_add_text_16);
                            options = CommonUtils.toArrayList(OptionLists.getTalkTypesByGender(instance, isMale));
                            break;

                        case 12:
                            title = getResources().getString(R.string.common_detail_profile_text_13) + getResources().getString(R.string.common_add_text_16);
                            options = CommonUtils.toArrayList(OptionLists.getCarTypesByGender(instance, isMale));
                            break;

                        case 13:
                            title = getResources().getString(R.string.common_detail_profile_text_14) + getResources().getString(R.string.common_add_text_16);
                            options = CommonUtils.toArrayList(OptionLists.getSportTypesByGender(instance, isMale));
                            break;
                    }


                    // The dialog gets this row's option list in its "detail_profile" mode, and its
                    // title is set from the string built above.
                    final SelectListDialog selectListDialog = new SelectListDialog(instance, options, "detail_profile");

                    selectListDialog.updateTitle(title, "", "");
                    selectListDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            // Nothing is sent unless the selection was confirmed and detailValues
                            // already holds an entry for every key. That happens only after a
                            // profile reply whose str_profile splits into at least fourteen items.
                            if (selectListDialog.isOk() && detailValues.size() >= detailKeys.length) {

                                // 이전값 저장
                                previousDetailValue = detailValues.get(position);
                                Integer selectedValue;

                                if (isMale) {
                                    // For example, selectedId 3 becomes 6 for a man and 7 for a
                                    // woman; both halve back to 3 when displayed.
                                    selectedValue = selectListDialog.selectedId * 2; // 남자는 짝수
                                } else {
                                    selectedValue = selectListDialog.selectedId * 2 + 1; // 여자는 홀수
                                }

                                // The new value goes into detailValues before the request, so the
                                // full set sent below includes it. The reply handlers restore
                                // previousDetailValue if the save is not accepted.
                                detailValues.set(position, selectedValue);

                                MyProfileActivity activity = instance;
                                Handler resultHandler = new Handler() {
                                    @Override
                                    public void handleMessage(Message msg) {
                                        try {
                                            JSONObject json = (JSONObject) msg.obj;
                                            // Success redraws all rows from detailValues. A false
                                            // result or an unreadable reply puts the old value
                                            // back without a redraw, and the rows had not shown
                                            // the new value yet.
                                            if (json.getBoolean("result") == true) {
                                                detailProfileHandler.sendEmptyMessage(0);
                                            } else {
                                                detailValues.set(position, previousDetailValue);
                                            }
                                        } catch (Exception e) {
                                            detailValues.set(position, previousDetailValue);
                                            e.printStackTrace();
                                        }
                                    }
                                };
                                Handler errorHandler = new Handler() {
                                    @Override
                                    public void handleMessage(Message msg) {
                                        try {
                                            // Same handling as resultHandler, so an error reply
                                            // that still says result true also redraws.
                                            JSONObject json = (JSONObject) msg.obj;
                                            if (json.getBoolean("result") == true) {
                                                detailProfileHandler.sendEmptyMessage(0);
                                            } else {
                                                detailValues.set(position, previousDetailValue);
                                            }
                                        } catch (Exception e) {
                                            detailValues.set(position, previousDetailValue);
                                            e.printStackTrace();
                                        }
                                    }
                                };

                                // 상세프로필 전체 값을 항목 키별로 전송
                                ApiRequest request = new ApiRequest(activity);
                                request.showProgress = true;
                                request.addParam("mem_no", String.valueOf(user_no));
                                request.addParam("device_id", DeviceInfo.getDeviceId(activity));
                                // Every change sends all 14 detail values, not just the edited
                                // one, each under the key at the same index. detailValues must
                                // hold one entry per key here; with a shorter list the selection
                                // is not applied or sent.
                                for (int keyIndex = 0; keyIndex < detailKeys.length; keyIndex++) {
                                    // A null entry is sent as the text "null", because it is
                                    // concatenated into a string.
                                    request.addParam(detailKeys[keyIndex], "" + detailValues.get(keyIndex));
                                }
                                request.resultHandler = resultHandler;
                                request.errorHandler = errorHandler;
                                request.execute("myprofile.modify");
                            }
                        }
                    });

                    selectListDialog.show();
                }
            });
        }


        // 대화주제 데이터 로딩
        requestTopicList();

        // 회원정보 가져오기
        loadMemberProfile();
    }

    /**
     * Requests the member's own profile with memberInfoHandler as both result and error handler.
     * It then cancels notification id 7790 through the system NotificationManager.
     */
    public final void loadMemberProfile() {
        ServerApi.requestOwnProfile(instance, memberInfoHandler, memberInfoHandler, user_no, true);

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(7790);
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
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Loads the topic list into topicListHandler, which both fills topicList and enables the topic
     * row.
     */
    private void requestTopicList() {
        ServerApi.requestDongchinTopic(instance, topicListHandler, topicListHandler);
    }

    /**
     * Sends the same profile request as loadMemberProfile but does not cancel the notification.
     */
    private void reloadMemberProfile() {
        ServerApi.requestOwnProfile(instance, memberInfoHandler, memberInfoHandler, user_no, true);
    }

    /**
     * Stores topicTxt for display first, because topicSaveHandler shows newTopic rather than
     * anything from the reply. The name, index and type are only sent to the server.
     */
    private void modifyTopic(String topicName, String topicTxt, String topicIdx, String topicType) {
        newTopic = topicTxt;
        ServerApi.addDongchinTopic(instance, topicSaveHandler, topicSaveHandler, user_no, topicType, topicIdx, topicName, topicTxt, true);
    }

    /**
     * Passes the request code and image intent to updateMyprofileImg, along with the pending photo
     * type, realmeetPhoto and imageUploadHandler.
     */
    @SuppressWarnings("unused")
    private void applyImageResult(int requestCode, Intent imgReturnedIntent) {
        updateMyprofileImg(requestCode, imgReturnedIntent, pendingPhotoType, realmeetPhoto, imageUploadHandler);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent imgReturnedIntent) {
        super.onActivityResult(requestCode, resultCode, imgReturnedIntent);

        // -1 is Activity.RESULT_OK, so any cancelled or failed pick stops here.
        if (resultCode != -1)
            return;

        switch (requestCode) {
            // Code 0 returns the picked image. Its content URI is resolved to a file path, and a
            // path that cannot be resolved shows the broken-image toast instead of starting the
            // crop.
            case 0: // 이미지 선택
            {
                String filePath = CommonUtils.getFilePath(instance, imgReturnedIntent.getData());

                if (filePath == null) {
                    Toast.makeText(instance, getString(R.string.toast_broken_imagefile), Toast.LENGTH_SHORT).show();
                } else {
                    beginCrop(filePath, true);
                }
            }
            break;

            // Code 6709 carries the cropped image, which goes with pendingPhotoType to
            // updateMyprofileImg; the upload result comes back through imageUploadHandler.
            case 6709: // 이미지 처리부분
                updateMyprofileImg(resultCode, imgReturnedIntent, pendingPhotoType, realmeetPhoto, imageUploadHandler);

                break;
        }
    }
}
