/*
 * Renders a six-seat real-time meeting screen (three men's seats, three women's seats), runs two
 * one-second countdowns, and sends the join, auto-join, choice and message API requests.
 * updateSeats takes a status code and six seat records and decides, per seat, between a
 * placeholder image, a loaded photo and a status label, drawn by setSeatState. startCountdown
 * drives the visible timer in countdownView, while startChoiceCountdown and stopChoiceCountdown
 * manage a second, view-less counter in choiceSeconds. The static request helpers read user_no,
 * roomIdx, autoJoin and the fragment's handlers, and send nothing unless user_no is set and not
 * -1.
 */
package m4u.mobile.user.main.specialmeeting.realtime;

import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Timer;
import java.util.TimerTask;

import tordalix.app.libs.model.ApiRequest;
import tordalix.app.libs.model.DeviceUtil;
import m4u.mobile.user.R;
import m4u.mobile.user.base.BaseFragment;
import m4u.mobile.user.data.RealTimeManData;
import m4u.mobile.user.data.RealTimeWoManData;
import m4u.mobile.user.module.PrefUtil;
import m4u.mobile.user.module.ServerApi;
import m4u.mobile.user.util.CommonUtils;

public final class RealTimeMeetingFragment extends BaseFragment {
    private TextView titleView;
    /**
     * Men's seat photos, indexed 0 to 2 in the same order as the three RealTimeManData arguments
     * of updateSeats.
     */
    private ImageView[] manPhotos;
    /**
     * Women's seat photos, indexed 0 to 2 to match the three RealTimeWoManData arguments of
     * updateSeats.
     */
    ImageView[] womanPhotos;
    private ImageView[] groupBSlotsC = null;
    /**
     * Status labels over the men's seats; updateSeats either fills them through setSeatState or
     * hides them.
     */
    private TextView[] manStatusTexts;
    private TextView[] womanLabels;
    /**
     * Room index sent as room_idx by requestJoin and requestChoice; it stays 0 unless assigned
     * elsewhere.
     */
    int roomIdx = 0;
    /**
     * Holds -1 until requestChoice stores the seat index the user picked.
     */
    private int choiceIdx = -1;
    private View rootView;
    TextView countdownView;
    private View overlayView;
    private View bottomView;

    /**
     * startCountdown cancels this instance and replaces it with a new one, because a cancelled
     * Timer cannot schedule tasks again.
     */
    Timer countdownTimer = new Timer();
    /**
     * Seconds left on the visible countdown; it is changed only on the UI thread inside the tick
     * runnable, so the text and the value stay in step.
     */
    int countdownSeconds;
    /**
     * Created during field initialisation, so it is bound to the looper of the thread that builds
     * the fragment.
     */
    final Handler handler = new Handler();
    TimerTask countdownTask;


    /**
     * Timer and task pair for the choice countdown; startChoiceCountdown replaces both and
     * stopChoiceCountdown clears both to null.
     */
    Timer refreshTimer = new Timer();
    TimerTask refreshTask;
    int choiceSeconds;
    /**
     * When true, requestJoin adds is_auto_join=true to the join request.
     */
    boolean autoJoin = false;

