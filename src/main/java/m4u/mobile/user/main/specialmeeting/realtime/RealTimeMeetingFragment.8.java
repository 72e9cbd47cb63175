/*
 * Shows a realtime meeting room with three men's seats and three women's seats, and sends the
 * room's join, choice and failure-message requests. Each request method reads user_no and roomIdx
 * and returns early when user_no is null or -1. Otherwise it fills an ApiRequest and executes a
 * named endpoint, sending both success and error replies to one Handler field.
 * updateParticipantViews takes one data object per seat plus an enterState code and decides, seat
 * by seat, the placeholder, the status label and whether a photo loads. resetImages and refresh
 * return every seat to its placeholder.
 */
package m4u.mobile.user.main.specialmeeting.realtime;

import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import tordalix.app.libs.model.ApiRequest;
import tordalix.app.libs.model.DeviceInfo;

import java.util.ArrayList;
import java.util.Timer;

import m4u.mobile.user.R;
import m4u.mobile.user.base.BaseFragment;
import m4u.mobile.user.controller.GlideLoadImageController;
import m4u.mobile.user.data.RealTimeManData;
import m4u.mobile.user.data.RealTimeWoManData;
import m4u.mobile.user.dialog.MeetingSendDialog;
import m4u.mobile.user.dialog.MeetingResultDialog;
import m4u.mobile.user.module.PrefUtil;
import m4u.mobile.user.module.ServerApi;

// Realtime meeting screen: seat images, seat status labels, and the requests for
// joining, choosing and messaging.
public final class RealTimeMeetingFragment extends BaseFragment {
    /**
     * Men's seat layouts. disableLayouts indexes 0 to 2 directly, so this array must hold at least
     * three entries before that call.
     */
    private RelativeLayout[] manSlots;
    /**
     * Women's seat layouts, indexed 0 to 2 the same way as manSlots.
     */
    private RelativeLayout[] womanSlots;
    private ImageView[] girlArrows2 = null;
    private ImageView[] girlArrows3 = null;
    private ImageView[] firstManArrows = null;
    private ImageView[] groupBSlotsB = null;
    /**
     * Label per man seat, sharing its index with manPhotos. updateParticipantViews either hides it
     * or passes it to setSeatState with true as the second argument.
     */
    private TextView[] manStatusTexts;    // 남자 3칸의 상태 텍스트

    /**
     * Men's seat images. Index 0, 1 and 2 fall back to meeting_noimg_01, _02 and _03 in both
     * resetImages and updateParticipantViews.
     */
    private ImageView[] manPhotos;
    /**
     * Label per woman seat, passed to setSeatState with false as the second argument, where the
     * men's labels get true.
     */
    private TextView[] womanLabels;     /* 여자 3칸의 상태 텍스트 */
    private TextView titleView;
    TextView countdownView;

    /**
     * Seat data lists for both sides, emptied together by clearLists.
     */
    ArrayList<RealTimeManData> manList = new ArrayList<>();
    ArrayList<RealTimeWoManData> womanList = new ArrayList<>();

    /**
     * Sent as room_idx by the join and choice requests after conversion to a string, so the
     * default 0 is sent as "0".
     */
    int roomIdx = 0;
    /**
     * -1 means no choice has been recorded. sendChoiceRequest overwrites it with the chosen seat
     * index.
     */
    private int choiceIdx = -1; // 선택한 여성 인덱스
    private View rootView;
    /**
     * The no-argument Handler binds to the Looper of the thread that builds the fragment, which
     * must therefore have one.
     */
    final Handler handler = new Handler();
    /**
     * A java.util.Timer starts its background thread when constructed, so this thread exists as
     * soon as the fragment does.
     */
    Timer refreshTimer = new Timer();

    /**
     * Women's seat images. Index 0, 1 and 2 fall back to meeting_noimg_04, _05 and _06.
     */
    ImageView[] womanPhotos;

