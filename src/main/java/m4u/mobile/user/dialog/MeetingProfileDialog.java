/*
 * Shows another member's photo and four of their profile attributes. The constructor loads the
 * photo through Glide and requests "user.profile2" for the given member number. profileHandler
 * parses the reply with Gson and splits its comma-separated str_profile into integers in
 * profilePos, then signals updateHandler. updateHandler maps positions 2, 3, 4 and 7 through the
 * string-array table for the chosen gender into the passion, body, height and style text views. OK
 * and close each wait 300 ms, set isOk to true or false, and dismiss.
 */
package m4u.mobile.user.dialog;

import android.app.Activity;
import android.content.Context;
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

import tordalix.app.libs.model.ApiRequest;
import tordalix.app.libs.model.DeviceInfo;
import m4u.mobile.user.R;
import m4u.mobile.user.base.BaseDialog;
import m4u.mobile.user.controller.GlideLoadImageController;
import m4u.mobile.user.data.UserProfileData;
import m4u.mobile.user.module.PrefUtil;

import org.json.JSONObject;

public final class MeetingProfileDialog extends BaseDialog {
    private ImageView profileImage;
    private Context context;
    private LinearLayout progressLayout;

    private Button btnOK;

    private TextView styleTv, heightTv, bodyTv, passionTv;

    private RelativeLayout btnClose2;

    private Context viewContext;
    /**
     * Chooses between the male and female array tables; it comes from the caller, not from the
     * stored member gender.
     */
    private boolean isMale;

    /**
     * Parsed profile codes in str_profile order; position i is read against array i of the chosen
     * table.
     */
    private ArrayList<Integer> profilePos = new ArrayList<Integer>();