    /**
     * Draws all six seats for one status code. In status 1, occupied seats show the chosen label.
     * Statuses 2 and 3 hide the labels and reveal men's photos: all of them in status 2 when no
     * choice is stored, otherwise only the man matched to the woman's seat this user holds. A
     * woman's seat held by the current user always shows that user's own photo.
     */
    private void updateSeats(int status, RealTimeManData data, RealTimeManData data2, RealTimeManData data3, RealTimeWoManData data4, RealTimeWoManData data5, RealTimeWoManData data6) {
        // A null or empty mem_no means the seat is vacant, so it gets the placeholder image and
        // the not-chosen label. A non-numeric mem_no would make parseInt throw.
        if (data4.getMem_no() == null || data4.getMem_no().length() <= 0) {
            womanPhotos[0].setBackgroundResource(R.drawable.meeting_noimg_04);
            setSeatState(womanLabels[0], false, false);
        } else if (Integer.parseInt(data4.getMem_no()) == user_no) {
            womanLabels[0].setVisibility(View.INVISIBLE);
            if (data4.getMphoto() != null && data4.getMphoto().length() > 0) {
                loadImage(ServerApi.toImageUrl(getActivity(), data4.getMphoto()), R.drawable.meeting_noimg_04, womanPhotos[0]);
            }
        } else if (status == 1) {
            setSeatState(womanLabels[0], false, true);
        } else {
            womanLabels[0].setVisibility(View.INVISIBLE);
        }
        if (data5.getMem_no() == null || data5.getMem_no().length() <= 0) {
            womanPhotos[1].setBackgroundResource(R.drawable.meeting_noimg_05);
            setSeatState(womanLabels[1], false, false);
        } else if (Integer.parseInt(data5.getMem_no()) == user_no) {
            womanLabels[1].setVisibility(View.INVISIBLE);
            if (data5.getMphoto() != null && data5.getMphoto().length() > 0) {
                loadImage(ServerApi.toImageUrl(getActivity(), data5.getMphoto()), R.drawable.meeting_noimg_05, womanPhotos[1]);
            }
        } else if (status == 1) {
            setSeatState(womanLabels[1], false, true);
        } else {
            womanLabels[1].setVisibility(View.INVISIBLE);
        }
        if (data6.getMem_no() == null || data6.getMem_no().length() <= 0) {
            womanPhotos[2].setBackgroundResource(R.drawable.meeting_noimg_06);
            setSeatState(womanLabels[2], false, false);
        } else if (Integer.parseInt(data6.getMem_no()) == user_no) {
            womanLabels[2].setVisibility(View.INVISIBLE);
            if (data6.getMphoto() != null && data6.getMphoto().length() > 0) {
                // Unlike the first two women's seats, this photo load is posted to the view's
                // message queue, so it runs after work already queued on the UI thread.
                womanPhotos[2].post(new Runnable() {
                    @Override
                    public void run() {
                        loadImage(ServerApi.toImageUrl(getActivity(), data6.getMphoto()), R.drawable.meeting_noimg_06, womanPhotos[2]);

                    }
                });
            }
        } else if (status == 1) {
            setSeatState(womanLabels[2], false, true);
        } else {
            womanLabels[2].setVisibility(View.INVISIBLE);
        }

        // Men's seats go through a fixed order: vacant, then no photo, then status 1, 2 or 3. A
        // seat without a photo never reaches the photo-loading branches.
        if (data.getMem_no() == null || data.getMem_no().length() <= 0) {
            manPhotos[0].setBackgroundResource(R.drawable.meeting_noimg_01);
            setSeatState(manStatusTexts[0], true, false);
        } else if (data.getMphoto() == null || data.getMphoto().length() <= 0) {
            if (status == 1) {
                setSeatState(manStatusTexts[0], true, true);
            } else {
                manStatusTexts[0].setVisibility(View.INVISIBLE);
            }
        } else if (status == 1) {
            setSeatState(manStatusTexts[0], true, true);
        } else if (status == 2) {
            manStatusTexts[0].setVisibility(View.INVISIBLE);
            // A stored REALMEETING_CHOICE_IDX of -1 means no choice is recorded, so this man's
            // photo is shown openly.
            if (PrefUtil.getInt2(getActivity(), "REALMEETING_CHOICE_IDX") == -1) {
                loadImage(ServerApi.toImageUrl(getActivity(), data.getMphoto()), R.drawable.meeting_noimg_01, manPhotos[0]);

            } else {
                // Once a choice is stored, all three men's seats are reset to placeholders before
                // checking whether this man is the one to reveal.
                manPhotos[0].setBackgroundResource(R.drawable.meeting_noimg_01);
                manPhotos[1].setBackgroundResource(R.drawable.meeting_noimg_02);
                manPhotos[2].setBackgroundResource(R.drawable.meeting_noimg_03);

                // Reveals this man only if the user holds a woman's seat whose dst_no (compared as
                // a string) equals his mem_no. For example, if data5 is the user's seat with
                // dst_no "57" and data.mem_no is "57", man 0's photo loads and the other men keep
                // their placeholders.
                if (data4.getMem_no() != null && user_no.equals(Integer.valueOf(data4.getMem_no())) && data4.getDst_no().equals(data.getMem_no())) {
                    loadImage(ServerApi.toImageUrl(getActivity(), data.getMphoto()), R.drawable.meeting_noimg_01, manPhotos[0]);
                } else if (data5.getMem_no() != null && user_no.equals(Integer.valueOf(data5.getMem_no())) && data5.getDst_no().equals(data.getMem_no())) {
                    loadImage(ServerApi.toImageUrl(getActivity(), data.getMphoto()), R.drawable.meeting_noimg_01, manPhotos[0]);
                } else if (data6.getMem_no() != null && user_no.equals(Integer.valueOf(data6.getMem_no())) && data6.getDst_no().equals(data.getMem_no())) {
                    loadImage(ServerApi.toImageUrl(getActivity(), data.getMphoto()), R.drawable.meeting_noimg_01, manPhotos[0]);
                }
            }
        } else if (status == 3) {
            // Status 3 always takes the matched-only path, whatever preference is stored.
            manStatusTexts[0].setVisibility(View.INVISIBLE);
            manPhotos[0].setBackgroundResource(R.drawable.meeting_noimg_01);
            manPhotos[1].setBackgroundResource(R.drawable.meeting_noimg_02);
            manPhotos[2].setBackgroundResource(R.drawable.meeting_noimg_03);

            if (data4.getMem_no() != null && user_no.equals(Integer.valueOf(data4.getMem_no())) && data4.getDst_no().equals(data.getMem_no())) {
                loadImage(ServerApi.toImageUrl(getActivity(), data.getMphoto()), R.drawable.meeting_noimg_01, manPhotos[0]);
            } else if (data5.getMem_no() != null && user_no.equals(Integer.valueOf(data5.getMem_no())) && data5.getDst_no().equals(data.getMem_no())) {
                loadImage(ServerApi.toImageUrl(getActivity(), data.getMphoto()), R.drawable.meeting_noimg_01, manPhotos[0]);
            } else if (data6.getMem_no() != null && user_no.equals(Integer.valueOf(data6.getMem_no())) && data6.getDst_no().equals(data.getMem_no())) {
                loadImage(ServerApi.toImageUrl(getActivity(), data.getMphoto()), R.drawable.meeting_noimg_01, manPhotos[0]);
            }
        }

        if (data2.getMem_no() == null || data2.getMem_no().length() <= 0) {
            manPhotos[1].setBackgroundResource(R.drawable.meeting_noimg_02);
            setSeatState(manStatusTexts[1], true, false);
        } else if (data2.getMphoto() == null || data2.getMphoto().length() <= 0) {
            if (status == 1) {
                setSeatState(manStatusTexts[1], true, true);
            } else {
                manStatusTexts[1].setVisibility(View.INVISIBLE);
            }
        } else if (status == 1) {
            setSeatState(manStatusTexts[1], true, true);
        } else if (status == 2) {
            manStatusTexts[1].setVisibility(View.INVISIBLE);
            if (PrefUtil.getInt2(getActivity(), "REALMEETING_CHOICE_IDX") == -1) {
                loadImage(ServerApi.toImageUrl(getActivity(), data2.getMphoto()), R.drawable.meeting_noimg_02, manPhotos[1]);

            } else {
                manPhotos[0].setBackgroundResource(R.drawable.meeting_noimg_01);
                manPhotos[1].setBackgroundResource(R.drawable.meeting_noimg_02);
                manPhotos[2].setBackgroundResource(R.drawable.meeting_noimg_03);

                if (data4.getMem_no() != null && user_no.equals(Integer.valueOf(data4.getMem_no())) && data4.getDst_no().equals(data2.getMem_no())) {
                    loadImage(ServerApi.toImageUrl(getActivity(), data2.getMphoto()), R.drawable.meeting_noimg_02, manPhotos[1]);
                } else if (data5.getMem_no() != null && user_no.equals(Integer.valueOf(data5.getMem_no())) && data5.getDst_no().equals(data2.getMem_no())) {
                    loadImage(ServerApi.toImageUrl(getActivity(), data2.getMphoto()), R.drawable.meeting_noimg_02, manPhotos[1]);
                } else if (data6.getMem_no() != null && user_no.equals(Integer.valueOf(data6.getMem_no())) && data6.getDst_no().equals(data2.getMem_no())) {
                    loadImage(ServerApi.toImageUrl(getActivity(), data2.getMphoto()), R.drawable.meeting_noimg_02, manPhotos[1]);
                }
            }

        } else if (status == 3) {
            manStatusTexts[1].setVisibility(View.INVISIBLE);
            manPhotos[0].setBackgroundResource(R.drawable.meeting_noimg_01);
            manPhotos[1].setBackgroundResource(R.drawable.meeting_noimg_02);
            manPhotos[2].setBackgroundResource(R.drawable.meeting_noimg_03);

            if (data4.getMem_no() != null && user_no.equals(Integer.valueOf(data4.getMem_no())) && data4.getDst_no().equals(data2.getMem_no())) {
                loadImage(ServerApi.toImageUrl(getActivity(), data2.getMphoto()), R.drawable.meeting_noimg_02, manPhotos[1]);
            } else if (data5.getMem_no() != null && user_no.equals(Integer.valueOf(data5.getMem_no())) && data5.getDst_no().equals(data2.getMem_no())) {
                loadImage(ServerApi.toImageUrl(getActivity(), data2.getMphoto()), R.drawable.meeting_noimg_02, manPhotos[1]);
            } else if (data6.getMem_no() != null && user_no.equals(Integer.valueOf(data6.getMem_no())) && data6.getDst_no().equals(data2.getMem_no())) {
                loadImage(ServerApi.toImageUrl(getActivity(), data2.getMphoto()), R.drawable.meeting_noimg_02, manPhotos[1]);
            }
        }

        // The branch order here is reversed from the first two men (photo present is checked
        // first), but the result per status is the same. A seat without a photo shows the chosen
        // label in status 1 and is hidden otherwise.
        if (data3.getMem_no() == null || data3.getMem_no().length() <= 0) {
            manPhotos[2].setBackgroundResource(R.drawable.meeting_noimg_03);
            setSeatState(manStatusTexts[2], true, false);
        } else if (data3.getMphoto() != null && data3.getMphoto().length() > 0) {
            if (status == 1) {
                setSeatState(manStatusTexts[2], true, true);
            } else if (status == 2) {
                manStatusTexts[2].setVisibility(View.INVISIBLE);
                if (PrefUtil.getInt2(getActivity(), "REALMEETING_CHOICE_IDX") == -1) {
                    loadImage(ServerApi.toImageUrl(getActivity(), data3.getMphoto()), R.drawable.meeting_noimg_03, manPhotos[2]);

                } else {
                    manPhotos[0].setBackgroundResource(R.drawable.meeting_noimg_01);
                    manPhotos[1].setBackgroundResource(R.drawable.meeting_noimg_02);
                    manPhotos[2].setBackgroundResource(R.drawable.meeting_noimg_03);

                    if (data4.getMem_no() != null && user_no.equals(Integer.valueOf(data4.getMem_no())) && data4.getDst_no().equals(data3.getMem_no())) {
                        loadImage(ServerApi.toImageUrl(getActivity(), data3.getMphoto()), R.drawable.meeting_noimg_03, manPhotos[2]);
                    } else if (data5.getMem_no() != null && user_no.equals(Integer.valueOf(data5.getMem_no())) && data5.getDst_no().equals(data3.getMem_no())) {
                        loadImage(ServerApi.toImageUrl(getActivity(), data3.getMphoto()), R.drawable.meeting_noimg_03, manPhotos[2]);
                    } else if (data6.getMem_no() != null && user_no.equals(Integer.valueOf(data6.getMem_no())) && data6.getDst_no().equals(data3.getMem_no())) {
                        loadImage(ServerApi.toImageUrl(getActivity(), data3.getMphoto()), R.drawable.meeting_noimg_03, manPhotos[2]);
                    }
                }
            } else if (status == 3) {
                manStatusTexts[2].setVisibility(View.INVISIBLE);
                manPhotos[0].setBackgroundResource(R.drawable.meeting_noimg_01);
                manPhotos[1].setBackgroundResource(R.drawable.meeting_noimg_02);
                manPhotos[2].setBackgroundResource(R.drawable.meeting_noimg_03);

                if (data4.getMem_no() != null && user_no.equals(Integer.valueOf(data4.getMem_no())) && data4.getDst_no().equals(data3.getMem_no())) {
                    loadImage(ServerApi.toImageUrl(getActivity(), data3.getMphoto()), R.drawable.meeting_noimg_03, manPhotos[2]);
                } else if (data5.getMem_no() != null && user_no.equals(Integer.valueOf(data5.getMem_no())) && data5.getDst_no().equals(data3.getMem_no())) {
                    loadImage(ServerApi.toImageUrl(getActivity(), data3.getMphoto()), R.drawable.meeting_noimg_03, manPhotos[2]);
                } else if (data6.getMem_no() != null && user_no.equals(Integer.valueOf(data6.getMem_no())) && data6.getDst_no().equals(data3.getMem_no())) {
                    loadImage(ServerApi.toImageUrl(getActivity(), data3.getMphoto()), R.drawable.meeting_noimg_03, manPhotos[2]);
                }
            }

        } else if (status == 1) {
            setSeatState(manStatusTexts[2], true, true);
        } else {
            manStatusTexts[2].setVisibility(View.INVISIBLE);
        }
    }