    /**
     * When true, the join request adds is_auto_join=true. When false, the parameter is left out
     * entirely rather than sent as false.
     */
    boolean autoJoin = false; /* 자동 입장 여부 */
    /**
     * Both dialogs start null and are closed through dismissDialogs.
     */
    MeetingSendDialog confirmDialog = null;
    MeetingResultDialog resultDialog = null;

    /**
     * Glide.clear runs first so a pending load cannot finish later and cover the placeholder.
     * Nulling the bitmap then removes the foreground image, so the background placeholder shows
     * through.
     */
    final void resetImages() {
        try {
            Glide.clear(manPhotos[0]);
            Glide.clear(manPhotos[1]);
            Glide.clear(manPhotos[2]);
            manPhotos[0].setImageBitmap(null);
            manPhotos[1].setImageBitmap(null);
            manPhotos[2].setImageBitmap(null);
            manPhotos[0].setBackgroundResource(R.drawable.meeting_noimg_01);
            manPhotos[1].setBackgroundResource(R.drawable.meeting_noimg_02);
            manPhotos[2].setBackgroundResource(R.drawable.meeting_noimg_03);
        } catch (Throwable e) { /* ignored */ }

        // A second try block, so a failure on the men's side still lets the women's side reset.
        // Any Throwable is swallowed.
        try {
            Glide.clear(womanPhotos[0]);
            Glide.clear(womanPhotos[1]);
            Glide.clear(womanPhotos[2]);
            womanPhotos[0].setImageBitmap(null);
            womanPhotos[1].setImageBitmap(null);
            womanPhotos[2].setImageBitmap(null);
            womanPhotos[0].setBackgroundResource(R.drawable.meeting_noimg_04);
            womanPhotos[1].setBackgroundResource(R.drawable.meeting_noimg_05);
            womanPhotos[2].setBackgroundResource(R.drawable.meeting_noimg_06);
        } catch (Throwable e) { /* ignored */ }
    }

    /**
     * Seat state is reset before the images. Callers get both in one call.
     */
    public final void refresh() {
        resetSeats();
        resetImages();
    }

    /**
     * Both lists empty together, so they never disagree about whether the room has data.
     */
    public final void clearLists() {
        manList.clear();
        womanList.clear();
    }

    /**
     * Unlike the other requests, there is no user_no check here. user_no is passed through as is,
     * and joinResultHandler receives both outcomes.
     */
    public final void requestRoomList() {
        ServerApi.requestRealtimeMeet(getActivity(), joinResultHandler, joinResultHandler, user_no);
    }

    /* 실시간 미팅 실패(rt_fail) 메시지를 상대(dst_no)에게 보낸다. */
    private void sendMessageToUser(int dstNo, String content) {
        // The activity and both handlers are captured before the user check. The request is built
        // only if that check passes.
        FragmentActivity activity = getActivity();
        Handler okHandler = messageHandler;
        Handler errHandler = messageHandler;

        // The null test comes first because comparing the Integer user_no with -1 unboxes it,
        // which would throw on null.
        if(user_no == null || user_no == -1) return;

        // Sent as POST. String.valueOf turns a null content into the text "null" instead of
        // failing.
        ApiRequest request = new ApiRequest(activity);
        request.isPost = true;
        request.addParam("mem_no", String.valueOf(user_no));
        request.addParam("dst_no", String.valueOf(dstNo));
        // from_send is always rt_fail for this method.
        request.addParam("from_send", "rt_fail");
        request.addParam("content", String.valueOf(content));
        request.addParam("device_id", DeviceInfo.getDeviceId(activity));

        // A null handler is not assigned, so the ApiRequest keeps whatever handler it already had.
        if(okHandler != null) request.successHandler = okHandler;
        if(errHandler != null) request.errorHandler = errHandler;

        request.execute("realtime.meet.send.msg");
    }

