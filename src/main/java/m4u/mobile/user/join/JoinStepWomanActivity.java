/*
 * Final join screen with two opt-in check boxes, a randomly picked message line and a photo
 * picker. onCreate starts two requests: the landing page (stored by movePageHandler) and the
 * server message list (turned by mentHandler into mentList and the shown line). OK and the system
 * back key share one rule. A checked real-meeting box sends the daily setting. A checked auto-join
 * box sends the shown line, unless the line is empty, in which case a dialog keeps the screen
 * open. Otherwise MainActivity is finished and goMain runs with whatever movePage has arrived by
 * then, which is null if the landing reply is still pending. The photo flow runs pick, then crop,
 * then upload, and photoHandler stores the resulting bitmap.
 */
package m4u.mobile.user.join;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;

import tordalix.app.libs.model.ApiRequest;

import java.util.ArrayList;
import java.util.Random;

import m4u.mobile.user.MainActivity;
import m4u.mobile.user.R;
import m4u.mobile.user.base.BaseActivity;
import m4u.mobile.user.controller.GlideLoadImageController;
import m4u.mobile.user.data.NewBiewMsgData;
import m4u.mobile.user.data.NewBiewMsgRespons;
import m4u.mobile.user.dialog.CommonAlertDialog;
import m4u.mobile.user.analytics.EventLogger;
import m4u.mobile.user.util.CommonUtils;
import m4u.mobile.user.util.AppUtils;
import m4u.mobile.user.module.ServerApi;
import m4u.mobile.user.module.PrefUtil;

import org.json.JSONObject;

public class JoinStepWomanActivity extends BaseActivity{
    
	/**
	 * Assigned in onCreate and cleared in onDestroy only while it still points at that screen.
	 */
	public static JoinStepWomanActivity instance = null;

    private static JoinStepWomanActivity getInstance() {
        return instance;
    }

    private int userNo = -1;
    private String tempText = "";
    
    private String tempPath = "";

    /**
     * Taken from the "status_join" extra and false when absent. The title back and OK pass it to
     * goMain, while the system back key always passes true.
     */
    private boolean joinStatus = false;
    private boolean pendingFlag = false;
    
    /**
     * The line shown in mentText; the auto-join request sends mentText's text, so this is what
     * gets submitted.
     */
    private String currentMent;
    
    private String movePage;

    private LinearLayout titleLayout;
    private View titleBar;
    private TextView titleText;
    private RelativeLayout backLayout;
    
    private RelativeLayout bottomLayout;
    private RelativeLayout contentLayout;
    private RelativeLayout introLayout;
    
    /**
     * One-slot array shared by photoHandler, getBitmap and setBitmap, so the handler can replace
     * the bitmap in place.
     */
    private Bitmap[] bitmapHolder;
    
    private RelativeLayout imgLayout1;
    private ImageView imageView;
    private RelativeLayout imgLayout2;
    private ImageView userPhotoView;
    private RelativeLayout photoLayout;

    private TextView joinSuccessText;
    private TextView mentText;
    private ImageButton mentRefreshButton;
    private LinearLayout joinMentLayout;
    
    private CheckBox autoJoinCheck;
    private TextView autoJoinText;

    private CheckBox realMeetingCheck;
    private TextView realMeetingText;

    private Button okButton;
    
    private LinearLayout autoJoinAgreeLayout;
    private LinearLayout realMeetingLayout;

    
    private ProgressDialog progressDialog;

    /**
     * Candidate lines for the refresh button, from the server entries marked "Y" or else from
     * CommonUtils.readJoinmentLines; null until mentHandler has run.
     */
    private String[] mentList;
          
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        
        instance = this;
        
        arrActivity.add(this);
        
        setContentView(R.layout.activity_joinstep_woman);
        
        /* 받은 파라미터 값 */
        Intent i = getIntent();
        if(i.hasExtra("status_join")) joinStatus = i.getExtras().getBoolean("status_join");
        

        /* photo picker */
        bitmapHolder = new Bitmap[1];

