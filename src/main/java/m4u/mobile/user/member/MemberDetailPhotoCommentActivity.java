/*
 * Full-screen viewer for a member's photos, with a sliding comment panel for each photo. Photos
 * come from the server ten per page into photoLoadHandler, which merges them into photoList and
 * rebuilds every ViewFlipper page through bindPhoto. Horizontal swipes in onTouch move
 * currentIndex through the pages and ask for the next page at the end. Tapping a photo's comment
 * button calls loadCommentPage; its thirty-per-page results land in commentListHandler and fill
 * the CommentListAdapter, which calls back loadPage, onDeleteClicked and onItemSelected. The flag
 * isRefreshing is shared by the photo and comment handlers and decides whether a response replaces
 * the data or is appended to it.
 */
package m4u.mobile.user.member;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.google.gson.Gson;

import tordalix.app.libs.model.ApiRequest;
import tordalix.app.libs.model.DeviceInfo;

import java.util.ArrayList;

import m4u.mobile.user.R;
import m4u.mobile.user.adapter.CommentListAdapter;
import m4u.mobile.user.anim.BannerAnimator;
import m4u.mobile.user.base.BaseActivity;
import m4u.mobile.user.controller.GlideLoadImageController;
import m4u.mobile.user.controller.MemberDataSaveController;
import m4u.mobile.user.data.MemberInstance;
import m4u.mobile.user.data.MemberPhotoCommentData;
import m4u.mobile.user.data.MemberPhotoCommentRespons;
import m4u.mobile.user.data.MemberPhotoData;
import m4u.mobile.user.data.MemberPhotoRespons;
import m4u.mobile.user.dialog.ChatProfileDialog;
import m4u.mobile.user.dialog.CommonAlertDialog;
import m4u.mobile.user.manager.MyProfileActivity;
import m4u.mobile.user.module.PrefUtil;
import m4u.mobile.user.module.ServerApi;
import m4u.mobile.user.widget.AutofitRecyclerView;
import m4u.mobile.user.widget.WrapContentLinearLayoutManager;

import org.json.JSONObject;

public class MemberDetailPhotoCommentActivity extends BaseActivity implements View.OnTouchListener, CommentListAdapter.CommentListener {

    /**
     * Returns the static instance field, which onCreate sets and onDestroy clears, so it is null
     * when no screen is alive.
     */
    private static MemberDetailPhotoCommentActivity getInstance() {
        return instance;
    }

    /**
     * Set to the newest created screen; the handlers and dialogs below use it as their Context, so
     * they depend on this being the live activity.
     */
    public static MemberDetailPhotoCommentActivity instance;

    /**
     * Taken from the "run_page" extra. The value "my_profile" turns on photo deletion, hides the
     * comment input, uses the origin-image loader and always allows comment deletion.
     */
    private String runPage = "";

    private ImageView genderView;
    private TextView titleNickView;
    private TextView userInfoView;
    private TextView unusedLabel;
    private RelativeLayout closeButton;
    private View titleBar;

    private View commentPanelView;
    /**
     * Slide animator around commentPanelView, created at the end of onCreate. Its shown flag stops
     * the comment button from replaying the slide-in while the panel is already open.
     */
    BannerAnimator replyPanel;
    private RelativeLayout downButton;
    private ImageView upDownIcon;
    private AutofitRecyclerView commentList;
    private LinearLayout noDataLayout;
    private ArrayList<MemberPhotoCommentData> commentItems = new ArrayList<>();
    CommentListAdapter commentAdapter;
    private InputMethodManager inputMethodManager;
    private RelativeLayout rootLayout;
    private EditText commentInput;
    private Button sendButton;
    private LinearLayout sendCommentLayout;
    /**
     * Set true for page 1 loads and by every bindPhoto call. The photo and comment handlers read
     * it to choose between replacing and appending, and then reset it to false.
     */
    private boolean isRefreshing = false;
    /**
     * True only when the last comment page held at least 30 items, matching the limit sent by
     * loadCommentPage. loadPage does nothing while it is false.
     */
    private boolean hasMoreComments = false;
    /**
     * True only when the last photo page held at least 10 items, matching the page size in
     * loadPhotos. It allows a further load when the user swipes past the last photo.
     */
    private boolean hasMorePhotos = false;
    private ViewFlipper photoFlipper;
    private LinearLayout placeholderLayout;
    /**
     * X position of the last ACTION_DOWN. ACTION_UP compares against it to decide the swipe
     * direction.
     */
    private int touchStartX = 0;
    /**
     * Index of the ViewFlipper child on screen. It must stay in step with showNext/showPrevious
     * calls, because photo deletion removes photoList entries and flipper children at this index.
     */
    private int currentIndex = 0;
    /**
     * Number of flipper pages, kept equal to photoList.size() after each load and reduced by one
     * on each delete. Swiping treats photoCount - 1 as the last page.
     */
    private int photoCount = 1;
    /**
     * Read from the intent in onCreate, then overwritten by deletePhotoHandler with the index of
     * the photo being removed.
     */
    private int deletePosition = 0;
    /**
     * Replaced by the intent's serialized list in onCreate, then cleared or extended by
     * photoLoadHandler. Its order matches the flipper children one to one.
     */
    private ArrayList<MemberPhotoData> photoList = new ArrayList<>();
    private MemberInstance targetMember;
    /**
     * Comment whose delete request is in flight. deleteCommentHandler removes this object from the
     * adapter when the server reports success.
     */
    private MemberPhotoCommentData selectedComment;
    /**
     * Reply-count label of the photo whose comments are open. replyHandler updates it after a
     * successful post, and loadPage passes it on to later pages.
     */
    TextView replyCountView;