    private Handler profileHandler = new Handler() {
        public void handleMessage(Message msg) {
            JSONObject returnObject = (JSONObject) msg.obj;
            try {
                if (!returnObject.getBoolean("result")) {
                    errorDialog(msg, (Activity) context);
                } else {
                    Gson gson = new Gson();
                    UserProfileData userProfileData = gson.fromJson(returnObject.toString(), UserProfileData.class);
                    if (userProfileData != null) {
                        String str_profile = userProfileData.getStr_profile();
                        if (str_profile != null && str_profile.length() > 0) {
                            // For "3,,5,x,7" the empty piece is skipped and "x" fails to parse and
                            // is dropped, giving [3, 5, 7], so every dropped piece shifts later
                            // codes one position left.
                            String[] strArr = str_profile.split(",");
                            for (String str : strArr) {
                                try {
                                    if (str.equals("")) {
                                        continue;
                                    }
                                    profilePos.add(Integer.parseInt(str));
                                } catch (Exception e) {

                                }
                            }
                            // Sent whenever str_profile is non-empty, even if fewer than eight
                            // codes parsed; updateHandler then ignores the list.
                            updateHandler.sendEmptyMessage(0);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    
    Handler updateHandler = new Handler() {
    	public void handleMessage(Message msg) {
   			// At least eight codes are needed because index 7 is the highest position read.
   			if (msg.what == 0 && profilePos.size() >= 8) {
    			if (isMale) {
    				// Each code is halved by integer division to index its string array, so codes
    				// 4 and 5 both pick entry 2.
    				passionTv.setText(viewContext.getResources().getStringArray(maleArrayIds[2])[profilePos.get(2) / 2]);
    				bodyTv.setText(viewContext.getResources().getStringArray(maleArrayIds[3])[profilePos.get(3) / 2]);
    				heightTv.setText(viewContext.getResources().getStringArray(maleArrayIds[4])[profilePos.get(4) / 2]);
    				styleTv.setText(viewContext.getResources().getStringArray(maleArrayIds[7])[profilePos.get(7) / 2]);
    			} else {
    				passionTv.setText(viewContext.getResources().getStringArray(femaleArrayIds[2])[profilePos.get(2) / 2]);
    				bodyTv.setText(viewContext.getResources().getStringArray(femaleArrayIds[3])[profilePos.get(3) / 2]);
    				heightTv.setText(viewContext.getResources().getStringArray(femaleArrayIds[4])[profilePos.get(4) / 2]);
    				styleTv.setText(viewContext.getResources().getStringArray(femaleArrayIds[7])[profilePos.get(7) / 2]);
    			}
    		}
    	}
    };
 private RelativeLayout bottomLayout;
    private ImageView profileView;
    /**
     * Fourteen array IDs; index i pairs with profile position i, and only indexes 2, 3, 4 and 7
     * are read here.
     */
    private int [] maleArrayIds = {R.array.job_man, R.array.hobby_man, R.array.passion_man,
    							   R.array.body_man, R.array.tall_man, R.array.love_woman,
    							   R.array.movie_man, R.array.style_man, R.array.character_man,
    							   R.array.blood_man, R.array.hair_man, R.array.talk_man,
    							   R.array.car_man, R.array.sport_man};
    private int [] femaleArrayIds = {R.array.job_woman, R.array.hobby_woman, R.array.passion_woman,
    								 R.array.body_woman, R.array.tall_woman, R.array.love_woman,
    								 R.array.movie_woman, R.array.style_woman, R.array.character_woman,
    								 R.array.blood_woman, R.array.hair_woman, R.array.talk_woman,
    								 R.array.car_woman, R.array.sport_woman};
    private LinearLayout closeLayout;

    private RequestManager glideManager;

    public MeetingProfileDialog(Context aContext, String profileUrl, int memNo, boolean isMale, RequestManager ImagedManager) {
        super(aContext, android.R.style.Theme_Translucent_NoTitleBar);
        setContentView(R.layout.dialog_meeting_profile);
        this.context = aContext;

        user_gen = PrefUtil.getString(context, "MEM_GEN");
        user_no = PrefUtil.getInt(context, "MEM_NO");

        progressLayout = (LinearLayout) findViewById(R.id.meeting_profile_pg);

        btnOK = (Button) findViewById(R.id.ok);
        styleTv = (TextView) findViewById(R.id.styleTv);
        heightTv = (TextView) findViewById(R.id.heightTv);
        bodyTv = (TextView) findViewById(R.id.bodyTv);
        passionTv = (TextView) findViewById(R.id.passionTv);
        profileView = (ImageView) findViewById(R.id.ivProfile);
        closeLayout = (LinearLayout) findViewById(R.id.LLayoutForClose);
        btnClose2 = (RelativeLayout) findViewById(R.id.btnClose);

        this.viewContext = aContext;

        Integer tempUserNo = memNo;

        this.isMale = isMale;

        glideManager = ImagedManager;
        // The photo loads at once from the caller's URL, independent of the profile request.
        GlideLoadImageController.loadRequestOriginImage(context, glideManager, profileUrl, -1, profileView, false);

        //확인
        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isOk is set and dismiss runs 300 ms after the tap; each tap within that time
                // posts its own runnable.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        isOk = true;
                        dismiss();
                    }
                }, 300);

            }
        });
        //닫기
        btnClose2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Set to false explicitly, so a caller can tell closing apart from
                        // confirming.
                        isOk = false;
                        dismiss();
                    }
                }, 300);

            }
        });


        loadProfile(tempUserNo);

    }



    /**
     * pos is the member number; -1 skips the request, and the text views keep their layout values.
     * Otherwise an async call sends the number as a decimal string with the device ID, and both
     * result and error go to profileHandler.
     */
    private void loadProfile(final int pos) {
        if (pos != -1) {
            ApiRequest request = new ApiRequest(context);
            request.async = true;
            request.addParam("mem_no", String.valueOf(pos));
            request.addParam("device_id", DeviceInfo.getDeviceId(context));
            if (profileHandler != null) {
                request.resultHandler = profileHandler;
            }
            if (profileHandler != null) {
                request.errorHandler = profileHandler;
            }
            request.execute("user.profile2");
        }
    }


}