    /* 대기실 입장요청 */
    private void sendJoinRequest() {
        // Success and error replies both reach photoCheckHandler, which must tell them apart.
        FragmentActivity activity = getActivity();
        Handler okHandler = photoCheckHandler;
        Handler errHandler = photoCheckHandler;

        Integer memNo = user_no;
        // The local roomIdx shadows the field and holds its text form; for example, field value 7
        // becomes "7". The later String.valueOf leaves it unchanged.
        String roomIdx = this.roomIdx+"";
        boolean isAutoJoin = autoJoin;

        // Same guard as sendMessageToUser, so nothing is sent for a null or -1 user_no.
        if(memNo == null || memNo == -1) return;

        ApiRequest request = new ApiRequest(activity);
        request.isPost = true;
        request.addParam("mem_no", String.valueOf(memNo));
        request.addParam("room_idx", String.valueOf(roomIdx));
        if(isAutoJoin) request.addParam("is_auto_join", "true");
        request.addParam("device_id", DeviceInfo.getDeviceId(activity));

        if(okHandler != null) request.successHandler = okHandler;
        if(errHandler != null) request.errorHandler = errHandler;

        // Sent as POST to the join endpoint, with device_id always attached.
        request.execute("realtime.meet.join");
    }

    /* 여자 선택요청 */
    private void sendChoiceRequest(int idx, String dstMemNo) {
        // choiceIdx is stored before the user check, so it keeps idx even when the guard below
        // returns without sending.
        choiceIdx = idx;

        FragmentActivity activity = getActivity();
        Handler okHandler = confirmHandler;
        Handler errHandler = confirmHandler;

        Integer memNo = user_no;
        String roomIdx = this.roomIdx+"";   //나의 대기실 번호
        String dstNo = dstMemNo;    //여자식별

        // Returns early on a null or -1 user_no, as the other request methods do.
        if(memNo == null || memNo == -1) return;

        ApiRequest request = new ApiRequest(activity);
        // isPost is false here, while the join and message requests set it to true.
        request.isPost = false;
        request.addParam("mem_no", String.valueOf(memNo));
        request.addParam("room_idx", String.valueOf(roomIdx));
        // dstNo is passed through String.valueOf, so a null dstMemNo is sent as the text "null".
        request.addParam("dst_no", String.valueOf(dstNo));
        request.addParam("device_id", DeviceInfo.getDeviceId(activity));

        if(okHandler != null) request.successHandler = okHandler;
        if(errHandler != null) request.errorHandler = errHandler;

        // confirmHandler receives both the success and the error reply of the choice endpoint.
        request.execute("realtime.meet.choice");
    }

    /**
     * Each dialog is dismissed only if it exists and is showing, so this does nothing when neither
     * was ever created.
     */
    public final void dismissDialogs() {
        if (resultDialog != null && resultDialog.isShowing()) resultDialog.dismiss();
        if (confirmDialog != null && confirmDialog.isShowing()) confirmDialog.dismiss();
    }

    /**
     * Disables all six seat layouts with fixed indices 0 to 2 on each side.
     */
    private void disableLayouts() {
        manSlots[0].setEnabled(false);
        manSlots[1].setEnabled(false);
        manSlots[2].setEnabled(false);
        womanSlots[0].setEnabled(false);
        womanSlots[1].setEnabled(false);
        womanSlots[2].setEnabled(false);
    }

    /**
     * Load Image
     * @param photoUrl From Url
     * @param defResId Default Drawable ID
     * @param img Target ImageView
     */
    private void loadImage(String photoUrl, int defResId, ImageView img) {
        // Delegates to GlideLoadImageController with the fragment's activity and requestManager.
        // defResId is the drawable used for that seat.
        GlideLoadImageController.loadRequestOriginImage(
                getActivity(), requestManager, photoUrl, defResId, img, false);
    }