    /**
     * Photo page last requested. A swipe past the end asks for currentPage + 1.
     */
    int currentPage = 1;

    /**
     * Photo whose comment panel was last opened. A comment can be sent only while it is non-null,
     * and the comment handlers compare its owner with user_no.
     */
    MemberPhotoData currentPhoto;


    private String pageState;
    private String targetNick;
    private String targetGender;
    private int targetAge;
    private String targetArea;
    private String targetInfo;

    private boolean replySent;
    private int replyCount;


    //프로필 사진 로드
    Handler photoLoadHandler = new Handler() {
        // On a successful response, merges the page into photoList: page 1 replaces the list,
        // later pages append in order. Then it rebuilds all flipper pages from the full list and
        // shows the first one. For example, a second page of 10 after 10 photos gives 20 entries,
        // 20 views, currentIndex 0. A failed result or a missing list still rebuilds from the
        // current photoList.
        public void handleMessage(Message msg) {
            JSONObject json = (JSONObject) msg.obj;

            try {

                if (json.getBoolean("result")) {
                    if (!json.isNull("list")) {
                        MemberPhotoRespons respons = new Gson().fromJson(json.toString(), MemberPhotoRespons.class);

                        if (respons != null) {
                            if (respons.getList() != null && respons.getList().size() > 0) {

                                // A refresh replaces the whole list. This relies on loadPhotos
                                // having set the flag for page 1, or bindPhoto having set it
                                // during the last rebuild.
                                if (isRefreshing) {
                                    photoList.clear();
                                    photoList.addAll(respons.getList());
                                    isRefreshing = false;
                                } else {
                                    // Both branches add every new item after the existing ones in
                                    // response order. With 10 already held, the loop adds items
                                    // 0..9 of the response at positions 10..19.
                                    if (photoList.size() > 0) {
                                        int start = photoList.size();
                                        for (int i = start; i < respons.getList().size() + start; i++) {
                                            photoList.add(respons.getList().get(i - start));
                                        }
                                    } else {
                                        for (int i = 0; i < respons.getList().size(); i++) {
                                            photoList.add(respons.getList().get(i));
                                        }
                                    }
                                }

                                // A full page of 10 means the server may have more. Fewer than 10
                                // marks the end, so swiping past the last photo does nothing.
                                if (respons.getList().size() >= 10) {
                                    hasMorePhotos = true;
                                } else {
                                    hasMorePhotos = false;
                                }
                            }
                        } else {
                            hasMorePhotos = false;
                        }
                    } else {
                        hasMorePhotos = false;
                    }
                } else {
                    hasMorePhotos = false;
                }

                // Keeps the swipe bound in step with the list before the views are rebuilt.
                photoCount = photoList.size();

                // Every page is rebuilt from scratch, so earlier views and their listeners are
                // dropped. The display is then reset to index 0.
                photoFlipper.removeAllViews();
                for (int i = 0; i < photoList.size(); i++) {

                    final MemberPhotoData photo = photoList.get(i);

                    RelativeLayout itemImg = (RelativeLayout) View.inflate(instance, R.layout.activity_detail_member_photo_01, null);
                    photoFlipper.setDisplayedChild(i);

                    RelativeLayout RLayoutForPhoto = (RelativeLayout) itemImg.findViewById(R.id.RLayoutForPhoto);

                    ImageView ivPhoto = (ImageView) itemImg.findViewById(R.id.ivPhoto);
                    final TextView tvReplyCnt = (TextView) itemImg.findViewById(R.id.tvReplyCnt);
                    Button btnDeletePhoto = (Button) itemImg.findViewById(R.id.btnDeletePhoto);
                    LinearLayout btnCommentList = (LinearLayout) itemImg.findViewById(R.id.btnCommentList);
                    TextView tvUserMsgTitle = (TextView) itemImg.findViewById(R.id.tvUserMsgTitle);

                    Context activity = instance;
                    // scale the photo to the screen width, never below its measured size
                    try {
                        DisplayMetrics dm = new DisplayMetrics();
                        WindowManager wm = (WindowManager) activity.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
                        wm.getDefaultDisplay().getMetrics(dm);
                        int screenW = dm.widthPixels;

                        int maxW1 = RLayoutForPhoto.getWidth();
                        int maxH1 = RLayoutForPhoto.getHeight();

                        int maxW = ivPhoto.getWidth();
                        int maxH = ivPhoto.getHeight();

                        ViewGroup.LayoutParams layoutParams1 = ivPhoto.getLayoutParams();

                        // The container has no width yet when it has not been laid out, so it is
                        // measured unconstrained here.
                        if (maxW1 == 0) {
                            int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                            int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                            RLayoutForPhoto.measure(widthSpec, heightSpec);

                            int desiredWidth = RLayoutForPhoto.getMeasuredWidth();
                            int desiredHeight = RLayoutForPhoto.getMeasuredHeight();
                        }

                        // An unlaid-out ImageView reports 0, so it is measured with UNSPECIFIED
                        // specs to get its natural size before scaling.
                        if (maxW == 0 || maxH == 0) {
                            int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                            int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                            ivPhoto.measure(widthSpec, heightSpec);

                            maxW = ivPhoto.getMeasuredWidth();
                            maxH = ivPhoto.getMeasuredHeight();
                        }

                        double rate = (double) screenW / maxW;

                        layoutParams1.width = (int) (maxW * rate);
                        layoutParams1.height = (int) (maxH * rate);

                        if (maxW > layoutParams1.width) {
                            layoutParams1.width = maxW;
                        }
                        if (maxH > layoutParams1.height) {
                            layoutParams1.height = maxH;
                        }

                        ivPhoto.setLayoutParams(layoutParams1);

                    } catch (Throwable e) {
                        e.printStackTrace();
                    }

                    // Both controls start hidden. The delete button is shown below only for
                    // "my_profile", and bindPhoto shows the title only when there is a subject.
                    btnDeletePhoto.setVisibility(View.GONE);
                    tvUserMsgTitle.setVisibility(View.GONE);

                    // Clears any comment being typed whenever the pages are rebuilt.
                    commentInput.setText("");

                    if (runPage != null && runPage.equals("my_profile")) {
                        btnDeletePhoto.setVisibility(View.VISIBLE);

                        // Each page's listener captures its own photo, so the delete request
                        // always names the photo on that page, whatever currentIndex is.
                        btnDeletePhoto.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                                final CommonAlertDialog dialog = new CommonAlertDialog(instance, true, false);
                                dialog.setContent(getResources().getString(R.string.dialog_msg_105));
                                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                    @Override
                                    public void onDismiss(DialogInterface dialogInterface) {

                                        // Sends the delete only when the dialog was confirmed.
                                        // Success and error both return to deletePhotoHandler,
                                        // which acts only when result is true.
                                        if (dialog.isOk()) {
                                            if (photo != null) {
                                                ApiRequest request = new ApiRequest(instance);
                                                request.showProgress = true;
                                                request.addParam("bbs_no", String.valueOf(photo.getBbs_no()));
                                                request.addParam("device_id", DeviceInfo.getDeviceId(instance));
                                                if (deletePhotoHandler != null) {
                                                    request.handler = deletePhotoHandler;
                                                }
                                                if (deletePhotoHandler != null) {
                                                    request.errorHandler = deletePhotoHandler;
                                                }
                                                request.execute("photo.del");
                                            }
                                        }
                                    }
                                });
                                dialog.show();
                            }
                        });
                    }

                    // Fills the page and sets isRefreshing to true, so the next comment response
                    // replaces the list instead of appending.
                    bindPhoto(ivPhoto, tvReplyCnt, photo, btnCommentList, tvUserMsgTitle);

                    // Views are added in photoList order, so child i shows photoList entry i.
                    photoFlipper.addView(itemImg);

                }

                // After a rebuild the first photo is always shown, even when the load was
                // triggered by swiping past the last one.
                photoFlipper.setDisplayedChild(0);
                currentIndex = 0;

            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    };


    //사진 삭제 리스너
    Handler deletePhotoHandler = new Handler() {
        // On success, removes the photo on screen from both photoList and the flipper at
        // currentIndex, then steps back one index if that was the last item. Example: 3 photos at
        // index 2 leaves 2 photos, and position and currentIndex both become 1. Any open
        // own-profile or member-profile screen is then reloaded, and the screen closes once no
        // photos remain.
        public void handleMessage(Message msg) {
            JSONObject json = (JSONObject) msg.obj;

            try {
                if (json.getBoolean("result")) {

                    deletePosition = currentIndex;
                    photoCount = photoCount - 1;

                    // The list entry and the flipper child are removed at the same index so list
                    // positions keep matching view positions.
                    photoList.remove(deletePosition);
                    photoFlipper.removeViewAt(deletePosition);

                    // The deleted item was the last one, so the display moves to the new last
                    // item. With one photo this gives -1, but finish() follows because the list is
                    // empty.
                    if (deletePosition > photoList.size() - 1) {
                        deletePosition = deletePosition - 1;
                        currentIndex = currentIndex - 1;
                    }

                    photoFlipper.setDisplayedChild(deletePosition);

                    //my
                    if (MyProfileActivity.getInstance() != null) {
                        MyProfileActivity profileActivity = MyProfileActivity.getInstance();
                        ServerApi.requestOwnProfile(MyProfileActivity.instance, profileActivity.memberInfoHandler, profileActivity.memberInfoHandler, profileActivity.user_no, true);
                    }

                    //user
                    if (MemberProfileActivity.getInstance() != null) {
                        MemberProfileActivity.getInstance().loadProfile();
                    }

                    if (photoList.size() == 0) {
                        finish();
                    }

                }

            } catch (Throwable e) {
                e.printStackTrace();
            }

        }
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Published first, because handlers and dialogs created later use instance as their
        // Context.
        instance = this;
        arrActivity.add(this);

        setContentView(R.layout.activity_detail_profile_photo);

        user_gen = PrefUtil.getString(instance, "MEM_GEN");
        user_no = PrefUtil.getInt(instance, "MEM_NO");

        // A missing or malformed extra is only logged. The fields then keep their defaults, and
        // loadPhotos fails if targetMember stays null.
        try {

            Intent intent = getIntent();

            if (intent.hasExtra("run_page")) {
                runPage = intent.getExtras().getString("run_page");
            } else {
                runPage = "";
            }

            targetMember = (MemberInstance) intent.getExtras().get("dst_data_member");
            photoList = (ArrayList<MemberPhotoData>) intent.getSerializableExtra("dst_data_photo");
            deletePosition = intent.getExtras().getInt("dst_data_photo_position");


        } catch (Throwable e) {
            e.printStackTrace();
        }

        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        photoFlipper = (ViewFlipper) findViewById(R.id.viewFlipper);
        photoFlipper.setOnTouchListener(this);

        titleBar = findViewById(R.id.LLayoutForTitleBar);
        titleNickView = (TextView) titleBar.findViewById(R.id.tvTitleNick);
        userInfoView = (TextView) titleBar.findViewById(R.id.tvUserInfo);
        genderView = (ImageView) titleBar.findViewById(R.id.ivGen);
        closeButton = (RelativeLayout) titleBar.findViewById(R.id.btnClose);

        commentPanelView = findViewById(R.id.LLayoutFOrComment);
        downButton = (RelativeLayout) commentPanelView.findViewById(R.id.btnDown);
        upDownIcon = (ImageView) commentPanelView.findViewById(R.id.ivUpAndDown);

        commentList = (AutofitRecyclerView) commentPanelView.findViewById(R.id.recyclerView);
        noDataLayout = (LinearLayout) commentPanelView.findViewById(R.id.LLayoutForNoData);

        commentInput = (EditText) commentPanelView.findViewById(R.id.edtSendComment);
        sendButton = (Button) commentPanelView.findViewById(R.id.btnSend);
        sendCommentLayout = (LinearLayout) commentPanelView.findViewById(R.id.LLayoutForSendComment);
        rootLayout = (RelativeLayout) commentPanelView.findViewById(R.id.RLayoutForRoot);
        // Tapping the panel root closes it. The keyboard is hidden after 100 ms, and the down
        // button is disabled for one second so it can't start a second hide while the panel slides
        // out.
        rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        inputMethodManager.hideSoftInputFromWindow(commentInput.getWindowToken(), 0);
                    }
                }, 100);
                downButton.setEnabled(false);
                Handler handler_1000 = new Handler();
                handler_1000.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        downButton.setEnabled(true);
                    }
                }, 1000);
                replyPanel.hideView();
            }
        });
        // The adapter is given commentItems, but commentListHandler later replaces adapter.items
        // with each refreshed response list.
        commentAdapter = new CommentListAdapter(instance, commentItems, requestManager);
        commentAdapter.listener = this;
        commentList.setLayoutManager(new WrapContentLinearLayoutManager(instance));
        commentList.setAdapter(commentAdapter);

        // Clears any children from the layout; the real pages are added when the first photo
        // response arrives.
        photoFlipper.removeAllViews();

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        pageState = "";
        targetNick = "";
        targetGender = "";
        targetAge = -1;
        targetArea = "";
        targetInfo = "";

        if (targetMember != null) {
            targetNick = targetMember.getDst_nick();
            targetGender = targetMember.getDst_gen();
            targetAge = targetMember.getDst_age();
            targetArea = targetMember.getDst_area();
        }

        titleNickView.setText(targetNick);
        // Shows the area, a space and the age, for example "Seoul 25". With no age (-1), a "0"
        // followed by a string resource is shown in place of the number.
        userInfoView.setText(targetArea + " " + (targetAge != -1 ? targetAge : "0" + getResources().getString(R.string.common_add_text_01)));
        // Any gender other than "M", including the empty default, gets the second drawable.
        if (targetGender.equals("M")) {
            genderView.setBackgroundResource(R.drawable.gender_img_m_1);
        } else {
            genderView.setBackgroundResource(R.drawable.gender_img_w_1);
        }

        // Same close sequence as the root tap: hide the keyboard after 100 ms, lock this button
        // for 1000 ms, then slide the panel away.
        downButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        inputMethodManager.hideSoftInputFromWindow(commentInput.getWindowToken(), 0);
                    }
                }, 100);
                downButton.setEnabled(false);
                Handler handler_1000 = new Handler();
                handler_1000.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        downButton.setEnabled(true);
                    }
                }, 1000);
                replyPanel.hideView();
            }
        });

        // Comment input is hidden when the viewer is looking at their own photos, and shown
        // otherwise.
        if (runPage != null && runPage.equals("my_profile")) {
            sendCommentLayout.setVisibility(View.GONE);
        } else {
            sendCommentLayout.setVisibility(View.VISIBLE);
        }

        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Sends only when a comment panel has been opened (currentPhoto set) and the text
                // is non-empty. The answer goes to replyHandler.
                String mesage = commentInput.getText().toString();

                if (currentPhoto != null) {

                    if (mesage != null && mesage != "" && mesage.length() != 0) {
                        ServerApi.setPhotoReply(instance, replyHandler, replyHandler, currentPhoto.getBbs_no(), user_no, mesage);
                    }
                }
            }
        });

        replyPanel = new BannerAnimator(this, commentPanelView);

        // Makes the first photo response replace the intent-supplied list instead of adding to it.
        isRefreshing = true;

        loadPhotos(1);

    }

    //사진 리스트 요청
    final void loadPhotos(int i) {
        // Requests one page of ten photos for the target member, and marks page 1 as a refresh so
        // photoLoadHandler replaces the list. The page number is saved so the next swipe can ask
        // for currentPage + 1.
        currentPage = i;
        isRefreshing = (i == 1);
        ServerApi.requestPhotoList(this, photoLoadHandler, photoLoadHandler, targetMember.getDst_no(), 10, i, true);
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

        // Clears the static reference only if it still points at this screen, so a newer instance
        // is not cleared by an older one being destroyed.
        super.onDestroy();
        if (instance == this) {
            instance = null;
        }
    }


    private void loadCommentPage(int i, TextView tv, MemberPhotoData photo, boolean showProgress) {
        // Requests one comment page of 30 for the given photo and records the photo and its count
        // label for posting and paging. The request is skipped when the photo is null or the
        // viewer number is null or -1. Both success and error return to commentListHandler.
        commentAdapter.page = i;

        replyCountView = tv;
        currentPhoto = photo;

        if (photo != null) {
            Integer photoId = photo.getBbs_no();
            Integer memberNo = user_no;
            if (memberNo != null && memberNo.intValue() != -1) {
                ApiRequest request = new ApiRequest(this);
                request.showProgress = showProgress;
                request.addParam("bbs_no", String.valueOf(photoId));
                request.addParam("mem_no", String.valueOf(memberNo));
                request.addParam("page", String.valueOf(i));
                request.addParam("device_id", DeviceInfo.getDeviceId(this));
                // The limit of 30 matches the threshold commentListHandler uses to decide whether
                // more pages exist.
                request.addParam("limit", "30");
                if (commentListHandler != null) {
                    request.handler = commentListHandler;
                }
                if (commentListHandler != null) {
                    request.errorHandler = commentListHandler;
                }
                request.execute("get.photo.reply");
            }
        }
    }

    private void bindPhoto(ImageView ivPhoto, final TextView tvReplyCnt, final MemberPhotoData data, LinearLayout btnCommentList, TextView tvUserMsgTitle) {

        try {
            // Makes the next comment response replace the adapter contents; the comment button
            // below depends on this to show page 1 fresh.
            isRefreshing = true;

            if (data != null) {

                if (data.getSubject() != null && data.getSubject().length() > 0) {
                    tvUserMsgTitle.setText(data.getSubject());
                    tvUserMsgTitle.setVisibility(View.VISIBLE);
                } else {
                    tvUserMsgTitle.setVisibility(View.GONE);
                }

                if (data.getReply_cnt() != null) {
                    tvReplyCnt.setText("" + data.getReply_cnt());
                } else {
                    tvReplyCnt.setText("" + 0);
                }

                // Own photos use the origin-size loader. Others use the resizing loader, which
                // also receives the target member's photo flag and the value 20.
                if (runPage != null && runPage.equals("my_profile")) {
                    if (data.getFile_path() != null && data.getFile_path().length() > 0) {
                        GlideLoadImageController.loadRequestOriginImageResize(this, requestManager, data.getFile_path(), R.drawable.noimg_11, ivPhoto, false);
                    }else{
                        GlideLoadImageController.loadRequestOriginImageResize(this, requestManager, data.getImg_path(), R.drawable.noimg_11, ivPhoto, false);
                    }
                } else {
                    if (data.getFile_path() != null && data.getFile_path().length() > 0) {
                        GlideLoadImageController.loadRquestGlideResize(this, data.getFile_path(), targetMember.getStrIsPhoto(), R.drawable.noimg_11, R.drawable.noimg_11, requestManager, ivPhoto, 20);
                    }else{
                        GlideLoadImageController.loadRquestGlideResize(this, data.getImg_path(), targetMember.getStrIsPhoto(), R.drawable.noimg_11, R.drawable.noimg_11, requestManager, ivPhoto, 20);
                    }

                }

                btnCommentList.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        commentAdapter.clearItems();
                        loadCommentPage(1, tvReplyCnt, data, false);

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Starts the fade and the slide with the animator's show listener
                                // attached, but only when the panel is not already open, so
                                // repeated taps don't replay the animation.
                                if (!replyPanel.shown) {
                                    BannerAnimator panel = replyPanel;
                                    panel.slideOut.setAnimationListener(panel.showListener);
                                    panel.view.startAnimation(panel.fadeIn);
                                    panel.view.startAnimation(panel.slideOut);
                                }
                            }
                        });

                    }
                });
            }

        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Shows the list or the no-data layout depending on whether the adapter holds any items. An
     * empty adapter also clears hasMoreComments so loadPage stops paging.
     */
    private void refreshEmptyState() {
        if (commentAdapter.getItemCount() == 0) {
            hasMoreComments = false;
            commentList.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.VISIBLE);
        } else {
            commentList.setVisibility(View.VISIBLE);
            noDataLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Handles the result of posting a comment. On success it shows a notice, puts the new comment
     * at the top of the list, sets the count label to the stored count plus one (reply_cnt 4 shows
     * 5), clears the input and updates the empty state. On failure it clears the input and shows
     * errmsg.
     */
    private Handler replyHandler = new Handler() {
        public void handleMessage(Message msg) {

            JSONObject json = (JSONObject) msg.obj;
            try {
                if (json.getBoolean("result")) {
                    JSONObject replytInfo = json.getJSONObject("reply_info");

                    final CommonAlertDialog dialog = new CommonAlertDialog(instance, false, false);
                    dialog.setContent(getResources().getString(R.string.dialog_msg_101));
                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialogInterface) {
                        }
                    });
                    dialog.show();

                    MemberPhotoCommentData comment = new Gson().fromJson(replytInfo.toString(), MemberPhotoCommentData.class);
                    // The posted comment is marked with photo flag "A" before it is inserted.
                    comment.setMem_isphoto("A");

                    commentAdapter.insertItem(comment, 0);

                    if (currentPhoto != null) {

                        // A null or non-positive stored count counts as 0, so the label shows 1
                        // after the first reply.
                        if (currentPhoto.getReply_cnt() != null && currentPhoto.getReply_cnt() > 0) {
                            replyCount = currentPhoto.getReply_cnt();
                        } else {
                            replyCount = 0;
                        }

                    } else {
                        replyCount = 0;
                    }

                    if (replyCountView != null) {
                        replyCountView.setText(replyCount + 1 + "");
                    }

                    commentInput.setText("");
                    replySent = true;

                    refreshEmptyState();
                }else{
                    commentInput.setText("");
                    if (!json.isNull("errmsg")) {
                        String message = json.getString("errmsg");
                        final CommonAlertDialog dialog = new CommonAlertDialog(instance, false, false);
                        dialog.setContent(message);

                        // When the server names "people" as the needed item, closing the message
                        // opens the regular payment page, but only when the stored member gender
                        // is "M".
                        if (!json.isNull("need_item") && json.getString("need_item").equals("people")) {
                            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialogInterface) {
                                    if (PrefUtil.getString(instance, "MEM_GEN").equals("M")) {
                                        nextActionPageController.goPaymentRegular("");
                                    }
                                }
                            });
                        }
                        dialog.show();
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Handles a comment page. On a refresh it replaces the adapter list and attaches a member
     * instance to each comment; otherwise it appends after the existing items. It sets
     * hasMoreComments from the page size and toggles the list or no-data view. A parse failure or
     * any exception ends in the no-data view with paging stopped.
     */
    Handler commentListHandler = new Handler() {
        public void handleMessage(Message msg) {

            JSONObject json = (JSONObject) msg.obj;
            try {
                if (json.getBoolean("result")) {

                    if (!json.isNull("list")) {
                        MemberPhotoCommentRespons respons = new Gson().fromJson(json.toString(), MemberPhotoCommentRespons.class);

                        if (respons != null) {

                            if (respons.getList() != null && respons.getList().size() > 0) {

                                if (isRefreshing) {
                                    commentAdapter.clearItems();
                                    // The adapter takes the response list itself. Member instances
                                    // are then attached in place, and a single notify redraws
                                    // everything.
                                    commentAdapter.items = respons.getList();
                                    for (int i = 0; i < commentAdapter.items.size(); i++) {
                                        MemberPhotoCommentData comment = commentAdapter.items.get(i);
                                        comment.setMemberInstance(new MemberDataSaveController().setMemberInstance(comment));
                                    }
                                    commentAdapter.notifyDataSetChanged();
                                    isRefreshing = false;
                                } else {
                                    // Appends each new comment at the end. With 30 items held,
                                    // page 2's items go to positions 30..59 in response order.
                                    if (commentAdapter.getItemCount() > 0) {
                                        int start = commentAdapter.getItemCount();
                                        for (int i = start; i < respons.getList().size() + start; i++) {
                                            commentAdapter.insertItem(respons.getList().get(i - start), i);
                                        }
                                    } else {
                                        for (int i = 0; i < respons.getList().size(); i++) {
                                            commentAdapter.insertItem(respons.getList().get(i), i);
                                        }
                                    }

                                }

                                // A full page of 30 allows loadPage to ask for the next page; a
                                // shorter page stops paging.
                                if (respons.getList().size() >= 30) {
                                    hasMoreComments = true;
                                } else {
                                    hasMoreComments = false;
                                }
                            } else {
                                hasMoreComments = false;
                            }

                            if (respons.getList().size() == 0 && isRefreshing) {
                                commentList.setVisibility(View.GONE);
                                noDataLayout.setVisibility(View.VISIBLE);
                            } else {
                                commentList.setVisibility(View.VISIBLE);
                                noDataLayout.setVisibility(View.GONE);

                                // Delete controls are enabled on the owner's profile, or when the
                                // viewer's number equals the photo owner's by equals or by
                                // reference.
                                if ((runPage != null && runPage.equals("my_profile")) || user_no.equals(currentPhoto.getMem_no()) || user_no == currentPhoto.getMem_no()) {
                                    commentAdapter.enableDelete();
                                }

                            }
                        } else {
                            hasMoreComments = false;
                            commentList.setVisibility(View.GONE);
                            noDataLayout.setVisibility(View.VISIBLE);
                        }

                    } else {
                        hasMoreComments = false;
                        commentList.setVisibility(View.GONE);
                        noDataLayout.setVisibility(View.VISIBLE);
                    }
                }

            } catch (Exception e) {
                hasMoreComments = false;
                commentList.setVisibility(View.GONE);
                noDataLayout.setVisibility(View.VISIBLE);
            }
        }
    };

    Handler deleteCommentHandler = new Handler() {
        // On success, removes selectedComment from the adapter and redraws, then shows the no-data
        // view when none remain or re-enables deletion for the owner otherwise. The local
        // deletePosition hides the field of the same name, so the photo index field is not
        // changed.
        public void handleMessage(Message msg) {
            JSONObject json = (JSONObject) msg.obj;

            try {

                if (json.getBoolean("result")) {

                    int deletePosition = commentAdapter.items.indexOf(selectedComment);
                    // Removal is by object, so it removes the instance the adapter passed to
                    // onDeleteClicked.
                    commentAdapter.items.remove(selectedComment);
                    commentAdapter.notifyDataSetChanged();

                    if (commentAdapter.getItemCount() == 0) {
                        commentList.setVisibility(View.GONE);
                        noDataLayout.setVisibility(View.VISIBLE);

                    } else {
                        commentList.setVisibility(View.VISIBLE);
                        noDataLayout.setVisibility(View.GONE);
                        if ((runPage != null && runPage.equals("my_profile")) || user_no.equals(currentPhoto.getMem_no()) || user_no == currentPhoto.getMem_no()) {
                            commentAdapter.enableDelete();
                        }
                    }
                }

            } catch (Throwable e) {
                e.printStackTrace();
            }

        }
    };


    @Override
    public final void onDeleteClicked(MemberPhotoCommentData comment) {
        selectedComment = comment;
        Integer replyNo = comment.getReply_no();
        ApiRequest request = new ApiRequest(instance);
        request.showProgress = true;
        request.addParam("reply_no", String.valueOf(replyNo));
        request.addParam("device_id", DeviceInfo.getDeviceId(instance));
        if (deleteCommentHandler != null) {
            request.handler = deleteCommentHandler;
        }
        if (deleteCommentHandler != null) {
            request.errorHandler = deleteCommentHandler;
        }
        request.execute("del.photo.reply");
    }

    @Override
    public final void onItemSelected(MemberInstance item, MemberPhotoCommentData comment) {
        try {

            final ChatProfileDialog dialog = new ChatProfileDialog(instance, item, requestManager, comment.getMem_isphoto());
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    if (dialog.isOk()) {
                        int nType = dialog.getnType();
                    }
                }
            });
            dialog.show();

        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void loadPage(final int i) {
        if (hasMoreComments) {
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadCommentPage(i, replyCountView, currentPhoto, true);
                }
            }, 500);
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {

        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            touchStartX = (int) motionEvent.getX();
        } else if (motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
        } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {

            int currentX = (int) motionEvent.getX();

            if (currentX < touchStartX) { //왼쪽

                // At the last page no view is advanced, so currentIndex can't pass photoCount - 1.
                if (currentIndex == photoCount - 1) {
                    if (hasMorePhotos) {
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                loadPhotos(currentPage + 1);
                            }
                        }, 500);
                    }
                } else {
                    photoFlipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.appear_from_right));
                    photoFlipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.disappear_to_left));
                    photoFlipper.showNext();
                    currentIndex++;
                }


            } else if (currentX > touchStartX) {  //오른쪽

                // The first photo has nothing before it, so a right swipe there is ignored.
                if (currentIndex == 0) {

                } else {
                    photoFlipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.appear_from_left));
                    photoFlipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.disappear_to_right));
                    photoFlipper.showPrevious();
                    currentIndex--;
                }
            }

            // Equal X positions, such as a tap, move nothing.
            touchStartX = currentX;
        }

        return true;
    }

    /**
     * Same forward step as a left swipe: advance one page, or on the last page ask for the next
     * photo page after 500 ms when one may exist.
     */
    private void showNextPhoto() {
        if (currentIndex == photoCount - 1) {
            if (hasMorePhotos) {
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadPhotos(currentPage + 1);
                    }
                }, 500);
            }
        } else {
            photoFlipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.appear_from_right));
            photoFlipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.disappear_to_left));
            photoFlipper.showNext();
            currentIndex++;
        }
    }

    /**
     * Same backward step as a right swipe: go back one page unless the first photo is shown.
     */
    private void showPreviousPhoto() {

        if (currentIndex == 0) {

        } else {
            photoFlipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.appear_from_left));
            photoFlipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.disappear_to_right));
            photoFlipper.showPrevious();
            currentIndex--;
        }
    }

}
