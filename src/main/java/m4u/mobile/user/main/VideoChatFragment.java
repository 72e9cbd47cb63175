/*
 * Shows a live front-camera preview with a search button that leads to the video chat page.
 * Tapping search calls loadMyHomeApi with searchHandler. On success the handler builds a User in
 * AppData, with sex from user_gen and level from mem_type, and asks for the member's own profile
 * so it can attach a photo URL. It then either shows a buy dialog, at most once per marked day, or
 * goes straight to video. The camera view is added once the container is laid out, started 500 ms
 * after resume, and stopped on pause.
 */
package m4u.mobile.user.main;

import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.cameraview.AspectRatio;
import com.google.android.cameraview.CameraView;
import com.google.gson.Gson;

import java.util.Calendar;

import tordalix.app.ads.AdController;
import m4u.mobile.user.R;
import m4u.mobile.user.base.BaseFragment;
import m4u.mobile.user.data.MemberData;
import m4u.mobile.user.dialog.VideoChatBuyDialog;
import m4u.mobile.user.module.PrefUtil;
import m4u.mobile.user.module.ServerApi;
import m4u.mobile.user.video.VideoActivity;
import m4u.mobile.user.video.data.AppData;
import m4u.mobile.user.video.data.User;

import org.json.JSONObject;