    /* Update participant info views */
    private void updateParticipantViews(int enterState,
                                        RealTimeManData manAData, RealTimeManData manBData, RealTimeManData manCData,
                                        RealTimeWoManData womanAData, RealTimeWoManData womanBData, RealTimeWoManData womanCData)
    {
        /* 남자A */
        if(manAData.getMem_no()==null || manAData.getMem_no().length()<=0) {//빈자리이면
            // A seat counts as empty when mem_no is null or an empty string. It gets its
            // placeholder and setSeatState with (true, false).
            manPhotos[0].setBackgroundResource(R.drawable.meeting_noimg_01);
            // For an empty man seat, the last argument false sets the label to the empty-seat
            // variant. Occupied seats in state 1 use true instead.
            setSeatState(manStatusTexts[0], true, false);
        }
        else /* 남자A가 있는 경우 */
        {
            /* 자기의 자리일때 */
            if(Integer.parseInt(manAData.getMem_no())==user_no) {
                // The user's own seat: mem_no is parsed and compared with user_no. For example,
                // user_no 105 and mem_no "105" match, so the label is hidden. A non-numeric mem_no
                // makes parseInt throw.
                manStatusTexts[0].setVisibility(View.INVISIBLE);
                // The own photo loads only if mphoto is non-empty. Otherwise the placeholder
                // stays.
                if(manAData.getMphoto()!=null && manAData.getMphoto().length()>0) {
                    loadImage(ServerApi.toImageUrl(getActivity(), manAData.getMphoto()),
                            R.drawable.meeting_noimg_01, manPhotos[0]);
                }
            }
            else {
                // Another man's seat never loads a photo. Its label shows only while enterState is
                // 1 and is hidden in every other state.
                if(enterState==1) setSeatState(manStatusTexts[0], true, true);
                else manStatusTexts[0].setVisibility(View.INVISIBLE);
            }
        }

        /* 남자B */
        if(manBData.getMem_no()==null || manBData.getMem_no().length()<=0) {//빈자리이면
            // Seat B follows the same rules as seat A, with index 1 and placeholder _02.
            manPhotos[1].setBackgroundResource(R.drawable.meeting_noimg_02);
            setSeatState(manStatusTexts[1], true, false);
        }
        else { /* 남자B가 있는 경우 */
            /* 자기의 자리일때 */
            if(Integer.parseInt(manBData.getMem_no())==user_no) {
                // If the user sits in seat B, that label is hidden and the user's own photo may
                // load into manPhotos[1].
                manStatusTexts[1].setVisibility(View.INVISIBLE);
                if(manBData.getMphoto()!=null && manBData.getMphoto().length()>0) {
                    loadImage(ServerApi.toImageUrl(getActivity(), manBData.getMphoto()),
                            R.drawable.meeting_noimg_02, manPhotos[1]);
                }
            }
            else {
                // Other occupants of seat B show a label only in enterState 1.
                if(enterState ==1) setSeatState(manStatusTexts[1], true, true);
                else manStatusTexts[1].setVisibility(View.INVISIBLE);
            }
        }

        /* 남자C */
        if(manCData.getMem_no()==null || manCData.getMem_no().length()<=0) {//빈자리
            // Seat C repeats the rules with index 2 and placeholder _03.
            manPhotos[2].setBackgroundResource(R.drawable.meeting_noimg_03);
            setSeatState(manStatusTexts[2], true, false);
        }
        else {/* 남자C가 있는 경우 */
            /* 자기의 자리일때 */
            if(Integer.parseInt(manCData.getMem_no())==user_no) {
                // If the user sits in seat C, that label is hidden.
                manStatusTexts[2].setVisibility(View.INVISIBLE);
                if(manCData.getMphoto()!=null && manCData.getMphoto().length()>0) {
                    loadImage(ServerApi.toImageUrl(getActivity(), manCData.getMphoto()),
                            R.drawable.meeting_noimg_03, manPhotos[2]);
                }
            }
            else {
                // Other occupants of seat C show a label only in enterState 1.
                if(enterState ==1) setSeatState(manStatusTexts[2], true, true);
                else manStatusTexts[2].setVisibility(View.INVISIBLE);
            }
        }

        /* 여자A */
        if(womanAData.getMem_no()==null || womanAData.getMem_no().length()<=0) {//빈자리
            // Empty woman seat: placeholder _04 and setSeatState(label, false, false).
            womanPhotos[0].setBackgroundResource(R.drawable.meeting_noimg_04);
            // The women's labels pass false where the men's pass true, which presumably selects
            // the women's text or style in setSeatState.
            setSeatState(womanLabels[0], false, false);
        }
        else {
            // An occupied seat without a photo never loads an image. Its label shows only in
            // enterState 1.
            if(womanAData.getMphoto()==null || womanAData.getMphoto().length()<=0) {
                if(enterState ==1) setSeatState(womanLabels[0], false, true);
                else womanLabels[0].setVisibility(View.INVISIBLE);
            }
            else {
                // With a photo, enterState 1 shows the label but no photo. States 2 and 3 hide the
                // label and may load the photo. Any other state changes nothing for this seat.
                if(enterState ==1) setSeatState(womanLabels[0], false, true);
                else if(enterState ==2) {
                    // enterState 2 hides the status label for every seat that has a photo.
                    womanLabels[0].setVisibility(View.INVISIBLE);

                    // A stored choice index of -1 means no choice yet, so every woman with a photo
                    // is shown. Any other value switches to showing only the chosen woman.
                    if(PrefUtil.getInt2(getActivity(), "REALMEETING_CHOICE_IDX")==-1) {
                        loadImage(ServerApi.toImageUrl(getActivity(), womanAData.getMphoto()),
                                R.drawable.meeting_noimg_04, womanPhotos[0]);
                    }
                    else {
                        // 3명의 여자들은 기정 사진으로 바꾼다.
                        womanPhotos[0].setBackgroundResource(R.drawable.meeting_noimg_04);
                        // All three women return to placeholders here, not just this seat, before
                        // the single match below is loaded.
                        womanPhotos[1].setBackgroundResource(R.drawable.meeting_noimg_05);
                        womanPhotos[2].setBackgroundResource(R.drawable.meeting_noimg_06);

                        // 내 자리의 선택 대상(dst_no)이 현재 여자일때만 사진을 보여준다.
                        if(manAData.getMem_no()!=null && Integer.valueOf(manAData.getMem_no()).equals(user_no) && manAData.getDst_no().equals(womanAData.getMem_no())) {
                            // Loads this woman's photo only when the user's man seat has dst_no
                            // equal to her mem_no. For example, the user is in seat A with dst_no
                            // "210" and woman A's mem_no is "210".
                            loadImage(ServerApi.toImageUrl(getActivity(), womanAData.getMphoto()),
                                    R.drawable.meeting_noimg_04, womanPhotos[0]);
                        }
                        else if(manBData.getMem_no()!=null && Integer.valueOf(manBData.getMem_no()).equals(user_no) && manBData.getDst_no().equals(womanAData.getMem_no())) {
                            // The branches try seats A, B and C in turn, so the match is found in
                            // whichever seat the user occupies.
                            loadImage(ServerApi.toImageUrl(getActivity(), womanAData.getMphoto()),
                                    R.drawable.meeting_noimg_04, womanPhotos[0]);
                        }
                        else if(manCData.getMem_no()!=null && Integer.valueOf(manCData.getMem_no()).equals(user_no) && manCData.getDst_no().equals(womanAData.getMem_no())) {
                            // If no man seat is the user's, or dst_no points elsewhere, this woman
                            // keeps her placeholder.
                            loadImage(ServerApi.toImageUrl(getActivity(), womanAData.getMphoto()),
                                    R.drawable.meeting_noimg_04, womanPhotos[0]);
                        }
                    }
                }
                else if(enterState ==3) {
                    // enterState 3 skips the preference check and always shows only the chosen
                    // woman.
                    womanLabels[0].setVisibility(View.INVISIBLE);

                    // 여자들은 기정 사진으로 바꾼다.
                    womanPhotos[0].setBackgroundResource(R.drawable.meeting_noimg_04);
                    // Resets all three women's backgrounds, as in the chosen branch of state 2.
                    womanPhotos[1].setBackgroundResource(R.drawable.meeting_noimg_05);
                    womanPhotos[2].setBackgroundResource(R.drawable.meeting_noimg_06);

                    // 내 자리의 선택 대상(dst_no)이 현재 여자일때만 사진을 보여준다.
                    if(manAData.getMem_no()!=null && Integer.valueOf(manAData.getMem_no()).equals(user_no) && manAData.getDst_no().equals(womanAData.getMem_no())) {
                        // Same dst_no match as in state 2. A user with no matching choice sees no
                        // woman's photo in this state.
                        loadImage(ServerApi.toImageUrl(getActivity(), womanAData.getMphoto()),
                                R.drawable.meeting_noimg_04, womanPhotos[0]);
                    }
                    else if(manBData.getMem_no()!=null && Integer.valueOf(manBData.getMem_no()).equals(user_no) && manBData.getDst_no().equals(womanAData.getMem_no())) {
                        loadImage(ServerApi.toImageUrl(getActivity(), womanAData.getMphoto()),
                                R.drawable.meeting_noimg_04, womanPhotos[0]);
                    }
                    else if(manCData.getMem_no()!=null && Integer.valueOf(manCData.getMem_no()).equals(user_no) && manCData.getDst_no().equals(womanAData.getMem_no())) {
                        loadImage(ServerApi.toImageUrl(getActivity(), womanAData.getMphoto()),
                                R.drawable.meeting_noimg_04, womanPhotos[0]);
                    }
                }
            }
        }

        /* 여자B */
        if(womanBData.getMem_no()==null || womanBData.getMem_no().length()<=0) {//빈자리
            // Woman B follows woman A's rules with index 1 and placeholder _05.
            womanPhotos[1].setBackgroundResource(R.drawable.meeting_noimg_05);
            setSeatState(womanLabels[1], false, false);
        }
        else {
            if(womanBData.getMphoto()==null || womanBData.getMphoto().length()<=0) {
                // Without a photo, the label shows only in enterState 1.
                if(enterState ==1) setSeatState(womanLabels[1], false, true);
                else womanLabels[1].setVisibility(View.INVISIBLE);
            }
            else {
                if(enterState ==1) setSeatState(womanLabels[1], false, true);
                else if(enterState ==2) {
                    womanLabels[1].setVisibility(View.INVISIBLE);

                    // Same preference test as for woman A, read again from PrefUtil for this seat.
                    if(PrefUtil.getInt2(getActivity(), "REALMEETING_CHOICE_IDX")==-1) {
                        loadImage(ServerApi.toImageUrl(getActivity(), womanBData.getMphoto()),
                                R.drawable.meeting_noimg_05, womanPhotos[1]);
                    }
                    else {
                        // 3명의 여자들은 기정 사진으로 바꾼다.
                        womanPhotos[0].setBackgroundResource(R.drawable.meeting_noimg_04);
                        // Resetting all three backgrounds here also affects woman A's view, which
                        // was already handled above.
                        womanPhotos[1].setBackgroundResource(R.drawable.meeting_noimg_05);
                        womanPhotos[2].setBackgroundResource(R.drawable.meeting_noimg_06);

                        // 내 자리의 선택 대상(dst_no)이 현재 여자일때만 사진을 보여준다.
                        if(manAData.getMem_no()!=null && Integer.valueOf(manAData.getMem_no()).equals(user_no) && manAData.getDst_no().equals(womanBData.getMem_no())) {
                            // Loads woman B's photo when the user's seat dst_no equals her mem_no.
                            // For example, a dst_no of "211" matches mem_no "211".
                            loadImage(ServerApi.toImageUrl(getActivity(), womanBData.getMphoto()),
                                    R.drawable.meeting_noimg_05, womanPhotos[1]);
                        }
                        else if(manBData.getMem_no()!=null && Integer.valueOf(manBData.getMem_no()).equals(user_no) && manBData.getDst_no().equals(womanBData.getMem_no())) {
                            loadImage(ServerApi.toImageUrl(getActivity(), womanBData.getMphoto()),
                                    R.drawable.meeting_noimg_05, womanPhotos[1]);
                        }
                        else if(manCData.getMem_no()!=null && Integer.valueOf(manCData.getMem_no()).equals(user_no) && manCData.getDst_no().equals(womanBData.getMem_no())) {
                            loadImage(ServerApi.toImageUrl(getActivity(), womanBData.getMphoto()),
                                    R.drawable.meeting_noimg_05, womanPhotos[1]);
                        }
                    }
                }
                else if(enterState ==3) {
                    // State 3 for woman B hides the label and uses only the dst_no match.
                    womanLabels[1].setVisibility(View.INVISIBLE);

                    // 여자들은 기정 사진으로 바꾼다.
                    womanPhotos[0].setBackgroundResource(R.drawable.meeting_noimg_04);
                    womanPhotos[1].setBackgroundResource(R.drawable.meeting_noimg_05);
                    womanPhotos[2].setBackgroundResource(R.drawable.meeting_noimg_06);

                    // 내 자리의 선택 대상(dst_no)이 현재 여자일때만 사진을 보여준다.
                    if(manAData.getMem_no()!=null && Integer.valueOf(manAData.getMem_no()).equals(user_no) && manAData.getDst_no().equals(womanBData.getMem_no())) {
                        loadImage(ServerApi.toImageUrl(getActivity(), womanBData.getMphoto()),
                                R.drawable.meeting_noimg_05, womanPhotos[1]);
                    }
                    else if(manBData.getMem_no()!=null && Integer.valueOf(manBData.getMem_no()).equals(user_no) && manBData.getDst_no().equals(womanBData.getMem_no())) {
                        loadImage(ServerApi.toImageUrl(getActivity(), womanBData.getMphoto()),
                                R.drawable.meeting_noimg_05, womanPhotos[1]);
                    }
                    else if(manCData.getMem_no()!=null && Integer.valueOf(manCData.getMem_no()).equals(user_no) && manCData.getDst_no().equals(womanBData.getMem_no())) {
                        loadImage(ServerApi.toImageUrl(getActivity(), womanBData.getMphoto()),
                                R.drawable.meeting_noimg_05, womanPhotos[1]);
                    }
                }
            }
        }

        /* 여자C */
        if(womanCData.getMem_no()==null || womanCData.getMem_no().length()<=0) {//빈자리
            // Woman C follows the same rules with index 2 and placeholder _06.
            womanPhotos[2].setBackgroundResource(R.drawable.meeting_noimg_06);
            setSeatState(womanLabels[2], false, false);
        }
        else {
            // Without a photo, her label shows only in enterState 1.
            if(womanCData.getMphoto()==null || womanCData.getMphoto().length()<=0) {
                if(enterState ==1) setSeatState(womanLabels[2], false, true);
                else womanLabels[2].setVisibility(View.INVISIBLE);
            }
            else {
                if(enterState ==1) setSeatState(womanLabels[2], false, true);
                else if(enterState ==2) {
                    womanLabels[2].setVisibility(View.INVISIBLE);

                    // With no stored choice, woman C's photo loads like the others.
                    if(PrefUtil.getInt2(getActivity(), "REALMEETING_CHOICE_IDX")==-1) {
                        loadImage(ServerApi.toImageUrl(getActivity(), womanCData.getMphoto()),
                                R.drawable.meeting_noimg_06, womanPhotos[2]);
                    }
                    else {
                        // 3명의 여자들은 기정 사진으로 바꾼다.
                        womanPhotos[0].setBackgroundResource(R.drawable.meeting_noimg_04);
                        // Because woman C is handled last, this reset is the final background
                        // write to all three women's views in state 2.
                        womanPhotos[1].setBackgroundResource(R.drawable.meeting_noimg_05);
                        womanPhotos[2].setBackgroundResource(R.drawable.meeting_noimg_06);

                        // 내 자리의 선택 대상(dst_no)이 현재 여자일때만 사진을 보여준다.
                        if(manAData.getMem_no()!=null && Integer.valueOf(manAData.getMem_no()).equals(user_no) && manAData.getDst_no().equals(womanCData.getMem_no())) {
                            // Only the user's chosen woman C gets her photo loaded.
                            loadImage(ServerApi.toImageUrl(getActivity(), womanCData.getMphoto()),
                                    R.drawable.meeting_noimg_06, womanPhotos[2]);
                        }
                        else if(manBData.getMem_no()!=null && Integer.valueOf(manBData.getMem_no()).equals(user_no) && manBData.getDst_no().equals(womanCData.getMem_no())) {
                            loadImage(ServerApi.toImageUrl(getActivity(), womanCData.getMphoto()),
                                    R.drawable.meeting_noimg_06, womanPhotos[2]);
                        }
                        else if(manCData.getMem_no()!=null && Integer.valueOf(manCData.getMem_no()).equals(user_no) && manCData.getDst_no().equals(womanCData.getMem_no())) {
                            loadImage(ServerApi.toImageUrl(getActivity(), womanCData.getMphoto()),
                                    R.drawable.meeting_noimg_06, womanPhotos[2]);
                        }
                    }
                }
                else if(enterState ==3) {
                    // State 3 for woman C hides the label and resets all three backgrounds again.
                    womanLabels[2].setVisibility(View.INVISIBLE);

                    // 여자들은 기정 사진으로 바꾼다.
                    womanPhotos[0].setBackgroundResource(R.drawable.meeting_noimg_04);
                    womanPhotos[1].setBackgroundResource(R.drawable.meeting_noimg_05);
                    // Like state 2, this runs last, so it is the final background write for all
                    // three women.
                    womanPhotos[2].setBackgroundResource(R.drawable.meeting_noimg_06);

                    // 내 자리의 선택 대상(dst_no)이 현재 여자일때만 사진을 보여준다.
                    if(manAData.getMem_no()!=null && Integer.valueOf(manAData.getMem_no()).equals(user_no) && manAData.getDst_no().equals(womanCData.getMem_no())) {
                        // Seats A, B and C are tried in turn for a dst_no equal to woman C's
                        // mem_no.
                        loadImage(ServerApi.toImageUrl(getActivity(), womanCData.getMphoto()),
                                R.drawable.meeting_noimg_06, womanPhotos[2]);
                    }
                    else if(manBData.getMem_no()!=null && Integer.valueOf(manBData.getMem_no()).equals(user_no) && manBData.getDst_no().equals(womanCData.getMem_no())) {
                        loadImage(ServerApi.toImageUrl(getActivity(), womanCData.getMphoto()),
                                R.drawable.meeting_noimg_06, womanPhotos[2]);
                    }
                    else if(manCData.getMem_no()!=null && Integer.valueOf(manCData.getMem_no()).equals(user_no) && manCData.getDst_no().equals(womanCData.getMem_no())) {
                        // If none matches, woman C keeps placeholder _06.
                        loadImage(ServerApi.toImageUrl(getActivity(), womanCData.getMphoto()),
                                R.drawable.meeting_noimg_06, womanPhotos[2]);
                    }
                }
            }
        }
    }
}