        joinSuccessText = (TextView)findViewById(R.id.tvJoinSuccessWomanMsg);
        okButton = (Button)findViewById(R.id.okBtn);
        realMeetingText = (TextView)findViewById(R.id.checkTxt1);
        realMeetingCheck = (CheckBox)findViewById(R.id.checkBox1);
        autoJoinText = (TextView)findViewById(R.id.checkTxt);
        autoJoinCheck = (CheckBox)findViewById(R.id.checkBox);
        joinMentLayout = (LinearLayout)findViewById(R.id.joinMent);
        mentRefreshButton = (ImageButton)findViewById(R.id.btnMentRefresh);
        mentText = (TextView)findViewById(R.id.ment);
        imgLayout2 = (RelativeLayout)findViewById(R.id.imgLay02);
        photoLayout = (RelativeLayout)findViewById(R.id.photoLay);
        userPhotoView = (ImageView)findViewById(R.id.ivUserPhoto);
        imgLayout1 = (RelativeLayout)findViewById(R.id.imgLay01);
        imageView = (ImageView)findViewById(R.id.img);
        titleLayout = (LinearLayout)findViewById(R.id.titleLay);
        titleBar = findViewById(R.id.RLayoutForTitle);
        realMeetingLayout = (LinearLayout)findViewById(R.id.LLayoutForRealMeetingAutoDaily);
        autoJoinAgreeLayout = (LinearLayout)findViewById(R.id.LLayoutForCheckAutoJoinAgree);
        