public final class VideoChatFragment extends BaseFragment {
    /**
     * Set in onCreateView, so getInstance returns null until a view has been created.
     */
    private static VideoChatFragment instance;
    AdController adBanner;
    View rootView;
    private CameraView cameraView;
    private LinearLayout connectingLayout;
    private TextView connectingText;
    private ImageView searchAnimView;
    private RelativeLayout searchButton;
    private FrameLayout cameraContainer;
    public SurfaceView previewSurface;
    MemberData memberData = null;
    /**
     * True only when the search reply's mem_type is above 1; it gates the buy dialog.
     */
    private boolean hasHigherLevel;
    /**
     * True when the reply's is_vip is above zero; VIP members never get the buy dialog.
     */
    private boolean isVip;
    /**
     * Handles the loadMyHomeApi reply. On success it goes to video, or shows the buy dialog and
     * returns; on failure it shows the error only if errmsg is present. Any JSON or null error is
     * printed and stops the flow with no navigation.
     */
    Handler searchHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.obj != null) {
                JSONObject data = (JSONObject) msg.obj;
                try {
                    if (data.getBoolean("result")) {
                        retentionInApp("video_chat_fragment_search_complet", null);
                        User currentUser = new User();
                        currentUser.setUserSeq(user_no);
                        // Gender "M" maps to sex 1 and anything else to 2; a null user_gen throws
                        // into the catch below.
                        if (user_gen.equals("M")) {
                            currentUser.setSex(1);
                        } else {
                            currentUser.setSex(2);
                        }
                        JSONObject mem_info = data.getJSONObject("info");
                        int mem_coin = mem_info.getInt("mem_coin");
                        int memberType = mem_info.getInt("mem_type");
                        // For example, mem_type 3 gives level 3 and sets hasHigherLevel, while 0
                        // or 1 gives level 1.
                        if (memberType > 1) {
                            hasHigherLevel = true;
                            currentUser.setUserLevel(memberType);
                        } else {
                            hasHigherLevel = false;
                            currentUser.setUserLevel(1);
                        }
                        if (mem_info.getInt("is_vip") <= 0) {
                            isVip = false;
                        } else
                            isVip = true;
                        AppData.getInstance().setUser(currentUser);
                        // The profile reply is read from its "mem" object when present, or from
                        // the whole reply otherwise. The photo URL is stored on the AppData user
                        // only when mem_mphoto is non-empty and mem_isphoto is not "N".
                        ServerApi.requestOwnProfile(getActivity(), new Handler() {
                            @Override
                            public void handleMessage(Message msg) {
                                try {
                                    JSONObject data = (JSONObject) msg.obj;
                                    if (data.getBoolean("result")) {
                                        MemberData memberData = null;
                                        if (!data.isNull("mem")) {
                                            JSONObject mem = data.getJSONObject("mem");
                                            memberData = new Gson().fromJson(mem.toString(), MemberData.class);
                                        } else
                                            memberData = new Gson().fromJson(data.toString(), MemberData.class);
                                        if (memberData != null && memberData.getMem_mphoto() != null &&
                                                memberData.getMem_mphoto().length() > 0) {
                                            String url = ServerApi.toImageUrl(getActivity(), memberData.getMem_mphoto());
                                            if (!memberData.getMem_isphoto().equals("N")) {
                                                AppData.getInstance().getUser().setProfileImage(url);
                                            }
                                        }
                                    }
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }
                        }, null, user_no, false);
                        // Members with coins and a higher level are offered the buy dialog once a day
                        if (mem_coin > 0 && hasHigherLevel) {
                            boolean isOpenedToday = false;
                            Calendar today = Calendar.getInstance();
                            // The stored value is year, zero-based month and day from Calendar,
                            // passed back to set in the same form. Midnight of that day plus one
                            // day is the cutoff. If the marked day is D, a search at D 18:00 is
                            // not after D+1 00:00, so the dialog is skipped; a search at D+1 00:05
                            // shows it again.
                            String value = PrefUtil.getString(getActivity(),"video_chat_open_today_" + user_no);
                            if(value != null) {
                                String[] splits = value.split(",");
                                Calendar c1 = Calendar.getInstance();
                                c1.set(Integer.parseInt(splits[0]), Integer.parseInt(splits[1]), Integer.parseInt(splits[2]),0, 0, 0);
                                c1.add(Calendar.DATE, 1);
                                if(!today.after(c1))
                                    isOpenedToday = true;
                            }
                            // Only non-VIP members whose gender is "M" see the dialog. The return
                            // skips the direct goVideo below, so navigation then depends on the
                            // dialog choice.
                            if(!isOpenedToday && !isVip && user_gen.equals("M")) {
                                final VideoChatBuyDialog buyDialog = new VideoChatBuyDialog(getActivity());
                                buyDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                    @Override
                                    public void onDismiss(DialogInterface dialog) {
                                        if(buyDialog.isOk()){
                                            // Result 1 writes today's marker and opens video.
                                            // Result 2 opens the special-member page without
                                            // writing a marker. Dismissing without confirming
                                            // writes nothing, so the next search shows the dialog
                                            // again.
                                            if(buyDialog.result == 1) {
                                                retentionInApp("video_chat_fragment_chat_go_buy_coin", null);
                                                Calendar scheduler = Calendar.getInstance();
                                                int year = scheduler.get(Calendar.YEAR);
                                                int month = scheduler.get(Calendar.MONTH);
                                                int day = scheduler.get(Calendar.DAY_OF_MONTH);
                                                PrefUtil.putString(getActivity(), "video_chat_open_today_" + String.valueOf(user_no), year +
                                                        "," + month + "," + day + "," + 0 + "," + 0 + "," + 0);
                                                nextActionPageController.goVideo();
                                            } else if(buyDialog.result == 2) {
                                                retentionInApp("video_chat_fragment_chat_go_special_member", null);
                                                nextActionPageController.goSpecialMember(true);
                                            }
                                        }

                                    }
                                });
                                buyDialog.show();
                                return;
                            }
                        }
                        // Reached when the dialog was not needed: no coins, level 1, VIP, non-"M"
                        // gender, or a day already marked.
                        retentionInApp("video_chat_fragment_chat_go_video_chat", null);
                        nextActionPageController.goVideo();
                    } else {
                        if (!data.isNull("errmsg")) {
                            errorDialog(msg);
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    };

    public static VideoChatFragment getInstance() {
        return instance;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        instance = this;
        rootView = inflater.inflate(R.layout.v_fragment_video_chat, container, false);
        searchButton = (RelativeLayout) rootView.findViewById(R.id.btnSearch);
        connectingText = (TextView) rootView.findViewById(R.id.tvConnecting);
        connectingLayout = (LinearLayout) rootView.findViewById(R.id.connectContainer);
        searchAnimView = (ImageView) rootView.findViewById(R.id.btnSearchAnim);
        cameraContainer = (FrameLayout) rootView.findViewById(R.id.cameraContainer);

        try {
            user_gen = PrefUtil.getString(getActivity(), "MEM_GEN");
            user_no = PrefUtil.getInt(getActivity(), "MEM_NO");
            // If the image is not an AnimationDrawable, the cast throws into the catch and the
            // rest of the setup, including the click listener, is skipped.
            Drawable searchDrawable = searchAnimView.getDrawable();
            ((AnimationDrawable) searchDrawable).start();
            connectingText.setVisibility(View.GONE);
            connectingLayout.setVisibility(View.VISIBLE);
            searchButton.setBackgroundResource(R.drawable.btn_video_01_selector);
            searchButton.setEnabled(true);
            searchButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    retentionInApp("try_chat_video_fragment_search", null);
                    loadMyHomeApi(searchHandler, true);
                }
            });
            // Posted so the container has been measured; the camera's aspect ratio is taken from
            // the container's measured width and height.
            cameraContainer.post(new Runnable() {
                @Override
                public void run() {
                    cameraView = new CameraView(getActivity());
                    cameraView.setFacing(CameraView.FACING_FRONT);
                    cameraView.setAdjustViewBounds(true);
                    cameraView.setFlash(CameraView.FLASH_OFF);
                    cameraView.setAutoFocus(true);
                    cameraView.setAspectRatio(AspectRatio.of(cameraContainer.getMeasuredWidth(), cameraContainer.getMeasuredHeight()));
                    cameraContainer.addView(cameraView);
                }
            });
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
        retentionInApp("video_chat_fragment_view", null);

        return rootView;
    }

    /**
     * Runs the same server request as the search button, with searchHandler handling the reply.
     */
    private void startSearch() {
        loadMyHomeApi(searchHandler, true);
    }

    /**
     * Writes the same "year,month,day,0,0,0" marker as buy-dialog result 1, then opens video.
     */
    private void markTodayAndGoVideo() {
        Calendar scheduler = Calendar.getInstance();
        int year = scheduler.get(Calendar.YEAR);
        int month = scheduler.get(Calendar.MONTH);
        int day = scheduler.get(Calendar.DAY_OF_MONTH);
        PrefUtil.putString(getActivity(), "video_chat_open_today_" + user_no , year + "," + month +
                "," + day + "," + 0 + "," + 0 + "," + 0);
        nextActionPageController.goVideo();
    }

    /**
     * Uses the same cutoff as the inline check in searchHandler: midnight of the stored day plus
     * one day, with a missing value meaning not opened.
     */
    private boolean isOpenedToday() {
        boolean isOpenedToday = false;
        Calendar today = Calendar.getInstance();
        String value = PrefUtil.getString(getActivity(),"video_chat_open_today_" + user_no);
        if(value != null) {
            String[] splits = value.split(",");
            Calendar c1 = Calendar.getInstance();
            c1.set(Integer.parseInt(splits[0]), Integer.parseInt(splits[1]), Integer.parseInt(splits[2]),0, 0, 0);
            c1.add(Calendar.DATE, 1);
            if(!today.after(c1))
                isOpenedToday = true;
        }
        return isOpenedToday;
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            Handler handler = new Handler();
            // The camera starts 500 ms after resuming, and only if the fragment is still resumed,
            // cameraView exists and VideoActivity.getInstance() returns null.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // A pause within the 500 ms delay makes isResumed false, so the camera does
                    // not start after onPause has already stopped it.
                    if (cameraView != null && isResumed()) {
                        if (VideoActivity.getInstance() == null) {
                            cameraView.start();
                        }
                    }
                }
            }, 500);
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if(rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // cameraView is null until the posted setup has run, so a pause before layout skips the
        // stop.
        if (cameraView != null)
            cameraView.stop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Puts the search controls back into the same idle state that onCreateView sets up: connecting
     * text hidden, container shown, button enabled.
     */
    private void showSearchButton() {
        connectingText.setVisibility(View.GONE);
        connectingLayout.setVisibility(View.VISIBLE);
        searchButton.setBackgroundResource(R.drawable.btn_video_01_selector);
        searchButton.setEnabled(true);
    }
}