    // male selects the man's or the woman's chosen-state background
    private void setSeatState(TextView textView, boolean male, boolean isChoiced) {
        // The label is always made visible. Chosen uses meeting_state_02 for men and
        // meeting_state_03 for women with common_text_30, and not chosen uses meeting_state_01 for
        // both with common_text_20.
        if (male) {
            if (isChoiced) {
                textView.setVisibility(View.VISIBLE);
                textView.setBackgroundResource(R.drawable.meeting_state_02);
                textView.setText(getResources().getString(R.string.common_text_30));
            } else {
                textView.setVisibility(View.VISIBLE);
                textView.setBackgroundResource(R.drawable.meeting_state_01);
                textView.setText(getResources().getString(R.string.common_text_20));
            }
        } else if (isChoiced) {
            textView.setVisibility(View.VISIBLE);
            textView.setBackgroundResource(R.drawable.meeting_state_03);
            textView.setText(getResources().getString(R.string.common_text_30));
        } else {
            textView.setVisibility(View.VISIBLE);
            textView.setBackgroundResource(R.drawable.meeting_state_01);
            textView.setText(getResources().getString(R.string.common_text_20));
        }

    }

    /**
     * Restarts the visible countdown from the current countdownSeconds. The old timer and task are
     * cancelled first so that two tickers never decrement the same field.
     */
    private void startCountdown() {
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }

        if (countdownTask != null) {
            countdownTask.cancel();
            countdownTask = null;
        }

        // At zero no new timer is created, so countdownTimer stays null until the next call with a
        // nonzero value.
        if (countdownSeconds == 0) {
            return;
        }
        countdownTimer = new Timer();

        countdownView.setText("" + CommonUtils.formatMinutesSeconds(countdownSeconds));

        // Timer tasks run on the Timer's own background thread, so each tick hands the decrement
        // and the text update to the UI thread.
        countdownTask = new TimerTask() {
            @Override
            public void run() {
                getActivity().runOnUiThread(new Runnable() {
                    public void run() {
                        countdownSeconds--;
                        countdownView.setText("" + CommonUtils.formatMinutesSeconds(countdownSeconds));
                        // Cancelling at zero stops further ticks, so the value never goes negative
                        // through this timer.
                        if (countdownSeconds == 0) {
                            countdownTimer.cancel();
                        }
                    }
                });
            }
        };

        // With no initial delay and a 1000 ms period, the first tick fires at once. From 3 the
        // display goes 3, then immediately 2, then 1 after one second, and reaches 0 after about
        // two seconds, when the timer is cancelled.
        countdownTimer.schedule(countdownTask, 0, 1000);
    }

    /**
     * Same pattern as startCountdown, but it only counts choiceSeconds down and updates no view.
     * Any earlier timer is cancelled first.
     */
    private void startChoiceCountdown(int seconds) {
        if (refreshTimer != null) {
            refreshTimer.cancel();
            refreshTimer = null;
        }

        if (refreshTask != null) {
            refreshTask.cancel();
            refreshTask = null;
        }

        // Stored before the zero check, so a call with 0 leaves choiceSeconds at 0 and no timer
        // running.
        choiceSeconds = seconds;

        if (choiceSeconds == 0) {
            return;
        }
        refreshTimer = new Timer();

        refreshTask = new TimerTask() {
            @Override
            public void run() {
                getActivity().runOnUiThread(new Runnable() {
                    public void run() {
                        choiceSeconds--;
                        if (choiceSeconds == 0) {
                            refreshTimer.cancel();
                        }
                    }
                });
            }
        };

        // Like the visible countdown, the first decrement happens immediately, so a value of n
        // reaches 0 after about n-1 seconds.
        refreshTimer.schedule(refreshTask, 0, 1000);
    }

    /**
     * Redraws countdownView from countdownSeconds without changing the value. It posts to the UI
     * thread, so it can be called from a background thread.
     */
    private void updateCountdownText() {

        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {

                countdownView.setText("" + CommonUtils.formatMinutesSeconds(countdownSeconds));
            }
        });
    }

    /**
     * Cancels and clears the choice countdown; with both fields null, a second call does nothing.
     */
    private void stopChoiceCountdown() {
        if (refreshTimer != null) {
            refreshTimer.cancel();
            refreshTimer = null;
        }

        if (refreshTask != null) {
            refreshTask.cancel();
            refreshTask = null;
        }
    }

    /**
     * Sends realtime.auto.join.agree with the member number and device id. It sets no success or
     * fail handler, and it sends nothing when user_no is null or -1.
     */
    static void requestAutoJoinAgree(RealTimeMeetingFragment fragment) {
        FragmentActivity activity = fragment.getActivity();
        Integer user_no = fragment.user_no;
        if (user_no != null && user_no.intValue() != -1) {
            ApiRequest request = new ApiRequest(activity);
            request.showProgress = true;
            request.addParam("mem_no", String.valueOf(user_no));
            request.addParam("device_id", DeviceUtil.getDeviceId(activity));
            request.send("realtime.auto.join.agree");
        }
    }

    /**
     * Sends realtime.meet.join for roomIdx, with a progress indicator. Success and failure both go
     * to joinHandler, so that handler has to tell the outcomes apart.
     */
    static void requestJoin(RealTimeMeetingFragment fragment) {
        FragmentActivity activity = fragment.getActivity();
        Handler successHandler = fragment.joinHandler;
        Handler failHandler = fragment.joinHandler;
        Integer user_no = fragment.user_no;
        // roomIdx is already converted to a string here, so the later String.valueOf(room) passes
        // it through unchanged.
        String room = "" + fragment.roomIdx;
        boolean autoJoin = fragment.autoJoin;
        if (user_no != null && user_no.intValue() != -1) {
            ApiRequest request = new ApiRequest(activity);
            request.showProgress = true;
            request.addParam("mem_no", String.valueOf(user_no));
            request.addParam("room_idx", String.valueOf(room));
            // The is_auto_join flag is added only when autoJoin is true; otherwise the parameter
            // is left out entirely, not sent as false.
            if (autoJoin) {
                request.addParam("is_auto_join", "true");
            }
            request.addParam("device_id", DeviceUtil.getDeviceId(activity));
            if (successHandler != null) {
                request.successHandler = successHandler;
            }
            if (failHandler != null) {
                request.failHandler = failHandler;
            }
            request.send("realtime.meet.join");
        }
    }

    /**
     * Records choiceIdx before the user_no check, so the index is stored even when no request goes
     * out. The request sends dstNo as dst_no, shows no progress indicator, and returns both
     * outcomes to choiceHandler.
     */
    static void requestChoice(RealTimeMeetingFragment fragment, int choiceIdx, String dstNo) {
        fragment.choiceIdx = choiceIdx;
        FragmentActivity activity = fragment.getActivity();
        Handler successHandler = fragment.choiceHandler;
        Handler failHandler = fragment.choiceHandler;
        Integer user_no = fragment.user_no;
        String room = "" + fragment.roomIdx;
        if (user_no != null && user_no.intValue() != -1) {
            ApiRequest request = new ApiRequest(activity);
            request.showProgress = false;
            request.addParam("mem_no", String.valueOf(user_no));
            request.addParam("room_idx", String.valueOf(room));
            // String.valueOf turns a null dstNo into the text "null" instead of throwing.
            request.addParam("dst_no", String.valueOf(dstNo));
            request.addParam("device_id", DeviceUtil.getDeviceId(activity));
            if (successHandler != null) {
                request.successHandler = successHandler;
            }
            if (failHandler != null) {
                request.failHandler = failHandler;
            }
            request.send("realtime.meet.choice");
        }
    }

    /**
     * Sends realtime.meet.send.msg to dstNo with a fixed from_send value of rt_fail and a progress
     * indicator. Success and failure both go to messageHandler.
     */
    static void requestSendMessage(RealTimeMeetingFragment fragment, int dstNo, String content) {
        FragmentActivity activity = fragment.getActivity();
        Handler successHandler = fragment.messageHandler;
        Handler failHandler = fragment.messageHandler;
        Integer user_no = fragment.user_no;
        if (user_no != null && user_no.intValue() != -1) {
            ApiRequest request = new ApiRequest(activity);
            request.showProgress = true;
            request.addParam("mem_no", String.valueOf(user_no));
            request.addParam("dst_no", String.valueOf(dstNo));
            request.addParam("from_send", "rt_fail");
            // A null content is sent as the four-letter text "null", because String.valueOf of a
            // null object reference returns that string.
            request.addParam("content", String.valueOf(content));
            request.addParam("device_id", DeviceUtil.getDeviceId(activity));
            if (successHandler != null) {
                request.successHandler = successHandler;
            }
            if (failHandler != null) {
                request.failHandler = failHandler;
            }
            request.send("realtime.meet.send.msg");
        }
    }

}