        titleText = (TextView)titleBar.findViewById(R.id.tvTitle);
        backLayout = (RelativeLayout)titleBar.findViewById(R.id.btnBack);
        titleText.setText(getResources().getString(R.string.top_title_03));
        // Leaving through the title bar sends neither opt-in request and skips the empty-message
        // check.
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(MainActivity.getInstance() != null) {
                    MainActivity.getInstance().finish();
                }
                nextActionPageController.goMain(joinStatus, movePage,false,false);
            	finish();
            }
        });
        
        userNo = PrefUtil.getInt(this, "MEM_NO");
        
        // pickImages starts the picker; its result comes back through onActivityResult with
        // request code 0.
        userPhotoView.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {pickImages();}
        });

        AppUtils.fitImageInLayout(JoinStepWomanActivity.this, imgLayout1, imageView);
        AppUtils.fitLayoutToLayout(JoinStepWomanActivity.this, imgLayout2, photoLayout);

        // Colors the part of the join text given by join_text_03.
        CommonUtils.setColoredText(joinSuccessText, getResources().getString(R.string.join_text_04)
                , getResources().getString(R.string.join_text_03)
                , getResources().getColor(R.color.color_ff7185)
                , true);

        AppUtils.fitImageInLayout(JoinStepWomanActivity.this, imgLayout1, imageView);
        AppUtils.fitLayoutToLayout(JoinStepWomanActivity.this, imgLayout2, photoLayout);
        
        // Tapping anywhere on the row flips the box, so a checked box becomes unchecked and the
        // reverse.
        autoJoinAgreeLayout.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                if(autoJoinCheck.isChecked()) {
                    autoJoinCheck.setChecked(false);
                } else {
                    autoJoinCheck.setChecked(true);
                }
            }
            
        });
        
        realMeetingLayout.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                if(realMeetingCheck.isChecked()) {
                    realMeetingCheck.setChecked(false);
                } else {
                    realMeetingCheck.setChecked(true);
                }
            }
            
        });
        
        okButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //자동반응 설정 ON
                if(realMeetingCheck.isChecked()) {
                    // This is sent before the message check, so it still goes out when the dialog
                    // below keeps the screen open. Pressing OK again sends it again.
                    ServerApi.setRtmAutoJoinDaily(JoinStepWomanActivity.this, realMeetingHandler, realMeetingHandler, user_no, "Y");
                }

    	        //자동반응 ON 멘트체크
    	        if(autoJoinCheck.isChecked() && mentText.getText().toString().equals(""))  {
    	            CommonAlertDialog dialog = new CommonAlertDialog(JoinStepWomanActivity.this, false, false);
    	            dialog.setContent(getResources().getString(R.string.dialog_msg_17));
    	            dialog.show();
    	        }else {
    	            if(autoJoinCheck.isChecked()) {
    	                // The reply to this request is handled by autoJoinHandler, which can run
    	                // after this screen has finished; navigation does not wait for it.
    	                ServerApi.insertWelcomeMsg(JoinStepWomanActivity.this, autoJoinHandler, autoJoinHandler, user_no, mentText.getText().toString());
    	            }
                    if(MainActivity.getInstance() != null) {
                        MainActivity.getInstance().finish();
                    }
    	            nextActionPageController.goMain(joinStatus, movePage,false,false);
    	            finish();
    	        }

            }
            
        });
        
        //이동할페이지 불러오기
        ServerApi.requestLandPage(this, movePageHandler, movePageHandler, user_no, false);
        // Logs the join event with the code 6. realMeetingHandler logs 7 and autoJoinHandler logs
        // 8, each only after a successful reply.
        EventLogger.trackJoin(this.requestEventStatsManager.activity, 6);

        //request get new bie message 자동멘트
        requestMent();
    }

    /**
     * Runs "get.newbiew.msg" with no progress dialog; the reply goes to mentHandler.
     */
    private void requestMent() {
        Handler handler = mentHandler;

        ApiRequest request = new ApiRequest(this);
        request.showProgressDialog = false;

        if(handler != null) request.handler = handler;

        request.execute("get.newbiew.msg");
    }

    /**
     * Same landing-page request as onCreate, with the reply handled by movePageHandler.
     */
    private void requestMovePage() {
        ServerApi.requestLandPage(this, movePageHandler, movePageHandler, user_no, false);
    }

    @Override
    public void onResume() {
        super.onResume();

        StringBuilder sb = new StringBuilder();
        sb.append(JoinStepWomanActivity.class.getName());
        sb.append(" onResume");
    }

    @Override
    public void onPause() {
        super.onPause();

        StringBuilder sb = new StringBuilder();
        sb.append(JoinStepWomanActivity.class.getName());
        sb.append(" onPause");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
  
        StringBuilder sb = new StringBuilder();
        sb.append(JoinStepWomanActivity.class.getName());
        sb.append(" onDestroy");

        // The identity check keeps a newer screen's reference from being cleared when an older one
        // is destroyed.
        if (instance == this) instance = null;
    }

    /**
     * Any reply that is not a usable list falls back to the local lines: a false result, a null
     * list or an empty list. For example, three server entries with two marked "Y" give a two-line
     * mentList, and one of the two is picked at random. If the reply throws, for example because
     * it has no "result", mentText keeps its old text and the refresh button gets no listener.
     */
    private Handler mentHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            JSONObject joResult = (JSONObject) msg.obj;
            try {

                Random random = new Random();
                if (joResult.getBoolean("result")) {
                    if (!joResult.isNull("list")) {
                        NewBiewMsgRespons respons = new Gson().fromJson(joResult.toString(), NewBiewMsgRespons.class);

                        if (respons != null && respons.getList().size() > 0) {

                            ArrayList<String> list = new ArrayList<>();

                            for (int i = 0; i < respons.getList().size(); i++) {
                                NewBiewMsgData data = respons.getList().get(i);

                                if (data.getYn_use() != null && data.getYn_use().equals("Y")) {
                                    list.add(data.getTxt());
                                }
                            }

                            mentList = list.toArray(new String[list.size()]);
                            // If every entry was filtered out, the local lines are used instead.
                            if (mentList.length == 0) mentList = CommonUtils.readJoinmentLines(JoinStepWomanActivity.this);
                            currentMent = mentList[random.nextInt(mentList.length)];
                        } else {
                            mentList = CommonUtils.readJoinmentLines(JoinStepWomanActivity.this);
                            currentMent = mentList[random.nextInt(mentList.length)];
                        }
                    } else {
                        mentList = CommonUtils.readJoinmentLines(JoinStepWomanActivity.this);
                        currentMent = mentList[random.nextInt(mentList.length)];
                    }
                } else {

                    mentList = CommonUtils.readJoinmentLines(JoinStepWomanActivity.this);
                    currentMent = mentList[random.nextInt(mentList.length)];

                }

                mentText.setText(currentMent);

                // The listener is attached only once a reply has filled mentList, so refresh does
                // nothing before then. Each tap draws again from the same list and may repeat the
                // current line.
                mentRefreshButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        currentMent = mentList[random.nextInt(mentList.length)];
                        mentText.setText(currentMent);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Only records move_page on success; it does not navigate. OK, back and title back read
     * movePage whenever they are pressed.
     */
    private Handler movePageHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            JSONObject joResult = (JSONObject) msg.obj;

            try {
                if (joResult.getBoolean("result")) {
                    if (!joResult.isNull("move_page")) movePage = joResult.getString("move_page");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Hands the crop result to the base-class uploadJoinImg, which uses photoHandler and shows the
     * image in userPhotoView.
     */
    private void uploadPhoto(int resultCode, Intent data) {
        uploadJoinImg(resultCode, data, photoHandler, userPhotoView);
    }

    private Handler photoHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            
            // Takes whatever bitmap GlideLoadImageController currently holds, without reading msg.
            bitmapHolder[0] = GlideLoadImageController.getBitmap();
            
        }
    };

    /**
     * A successful real-meeting reply logs code 7; a failed one shows errorDialog with the same
     * message.
     */
    private Handler realMeetingHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            JSONObject joResult = (JSONObject) msg.obj;

            try {
                if (joResult.getBoolean("result")) {
                    EventLogger.trackJoin(requestEventStatsManager.activity, 7);
                } else {
                    errorDialog(msg);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    
    /**
     * A successful welcome-message reply logs code 8; a failed one shows errorDialog.
     */
    private Handler autoJoinHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            JSONObject joResult = (JSONObject) msg.obj;

            try {
                if (joResult.getBoolean("result")) {
                    EventLogger.trackJoin(requestEventStatsManager.activity, 8);
                } else {
                    errorDialog(msg);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    public void onActivityResult(final int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks and cancelled crops are ignored.
        if(resultCode == Activity.RESULT_OK) {
            // 0: picked image, 6709: cropped image
            if(requestCode == 0) {
                String filePath = CommonUtils.getFilePath(this, data.getData());
                // A picked item with no resolvable file path only shows a toast, and no crop is
                // started.
                if(filePath == null) {
                    Toast.makeText(this, getString(R.string.toast_broken_imagefile), Toast.LENGTH_SHORT).show();
                    return;
                }
                // The crop result comes back to this method and triggers the upload.
                beginCrop(filePath, true);
            }else if(requestCode == 6709) {
                uploadPhoto(resultCode, data);
            }
            
        }
    }

    private Bitmap getBitmap() {
        return bitmapHolder[0];
    }

    private void setBitmap(Bitmap bitmap) {
        bitmapHolder[0] = bitmap;
    }

    /**
     * Follows the same rule as OK, with two differences: goMain always gets true, and
     * super.onBackPressed also runs. When the empty-message dialog appears, the key press is used
     * up and the screen stays.
     */
    @Override
    public void onBackPressed() {
        //자동반응 설정 ON
        if(realMeetingCheck.isChecked()) {
            ServerApi.setRtmAutoJoinDaily(JoinStepWomanActivity.this, realMeetingHandler, realMeetingHandler, user_no, "Y");
        }

        //자동반응 ON 멘트체크
        if(autoJoinCheck.isChecked() && mentText.getText().toString().equals("")) {
            CommonAlertDialog dialog = new CommonAlertDialog(JoinStepWomanActivity.this, false, false);
            dialog.setContent(getResources().getString(R.string.dialog_msg_17));
            dialog.show();
        }else {
            if(autoJoinCheck.isChecked()) {
                ServerApi.insertWelcomeMsg(JoinStepWomanActivity.this, autoJoinHandler, autoJoinHandler, user_no, mentText.getText().toString());
            }
            if(MainActivity.getInstance() != null) {
                MainActivity.getInstance().finish();
            }
            nextActionPageController.goMain(true, movePage, false, false);
            finish();
            super.onBackPressed();
        }

    }
    
    @Override
    public void onStart() {
        super.onStart();
        
    }
    
    @Override
    public void onStop() {
        super.onStop();
    }
}
