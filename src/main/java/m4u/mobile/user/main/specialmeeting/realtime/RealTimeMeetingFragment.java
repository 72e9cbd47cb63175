/*
 * Drives a three-men, three-women real-time meeting screen from server replies, each delivered to
 * a Handler as a JSONObject in Message.obj. joinResultHandler reads the room info and the seat
 * lists into the fields and man/woman lists, then branches on roomState: 1 for joining, 2 for
 * choosing, 3 for results. photoCheckHandler reacts to a profile-photo check, either reloading the
 * room or sending the user to profile registration. confirmHandler reacts to a sent choice by
 * resetting the photos that were not chosen and reloading the room. All three use the same lists,
 * choiceIdx, altMode and view arrays, so those views must be bound before any message arrives.
 */
package m4u.mobile.user.main.specialmeeting.realtime;

import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import tordalix.app.libs.model.ApiRequest;
import tordalix.app.libs.model.DeviceInfo;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import m4u.mobile.user.R;
import m4u.mobile.user.base.BaseFragment;
import m4u.mobile.user.controller.GlideLoadImageController;
import m4u.mobile.user.data.RealTimeManData;
import m4u.mobile.user.data.RealTimeWoManData;
import m4u.mobile.user.dialog.CommonAlertDialog;
import m4u.mobile.user.dialog.MeetingAutoJoinDialog;
import m4u.mobile.user.dialog.MeetingProfileDialog;
import m4u.mobile.user.dialog.MeetingResultDialog;
import m4u.mobile.user.dialog.MeetingSendDialog;
import m4u.mobile.user.main.specialmeeting.RealMeeting3to3Activity;
import m4u.mobile.user.module.CountdownTimer;
import m4u.mobile.user.module.PrefUtil;
import m4u.mobile.user.module.ServerApi;
import m4u.mobile.user.payment.MembershipPaymentHelper;
import m4u.mobile.user.util.CommonUtils;

import org.json.JSONObject;

/**
 * Exposed through a static instance so other code can reach the current board through getInstance.
 */
public final class RealTimeMeetingFragment extends BaseFragment {
    /**
     * Assigned in onCreateView, so it refers to the fragment whose view was created most recently
     * and stays null until the first onCreateView call.
     */
    private static RealTimeMeetingFragment instance;
    /**
     * Heart icons, one per man seat in seat order 0..2. reset() only ever makes them visible and
     * never hides them, so a heart shown by an earlier call stays on screen.
     *
     * One heart per man, index 0 to 2 by seat; reset() makes a heart visible when that man's
     * pick succeeds, and resetSeats hides them all.
     */
    private ImageView[] manHearts;
    /**
     * Heart icons for the three woman seats, indexed and handled the same way as manHearts.
     */
    private ImageView[] womanHearts;
    /**
     * Per-slot views for the male row, where index 0..2 maps to layout ids 01..03. The woman
     * arrays below use the same indexing.
     *
     * Seat i on either side is paired with entry i of manList or womanList, and i is the index
     * later passed to sendChoiceRequest.
     *
     * Three tappable slots per group; refreshState enables the woman slots in altMode and the man
     * slots otherwise, and only while the user has not yet chosen.
     *
     * Men's seat layouts. disableLayouts indexes 0 to 2 directly, so this array must hold at least
     * three entries before that call.
     */
    private RelativeLayout[] manSlots;
    /**
     * Women's seat layouts, indexed 0 to 2 the same way as manSlots.
     */
    private RelativeLayout[] womanSlots;
    private Button joinButton;
    private Button refreshButton;
    /**
     * Picks which row confirmHandler resets: true clears womanPhotos, false clears manPhotos.
     *
     * True only when the stored gender string equals "M", and recomputed on every onCreateView
     * call.
     *
     * When true, the user is looked for among the man seats, and the woman seats are revealed by
     * step. When false, the two sides swap these roles. Both branches of refreshViews follow the
     * same layout with the lists exchanged.
     *
     * Picks which side's seats respond to taps: woman seats act only when this is true, and man
     * seats act only when it is false.
     *
     * Chooses which branch loads the user's own photo. In the mutual-pick branch it also decides
     * whether the partner is looked up among the women (true) or the men (false).
     *
     * Chooses which side's matched photo reset() loads on a match: true loads a woman's
     * photo, false loads a man's.
     */
    boolean altMode;
    private String resultTime;			// 결과 발표 시간
    /**
     * The same role for man 2 as man1MatchedIsMe for man 1: the user is man 2 and his pick was
     * returned.
     */
    private boolean man2MatchedIsMe;
    private boolean man3Done;
    private boolean firstWomanDone;
    private boolean girl2Done;
    /**
     * Set when the user is woman 2 and her pick was returned.
     */
    private boolean woman2MatchedIsMe;
    private View msgLayout;
    /**
     * At 0, every profile and confirmation dismissal returns early, so a pick can't be completed
     * once the count has run out.
     *
     * Decremented once per tick inside the runnable posted to handler, so it is only changed on
     * the handler's thread.
     *
     * Seconds left on the visible countdown; it is changed only on the UI thread inside the tick
     * runnable, so the text and the value stay in step.
     */
    int countdownSeconds;
    TimerTask countdownTask;
    int choiceSeconds;
    TimerTask refreshTask;
    /**
     * When true, a confirmed pick opens the membership purchase dialog and no choice request is
     * sent.
     */
    boolean needFamily;
    private int manSeatIndex1;
    private int manSeatIndex2;
    private int manSeatIndex3;
    private int womanSeatIndex1;
    private int womanSeatIndex2;
    private int womanSeatIndex3;
    private boolean firstManDone;
    private TextView titleView;
    /**
     * Inflated root of the fragment, kept after the view is destroyed so that a recreated view
     * reuses the same tree and lookups instead of inflating again.
     */
    private View contentView;
    /**
     * resetSeats writes a zero time here through CommonUtils.formatMinutesSeconds.
     */
    TextView countdownView;
    private LinearLayout contentLayout;
    private View headerView;
    private TextView emptyMessageView;
    private ScrollView scrollView;
    private TextView guideTextView;
    private TextView infoTextView;
    private TextView statusTextView;
    private View womanGroup;
    private View manGroup;
    /**
     * Photo view for each man seat. Empty or hidden seats get background placeholders
     * meeting_noimg_01 to 03, and revealed seats get an image through loadImage with the same
     * placeholder passed alongside.
     *
     * Photo slots in the same seat order as manList, so one index selects both the data row and
     * the view.
     *
     * Man photo slots 0 to 2; each slot has its own placeholder, meeting_noimg_01 to 03, used by
     * resetMaleAvatars and reset().
     *
     * Men's seat images. Index 0, 1 and 2 fall back to meeting_noimg_01, _02 and _03 in both
     * resetImages and refreshViews.
     */
    private ImageView[] manPhotos;
    /**
     * Photo view for each woman seat, with placeholders meeting_noimg_04 to 06 in seat order.
     *
     * Woman photo slots, in the same seat order as womanList.
     *
     * Women's seat images. Index 0, 1 and 2 fall back to meeting_noimg_04, _05 and _06.
     */
    ImageView[] womanPhotos;
    /**
     * Badge shown on the user's own seat when that seat made no pick (its pick is -1 or 0).
     */
    private ImageView[] maleBadges;
    private ImageView[] femaleBadges;
    /**
     * Status text for each man seat. It is either passed to setSeatState with true as the first
     * argument or set to INVISIBLE.
     *
     * In the no-pick branch the status text is filled with common_text_68 but its view is set
     * INVISIBLE.
     *
     * Label per man seat, sharing its index with manPhotos. refreshViews either hides it
     * or passes it to setSeatState with true as the second argument.
     */
    private TextView[] manStatusTexts;    // 남자 3칸의 상태 텍스트
    /**
     * Label for each woman seat. It is either passed to setSeatState with false as the first
     * argument or set to INVISIBLE.
     *
     * Hidden by showChoicePhoto at the user's position once a choice is shown, outside altMode;
     * manStatusTexts plays the same role in altMode.
     *
     * Label per woman seat, passed to setSeatState with false as the second argument, where the
     * men's labels get true.
     */
    private TextView[] womanLabels;     /* 여자 3칸의 상태 텍스트 */
    private ImageView[] manArrows = null;
    private ImageView[] womanArrows = null;
    private ImageView[] manSelectIcons = null;
    private ImageView[] womanSelectIcons = null;
    private ImageView[] manResultIcons = null;
    private ImageView[] womanResultIcons = null;
    /**
     * Rebuilt by joinResultHandler from the "M" and "F" objects in seat order, so index 0 to 2
     * matches seats "1" to "3".
     *
     * Must hold at least three entries before parseMemberIds runs, since that method reads indexes
     * 0, 1 and 2 directly.
     *
     * Man-side seat data. refreshViews reads positions 0, 1 and 2 with ArrayList.get and no size
     * check, so a list with fewer than three entries throws IndexOutOfBoundsException.
     *
     * onResume empties both lists right before requestRoomList; seat listeners index into them
     * with fixed positions 0 to 2.
     *
     * Photo sources read by showChoicePhoto at the chosen slot index, so each list needs at least
     * choice + 1 entries.
     *
     * reset() reads entries 0, 1 and 2. With fewer than three entries the get throws inside the
     * try block, and no arrow, heart or dialog is handled in that call.
     *
     * Seat data lists for both sides, emptied together by clearLists.
     */
    ArrayList<RealTimeManData> manList = new ArrayList<>();
    /**
     * Woman-side seat data, read at the same three fixed positions as manList and shown in the
     * woman view arrays at matching indices.
     *
     * Read the same way as manList: entries 0..2 are expected, and they match the womanPhotos
     * slots.
     */
    ArrayList<RealTimeWoManData> womanList = new ArrayList<>();
    private int manState1 = -1;
    private int manState2 = -1;
    private int manState3 = -1;
    private int womanState1 = -1;
    private int womanState2 = -1;
    private int womanState3 = -1;
    private int manTarget1 = -1;
    private int manTarget2 = -1;
    private int manTarget3 = -1;
    private int womanTarget1 = -1;
    private int womanTarget2 = -1;
    private int womanTarget3 = -1;
    /**
     * Sent as room_idx by the join and choice requests after conversion to a string, so the
     * default 0 is sent as "0".
     */
    int roomIdx = 0;		//신청한 회차 정보
    private int roomState = 1;		//방 상태 정보 (1:선택 가능, 2:결과대기, 3:매칭결과)
    /**
     * Raw meeting data and result strings, read only once, when the view is first inflated.
     */
    private String realMeetingInfo = null;
    private String realMeetingResult = null;
    /**
     * Only 0, 1 or 2 make confirmHandler reset photos; with -1 or any other value every photo is
     * left as it is.
     *
     * -1 means no choice has been recorded. sendChoiceRequest overwrites it with the chosen seat
     * index.
     */
    private int choiceIdx = -1;		// 현재 선택한 인덱스
    final Handler uiHandler = new Handler();
    /**
     * java.util.Timer runs its tasks on a background thread, so any view change made from
     * refreshTask or countdownTask has to be posted through a Handler on the main thread.
     *
     * Replaced on every refreshState that has a positive countdown; the previous timer and task
     * are cancelled first.
     *
     * startCountdown cancels this instance and replaces it with a new one, because a cancelled
     * Timer cannot schedule tasks again.
     */
    Timer countdownTimer = new Timer();
    /**
     * Created with the no-argument constructor, so it binds to the Looper of the thread that
     * constructs the fragment.
     *
     * The no-argument Handler binds to the looper of the thread that builds the fragment, which is
     * where the countdown runnables run.
     */
    final Handler handler = new Handler();
    /**
     * A java.util.Timer starts its background thread when constructed, so this thread exists as
     * soon as the fragment does.
     *
     * Timer and task pair for the choice countdown; startChoiceCountdown replaces both and
     * stopChoiceCountdown clears both to null.
     */
    Timer refreshTimer = new Timer();
    /**
     * When true, the join request adds is_auto_join=true. When false, the parameter is left out
     * entirely rather than sent as false.
     */
    boolean autoJoin = false; /* 자동 입장 여부 */
    boolean isOpen = false;
    private CountdownTimer countdown = null;
    private int firstManResult = -1;
    /**
     * The same colour state for man 2's arrow: 0 means fail, nonzero means success.
     */
    private int man2ArrowState = -1;
    /**
     * The same colour state for man 3's arrow: 0 means fail, nonzero means success.
     */
    private int man3ArrowState = -1;
    private int firstWomanResult = -1;
    private int girl2Result = -1;
    /**
     * Colour state for woman 3's arrow, with the same 0 / 1 / 2 meaning as woman1ArrowState.
     */
    private int woman3ArrowState = -1;
    /**
     * True only when the user is man 1 and man 1's pick was returned. If any of the six flags
     * man1MatchedIsMe, man2MatchedIsMe, man3MatchedIsMe, woman1MatchedIsMe, woman2MatchedIsMe and
     * woman3MatchedIsMe is true, reset() takes the mutual-pick branch and shows the "Y" dialog.
     */
    private boolean man1MatchedIsMe = false;
    private boolean man2IsMe = false;
    private boolean man3IsMe = false;
    /**
     * The user is woman 1 and her pick was returned.
     */
    private boolean woman1MatchedIsMe = false;
    private boolean girl2IsMe = false;
    private boolean girl3IsMe = false;
    int manArrowTarget1 = -1;
    int manArrowTarget2 = -1;
    int manArrowTarget3 = -1;
    int manArrowTarget4 = -1;
    int womanArrowTarget1 = -1;
    int womanArrowTarget2 = -1;
    int womanArrowTarget3 = -1;
    int womanArrowTarget4 = -1;
    private int animationStep = 0;
    /**
     * Kept so reset() and resetSeats can dismiss a still-showing dialog before showing
     * another.
     *
     * Both dialogs start null and are closed through dismissDialogs.
     */
    MeetingSendDialog confirmDialog = null;
    /**
     * Each time a result is shown, the old dialog is dismissed if showing and replaced by a new
     * instance, so at most one is tracked.
     */
    MeetingResultDialog resultDialog = null;
    private TextView dateText;
    private TextView hintText;
    private View currentContainer;
    private TextView meetMsgText;
    /**
     * Each arrow array holds three images found in onCreateView, with index 0..2 matching the
     * layout ids ending _1.._3. All of them stay null until the first inflation.
     *
     * Arrow rows indexed by target slot 0..2. Outside altMode, positions 0, 1 and 2 use
     * woman1Arrows, woman2Arrows and woman3Arrows; in altMode they use man1Arrows,
     * man2Arrows and man3Arrows. In each row only the chosen arrow is made visible.
     *
     * One arrow array per picking seat, indexed by the target seat on the opposite side. Only the
     * element at the picked index is ever made visible or given a background.
     *
     * Arrow arrays start null and are dereferenced without a check by reset() and
     * resetSeats, so they must be assigned before either runs; each is indexed by its matching
     * target field below.
     */
    private ImageView[] woman1Arrows = null;
    private ImageView[] woman2Arrows = null;
    private ImageView[] woman3Arrows = null;
    private ImageView[] man1Arrows = null;
    private ImageView[] man2Arrows = null;
    private ImageView[] man3Arrows = null;
    /**
     * Numeric ids filled by parseMemberIds, where -1 means nothing has been parsed yet.
     * man1No..man3No hold manList mem_no, woman1No..woman3No hold womanList mem_no,
     * man1Pick..man3Pick hold manList dst_no and woman1Pick..woman3Pick hold womanList dst_no.
     *
     * man1No, man2No and man3No are the first group of member numbers that the flag test
     * matches against user_no, and each starts at -1. When user_no equals one of them, its paired
     * value (man1Pick, man2Pick or man3Pick in that order) is checked against woman1No,
     * woman2No and woman3No.
     *
     * man1No..man3No hold the member numbers of men seats 1 to 3. They are compared with user_no
     * to find the user's seat and with the women's picks.
     */
    // member numbers of the three men and the woman each one chose
    private int man1No = -1;
    private int man2No = -1;
    private int man3No = -1;
    /**
     * Paired with man1No, man2No and man3No in that order. A clause only counts when user_no
     * matches the member-number field it is paired with, so man2Pick is ignored unless user_no
     * equals man2No.
     *
     * The member number each man picked. -1 or 0 is treated as no pick, and anything else is
     * matched against woman1No, woman2No and woman3No.
     */
    private int man1Pick = -1;
    private int man2Pick = -1;
    private int man3Pick = -1;
    /**
     * woman1Pick, woman2Pick and woman3Pick are paired with woman1No, woman2No and woman3No in that
     * order. For example, when user_no equals woman2No, woman2Pick is tested against man1No, man2No
     * and man3No.
     *
     * woman1Pick..woman3Pick are the member numbers picked by women 1 to 3. They are matched against
     * man1No..man3No, the men's numbers.
     */
    // the man each woman chose and the member numbers of the three women
    private int woman1Pick = -1;
    private int woman2Pick = -1;
    private int woman3Pick = -1;
    /**
     * Member number of woman seat 1; compared with user_no and with the men's picks.
     */
    private int woman1No = -1;
    /**
     * Together with woman1No, woman2No and woman3No form the second group of three numbers that the
     * flag test matches against user_no. Their paired values are checked against the first group.
     *
     * Member numbers of woman seats 2 and 3, used the same way as woman1No.
     */
    private int woman2No = -1;
    private int woman3No = -1;
    private TextView titleText;
    private int selectedIndex = -1;
    private String noticeText;
    /**
     * May be null; onPause and onStop only call stop() after checking for null.
     */
    private CountdownTimer meetingModule = null;
    /**
     * Remaining time as decimal text in seconds; refreshState passes it to Integer.valueOf, which
     * throws NumberFormatException on anything that is not an integer.
     */
    private String countdownText;
    /**
     * Set by reset() when the woman chosen by man 2 picked man 2 back. It turns on the heart
     * checks for man 2's arrow.
     */
    private boolean man2Matched;
    /**
     * Set by reset() when the woman chosen by man 3 picked man 3 back. It turns on the heart
     * checks for man 3's arrow.
     */
    private boolean man3Matched;
    /**
     * Set when the man chosen by woman 1 picked woman1No back; the same role for woman 1 that
     * man1Matched has for man 1.
     */
    private boolean woman1Matched;
    /**
     * Mutual-pick flag for woman 2. It is set when the man she chose picked woman2No.
     */
    private boolean woman2Matched;
    /**
     * Mutual-pick flag for woman 3. It is set when the man she chose picked woman3No.
     */
    private boolean woman3Matched;
    /**
     * Colour state for man 1's arrow. 0 selects the fail drawable and any other value the success
     * drawable. It becomes 1 for the user's own seat or when a heart is shown.
     */
    private int man1ArrowState;
    /**
     * Colour state for woman 1's arrow. 2 marks the user's own seat and 1 is assigned when the
     * heart is shown. The drawable choice only tests for 0, so 1 and 2 both give the success
     * arrow.
     */
    private int woman1ArrowState;
    /**
     * Colour state for woman 2's arrow, with the same 0 / 1 / 2 meaning as woman1ArrowState.
     */
    private int woman2ArrowState;
    /**
     * Set when the woman chosen by man 1 picked man1No back.
     */
    private boolean man1Matched;
    TextView infoText;
    /**
     * Index 0..2 of the woman picked by man 1, or -1 when his pick matched no woman. It selects
     * which man1Arrows element is shown and which drawable it gets.
     *
     * -1 means no arrow; 0 to 2 picks which element of man1Arrows to show and is compared with
     * myWomanSeat to decide success.
     */
    private int man1ArrowTarget = -1;
    /**
     * Arrow target indexes for men 2 and 3, with the same meaning: 0..2 for a matched pick, -1 for
     * none.
     */
    private int man2ArrowTarget = -1;
    private int man3ArrowTarget = -1;
    /**
     * Arrow target indexes for women 1..3: the index of the man each picked, or -1.
     */
    private int woman1ArrowTarget = -1;
    private int woman2ArrowTarget = -1;
    private int woman3ArrowTarget = -1;
    /**
     * Set when the user is man 3 and man 3's pick was returned.
     */
    private boolean man3MatchedIsMe = false;
    /**
     * Set when the user is woman 3 and her pick was returned.
     */
    private boolean woman3MatchedIsMe = false;
    /**
     * Holds the same index as man1ArrowTarget. The final branch uses it to find which woman's
     * photo to load when the user is man 1.
     */
    int man1PickIndex = -1;
    /**
     * Partner indexes for men 2 and 3, used in the final branch when myManSeat is 1 or 2.
     */
    int man2PickIndex = -1;
    int man3PickIndex = -1;
    /**
     * Partner indexes for women 1..3, read through myWomanSeat in the final branch to load the chosen
     * man's photo.
     */
    int woman1PickIndex = -1;
    int woman2PickIndex = -1;
    int woman3PickIndex = -1;
    /**
     * The user's seat index 0..2 when the user is a man whose pick matched a woman, otherwise -1.
     * The women's heart checks compare it with their target, so a woman's heart appears only when
     * she chose the user.
     */
    int myManSeat = -1;
    /**
     * The user's seat index 0..2 when the user is a woman whose pick matched a man, otherwise -1.
     * The men's heart checks read it.
     */
    int myWomanSeat = -1;
    /**
     * Not cleared at the start of reset(). If user_no matches no seat, or the user's seat block
     * assigns nothing, the value from the previous call is used to decide the "N" dialog.
     *
     * The "N" result dialog is only shown when this equals 2.
     */
    private int dialogStage = 0;


	private Handler joinResultHandler = new Handler() {
        @Override
        public final void handleMessage(Message message) {
            try {
            	JSONObject result = (JSONObject) message.obj;
            	// Both branches give the same result: needFamily is true only when need_fam is
            	// present and true, and false when it is missing or null.
            	if (!result.isNull("need_fam") && result.getBoolean("need_fam")){
            		needFamily = result.getBoolean("need_fam");
            	}else {
            		needFamily = false;
            	}

            	// A false result skips all parsing and falls through to the error-message path
            	// below.
            	if (result.getBoolean("result")) {
            		// "list" and "info" are optional. When either is absent its block is skipped,
            		// and the fields it would fill keep their values from the last reply.
            		JSONObject list = !result.isNull("list") ? result.getJSONObject("list") : null;
					JSONObject info = !result.isNull("info") ? result.getJSONObject("info") : null;

					if(info != null) {
						// roomIdx and noticeText are overwritten only when present.
						if (!info.isNull("room_idx")) roomIdx = info.getInt("room_idx");					//방 번호
						if (!info.isNull("open_date")) noticeText = info.getString("open_date");
						// resultTime and countdownText fall back to null when missing, unlike roomIdx
						// and noticeText, so an old result time never carries over.
						resultTime = !info.isNull("result_time") ? info.getString("result_time") : null;
						countdownText = !info.isNull("expire_time") ? info.getString("expire_time") : null;
						new StringBuilder("mStateIdx1:").append(roomState);
						if (!info.isNull("state")) roomState = info.getInt("state");							//방 상태
						new StringBuilder("mStateIdx:").append(roomState);
						// The title is the room number followed by a resource string; for example,
						// roomIdx 5 gives "5" plus the text of common_text_18.
						titleView.setText(roomIdx + getResources().getString(R.string.common_text_18));		// 회차 세팅
						// isOpen changes only when the key exists and is not null. autoJoin
						// changes whenever the key exists.
						if (!info.isNull("is_open") && info.has("is_open")) isOpen = info.getBoolean("is_open");
						if (info.has("is_auto_join")) autoJoin = info.getBoolean("is_auto_join");
					}

					// The lists are cleared only when a non-empty list arrives. An empty or
					// missing list leaves the previous members in place.
					if(list != null && list.length() > 0) {
						manList.clear();		//남자 list
						womanList.clear();		//여자 list

						// org.json getJSONObject throws when "M" or "F" is missing. The outer
						// catch then only prints the stack trace, and the state branch below never
						// runs.
						JSONObject manInfo = list.getJSONObject("M");
						JSONObject womanInfo = list.getJSONObject("F");

						if(manInfo != null) {
							// All three seat keys are required. A missing "1", "2" or "3" aborts
							// the whole reply the same way, so a partial room is never shown.
							JSONObject man1 = manInfo.getJSONObject("1");
							JSONObject man2 = manInfo.getJSONObject("2");
							JSONObject man3 = manInfo.getJSONObject("3");

							if(man1 != null){
								// One entry is built per seat, with the member number, the
								// opposite member number, the photo and the class fields.
								RealTimeManData realTimeManData = new RealTimeManData();
								realTimeManData.setMem_no(man1.getString("mem_no"));			//본사람 회원번호
								realTimeManData.setDst_no(man1.getString("dst_no"));			//이성 회원번호
								realTimeManData.setMphoto(man1.getString("mphoto"));			//회원 사진정보
								realTimeManData.setMem_class(!man1.isNull("mem_class") ? man1.getString("mem_class") : null);
								realTimeManData.setMem_class(!man1.isNull("dst_class") ? man1.getString("dst_class") : null);
								manList.add(realTimeManData);
							}
							if(man2 != null){
								RealTimeManData realTimeManData = new RealTimeManData();
								realTimeManData.setMem_no(man2.getString("mem_no"));			//본사람 회원번호
								realTimeManData.setDst_no(man2.getString("dst_no"));			//이성 회원번호
								realTimeManData.setMphoto(man2.getString("mphoto"));			//회원 사진정보
								realTimeManData.setMem_class(!man2.isNull("mem_class") ? man2.getString("mem_class") : null);
								realTimeManData.setMem_class(!man2.isNull("dst_class") ? man2.getString("dst_class") : null);
								manList.add(realTimeManData);
							}
							if(man3 != null){
								RealTimeManData realTimeManData = new RealTimeManData();
								realTimeManData.setMem_no(man3.getString("mem_no"));			//본사람 회원번호
								realTimeManData.setDst_no(man3.getString("dst_no"));			//이성 회원번호
								realTimeManData.setMphoto(man3.getString("mphoto"));			//회원 사진정보
								realTimeManData.setMem_class(!man3.isNull("mem_class") ? man3.getString("mem_class") : null);
								realTimeManData.setMem_class(!man3.isNull("dst_class") ? man3.getString("dst_class") : null);
								manList.add(realTimeManData);
							}
						}
						if(womanInfo != null) {
							JSONObject woman1 = womanInfo.getJSONObject("1");
							JSONObject woman2 = womanInfo.getJSONObject("2");
							JSONObject woman3 = womanInfo.getJSONObject("3");

							if(woman1 != null){
								// The woman seats are parsed the same way as the men, into
								// womanList.
								RealTimeWoManData realTimeWoManData = new RealTimeWoManData();
								realTimeWoManData.setMem_no(woman1.getString("mem_no"));	//본사람 회원번호
								realTimeWoManData.setDst_no(woman1.getString("dst_no"));	//이성 회원번호
								realTimeWoManData.setMphoto(woman1.getString("mphoto"));	//회원 사진정보
								realTimeWoManData.setMem_class(!woman1.isNull("mem_class") ? woman1.getString("mem_class") : null);
								realTimeWoManData.setMem_class(!woman1.isNull("dst_class") ? woman1.getString("dst_class") : null);
								womanList.add(realTimeWoManData);
							}
							if(woman2 != null){
								RealTimeWoManData realTimeWoManData = new RealTimeWoManData();
								realTimeWoManData.setMem_no(woman2.getString("mem_no"));	//본사람 회원번호
								realTimeWoManData.setDst_no(woman2.getString("dst_no"));	//이성 회원번호
								realTimeWoManData.setMphoto(woman2.getString("mphoto"));	//회원 사진정보
								realTimeWoManData.setMem_class(!woman2.isNull("mem_class") ? woman2.getString("mem_class") : null);
								realTimeWoManData.setMem_class(!woman2.isNull("dst_class") ? woman2.getString("dst_class") : null);
								womanList.add(realTimeWoManData);
							}
							if(woman3 != null){
								RealTimeWoManData realTimeWoManData = new RealTimeWoManData();
								realTimeWoManData.setMem_no(woman3.getString("mem_no"));	//본사람 회원번호
								realTimeWoManData.setDst_no(woman3.getString("dst_no"));	//이성 회원번호
								realTimeWoManData.setMphoto(woman3.getString("mphoto"));	//회원 사진정보
								realTimeWoManData.setMem_class(!woman3.isNull("mem_class") ? woman3.getString("mem_class") : null);
								realTimeWoManData.setMem_class(!woman3.isNull("dst_class") ? woman3.getString("dst_class") : null);
								womanList.add(realTimeWoManData);
							}
						}
					}

					// 방상태별 분기 처리
					if(roomState == 1){			// 선택 가능한 상태
						// State 1 starts a fresh round: the join screen, seats, layouts and the
						// choice view are set up before the stored preferences are reset.
						initViews();
						resetSeats();
						disableLayouts();
						if (manList.size() >= 3 && womanList.size() >= 3) refreshViews(roomState);

						// Clearing the sent-heart flag and setting the stored choice index to -1
						// keeps a finished round's selection out of the new round.
						PrefUtil.putBoolean(getActivity(), "REALMEETING_SEND_HEART", false);		//하트 안보냄
						PrefUtil.putInt(getActivity(), "REALMEETING_CHOICE_IDX", -1);				//선택 인덱스 초기화
                        // The countdown starts last, from expire_time, after the seats and
                        // preferences are ready, and the handler returns.
                        countdownSeconds = countdownText != null && countdownText.length() > 0 ? Integer.valueOf(countdownText) : 0;
                        startCountdown();
                        return;
					}
					if(roomState == 2){		// 결과대기
                        // State 2 only updates the choice view and shows the choosing screen
                        // (refreshState); no seat reset happens here.
                        refreshViews(roomState);
                        refreshState();
                        return;
					}
					if(roomState == 3) {	// 결과페이지
						// State 3 disables the layouts, draws the result board (reset), then runs
						// startChoiceCountdown with the parsed result time.
						refreshViews(roomState);
						disableLayouts();
						reset();
						// resultTime is parsed as an integer: "30" gives startChoiceCountdown(30), while null
						// or "" gives 0. A non-numeric value throws NumberFormatException, which
						// the outer catch swallows.
						int resultTimeSec = resultTime != null && resultTime.length() > 0 ? Integer.valueOf(resultTime) : 0;
						startChoiceCountdown(resultTimeSec);
					}
					// Any roomState other than 1, 2 or 3 also ends here, so a successful reply
					// never reaches the error dialog.
					return;
            	}
            	if (!result.isNull("need_fam") && result.getBoolean("need_fam")){
            		needFamily = result.getBoolean("need_fam");
            	}else {
            		needFamily = false;
            	}
           		// The alert appears only for a non-empty errmsg; a failure without a message
           		// leaves the screen unchanged.
           		if (!result.isNull("errmsg") && result.getString("errmsg").length() > 0) {
            		CommonAlertDialog commonAlertDialog = new CommonAlertDialog(getActivity(), false, false);
            		commonAlertDialog.setContent(result.getString("errmsg"));
            		commonAlertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
						@Override
						public void onDismiss(DialogInterface dialog) {
							if (commonAlertDialog.isOk()) {
								// Confirming the alert closes the whole meeting activity through
								// its static instance. Dismissing without confirming keeps the
								// screen open.
								RealMeeting3to3Activity.getInstance().finish();
							}
						}
					});
            		commonAlertDialog.show();
           		}
            } catch (Exception e) {
            	// Any parse or view failure is only logged, leaving the screen in whatever partial
            	// state it reached.
            	e.printStackTrace();
            }
        }
    };

	Handler photoCheckHandler = new Handler() {
		@Override
		public final void handleMessage(Message message) {
			try {
				JSONObject result = (JSONObject) message.obj;
				// A successful check with a message asks the user to confirm before reloading. A
				// successful check with no errmsg does nothing.
				if (result.getBoolean("result")) {
					if (!result.isNull("errmsg") && result.getString("errmsg").length() > 0) {
						CommonAlertDialog commonAlertDialog = new CommonAlertDialog(getActivity(), false, false);
						commonAlertDialog.setContent(result.getString("errmsg"));
						commonAlertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
							@Override
							public void onDismiss(DialogInterface dialog) {
								if(commonAlertDialog.isOk()){
									refresh();
									// The lists are cleared before reloading because
									// joinResultHandler clears them only when the new reply
									// carries a non-empty list.
									manList.clear();
									womanList.clear();
									requestRoomList();
								}
							}
						});
						commonAlertDialog.show();
					}
				} else {
					if (!result.isNull("mem_isphoto")) {
						// "N" means no profile photo. The dialog is built with true as its second
						// argument, and confirming it opens profile registration with that "N"
						// value.
						if(result.getString("mem_isphoto").equals("N")){		// 프로필 미등록 회원
							final String memIsPhoto = result.getString("mem_isphoto");
							if (!result.isNull("errmsg") && result.getString("errmsg").length() > 0) {
								final CommonAlertDialog commonAlertDialog = new CommonAlertDialog(getActivity(), true, false);
								commonAlertDialog.setContent(result.getString("errmsg"));
								commonAlertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {//프로필 등록버튼 클릭시
									@Override
									public void onDismiss(DialogInterface dialog) {
										if(commonAlertDialog.isOk()){
											nextActionPageController.goMyProfile(memIsPhoto);		// 프로필 사진등록페이지
										}
									}
								});
								commonAlertDialog.show();
							}
						} else if(result.getString("mem_isphoto").equals("W")){	// 미승인회원
							errorDialog(message);
						}
					}else {
						errorDialog(message);
					}
				}
			} catch (Exception e) {
				// The message string is read and discarded, so exceptions here leave no trace at
				// all.
				e.getMessage();
			}
		}
	};

	private Handler confirmHandler = new Handler() {
		@Override
		public final void handleMessage(Message message) {
			try {
				JSONObject result = (JSONObject) message.obj;

				// A need_fam reply always shows the membership purchase dialog and ignores
				// "result", so no choice confirmation or photo reset happens.
				if(!result.isNull("need_fam") && result.getBoolean("need_fam")){
					MembershipPaymentHelper.showPurchaseDialog(getActivity(), true, false, null, -1);
				}else {
					if (result.getBoolean("result")) {
						CommonAlertDialog commonAlertDialog = new CommonAlertDialog(getActivity(), false, false);
						// The dismiss listener does not check isOk, so any way of closing this
						// alert runs the reset and reload.
						commonAlertDialog.setContent(getResources().getString(R.string.dialog_msg_42));
						commonAlertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
							@Override
							public void onDismiss(DialogInterface dialog) {
								// 선택한 인덱스 외의 사진을 기본 이미지로 되돌림
								if(choiceIdx == 0) {
									// Each position has its own placeholder, noimg_01 to 03 for
									// men and noimg_04 to 06 for women. For example, choiceIdx 0
									// in the women row puts 05 and 06 on slots 1 and 2.
									if (altMode) {
										// Glide.clear sits inside a try that catches Throwable, so
										// a failed clear cannot stop the bitmap and background
										// reset that follows.
										try {
											Glide.clear(womanPhotos[1]);
											Glide.clear(womanPhotos[2]);
										} catch (Throwable ignored){}
										// Setting the bitmap to null removes any loaded photo, so
										// the placeholder background set next is what shows.
										womanPhotos[1].setImageBitmap(null);
										womanPhotos[2].setImageBitmap(null);

										womanPhotos[1].setBackgroundResource(R.drawable.meeting_noimg_05);
										womanPhotos[2].setBackgroundResource(R.drawable.meeting_noimg_06);
									}else{
										try {
											Glide.clear(manPhotos[1]);
											Glide.clear(manPhotos[2]);
										} catch (Throwable ignored){}
										manPhotos[1].setImageBitmap(null);
										manPhotos[2].setImageBitmap(null);

										manPhotos[1].setBackgroundResource(R.drawable.meeting_noimg_02);   	//남2
										manPhotos[2].setBackgroundResource(R.drawable.meeting_noimg_03);   	//남3
									}
								}else if(choiceIdx == 1) {
									if (altMode) {
										try {
											Glide.clear(womanPhotos[0]);
											Glide.clear(womanPhotos[2]);
										} catch (Throwable ignored){}
										womanPhotos[0].setImageBitmap(null);
										womanPhotos[2].setImageBitmap(null);

										womanPhotos[0].setBackgroundResource(R.drawable.meeting_noimg_04);
										womanPhotos[2].setBackgroundResource(R.drawable.meeting_noimg_06);
									}else{
										try {
											Glide.clear(manPhotos[0]);
											Glide.clear(manPhotos[2]);
										} catch (Throwable ignored){}
										manPhotos[0].setImageBitmap(null);
										manPhotos[2].setImageBitmap(null);

										manPhotos[0].setBackgroundResource(R.drawable.meeting_noimg_01);		//남1
										manPhotos[2].setBackgroundResource(R.drawable.meeting_noimg_03);   	//남3
									}
								}else if(choiceIdx == 2){
									if (altMode) {
										try {
											Glide.clear(womanPhotos[0]);
											Glide.clear(womanPhotos[1]);
										} catch (Throwable ignored){}
										womanPhotos[0].setImageBitmap(null);
										womanPhotos[1].setImageBitmap(null);

										womanPhotos[0].setBackgroundResource(R.drawable.meeting_noimg_04);
										womanPhotos[1].setBackgroundResource(R.drawable.meeting_noimg_05);
									}else{
										try {
											Glide.clear(manPhotos[0]);
											Glide.clear(manPhotos[1]);
										} catch (Throwable ignored){}
										manPhotos[0].setImageBitmap(null);
										manPhotos[1].setImageBitmap(null);

										manPhotos[0].setBackgroundResource(R.drawable.meeting_noimg_01);		//남1
										manPhotos[1].setBackgroundResource(R.drawable.meeting_noimg_02);   	//남2
									}
								}

								// After the unchosen photos are reset, layouts are disabled and
								// the lists cleared, so the room reload rebuilds from the server's
								// view of the sent choice.
								disableLayouts();

								manList.clear();
								womanList.clear();

								requestRoomList();
							}
						});
						commonAlertDialog.show();

						// This preference is written as soon as the alert is shown, before the
						// user dismisses it.
						PrefUtil.putInt(getActivity(), "REALMEETING_CHOICE_IDX", 1);
					} else {
						// A false result with no need_fam goes to errorDialog with the original
						// Message.
						errorDialog(message);
					}
				}
			} catch (Exception e) {
				e.getMessage();
			}
		}
	};


    /*
     * Builds and resets a three-by-three meeting board with three male slots and three female slots,
     * each having a photo, status text, cancel badge, success icon and three selection arrows.
     * onCreateView inflates the layout once and caches it, along with every looked-up view, in fields.
     * On every call it then hides all markers, restores the placeholder photos and sets altMode from
     * the stored gender string. parseMemberIds turns the member and destination numbers held in
     * manList and womanList into int fields. messageHandler reacts to a JSON reply posted as a
     * Message, routing it to a membership purchase dialog, a coin payment prompt or errorDialog.
     */

    public static RealTimeMeetingFragment getInstance() {
        return instance;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaching the cached view from its old parent is what lets onCreateView return it again.
        // A View that still has a parent cannot be added to a new container, and addView would
        // throw IllegalStateException.
        if (contentView != null) {
            new StringBuilder("onDestroyView:").append(contentView).append(" destory is Ok");
            ViewGroup viewGroup = (ViewGroup) contentView.getParent();
            if (viewGroup != null) viewGroup.removeView(contentView);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Publishes this fragment through getInstance before anything below can throw, so the
        // static reference is set even when the try block fails.
        instance = this;
        try {
            // user_gen and user_no are read on every call, so a changed preference is picked up
            // whenever the view is recreated.
            user_gen = PrefUtil.getString(getActivity(), "MEM_GEN");
            user_no = PrefUtil.getInt(getActivity(), "MEM_NO");
            // Inflation and all findViewById lookups happen only for the first view. Later calls
            // go straight to the reset loops and reuse the cached arrays.
            if (contentView == null) {
                contentView = inflater.inflate(R.layout.fragment_realmeetting_current, container, false);

                // Values from RealMeeting3to3Activity.getInstance() take priority. The
                // preference copies are used only when the corresponding field there is null.
                realMeetingInfo = RealMeeting3to3Activity.getInstance().realMeetingData;
                realMeetingResult = RealMeeting3to3Activity.getInstance().realMeetingResult;

                // The preference is read twice here, once for the null test and once for the value
                // itself.
                if (realMeetingInfo == null && PrefUtil.getString(getActivity(), "GCM_REAL_MEETING") != null) {
                    realMeetingInfo = PrefUtil.getString(getActivity(), "GCM_REAL_MEETING");
                }

                if (realMeetingResult == null && PrefUtil.getString(getActivity(), "GCM_REAL_MEETING_RESULT") != null) {
                    realMeetingResult = PrefUtil.getString(getActivity(), "GCM_REAL_MEETING_RESULT");
                }

                scrollView = (ScrollView) contentView.findViewById(R.id.scrollVIew);
                meetMsgText = (TextView) contentView.findViewById(R.id.tvRealMeetMsg02);

                currentContainer = contentView.findViewById(R.id.containerForCurrent);

                contentLayout = (LinearLayout) contentView.findViewById(R.id.LLayoutForTime);
                countdownView = (TextView) contentView.findViewById(R.id.tvTime);

                // Header texts are looked up under LLayoutForMsg, while slot views are looked up
                // under containerForCurrent and its man_group and woman_group children. Ids
                // therefore only need to be unique inside those subtrees.
                msgLayout = contentView.findViewById(R.id.LLayoutForMsg);
                titleView = (TextView) contentView.findViewById(R.id.tvRoomInfo);
                dateText = (TextView) msgLayout.findViewById(R.id.tvRealMeetDate);
                emptyMessageView = (TextView) msgLayout.findViewById(R.id.topMsg01);
                hintText = (TextView) msgLayout.findViewById(R.id.topMsg02);

                manGroup = currentContainer.findViewById(R.id.man_group);
                womanGroup = currentContainer.findViewById(R.id.woman_group);

                joinButton = (Button) currentContainer.findViewById(R.id.btnJoin);
                refreshButton = (Button) currentContainer.findViewById(R.id.btnRefresh);

                woman1Arrows = new ImageView[3];
                woman1Arrows[0] = (ImageView) currentContainer.findViewById(R.id.woman_select01_1);
                woman1Arrows[1] = (ImageView) currentContainer.findViewById(R.id.woman_select01_2);
                woman1Arrows[2] = (ImageView) currentContainer.findViewById(R.id.woman_select01_3);

                woman2Arrows = new ImageView[3];
                woman2Arrows[0] = (ImageView) currentContainer.findViewById(R.id.woman_select02_1);
                woman2Arrows[1] = (ImageView) currentContainer.findViewById(R.id.woman_select02_2);
                woman2Arrows[2] = (ImageView) currentContainer.findViewById(R.id.woman_select02_3);

                woman3Arrows = new ImageView[3];
                woman3Arrows[0] = (ImageView) currentContainer.findViewById(R.id.woman_select03_1);
                woman3Arrows[1] = (ImageView) currentContainer.findViewById(R.id.woman_select03_2);
                woman3Arrows[2] = (ImageView) currentContainer.findViewById(R.id.woman_select03_3);

                man1Arrows = new ImageView[3];
                man1Arrows[0] = (ImageView) currentContainer.findViewById(R.id.man_select01_1);
                man1Arrows[1] = (ImageView) currentContainer.findViewById(R.id.man_select01_2);
                man1Arrows[2] = (ImageView) currentContainer.findViewById(R.id.man_select01_3);

                man2Arrows = new ImageView[3];
                man2Arrows[0] = (ImageView) currentContainer.findViewById(R.id.man_select02_1);
                man2Arrows[1] = (ImageView) currentContainer.findViewById(R.id.man_select02_2);
                man2Arrows[2] = (ImageView) currentContainer.findViewById(R.id.man_select02_3);

                man3Arrows = new ImageView[3];
                man3Arrows[0] = (ImageView) currentContainer.findViewById(R.id.man_select03_1);
                man3Arrows[1] = (ImageView) currentContainer.findViewById(R.id.man_select03_2);
                man3Arrows[2] = (ImageView) currentContainer.findViewById(R.id.man_select03_3);

                manSlots = new RelativeLayout[3];
                manSlots[0] = (RelativeLayout) manGroup.findViewById(R.id.RLayoutForMeetingMan01);
                manSlots[1] = (RelativeLayout) manGroup.findViewById(R.id.RLayoutForMeetingMan02);
                manSlots[2] = (RelativeLayout) manGroup.findViewById(R.id.RLayoutForMeetingMan03);

                womanSlots = new RelativeLayout[3];
                womanSlots[0] = (RelativeLayout) womanGroup.findViewById(R.id.RLayoutForMeetingWoMan01);
                womanSlots[1] = (RelativeLayout) womanGroup.findViewById(R.id.RLayoutForMeetingWoMan02);
                womanSlots[2] = (RelativeLayout) womanGroup.findViewById(R.id.RLayoutForMeetingWoMan03);

                manPhotos = new ImageView[3];
                manPhotos[0] = (ImageView) manGroup.findViewById(R.id.ivMeetingMan01);
                manPhotos[1] = (ImageView) manGroup.findViewById(R.id.ivMeetingMan02);
                manPhotos[2] = (ImageView) manGroup.findViewById(R.id.ivMeetingMan03);

                womanPhotos = new ImageView[3];
                womanPhotos[0] = (ImageView) womanGroup.findViewById(R.id.ivMeetingWoMan01);
                womanPhotos[1] = (ImageView) womanGroup.findViewById(R.id.ivMeetingWoMan02);
                womanPhotos[2] = (ImageView) womanGroup.findViewById(R.id.ivMeetingWoMan03);

                maleBadges = new ImageView[3];
                maleBadges[0] = (ImageView) manGroup.findViewById(R.id.ivMeetingManChoiceCancel01);
                maleBadges[1] = (ImageView) manGroup.findViewById(R.id.ivMeetingManChoiceCancel02);
                maleBadges[2] = (ImageView) manGroup.findViewById(R.id.ivMeetingManChoiceCancel03);

                femaleBadges = new ImageView[3];
                femaleBadges[0] = (ImageView) womanGroup.findViewById(R.id.ivMeetingWoManChoiceCancel01);
                femaleBadges[1] = (ImageView) womanGroup.findViewById(R.id.ivMeetingWoManChoiceCancel02);
                femaleBadges[2] = (ImageView) womanGroup.findViewById(R.id.ivMeetingWoManChoiceCancel03);

                manStatusTexts = new TextView[3];
                manStatusTexts[0] = (TextView) manGroup.findViewById(R.id.tvMeetingManStatus01);
                manStatusTexts[1] = (TextView) manGroup.findViewById(R.id.tvMeetingManStatus02);
                manStatusTexts[2] = (TextView) manGroup.findViewById(R.id.tvMeetingManStatus03);

                womanLabels = new TextView[3];
                womanLabels[0] = (TextView) womanGroup.findViewById(R.id.tvMeetingWoManStatus01);
                womanLabels[1] = (TextView) womanGroup.findViewById(R.id.tvMeetingWoManStatus02);
                womanLabels[2] = (TextView) womanGroup.findViewById(R.id.tvMeetingWoManStatus03);

                manHearts = new ImageView[3];
                manHearts[0] = (ImageView) manGroup.findViewById(R.id.ivMeetingManSuccess01);
                manHearts[1] = (ImageView) manGroup.findViewById(R.id.ivMeetingManSuccess02);
                manHearts[2] = (ImageView) manGroup.findViewById(R.id.ivMeetingManSuccess03);

                womanHearts = new ImageView[3];
                womanHearts[0] = (ImageView) womanGroup.findViewById(R.id.ivMeetingWoManSuccess01);
                womanHearts[1] = (ImageView) womanGroup.findViewById(R.id.ivMeetingWoManSuccess02);
                womanHearts[2] = (ImageView) womanGroup.findViewById(R.id.ivMeetingWoManSuccess03);

            }

            // The reset runs on every call, whether the view is new or cached, so a recreated view
            // always starts with every arrow, badge, status text and success icon hidden.
            for (int i = 0; i < woman1Arrows.length; i++) {
                woman1Arrows[i].setVisibility(View.INVISIBLE);
            }

            for (int i = 0; i < woman2Arrows.length; i++) {
                woman2Arrows[i].setVisibility(View.INVISIBLE);
            }

            for (int i = 0; i < woman3Arrows.length; i++) {
                woman3Arrows[i].setVisibility(View.INVISIBLE);
            }

            for (int i = 0; i < man1Arrows.length; i++) {
                man1Arrows[i].setVisibility(View.INVISIBLE);
            }

            for (int i = 0; i < man2Arrows.length; i++) {
                man2Arrows[i].setVisibility(View.INVISIBLE);
            }

            for (int i = 0; i < man3Arrows.length; i++) {
                man3Arrows[i].setVisibility(View.INVISIBLE);
            }

            for (int i = 0; i < maleBadges.length; i++) {
                maleBadges[i].setVisibility(View.INVISIBLE);
            }

            for (int i = 0; i < femaleBadges.length; i++) {
                femaleBadges[i].setVisibility(View.INVISIBLE);
            }

            for (int i = 0; i < manStatusTexts.length; i++) {
                manStatusTexts[i].setVisibility(View.INVISIBLE);
            }

            for (int i = 0; i < womanLabels.length; i++) {
                womanLabels[i].setVisibility(View.INVISIBLE);
            }

            for (int i = 0; i < manHearts.length; i++) {
                manHearts[i].setVisibility(View.INVISIBLE);
            }

            for (int i = 0; i < womanHearts.length; i++) {
                womanHearts[i].setVisibility(View.INVISIBLE);
            }

            // Each slot gets its own placeholder drawable, 01–03 for men and 04–06 for women,
            // replacing any photo shown before.
            manPhotos[0].setBackgroundResource(R.drawable.meeting_noimg_01);
            manPhotos[1].setBackgroundResource(R.drawable.meeting_noimg_02);
            manPhotos[2].setBackgroundResource(R.drawable.meeting_noimg_03);
            womanPhotos[0].setBackgroundResource(R.drawable.meeting_noimg_04);
            womanPhotos[1].setBackgroundResource(R.drawable.meeting_noimg_05);
            womanPhotos[2].setBackgroundResource(R.drawable.meeting_noimg_06);

            if (user_gen != null && user_gen.equals("M")) {
                altMode = true;
            } else {
                altMode = false;
            }

        } catch (Throwable e) {
            // Any failure here is only printed, including a ClassCastException or
            // NullPointerException from a view lookup. contentView is still returned, and it is
            // null if inflation itself failed.
            e.printStackTrace();
        }
        return contentView;
    }

    /**
     * Reads index 0..2 of both lists, so a list with fewer than three entries throws
     * IndexOutOfBoundsException. A field is written only when its string is non-null and
     * non-empty; otherwise it keeps its previous value, which is -1 only if it was never set. For
     * example, mem_no "1234" in manList.get(0) sets man1No to 1234, while "" leaves man1No
     * unchanged. Integer.valueOf throws NumberFormatException on non-numeric text, and this method
     * does not catch it.
     */
    private void parseMemberIds() {


        if (manList.get(0).getMem_no() != null && manList.get(0).getMem_no().length() > 0) {
            man1No = Integer.valueOf(manList.get(0).getMem_no());
        }
        if (manList.get(1).getMem_no() != null && manList.get(1).getMem_no().length() > 0) {
            man2No = Integer.valueOf(manList.get(1).getMem_no());
        }
        if (manList.get(2).getMem_no() != null && manList.get(2).getMem_no().length() > 0) {
            man3No = Integer.valueOf(manList.get(2).getMem_no());
        }

        if (womanList.get(0).getMem_no() != null && womanList.get(0).getMem_no().length() > 0) {
            woman1No = Integer.valueOf(womanList.get(0).getMem_no());
        }
        if (womanList.get(1).getMem_no() != null && womanList.get(1).getMem_no().length() > 0) {
            woman2No = Integer.valueOf(womanList.get(1).getMem_no());
        }
        if (womanList.get(2).getMem_no() != null && womanList.get(2).getMem_no().length() > 0) {
            woman3No = Integer.valueOf(womanList.get(2).getMem_no());
        }

        if (manList.get(0).getDst_no() != null && manList.get(0).getDst_no().length() > 0) {
            man1Pick = Integer.valueOf(manList.get(0).getDst_no());
        }
        if (manList.get(1).getDst_no() != null && manList.get(1).getDst_no().length() > 0) {
            man2Pick = Integer.valueOf(manList.get(1).getDst_no());
        }
        if (manList.get(2).getDst_no() != null && manList.get(2).getDst_no().length() > 0) {
            man3Pick = Integer.valueOf(manList.get(2).getDst_no());
        }

        if (womanList.get(0).getDst_no() != null && womanList.get(0).getDst_no().length() > 0) {
            woman1Pick = Integer.valueOf(womanList.get(0).getDst_no());
        }
        if (womanList.get(1).getDst_no() != null && womanList.get(1).getDst_no().length() > 0) {
            woman2Pick = Integer.valueOf(womanList.get(1).getDst_no());
        }
        if (womanList.get(2).getDst_no() != null && womanList.get(2).getDst_no().length() > 0) {
            woman3Pick = Integer.valueOf(womanList.get(2).getDst_no());
        }

        // After the ids are parsed, the success icons are hidden and the placeholder photos
        // restored, matching the reset in onCreateView. Arrows, badges and status texts are left
        // as they are.
        for (int i = 0; i < manHearts.length; i++) {
            manHearts[i].setVisibility(View.INVISIBLE);
        }

        for (int i = 0; i < womanHearts.length; i++) {
            womanHearts[i].setVisibility(View.INVISIBLE);
        }

        manPhotos[0].setBackgroundResource(R.drawable.meeting_noimg_01);
        manPhotos[1].setBackgroundResource(R.drawable.meeting_noimg_02);
        manPhotos[2].setBackgroundResource(R.drawable.meeting_noimg_03);
        womanPhotos[0].setBackgroundResource(R.drawable.meeting_noimg_04);
        womanPhotos[1].setBackgroundResource(R.drawable.meeting_noimg_05);
        womanPhotos[2].setBackgroundResource(R.drawable.meeting_noimg_06);
    }

    /**
     * Expects msg.obj to be a JSONObject. Any other type throws ClassCastException, which the
     * catch below only prints.
     */
    Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                JSONObject jsonObject = (JSONObject) msg.obj;

                // The checks run in a fixed order: need_fam, then need_coin, then result. The
                // first one that applies ends handling, so a reply with need_fam true never
                // reaches the result check.
                if (!jsonObject.isNull("need_fam") && jsonObject.getBoolean("need_fam")) {
                    MembershipPaymentHelper.showPurchaseDialog(getActivity(), true, false, null,-1);
                    return;
                }

                // When coins are needed but errmsg is absent or empty, nothing is shown and the
                // method still returns.
                if (!jsonObject.isNull("need_coin") && jsonObject.getBoolean("need_coin")) {

                    if (!jsonObject.isNull("errmsg") && jsonObject.getString("errmsg").length() > 0) {
                        final CommonAlertDialog alertDialog = new CommonAlertDialog(getActivity(), true, false);
                        alertDialog.setContent(jsonObject.getString("errmsg"));
                        // goPaymentCoin runs only if the dialog reports isOk on dismissal. Closing
                        // it any other way does nothing.
                        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                if (alertDialog.isOk()) {
                                    nextActionPageController.goPaymentCoin();
                                }
                            }
                        });
                        alertDialog.show();
                    }
                    return;
                }

                // 결과값
                if (jsonObject.getBoolean("result")) {
                    // Reached only when result is true. A reply without a result key makes
                    // getBoolean throw JSONException, which the catch below handles.
                    PrefUtil.putBoolean(getActivity(), "REALMEETING_SEND_HEART", true);

                    // Even on success, a non-empty errmsg sends the whole message to errorDialog
                    // after the preference has been written.
                    if (!jsonObject.isNull("errmsg") && jsonObject.getString("errmsg").length() > 0) {
                        errorDialog(msg);
                    }
                } else {

                    if (!jsonObject.isNull("need_fam") && jsonObject.getBoolean("need_fam")) {
                        MembershipPaymentHelper.showPurchaseDialog(getActivity(), true, false, null,-1);
                        return;
                    }

                    if (!jsonObject.isNull("need_coin") && jsonObject.getBoolean("need_coin")) {

                        if (!jsonObject.isNull("errmsg") && jsonObject.getString("errmsg").length() > 0) {
                            final CommonAlertDialog alertDialog = new CommonAlertDialog(getActivity(), true, false);
                            alertDialog.setContent(jsonObject.getString("errmsg"));
                            alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    if (alertDialog.isOk()) {
                                        nextActionPageController.goPaymentCoin();
                                    }
                                }
                            });
                            alertDialog.show();
                        }
                        return;
                    }

                    // A false result without need_fam or need_coin always reaches errorDialog,
                    // whether or not errmsg is present.
                    errorDialog(msg);
                }

            } catch (Exception e) {
                // JSON and casting errors are printed, and the message is dropped without any
                // dialog.
                e.printStackTrace();
            }
        }
    };


    /*
     * Draws a live meeting board of six seats, three for men and three for women, from two lists of
     * member entries and four arrays of seat views. refreshViews first calls parseMemberIds, then
     * compares the user's number with the member-number and pick fields and stores 1 or -1 under the
     * preference key REALMEETING_CHOICE_IDX. The step-2 branches later in the same call read that key
     * back. The altMode flag sets which side the user sits on. On the user's own side only the user's
     * seat shows a photo, while seats on the opposite side reveal photos according to the step value
     * and the stored flag. Every seat is addressed by a fixed index from 0 to 2, so both lists and
     * all four view arrays must hold at least three entries.
     */

    /**
     * Entry i of manList drives manStatusTexts[i] and manPhotos[i], and entry i of womanList drives
     * womanLabels[i] and womanPhotos[i]. All four view arrays must already be filled before
     * refreshViews runs, because it indexes them without any checks.
     *
     * Redraws all six seats for step, which the branches expect to be 1, 2 or 3. For any other
     * value, an occupied opposite-side seat that has a photo name is left untouched, while empty
     * seats are still reset. The flag is written before any seat block runs because the step-2
     * branches read it back within this same call.
     */
    private void refreshViews(int step) {
        // Called first so that anything it sets in the number and pick fields is in place before the
        // flag test below reads them.
        parseMemberIds();

        // Stores 1 when the user's pick points at a participant on the other side, else -1
        if ((user_no.intValue() == man1No && man1Pick == woman1No) || (user_no.intValue() == man1No && man1Pick == woman2No) || (user_no.intValue() == man1No && man1Pick == woman3No) ||
                (user_no.intValue() == man2No && man2Pick == woman1No) || (user_no.intValue() == man2No && man2Pick == woman2No) || (user_no.intValue() == man2No && man2Pick == woman3No) ||
                (user_no.intValue() == man3No && man3Pick == woman1No) || (user_no.intValue() == man3No && man3Pick == woman2No) || (user_no.intValue() == man3No && man3Pick == woman3No) ||
                (user_no.intValue() == woman1No && woman1Pick == man1No) || (user_no.intValue() == woman1No && woman1Pick == man2No) || (user_no.intValue() == woman1No && woman1Pick == man3No) ||
                (user_no.intValue() == woman2No && woman2Pick == man1No) || (user_no.intValue() == woman2No && woman2Pick == man2No) || (user_no.intValue() == woman2No && woman2Pick == man3No) ||
                (user_no.intValue() == woman3No && woman3Pick == man1No) || (user_no.intValue() == woman3No && woman3Pick == man2No) || (user_no.intValue() == woman3No && woman3Pick == man3No)) {
            // Example: with user_no 500, man1No 500, man1Pick 700 and woman2No 700, the clause
            // pairing man1No with woman2No holds, so 1 is stored. If user_no equals none of
            // man1No to man3No, woman1No, woman2No or woman3No, every clause fails, because each
            // one starts with that comparison.
            PrefUtil.putInt(getActivity(), "REALMEETING_CHOICE_IDX", 1);
        } else {
            // With -1, the step-2 branches load every occupied opposite-side photo rather than
            // only the one named by the dst_no of the user's seat.
            PrefUtil.putInt(getActivity(), "REALMEETING_CHOICE_IDX", -1);
        }

        // These are fixed slots. A seat with a null or empty mem_no is treated as empty by the
        // blocks below, whatever its other fields hold.
        RealTimeManData man1 = manList.get(0);
        RealTimeManData man2 = manList.get(1);
        RealTimeManData man3 = manList.get(2);

        // Same fixed slots for the woman side. The lists are read once here, so every seat block
        // below sees the same entries.
        RealTimeWoManData woman1 = womanList.get(0);
        RealTimeWoManData woman2 = womanList.get(1);
        RealTimeWoManData woman3 = womanList.get(2);

        // Man side is the user's side in this branch. Only the man seat holding user_no loads a
        // photo, and the woman seats follow the step-and-flag reveal rules.
        if(altMode) {
            // A seat counts as occupied only with a non-empty mem_no. parseInt then requires that
            // value to be numeric and throws NumberFormatException otherwise.
            if(man1.getMem_no() != null && man1.getMem_no().length() > 0) {
                // user_no is unboxed for this comparison. On the user's own seat the status text
                // is hidden, and the photo loads only when mphoto is non-empty; otherwise the
                // photo view is left as it was.
                if(Integer.parseInt(man1.getMem_no()) == user_no) {
                    manStatusTexts[0].setVisibility(View.INVISIBLE);
                    if(man1.getMphoto() != null && man1.getMphoto().length() > 0) {
                        loadImage(ServerApi.toImageUrl(getActivity(), man1.getMphoto()), R.drawable.meeting_noimg_01, manPhotos[0]);
                    }
                } else {
                    // Another member's seat on the user's side shows as occupied only in step 1
                    // and is hidden in every later step. Its photo is never loaded in this branch.
                    if(step == 1) setSeatState(manStatusTexts[0], true, true);
                    else manStatusTexts[0].setVisibility(View.INVISIBLE);
                }
            } else {
                // Empty seat: it gets its placeholder background, and setSeatState is called with
                // false as the second argument. This happens in every step, so a seat that empties
                // out is redrawn as empty straight away.
                manPhotos[0].setBackgroundResource(R.drawable.meeting_noimg_01);
                setSeatState(manStatusTexts[0], true, false);
            }

            // Man seat 2 repeats the seat-1 rules with index 1 and placeholder meeting_noimg_02.
            if(man2.getMem_no() != null && man2.getMem_no().length() > 0) {
                if(Integer.parseInt(man2.getMem_no()) == user_no) {
                    manStatusTexts[1].setVisibility(View.INVISIBLE);
                    if(man2.getMphoto() != null && man2.getMphoto().length() > 0) {
                        loadImage(ServerApi.toImageUrl(getActivity(), man2.getMphoto()), R.drawable.meeting_noimg_02, manPhotos[1]);
                    }
                } else {
                    if(step == 1) setSeatState(manStatusTexts[1], true, true);
                    else manStatusTexts[1].setVisibility(View.INVISIBLE);
                }
            } else {
                manPhotos[1].setBackgroundResource(R.drawable.meeting_noimg_02);
                setSeatState(manStatusTexts[1], true, false);
            }

            // Man seat 3 repeats the same rules with index 2 and placeholder meeting_noimg_03.
            // After this block, all three own-side seats are drawn.
            if(man3.getMem_no() != null && man3.getMem_no().length() > 0) {
                if(Integer.parseInt(man3.getMem_no()) == user_no) {
                    manStatusTexts[2].setVisibility(View.INVISIBLE);
                    if(man3.getMphoto() != null && man3.getMphoto().length() > 0) {
                        loadImage(ServerApi.toImageUrl(getActivity(), man3.getMphoto()), R.drawable.meeting_noimg_03, manPhotos[2]);
                    }
                } else {
                    if(step == 1) setSeatState(manStatusTexts[2], true, true);
                    else manStatusTexts[2].setVisibility(View.INVISIBLE);
                }
            } else {
                manPhotos[2].setBackgroundResource(R.drawable.meeting_noimg_03);
                setSeatState(manStatusTexts[2], true, false);
            }

            // Opposite side. A woman seat goes into the step logic only with both a mem_no and a
            // photo name; a seat with a mem_no but no photo name falls to the simpler else branch
            // further down.
            if(woman1.getMem_no() != null && woman1.getMem_no().length() > 0) {
                if(woman1.getMphoto() != null && woman1.getMphoto().length() > 0) {
                    // Step 1 marks every occupied opposite seat as occupied without loading any
                    // photo.
                    if(step == 1) {
                        setSeatState(womanLabels[0], false, true);
                    } else if(step == 2) {
                        // Step 2 hides the label first. With the flag at -1, each occupied woman
                        // seat loads its own photo, so all three can end up revealed.
                        womanLabels[0].setVisibility(View.INVISIBLE);
                        if(PrefUtil.getInt(getActivity(), "REALMEETING_CHOICE_IDX") == -1) {
                            loadImage(ServerApi.toImageUrl(getActivity(), woman1.getMphoto()), R.drawable.meeting_noimg_04, womanPhotos[0]);
                        } else {
                            // Flag at 1: all three woman photo backgrounds are set to their
                            // placeholders, and then only the woman named by the user's own seat
                            // is loaded. Example: if the user sits in man2 with dst_no "42",
                            // woman1 loads only when her mem_no is also "42". Both values are
                            // compared with String.equals, so they must match character for
                            // character.
                            womanPhotos[0].setBackgroundResource(R.drawable.meeting_noimg_04);
                            womanPhotos[1].setBackgroundResource(R.drawable.meeting_noimg_05);
                            womanPhotos[2].setBackgroundResource(R.drawable.meeting_noimg_06);

                            // The else-if chain stops at the first man seat whose mem_no parses to
                            // user_no and whose dst_no equals this woman's mem_no. If no seat
                            // matches, this woman keeps the placeholder just set.
                            if(man1.getMem_no() != null && user_no.equals(Integer.valueOf(man1.getMem_no())) && man1.getDst_no().equals(woman1.getMem_no())) {
                                loadImage(ServerApi.toImageUrl(getActivity(), woman1.getMphoto()), R.drawable.meeting_noimg_04, womanPhotos[0]);
                            } else if(man2.getMem_no() != null && user_no.equals(Integer.valueOf(man2.getMem_no())) && man2.getDst_no().equals(woman1.getMem_no())) {
                                loadImage(ServerApi.toImageUrl(getActivity(), woman1.getMphoto()), R.drawable.meeting_noimg_04, womanPhotos[0]);
                            } else if(man3.getMem_no() != null && user_no.equals(Integer.valueOf(man3.getMem_no())) && man3.getDst_no().equals(woman1.getMem_no())) {
                                loadImage(ServerApi.toImageUrl(getActivity(), woman1.getMphoto()), R.drawable.meeting_noimg_04, womanPhotos[0]);
                            }
                        }
                    } else if(step == 3) {
                        // Step 3 skips the flag check and always applies the reset-then-reveal
                        // rule that step 2 uses for flag 1. Only the woman picked from the user's
                        // seat is shown, whatever flag value was stored.
                        womanLabels[0].setVisibility(View.INVISIBLE);
                        womanPhotos[0].setBackgroundResource(R.drawable.meeting_noimg_04);
                        womanPhotos[1].setBackgroundResource(R.drawable.meeting_noimg_05);
                        womanPhotos[2].setBackgroundResource(R.drawable.meeting_noimg_06);

                        if(man1.getMem_no() != null && user_no.equals(Integer.valueOf(man1.getMem_no())) && man1.getDst_no().equals(woman1.getMem_no())) {
                            loadImage(ServerApi.toImageUrl(getActivity(), woman1.getMphoto()), R.drawable.meeting_noimg_04, womanPhotos[0]);
                        } else if(man2.getMem_no() != null && user_no.equals(Integer.valueOf(man2.getMem_no())) && man2.getDst_no().equals(woman1.getMem_no())) {
                            loadImage(ServerApi.toImageUrl(getActivity(), woman1.getMphoto()), R.drawable.meeting_noimg_04, womanPhotos[0]);
                        } else if(man3.getMem_no() != null && user_no.equals(Integer.valueOf(man3.getMem_no())) && man3.getDst_no().equals(woman1.getMem_no())) {
                            loadImage(ServerApi.toImageUrl(getActivity(), woman1.getMphoto()), R.drawable.meeting_noimg_04, womanPhotos[0]);
                        }
                    }
                } else {
                    // Occupied but with no photo name: shown as occupied in step 1 and hidden in
                    // steps 2 and 3. No image is ever loaded for it.
                    if(step == 1) setSeatState(womanLabels[0], false, true);
                    else womanLabels[0].setVisibility(View.INVISIBLE);
                }
            } else {
                // Empty woman seat: placeholder meeting_noimg_04, marked empty with false for both
                // setSeatState flags, in every step.
                womanPhotos[0].setBackgroundResource(R.drawable.meeting_noimg_04);
                setSeatState(womanLabels[0], false, false);
            }

            // Woman seat 2 repeats the seat-1 logic with index 1 and placeholder meeting_noimg_05.
            // The dst_no values of the man seats are matched against woman2's mem_no.
            if(woman2.getMem_no() != null && woman2.getMem_no().length() > 0) {
                if(woman2.getMphoto() != null && woman2.getMphoto().length() > 0) {
                    if(step == 1) {
                        setSeatState(womanLabels[1], false, true);
                    } else if(step == 2) {
                        womanLabels[1].setVisibility(View.INVISIBLE);
                        if(PrefUtil.getInt(getActivity(), "REALMEETING_CHOICE_IDX") == -1) {
                            loadImage(ServerApi.toImageUrl(getActivity(), woman2.getMphoto()), R.drawable.meeting_noimg_05, womanPhotos[1]);
                        } else {
                            womanPhotos[0].setBackgroundResource(R.drawable.meeting_noimg_04);
                            womanPhotos[1].setBackgroundResource(R.drawable.meeting_noimg_05);
                            womanPhotos[2].setBackgroundResource(R.drawable.meeting_noimg_06);

                            if(man1.getMem_no() != null && user_no.equals(Integer.valueOf(man1.getMem_no())) && man1.getDst_no().equals(woman2.getMem_no())) {
                                loadImage(ServerApi.toImageUrl(getActivity(), woman2.getMphoto()), R.drawable.meeting_noimg_05, womanPhotos[1]);
                            } else if(man2.getMem_no() != null && user_no.equals(Integer.valueOf(man2.getMem_no())) && man2.getDst_no().equals(woman2.getMem_no())) {
                                loadImage(ServerApi.toImageUrl(getActivity(), woman2.getMphoto()), R.drawable.meeting_noimg_05, womanPhotos[1]);
                            } else if(man3.getMem_no() != null && user_no.equals(Integer.valueOf(man3.getMem_no())) && man3.getDst_no().equals(woman2.getMem_no())) {
                                loadImage(ServerApi.toImageUrl(getActivity(), woman2.getMphoto()), R.drawable.meeting_noimg_05, womanPhotos[1]);
                            }
                        }
                    } else if(step == 3) {
                        womanLabels[1].setVisibility(View.INVISIBLE);
                        womanPhotos[0].setBackgroundResource(R.drawable.meeting_noimg_04);
                        womanPhotos[1].setBackgroundResource(R.drawable.meeting_noimg_05);
                        womanPhotos[2].setBackgroundResource(R.drawable.meeting_noimg_06);

                        if(man1.getMem_no() != null && user_no.equals(Integer.valueOf(man1.getMem_no())) && man1.getDst_no().equals(woman2.getMem_no())) {
                            loadImage(ServerApi.toImageUrl(getActivity(), woman2.getMphoto()), R.drawable.meeting_noimg_05, womanPhotos[1]);
                        } else if(man2.getMem_no() != null && user_no.equals(Integer.valueOf(man2.getMem_no())) && man2.getDst_no().equals(woman2.getMem_no())) {
                            loadImage(ServerApi.toImageUrl(getActivity(), woman2.getMphoto()), R.drawable.meeting_noimg_05, womanPhotos[1]);
                        } else if(man3.getMem_no() != null && user_no.equals(Integer.valueOf(man3.getMem_no())) && man3.getDst_no().equals(woman2.getMem_no())) {
                            loadImage(ServerApi.toImageUrl(getActivity(), woman2.getMphoto()), R.drawable.meeting_noimg_05, womanPhotos[1]);
                        }
                    }
                } else {
                    if(step == 1) setSeatState(womanLabels[1], false, true);
                    else womanLabels[1].setVisibility(View.INVISIBLE);
                }
            } else {
                womanPhotos[1].setBackgroundResource(R.drawable.meeting_noimg_05);
                setSeatState(womanLabels[1], false, false);
            }

            // Woman seat 3 repeats the same logic with index 2 and placeholder meeting_noimg_06,
            // matching the man seats' dst_no against woman3's mem_no.
            if(woman3.getMem_no() != null && woman3.getMem_no().length() > 0) {
                if(woman3.getMphoto() != null && woman3.getMphoto().length() > 0) {
                    if(step == 1) {
                        setSeatState(womanLabels[2], false, true);
                    } else if(step == 2) {
                        womanLabels[2].setVisibility(View.INVISIBLE);
                        if(PrefUtil.getInt(getActivity(), "REALMEETING_CHOICE_IDX") == -1) {
                            loadImage(ServerApi.toImageUrl(getActivity(), woman3.getMphoto()), R.drawable.meeting_noimg_06, womanPhotos[2]);
                        } else {
                            womanPhotos[0].setBackgroundResource(R.drawable.meeting_noimg_04);
                            womanPhotos[1].setBackgroundResource(R.drawable.meeting_noimg_05);
                            womanPhotos[2].setBackgroundResource(R.drawable.meeting_noimg_06);

                            if(man1.getMem_no() != null && user_no.equals(Integer.valueOf(man1.getMem_no())) && man1.getDst_no().equals(woman3.getMem_no())) {
                                loadImage(ServerApi.toImageUrl(getActivity(), woman3.getMphoto()), R.drawable.meeting_noimg_06, womanPhotos[2]);
                            } else if(man2.getMem_no() != null && user_no.equals(Integer.valueOf(man2.getMem_no())) && man2.getDst_no().equals(woman3.getMem_no())) {
                                loadImage(ServerApi.toImageUrl(getActivity(), woman3.getMphoto()), R.drawable.meeting_noimg_06, womanPhotos[2]);
                            } else if(man3.getMem_no() != null && user_no.equals(Integer.valueOf(man3.getMem_no())) && man3.getDst_no().equals(woman3.getMem_no())) {
                                loadImage(ServerApi.toImageUrl(getActivity(), woman3.getMphoto()), R.drawable.meeting_noimg_06, womanPhotos[2]);
                            }
                        }
                    } else if(step == 3) {
                        womanLabels[2].setVisibility(View.INVISIBLE);
                        womanPhotos[0].setBackgroundResource(R.drawable.meeting_noimg_04);
                        womanPhotos[1].setBackgroundResource(R.drawable.meeting_noimg_05);
                        womanPhotos[2].setBackgroundResource(R.drawable.meeting_noimg_06);

                        if(man1.getMem_no() != null && user_no.equals(Integer.valueOf(man1.getMem_no())) && man1.getDst_no().equals(woman3.getMem_no())) {
                            loadImage(ServerApi.toImageUrl(getActivity(), woman3.getMphoto()), R.drawable.meeting_noimg_06, womanPhotos[2]);
                        } else if(man2.getMem_no() != null && user_no.equals(Integer.valueOf(man2.getMem_no())) && man2.getDst_no().equals(woman3.getMem_no())) {
                            loadImage(ServerApi.toImageUrl(getActivity(), woman3.getMphoto()), R.drawable.meeting_noimg_06, womanPhotos[2]);
                        } else if(man3.getMem_no() != null && user_no.equals(Integer.valueOf(man3.getMem_no())) && man3.getDst_no().equals(woman3.getMem_no())) {
                            loadImage(ServerApi.toImageUrl(getActivity(), woman3.getMphoto()), R.drawable.meeting_noimg_06, womanPhotos[2]);
                        }
                    }
                } else {
                    if(step == 1) setSeatState(womanLabels[2], false, true);
                    else womanLabels[2].setVisibility(View.INVISIBLE);
                }
            } else {
                womanPhotos[2].setBackgroundResource(R.drawable.meeting_noimg_06);
                setSeatState(womanLabels[2], false, false);
            }

        } else {
            // Mirror branch, with the user on the woman side. The woman seats follow the own-side
            // rules, and the man seats follow the step reveal, with the women's dst_no matched
            // against the men's mem_no.
            if(woman1.getMem_no() != null && woman1.getMem_no().length() > 0) {
                // The user's own woman seat hides its label and loads the user's photo when mphoto
                // is non-empty. As on the man side, parseInt needs a numeric mem_no here.
                if(Integer.parseInt(woman1.getMem_no()) == user_no) {
                    womanLabels[0].setVisibility(View.INVISIBLE);
                    if(woman1.getMphoto() != null && woman1.getMphoto().length() > 0) {
                        loadImage(ServerApi.toImageUrl(getActivity(), woman1.getMphoto()), R.drawable.meeting_noimg_04, womanPhotos[0]);
                    }
                } else {
                    // Another woman on the user's side is marked occupied only in step 1; her
                    // photo is never loaded in this branch.
                    if(step == 1) setSeatState(womanLabels[0], false, true);
                    else womanLabels[0].setVisibility(View.INVISIBLE);
                }
            } else {
                // Empty own-side seat: placeholder meeting_noimg_04, marked empty in every step.
                womanPhotos[0].setBackgroundResource(R.drawable.meeting_noimg_04);
                setSeatState(womanLabels[0], false, false);
            }

            if(woman2.getMem_no() != null && woman2.getMem_no().length() > 0) {
                if(Integer.parseInt(woman2.getMem_no()) == user_no) {
                    womanLabels[1].setVisibility(View.INVISIBLE);
                    if(woman2.getMphoto() != null && woman2.getMphoto().length() > 0) {
                        loadImage(ServerApi.toImageUrl(getActivity(), woman2.getMphoto()), R.drawable.meeting_noimg_05, womanPhotos[1]);
                    }
                } else {
                    if(step == 1) setSeatState(womanLabels[1], false, true);
                    else womanLabels[1].setVisibility(View.INVISIBLE);
                }
            } else {
                womanPhotos[1].setBackgroundResource(R.drawable.meeting_noimg_05);
                setSeatState(womanLabels[1], false, false);
            }

            // Woman seat 3 uses the same own-side rules as seats 1 and 2, except for how its photo
            // is loaded.
            if(woman3.getMem_no() != null && woman3.getMem_no().length() > 0) {
                if(Integer.parseInt(woman3.getMem_no()) == user_no) {
                    womanLabels[2].setVisibility(View.INVISIBLE);
                    if(woman3.getMphoto() != null && woman3.getMphoto().length() > 0) {
                        // Only this seat hands loadImage to View.post, so the load runs on the UI
                        // thread after the messages already queued, instead of inside this call as
                        // for the other seats. The Runnable reads woman3 and womanPhotos at that
                        // later moment.
                        womanPhotos[2].post(new Runnable(){
                            @Override
                            public void run() {
                                loadImage(ServerApi.toImageUrl(getActivity(), woman3.getMphoto()), R.drawable.meeting_noimg_06, womanPhotos[2]);
                            }
                        });
                    }
                } else {
                    if(step == 1) setSeatState(womanLabels[2], false, true);
                    else womanLabels[2].setVisibility(View.INVISIBLE);
                }
            } else {
                womanPhotos[2].setBackgroundResource(R.drawable.meeting_noimg_06);
                setSeatState(womanLabels[2], false, false);
            }

            // Man seats are the opposite side in this branch. They use the same step-and-flag
            // reveal as the woman seats in the altMode branch, with placeholders meeting_noimg_01
            // to 03.
            if(man1.getMem_no() != null && man1.getMem_no().length() > 0) {
                if(man1.getMphoto() != null && man1.getMphoto().length() > 0) {
                    if(step == 1) {
                        setSeatState(manStatusTexts[0], true, true);
                    } else if(step == 2) {
                        manStatusTexts[0].setVisibility(View.INVISIBLE);
                        // Step 2 with the flag at -1: each occupied man seat that has a photo name
                        // loads it, so all three can be revealed.
                        if(PrefUtil.getInt(getActivity(), "REALMEETING_CHOICE_IDX") == -1) {
                            loadImage(ServerApi.toImageUrl(getActivity(), man1.getMphoto()), R.drawable.meeting_noimg_01, manPhotos[0]);
                        } else {
                            // Flag at 1: all three man placeholders are reset, and then man1 loads
                            // only when the woman seat holding user_no has a dst_no equal to
                            // man1's mem_no, compared as text.
                            manPhotos[0].setBackgroundResource(R.drawable.meeting_noimg_01);
                            manPhotos[1].setBackgroundResource(R.drawable.meeting_noimg_02);
                            manPhotos[2].setBackgroundResource(R.drawable.meeting_noimg_03);

                            // The first woman seat whose mem_no parses to user_no and whose dst_no
                            // names man1 triggers the load; the remaining tests are skipped once
                            // one branch matches.
                            if(woman1.getMem_no() != null && user_no.equals(Integer.valueOf(woman1.getMem_no())) && woman1.getDst_no().equals(man1.getMem_no())) {
                                loadImage(ServerApi.toImageUrl(getActivity(), man1.getMphoto()), R.drawable.meeting_noimg_01, manPhotos[0]);
                            } else if(woman2.getMem_no() != null && user_no.equals(Integer.valueOf(woman2.getMem_no())) && woman2.getDst_no().equals(man1.getMem_no())) {
                                loadImage(ServerApi.toImageUrl(getActivity(), man1.getMphoto()), R.drawable.meeting_noimg_01, manPhotos[0]);
                            } else if(woman3.getMem_no() != null && user_no.equals(Integer.valueOf(woman3.getMem_no())) && woman3.getDst_no().equals(man1.getMem_no())) {
                                loadImage(ServerApi.toImageUrl(getActivity(), man1.getMphoto()), R.drawable.meeting_noimg_01, manPhotos[0]);
                            }
                        }
                    } else if(step == 3) {
                        // Step 3 always applies the reset-then-reveal rule, ignoring the flag, so
                        // only the man picked from the user's seat is shown.
                        manStatusTexts[0].setVisibility(View.INVISIBLE);
                        manPhotos[0].setBackgroundResource(R.drawable.meeting_noimg_01);
                        manPhotos[1].setBackgroundResource(R.drawable.meeting_noimg_02);
                        manPhotos[2].setBackgroundResource(R.drawable.meeting_noimg_03);

                        if(woman1.getMem_no() != null && user_no.equals(Integer.valueOf(woman1.getMem_no())) && woman1.getDst_no().equals(man1.getMem_no())) {
                            loadImage(ServerApi.toImageUrl(getActivity(), man1.getMphoto()), R.drawable.meeting_noimg_01, manPhotos[0]);
                        } else if(woman2.getMem_no() != null && user_no.equals(Integer.valueOf(woman2.getMem_no())) && woman2.getDst_no().equals(man1.getMem_no())) {
                            loadImage(ServerApi.toImageUrl(getActivity(), man1.getMphoto()), R.drawable.meeting_noimg_01, manPhotos[0]);
                        } else if(woman3.getMem_no() != null && user_no.equals(Integer.valueOf(woman3.getMem_no())) && woman3.getDst_no().equals(man1.getMem_no())) {
                            loadImage(ServerApi.toImageUrl(getActivity(), man1.getMphoto()), R.drawable.meeting_noimg_01, manPhotos[0]);
                        }
                    }
                } else {
                    // Man with a mem_no but no photo name: shown as occupied in step 1, hidden
                    // afterwards, and never loaded.
                    if(step == 1) setSeatState(manStatusTexts[0], true, true);
                    else manStatusTexts[0].setVisibility(View.INVISIBLE);
                }
            } else {
                // Empty man seat: placeholder meeting_noimg_01, marked empty with true and false
                // passed to setSeatState, in every step.
                manPhotos[0].setBackgroundResource(R.drawable.meeting_noimg_01);
                setSeatState(manStatusTexts[0], true, false);
            }

            // Man seat 2 repeats the man-1 reveal logic with index 1, placeholder
            // meeting_noimg_02, and the women's dst_no matched against man2's mem_no.
            if(man2.getMem_no() != null && man2.getMem_no().length() > 0) {
                if(man2.getMphoto() != null && man2.getMphoto().length() > 0) {
                    if(step == 1) {
                        setSeatState(manStatusTexts[1], true, true);
                    } else if(step == 2) {
                        manStatusTexts[1].setVisibility(View.INVISIBLE);
                        if(PrefUtil.getInt(getActivity(), "REALMEETING_CHOICE_IDX") == -1) {
                            loadImage(ServerApi.toImageUrl(getActivity(), man2.getMphoto()), R.drawable.meeting_noimg_02, manPhotos[1]);
                        } else {
                            manPhotos[0].setBackgroundResource(R.drawable.meeting_noimg_01);
                            manPhotos[1].setBackgroundResource(R.drawable.meeting_noimg_02);
                            manPhotos[2].setBackgroundResource(R.drawable.meeting_noimg_03);

                            if(woman1.getMem_no() != null && user_no.equals(Integer.valueOf(woman1.getMem_no())) && woman1.getDst_no().equals(man2.getMem_no())) {
                                loadImage(ServerApi.toImageUrl(getActivity(), man2.getMphoto()), R.drawable.meeting_noimg_02, manPhotos[1]);
                            } else if(woman2.getMem_no() != null && user_no.equals(Integer.valueOf(woman2.getMem_no())) && woman2.getDst_no().equals(man2.getMem_no())) {
                                loadImage(ServerApi.toImageUrl(getActivity(), man2.getMphoto()), R.drawable.meeting_noimg_02, manPhotos[1]);
                            } else if(woman3.getMem_no() != null && user_no.equals(Integer.valueOf(woman3.getMem_no())) && woman3.getDst_no().equals(man2.getMem_no())) {
                                loadImage(ServerApi.toImageUrl(getActivity(), man2.getMphoto()), R.drawable.meeting_noimg_02, manPhotos[1]);
                            }
                        }
                    } else if(step == 3) {
                        manStatusTexts[1].setVisibility(View.INVISIBLE);
                        manPhotos[0].setBackgroundResource(R.drawable.meeting_noimg_01);
                        manPhotos[1].setBackgroundResource(R.drawable.meeting_noimg_02);
                        manPhotos[2].setBackgroundResource(R.drawable.meeting_noimg_03);

                        if(woman1.getMem_no() != null && user_no.equals(Integer.valueOf(woman1.getMem_no())) && woman1.getDst_no().equals(man2.getMem_no())) {
                            loadImage(ServerApi.toImageUrl(getActivity(), man2.getMphoto()), R.drawable.meeting_noimg_02, manPhotos[1]);
                        } else if(woman2.getMem_no() != null && user_no.equals(Integer.valueOf(woman2.getMem_no())) && woman2.getDst_no().equals(man2.getMem_no())) {
                            loadImage(ServerApi.toImageUrl(getActivity(), man2.getMphoto()), R.drawable.meeting_noimg_02, manPhotos[1]);
                        } else if(woman3.getMem_no() != null && user_no.equals(Integer.valueOf(woman3.getMem_no())) && woman3.getDst_no().equals(man2.getMem_no())) {
                            loadImage(ServerApi.toImageUrl(getActivity(), man2.getMphoto()), R.drawable.meeting_noimg_02, manPhotos[1]);
                        }
                    }
                } else {
                    if(step == 1) setSeatState(manStatusTexts[1], true, true);
                    else manStatusTexts[1].setVisibility(View.INVISIBLE);
                }
            } else {
                manPhotos[1].setBackgroundResource(R.drawable.meeting_noimg_02);
                setSeatState(manStatusTexts[1], true, false);
            }

            // Man seat 3 repeats the reveal logic with index 2 and placeholder meeting_noimg_03.
            // This is the last seat drawn in the non-altMode branch.
            if(man3.getMem_no() != null && man3.getMem_no().length() > 0) {
                if(man3.getMphoto() != null && man3.getMphoto().length() > 0) {
                    if(step == 1) {
                        setSeatState(manStatusTexts[2], true, true);
                    } else if(step == 2) {
                        manStatusTexts[2].setVisibility(View.INVISIBLE);
                        if(PrefUtil.getInt(getActivity(), "REALMEETING_CHOICE_IDX") == -1) {
                            loadImage(ServerApi.toImageUrl(getActivity(), man3.getMphoto()), R.drawable.meeting_noimg_03, manPhotos[2]);
                        } else {
                            manPhotos[0].setBackgroundResource(R.drawable.meeting_noimg_01);
                            manPhotos[1].setBackgroundResource(R.drawable.meeting_noimg_02);
                            manPhotos[2].setBackgroundResource(R.drawable.meeting_noimg_03);

                            if(woman1.getMem_no() != null && user_no.equals(Integer.valueOf(woman1.getMem_no())) && woman1.getDst_no().equals(man3.getMem_no())) {
                                loadImage(ServerApi.toImageUrl(getActivity(), man3.getMphoto()), R.drawable.meeting_noimg_03, manPhotos[2]);
                            } else if(woman2.getMem_no() != null && user_no.equals(Integer.valueOf(woman2.getMem_no())) && woman2.getDst_no().equals(man3.getMem_no())) {
                                loadImage(ServerApi.toImageUrl(getActivity(), man3.getMphoto()), R.drawable.meeting_noimg_03, manPhotos[2]);
                            } else if(woman3.getMem_no() != null && user_no.equals(Integer.valueOf(woman3.getMem_no())) && woman3.getDst_no().equals(man3.getMem_no())) {
                                loadImage(ServerApi.toImageUrl(getActivity(), man3.getMphoto()), R.drawable.meeting_noimg_03, manPhotos[2]);
                            }
                        }
                    } else if(step == 3) {
                        manStatusTexts[2].setVisibility(View.INVISIBLE);
                        manPhotos[0].setBackgroundResource(R.drawable.meeting_noimg_01);
                        manPhotos[1].setBackgroundResource(R.drawable.meeting_noimg_02);
                        manPhotos[2].setBackgroundResource(R.drawable.meeting_noimg_03);

                        if(woman1.getMem_no() != null && user_no.equals(Integer.valueOf(woman1.getMem_no())) && woman1.getDst_no().equals(man3.getMem_no())) {
                            loadImage(ServerApi.toImageUrl(getActivity(), man3.getMphoto()), R.drawable.meeting_noimg_03, manPhotos[2]);
                        } else if(woman2.getMem_no() != null && user_no.equals(Integer.valueOf(woman2.getMem_no())) && woman2.getDst_no().equals(man3.getMem_no())) {
                            loadImage(ServerApi.toImageUrl(getActivity(), man3.getMphoto()), R.drawable.meeting_noimg_03, manPhotos[2]);
                        } else if(woman3.getMem_no() != null && user_no.equals(Integer.valueOf(woman3.getMem_no())) && woman3.getDst_no().equals(man3.getMem_no())) {
                            loadImage(ServerApi.toImageUrl(getActivity(), man3.getMphoto()), R.drawable.meeting_noimg_03, manPhotos[2]);
                        }
                    }
                } else {
                    if(step == 1) setSeatState(manStatusTexts[2], true, true);
                    else manStatusTexts[2].setVisibility(View.INVISIBLE);
                }
            } else {
                // Last empty-seat case. Once this runs, all six seats have been set for this step
                // and the method returns without further view changes.
                manPhotos[2].setBackgroundResource(R.drawable.meeting_noimg_03);
                setSeatState(manStatusTexts[2], true, false);
            }
        }
    }


    /*
     * Runs a real-time meeting screen with three man seats and three woman seats, where the user picks
     * one member on the side that altMode selects. Each seat listener follows the same chain: check
     * the side gate and the stored choice index, show a MeetingProfileDialog for that seat's list
     * entry, then show a confirmation dialog, and finally either open the membership purchase dialog
     * or call sendChoiceRequest with the seat index and member number. countdownSeconds is shared by
     * every dialog callback, so reaching zero cancels any pending step. The lifecycle callbacks stop
     * the timers and dialogs on pause or stop, and onResume reloads the room lists.
     */
    /*
     * Real-time meeting screen: seat click handling for the man and woman slots,
     * the auto-join request and the lifecycle callbacks.
     */
	
	/**
	 * Starts the screen in its empty state, with the content hidden and the empty message shown,
	 * then wires the two header buttons.
	 */
	private void initViews() {
		contentLayout.setVisibility(View.GONE);
		emptyMessageView.setVisibility(View.VISIBLE);

		hintText.setVisibility(View.GONE);
		dateText.setVisibility(View.GONE);
		
		// A null or zero-length notice falls back to the default empty message. A non-empty notice
		// leaves the message view's text as it was.
		if ((noticeText == null) || ((noticeText != null) && (noticeText.length() == 0))) {			
			emptyMessageView.setText(getResources().getString(R.string.common_text_19));
			hintText.setVisibility(View.GONE);
		}
		
		joinButton.setVisibility(View.VISIBLE);
		refreshButton.setVisibility(View.VISIBLE);
		
		// joinButton joins the room, after the auto-join prompt when that applies.
		joinButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// needFamily takes precedence: only the purchase dialog opens and no join path runs.
				if (needFamily) {
					MembershipPaymentHelper.showPurchaseDialog(getActivity(), true, false, null, -1);
				} else {
					// The prompt appears only while the room is open and autoJoin is still false. After it
					// is accepted once, later clicks go straight to sendJoinRequest.
					if (isOpen && !autoJoin) {
						final MeetingAutoJoinDialog dialog = new MeetingAutoJoinDialog(getActivity());
						/*
						 * Second step after the join button: runs when the auto-join prompt closes.
						 */
						dialog.setOnDismissListener(new OnDismissListener() {
							/**
							 * Accepting sets autoJoin before requestAutoJoin runs. sendJoinRequest runs whether or not the
							 * prompt was accepted.
							 */
							@Override
							public void onDismiss(DialogInterface dialogInterface) {
								if (dialog.isOk()) {
									autoJoin = true;
									requestAutoJoin();
								}
								sendJoinRequest();
							}
						});
						dialog.show();
					} else {
						sendJoinRequest();
					}
				}
			}
		});
		
		// refreshButton reloads the room.
		refreshButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The lists are emptied first, so the new room request starts from empty lists.
				clearLists();
				requestRoomList();
			}
		});		
	}
	
	/**
	 * Sends the auto-join agreement for the current member with the member number and device id.
	 * Nothing is sent when no member number is set.
	 */
	private void requestAutoJoin() {
		final FragmentActivity act = getActivity();
		// The null test must come first, because comparing a boxed number with -1 unboxes it and
		// would throw on null.
		if (user_no != null && user_no != -1) {
        	ApiRequest req = new ApiRequest(act);
        	req.loading = true;
        	req.addArg("mem_no", String.valueOf(user_no));
            req.addArg("device_id", DeviceInfo.getDeviceId(act));
            req.request("realtime.auto.join.agree");
		}
	}
	
	/**
	 * Installs tap handlers on the three woman seats. Only a choice of -1 installs them; any other
	 * value leaves the seats as they are.
	 */
	private void setWomanClickListeners(final int choice) {
		
		if (choice == -1) {
				womanSlots[0].setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
					
						// Woman seats are inert unless altMode is on; the man seats use the
						// opposite test.
						if (!altMode) {
							return;
						}
						
						// A stored index other than -1 means a pick was already made, so further
						// taps do nothing.
						int selected = PrefUtil.getInt(getActivity(), "REALMEETING_CHOICE_IDX");
	
						if (selected != -1) {
							return;
						}
						
						// womanList is read at tap time, so the list needs an entry at this seat's
						// position when the seat is tapped. The false flag here differs from the
						// man side, which passes true.
						final MeetingProfileDialog pd = new MeetingProfileDialog(
									getActivity(),
									ServerApi.toImageUrl(getActivity(), womanList.get(0).getMphoto()),
									Integer.valueOf(womanList.get(0).getMem_no()), false,
									requestManager
								);
	
						pd.setOnDismissListener(new OnDismissListener() {
							@Override
							public void onDismiss(DialogInterface dialog) {
								
								// Closing the profile dialog after the countdown has reached zero
								// does nothing, even if the user pressed OK.
								if (countdownSeconds == 0) {
									return;
								}
								
								if (pd.isOk()) {
	
									final CommonAlertDialog cd = new CommonAlertDialog(getActivity(), true, false);
									cd.setContent(getResources().getString(R.string.dialog_msg_39));
									cd.setOnDismissListener(new OnDismissListener() {
										@Override
										public void onDismiss(DialogInterface dialog) {
											
											// The countdown is checked again here because time can
											// run out while the confirmation dialog is open.
											if (countdownSeconds == 0) {
												return;
											}
											if (cd.isOk()) {
												
												// Example: with altMode on and stored index -1,
												// tapping seat 0 then OK twice leads here.
												// needFamily true opens the purchase dialog; false
												// sends choice 0 with womanList entry 0's member
												// number.
												if (needFamily) {
												
													MembershipPaymentHelper.showPurchaseDialog(getActivity(), true, false, null, -1);
												}
												else {																						
													sendChoiceRequest(0, womanList.get(0).getMem_no());
												}
											}
	
										}
									});
									cd.show();
								}
							}
						});
						pd.show();
					}
				});
				
				// Same chain as seat 0, but for womanList entry 1 and choice index 1.
				womanSlots[1].setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
					
						if (!altMode) {
							return;
						}
						
						int selected = PrefUtil.getInt(getActivity(), "REALMEETING_CHOICE_IDX");
	
						if (selected != -1) {
							return;
						}
						
						final MeetingProfileDialog pd = new MeetingProfileDialog(
									getActivity(),
									ServerApi.toImageUrl(getActivity(), womanList.get(1).getMphoto()),
									Integer.valueOf(womanList.get(1).getMem_no()), false,
									requestManager
								);
	
						pd.setOnDismissListener(new OnDismissListener() {
							@Override
							public void onDismiss(DialogInterface dialog) {
								
								if (countdownSeconds == 0) {
									return;
								}
								
								if (pd.isOk()) {
	
									final CommonAlertDialog cd = new CommonAlertDialog(getActivity(), true, false);
									cd.setContent(getResources().getString(R.string.dialog_msg_39));
									cd.setOnDismissListener(new OnDismissListener() {
										@Override
										public void onDismiss(DialogInterface dialog) {
											
											if (countdownSeconds == 0) {
												return;
											}
											
											if (cd.isOk()) {
												if (needFamily) {												
													MembershipPaymentHelper.showPurchaseDialog(getActivity(), true, false, null, -1);
												}
												else {													
													sendChoiceRequest(1, womanList.get(1).getMem_no());
												}
											}
	
										}
									});
									cd.show();
								}
							}
						});
						pd.show();
					}
				});
				
				// Same chain for womanList entry 2 and choice index 2.
				womanSlots[2].setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
	
						if (!altMode) {
							return;
						}						
						
						int selected = PrefUtil.getInt(getActivity(), "REALMEETING_CHOICE_IDX");
	
						if (selected != -1) {
							return;
						}
						
						final MeetingProfileDialog pd = new MeetingProfileDialog(
								getActivity(),
								ServerApi.toImageUrl(getActivity(), womanList.get(2).getMphoto()),
								Integer.valueOf(womanList.get(2).getMem_no()), false,
								requestManager
							);
	
						pd.setOnDismissListener(new OnDismissListener() {
							@Override
							public void onDismiss(DialogInterface dialog) {
								
								if (countdownSeconds == 0) {
									return;
								}
								
								if (pd.isOk()) {
	
									final CommonAlertDialog cd = new CommonAlertDialog(getActivity(), true, false);
									cd.setContent(getResources().getString(R.string.dialog_msg_39));
									cd.setOnDismissListener(new OnDismissListener() {
										@Override
										public void onDismiss(DialogInterface dialog) {
											
											if (countdownSeconds == 0) {
												return;
											}
											
											if (cd.isOk()) {
												if (needFamily) {													
													MembershipPaymentHelper.showPurchaseDialog(getActivity(), true, false, null, -1);
												}
												else {													
													sendChoiceRequest(2, womanList.get(2).getMem_no());
												}
											}
	
										}
									});
									cd.show();
								}
							}
						});
						pd.show();
					}
				});			
		}

	}

	/**
	 * Installs tap handlers on the three man seats, following the same dialog chain as the woman
	 * seats but gated on altMode being off.
	 */
	private void setManClickListeners(final int choice) {
		try {
			// All three entries are fetched before any listener is set. If manList holds fewer
			// than three, get throws, the catch below handles it, and no man seat gets a listener.
			final RealTimeManData mfd1 = manList.get(0);
			final RealTimeManData mfd2 = manList.get(1);
			final RealTimeManData mfd3 = manList.get(2);
			
			if (choice == -1) {
			
				manSlots[0].setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {					
					
						// Man seats respond only when altMode is off.
						if (altMode) {
							return;
						}
						
						// Uses the entry captured when the listeners were installed. Later changes
						// to manList are not seen by this seat until the listeners are set again.
						final RealTimeManData mem_no = mfd1;
						
						int selected = PrefUtil.getInt(getActivity(), "REALMEETING_CHOICE_IDX");
	
						if (selected != -1) {
							return;
						}
						
						// The true flag marks a man profile; the woman seats pass false.
						final MeetingProfileDialog pd = new MeetingProfileDialog(
									getActivity(),
									ServerApi.toImageUrl(getActivity(), mem_no.getMphoto()),
									Integer.valueOf(mem_no.getMem_no()), true,
									requestManager
								);
	
						pd.setOnDismissListener(new OnDismissListener() {
							@Override
							public void onDismiss(DialogInterface dialog) {
								
								if (countdownSeconds == 0) {
									return;
								}
								
								if (pd.isOk()) {
	
									final CommonAlertDialog cd = new CommonAlertDialog(getActivity(), true, false);
									cd.setContent(getResources().getString(R.string.dialog_msg_39));
									cd.setOnDismissListener(new OnDismissListener() {
										@Override
										public void onDismiss(DialogInterface dialog) {
											
											if (countdownSeconds == 0) {
												return;
											}
											
											if (cd.isOk()) {
												if (needFamily) {
													MembershipPaymentHelper.showPurchaseDialog(getActivity(), true, false, null, -1);
												}
												else {													
													// Sends seat index 0 together with the captured
													// entry's member number.
													sendChoiceRequest(0, mem_no.getMem_no());
												}
											}
	
										}
									});
									cd.show();
								}
							}
						});
						pd.show();
	
					}
				});
				
				// Same chain as seat 0, using the second captured entry and index 1.
				manSlots[1].setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
	
						if (altMode) {
							return;
						}
						
						final RealTimeManData mem_no = mfd2;
	
						int selected = PrefUtil.getInt(getActivity(), "REALMEETING_CHOICE_IDX");
	
						if (selected != -1) {
							return;
						}
						
						final MeetingProfileDialog pd = new MeetingProfileDialog(
									getActivity(),
									ServerApi.toImageUrl(getActivity(), mem_no.getMphoto()),
									Integer.valueOf(mem_no.getMem_no()), true,
									requestManager
								);
	
						pd.setOnDismissListener(new OnDismissListener() {
							@Override
							public void onDismiss(DialogInterface dialog) {
								
								if (countdownSeconds == 0) {
									return;
								}
								
								if (pd.isOk()) {
	
									final CommonAlertDialog cd = new CommonAlertDialog(getActivity(), true, false);
									cd.setContent(getResources().getString(R.string.dialog_msg_39));
									cd.setOnDismissListener(new OnDismissListener() {
										@Override
										public void onDismiss(DialogInterface dialog) {
											
											if (countdownSeconds == 0) {
												return;
											}
											
											if (cd.isOk()) {
												if (needFamily) {
													MembershipPaymentHelper.showPurchaseDialog(getActivity(), true, false, null, -1);
												}
												else {													
													sendChoiceRequest(1, mem_no.getMem_no());
												}
											}
	
										}
									});
									cd.show();
								}
							}
						});
						pd.show();
	
					}
				});
				
				// Same chain using the third captured entry and index 2.
				manSlots[2].setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
	
						if (altMode) {
							return;
						}
						
						final RealTimeManData mem_no = mfd3;
						
						int selected = PrefUtil.getInt(getActivity(), "REALMEETING_CHOICE_IDX");
	
						if (selected != -1) {
							return;
						}
						
						final MeetingProfileDialog pd = new MeetingProfileDialog(
									getActivity(),
									ServerApi.toImageUrl(getActivity(), mem_no.getMphoto()),
									Integer.valueOf(mem_no.getMem_no()), true,
									requestManager
								);
	
						pd.setOnDismissListener(new OnDismissListener() {
							@Override
							public void onDismiss(DialogInterface dialog) {
																
								if (countdownSeconds == 0) {
									return;
								}
								
								if (pd.isOk()) {
	
									final CommonAlertDialog cd = new CommonAlertDialog(getActivity(), true, false);
									cd.setContent(getResources().getString(R.string.dialog_msg_39));
									cd.setOnDismissListener(new OnDismissListener() {
										@Override
										public void onDismiss(DialogInterface dialog) {
											
											if (countdownSeconds == 0) {
												return;
											}
											
											if (cd.isOk()) {
												if (needFamily) {
													MembershipPaymentHelper.showPurchaseDialog(getActivity(), true, false, null, -1);
												}
												else {													
													sendChoiceRequest(2, mem_no.getMem_no());
												}
											}	
										}
									});
									cd.show();
								}
							}
						});
						pd.show();
					}
				});			
			}

		}
		catch (Throwable ignore) {
			// The failure is only printed, so the screen stays up with whatever listeners the
			// seats already had.
			ignore.printStackTrace();
		}
		
	}
	
	/**
	 * Stops the meeting timer and the choice countdown and closes open dialogs, so no callback
	 * acts while the fragment is not visible.
	 */
	@Override
	public void onPause() {
		super.onPause();
		
		if (meetingModule != null) {
			meetingModule.stop();
		}
		
		stopChoiceCountdown();
		stopCountdown();
		
		dismissDialogs();
	}
	
	/**
	 * Cancels and clears the visible countdown; onResume reloads the room, which starts it again.
	 */
	private void stopCountdown() {
		if (countdownTimer != null) {
			countdownTimer.cancel();
			countdownTimer = null;
		}
		if (countdownTask != null) {
			countdownTask.cancel();
			countdownTask = null;
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();		
	}
	
	/**
	 * Repeats the onPause teardown. Either callback alone leaves the timers stopped and the
	 * dialogs dismissed.
	 */
	@Override
	public void onStop() {
		super.onStop();
		
		if (meetingModule != null) {
			meetingModule.stop();
		}
		
		stopChoiceCountdown();
		
		dismissDialogs();
	}
	
	/**
	 * The countdown is stopped before refreshing, then both lists are emptied so requestRoomList
	 * starts from empty lists.
	 */
	@Override
	public void onResume() {
		super.onResume();
		
		stopChoiceCountdown();
		
		refresh();
		
		manList.clear();
		womanList.clear();
		
		requestRoomList();
	}

    /*
     * Shows one round of a three-men, three-women real-time meeting and marks which member of the
     * other group the current user has chosen. refreshState starts a per-second countdown from
     * countdownText, shows noticeText, and calls parseMemberIds to fill the member-number and pick
     * fields. It then maps each choice to a slot index 0..2, records in a preference whether the user
     * has already chosen, and enables or disables the selection slots. For the user's own slot,
     * showChoicePhoto shows the arrow toward the chosen slot, resets the other two photos to
     * placeholders and loads the chosen member's photo; altMode selects which set of views, arrows and
     * list is used.
     */

	/**
	 * Redraws the whole round from the current fields and can be called repeatedly. Each call
	 * restarts the countdown and rewrites the REALMEETING_CHOICE_IDX preference before any branch
	 * reads it back.
	 */
	private void refreshState() {
		this.contentLayout.setVisibility(View.VISIBLE);
		this.joinButton.setVisibility(View.GONE);
		this.refreshButton.setVisibility(View.GONE);
		this.hintText.setVisibility(View.GONE);
		this.dateText.setVisibility(View.GONE);

		// The countdown is only restarted for a positive value, so empty or zero text leaves any
		// running countdown untouched.
		if (countdownText != null && countdownText.length() > 0 && Integer.valueOf(countdownText) > 0) {
			countdownSeconds = Integer.valueOf(countdownText);
			// Cancelling the old timer and task first keeps repeated refreshes from running two
			// tickers that would each decrement countdownSeconds.
			if (countdownTimer != null) {
				countdownTimer.cancel();
				countdownTimer = null;
			}
			if (countdownTask != null) {
				countdownTask.cancel();
				countdownTask = null;
			}
			if (countdownSeconds != 0) {
				countdownTimer = new Timer();
				countdownView.setText("" + CommonUtils.formatMinutesSeconds(countdownSeconds));
				countdownTask = new TimerTask() {
					@Override
					public void run() {
						// update the remaining time on the UI thread
						handler.post(new Runnable() {
							public void run() {
								if (countdownSeconds == 0) {
									disableLayouts();
									stopCountdown();
									return;
								}
								countdownSeconds--;
								countdownView.setText("" + CommonUtils.formatMinutesSeconds(countdownSeconds));
							}
						});
					}
				};
				// Delay 0 with a 1000 ms period posts the first decrement at once. For
				// countdownText "90", 90 is shown and replaced by 89 almost immediately, then 88 a
				// second later.
				countdownTimer.schedule(countdownTask, 0, 1000);
			}
		}

		// With a notice present, the date line and the message view are shown, and the hint stays
		// hidden.
		if (noticeText != null && noticeText.length() > 0) {
			this.dateText.setVisibility(View.VISIBLE);
			this.dateText.setText(noticeText + " " + getResources().getString(R.string.common_text_24));
			this.emptyMessageView.setVisibility(View.VISIBLE);
			this.emptyMessageView.setText(getResources().getString(R.string.common_text_23));
			this.hintText.setVisibility(View.GONE);
		}
		// Must run before the comparisons below, which read the member-number and pick
		// fields.
		parseMemberIds();
		// Turns man 1's choice into the slot index of the woman he picked, or -1 if it matches
		// none. For example, man1Pick equal to woman2No gives 1.
		int resultIdx;
		if (man1Pick == woman1No) {
			resultIdx = 0;
		} else if (man1Pick == woman2No) {
			resultIdx = 1;
		} else if (man1Pick == woman3No) {
			resultIdx = 2;
		} else {
			resultIdx = -1;
		}
		int resultIdx2;
		if (man2Pick == woman1No) {
			resultIdx2 = 0;
		} else if (man2Pick == woman2No) {
			resultIdx2 = 1;
		} else if (man2Pick == woman3No) {
			resultIdx2 = 2;
		} else {
			resultIdx2 = -1;
		}
		int resultIdx3;
		if (man3Pick == woman1No) {
			resultIdx3 = 0;
		} else if (man3Pick == woman2No) {
			resultIdx3 = 1;
		} else if (man3Pick == woman3No) {
			resultIdx3 = 2;
		} else {
			resultIdx3 = -1;
		}
		// Same mapping the other way: the slot index of the man each woman picked, or -1.
		int resultIdx4;
		if (woman1Pick == man1No) {
			resultIdx4 = 0;
		} else if (woman1Pick == man2No) {
			resultIdx4 = 1;
		} else if (woman1Pick == man3No) {
			resultIdx4 = 2;
		} else {
			resultIdx4 = -1;
		}
		int resultIdx5;
		if (woman2Pick == man1No) {
			resultIdx5 = 0;
		} else if (woman2Pick == man2No) {
			resultIdx5 = 1;
		} else if (woman2Pick == man3No) {
			resultIdx5 = 2;
		} else {
			resultIdx5 = -1;
		}
		int resultIdx6;
		if (woman3Pick == man1No) {
			resultIdx6 = 0;
		} else if (woman3Pick == man2No) {
			resultIdx6 = 1;
		} else if (woman3Pick == man3No) {
			resultIdx6 = 2;
		} else {
			resultIdx6 = -1;
		}

		// the current user has already made a choice
		if ((user_no == man1No && man1Pick == woman1No) || (user_no == man1No && man1Pick == woman2No) || (user_no == man1No && man1Pick == woman3No)
				|| (user_no == man2No && man2Pick == woman1No) || (user_no == man2No && man2Pick == woman2No)
				|| (user_no == man2No && man2Pick == woman3No) || (user_no == man3No && man3Pick == woman1No)
				|| (user_no == man3No && man3Pick == woman2No) || (user_no == man3No && man3Pick == woman3No)
				|| (user_no == woman1No && woman1Pick == man1No) || (user_no == woman1No && woman1Pick == man2No)
				|| (user_no == woman1No && woman1Pick == man3No) || (user_no == woman2No && woman2Pick == man1No)
				|| (user_no == woman2No && woman2Pick == man2No) || (user_no == woman2No && woman2Pick == man3No)
				|| (user_no == woman3No && woman3Pick == man1No) || (user_no == woman3No && woman3Pick == man2No)
				|| (user_no == woman3No && woman3Pick == man3No)) {
			// Stores 1 when the user's own choice matches a member of the other group; every later
			// block reads this flag to decide whether to attach click listeners.
			PrefUtil.putInt(getActivity(), "REALMEETING_CHOICE_IDX", 1);
			disableLayouts();
		} else {
			PrefUtil.putInt(getActivity(), "REALMEETING_CHOICE_IDX", -1);
			// Without a recorded choice, the user's selection row is made clickable again.
			if (altMode) {
				this.womanSlots[0].setEnabled(true);
				this.womanSlots[1].setEnabled(true);
				this.womanSlots[2].setEnabled(true);
			} else {
				this.manSlots[0].setEnabled(true);
				this.manSlots[1].setEnabled(true);
				this.manSlots[2].setEnabled(true);
			}
		}
		// Each of the six blocks acts only when that slot's member is the current user; at most
		// one block does work unless member numbers repeat.
		if (man1No != -1) {
			if (man1No == user_no) {
				if (resultIdx == 0) {
					showChoicePhoto(0, man1No, resultIdx, womanPhotos[0]);

				} else if (resultIdx == 1) {
					showChoicePhoto(0, man1No, resultIdx, womanPhotos[1]);

				} else if (resultIdx == 2) {
					showChoicePhoto(0, man1No, resultIdx, womanPhotos[2]);

				} else {
					// No valid choice for man 1, so his whole arrow row is hidden.
					for (int i = 0; i < man1Arrows.length; i++) {
						man1Arrows[i].setVisibility(View.INVISIBLE);
					}
				}
				// Reads back the flag written above. Listeners are attached only when it is -1,
				// and are given the user's current index, which may be -1.
				if (PrefUtil.getInt(getActivity(), "REALMEETING_CHOICE_IDX") == -1) {
					setWomanClickListeners(resultIdx);
				}
			}
		}
		// 남성2
		if (man2No != -1) {
			if (man2No == user_no) {
				// Unlike the man 1 block, listeners are attached here before the photo is shown.
				if (PrefUtil.getInt(getActivity(), "REALMEETING_CHOICE_IDX") == -1) {
					setWomanClickListeners(resultIdx2);
				}
				if (resultIdx2 == 0) {
					showChoicePhoto(1, man2No, resultIdx2, womanPhotos[0]);
				} else if (resultIdx2 == 1) {
					showChoicePhoto(1, man2No, resultIdx2, womanPhotos[1]);

				} else if (resultIdx2 == 2) {
					showChoicePhoto(1, man2No, resultIdx2, womanPhotos[2]);

				} else {
					for (int i = 0; i < man2Arrows.length; i++) {
						man2Arrows[i].setVisibility(View.INVISIBLE);
					}
				}
			}
		}
		// 남성3
		if (man3No != -1) {
			if (man3No == user_no) {
				if (PrefUtil.getInt(getActivity(), "REALMEETING_CHOICE_IDX") == -1) {
					setWomanClickListeners(resultIdx3);
				}
				if (resultIdx3 == 0) {
					showChoicePhoto(2, man3No, resultIdx3, womanPhotos[0]);

				} else if (resultIdx3 == 1) {
					showChoicePhoto(2, man3No, resultIdx3, womanPhotos[1]);

				} else if (resultIdx3 == 2) {
					showChoicePhoto(2, man3No, resultIdx3, womanPhotos[2]);

				} else {
					for (int i = 0; i < man3Arrows.length; i++) {
						man3Arrows[i].setVisibility(View.INVISIBLE);
					}
				}
			}
		}
		// 여성1
		if (woman1No != -1) {
			if (woman1No == user_no) {
				if (PrefUtil.getInt(getActivity(), "REALMEETING_CHOICE_IDX") == -1) {
					setManClickListeners(resultIdx4);
				}
				if (resultIdx4 == 0) {
					showChoicePhoto(0, woman1No, resultIdx4, manPhotos[0]);

				} else if (resultIdx4 == 1) {
					showChoicePhoto(0, woman1No, resultIdx4, manPhotos[1]);

				} else if (resultIdx4 == 2) {
					showChoicePhoto(0, woman1No, resultIdx4, manPhotos[2]);

				} else {
					for (int i = 0; i < woman1Arrows.length; i++) {
						woman1Arrows[i].setVisibility(View.INVISIBLE);
					}
				}
			}
		}
		// 여성2
		if (woman2No != -1) {
			if (woman2No == user_no) {
				if (PrefUtil.getInt(getActivity(), "REALMEETING_CHOICE_IDX") == -1) {
					setManClickListeners(resultIdx5);
				}
				if (resultIdx5 == 0) {
					showChoicePhoto(1, woman2No, resultIdx5, manPhotos[0]);

				} else if (resultIdx5 == 1) {
					showChoicePhoto(1, woman2No, resultIdx5, manPhotos[1]);

				} else if (resultIdx5 == 2) {
					showChoicePhoto(1, woman2No, resultIdx5, manPhotos[2]);

				} else {
					for (int i = 0; i < woman2Arrows.length; i++) {
						woman2Arrows[i].setVisibility(View.INVISIBLE);
					}
				}

			}
		}
		// 여성3
		if (woman3No != -1) {
			if (woman3No == user_no) {
				if (PrefUtil.getInt(getActivity(), "REALMEETING_CHOICE_IDX") == -1) {
					setManClickListeners(resultIdx6);
				}
				if (resultIdx6 == 0) {
					showChoicePhoto(2, woman3No, resultIdx6, manPhotos[0]);

				} else if (resultIdx6 == 1) {
					showChoicePhoto(2, woman3No, resultIdx6, manPhotos[1]);

				} else if (resultIdx6 == 2) {
					showChoicePhoto(2, woman3No, resultIdx6, manPhotos[2]);

				} else {
					for (int i = 0; i < woman3Arrows.length; i++) {
						woman3Arrows[i].setVisibility(View.INVISIBLE);
					}
				}

			}
		}
	}

	// Shows the arrow and the photo of the member chosen by the member at the given position.
	private void showChoicePhoto(int position, int memberNo, int choice, ImageView view) {
		if (altMode) {
			// Default placeholder, used when choice is 0.
			int placeholder = R.drawable.meeting_noimg_04;
			if (position == 0 && memberNo != -1 && memberNo == user_no) {
				if (choice != -1) {
					// The status text at this position is hidden so that the arrow replaces it.
					manStatusTexts[0].setVisibility(View.INVISIBLE);
					// Indexes the arrow row by choice, so choice must be 0..2 here.
					man1Arrows[choice].setVisibility(View.VISIBLE);
					if (choice == 0) {
						man1Arrows[choice].setBackgroundResource(R.drawable.arrow_man_01);
						// The two slots that were not chosen get their fixed placeholders back
						// (04, 05 and 06 for slots 0, 1 and 2), clearing any photo loaded by an
						// earlier choice.
						womanPhotos[1].setBackgroundResource(R.drawable.meeting_noimg_05);
						womanPhotos[2].setBackgroundResource(R.drawable.meeting_noimg_06);
					} else if (choice == 1) {
						man1Arrows[choice].setBackgroundResource(R.drawable.arrow_man_02);
						womanPhotos[0].setBackgroundResource(R.drawable.meeting_noimg_04);
						womanPhotos[2].setBackgroundResource(R.drawable.meeting_noimg_06);
					} else if (choice == 2) {
						man1Arrows[choice].setBackgroundResource(R.drawable.arrow_man_04);
						womanPhotos[0].setBackgroundResource(R.drawable.meeting_noimg_04);
						womanPhotos[1].setBackgroundResource(R.drawable.meeting_noimg_05);
					}
					// The placeholder follows the chosen slot: 1 gives meeting_noimg_05 and 2
					// gives meeting_noimg_06; 0 keeps meeting_noimg_04.
					switch (choice) {
						case 1:
							placeholder = R.drawable.meeting_noimg_05;
							break;
						case 2:
							placeholder = R.drawable.meeting_noimg_06;
							break;
						default:
							break;
					}
					// Loads the chosen woman's photo into the caller's view, with the slot
					// placeholder as fallback, and returns so the hiding loop below is skipped.
					loadImage(ServerApi.toImageUrl(getActivity(), womanList.get(choice).getMphoto()), placeholder, view);
					return;
				}
				// Reached only when choice is -1: the whole arrow row for this position is hidden.
				for (int i = 0; i < man1Arrows.length; i++) {
					man1Arrows[i].setVisibility(View.INVISIBLE);
				}
				return;
			}
			// Position 1 repeats the pattern with man2Arrows and different arrow drawables. For
			// example, choice 2 shows arrow_man_02, resets photos 0 and 1, and loads
			// womanList.get(2) over meeting_noimg_06.
			if (position == 1 && memberNo != -1 && memberNo == user_no) {
				if (choice != -1) {
					manStatusTexts[1].setVisibility(View.INVISIBLE);
					man2Arrows[choice].setVisibility(View.VISIBLE);
					if (choice == 0) {
						man2Arrows[choice].setBackgroundResource(R.drawable.arrow_man_03);
						womanPhotos[1].setBackgroundResource(R.drawable.meeting_noimg_05);
						womanPhotos[2].setBackgroundResource(R.drawable.meeting_noimg_06);
					} else if (choice == 1) {
						man2Arrows[choice].setBackgroundResource(R.drawable.arrow_man_01);
						womanPhotos[0].setBackgroundResource(R.drawable.meeting_noimg_04);
						womanPhotos[2].setBackgroundResource(R.drawable.meeting_noimg_06);
					} else if (choice == 2) {
						man2Arrows[choice].setBackgroundResource(R.drawable.arrow_man_02);
						womanPhotos[0].setBackgroundResource(R.drawable.meeting_noimg_04);
						womanPhotos[1].setBackgroundResource(R.drawable.meeting_noimg_05);
					}
					switch (choice) {
						case 1:
							placeholder = R.drawable.meeting_noimg_05;
							break;
						case 2:
							placeholder = R.drawable.meeting_noimg_06;
							break;
						default:
							break;
					}
					loadImage(ServerApi.toImageUrl(getActivity(), womanList.get(choice).getMphoto()), placeholder, view);
					return;
				}
				for (int i = 0; i < man2Arrows.length; i++) {
					man2Arrows[i].setVisibility(View.INVISIBLE);
				}
				return;
			}
			// Position 2 uses man3Arrows, with arrow_man_05, 03 and 01 for choices 0, 1 and 2.
			if (position == 2 && memberNo != -1 && memberNo == user_no) {
				if (choice != -1) {
					manStatusTexts[2].setVisibility(View.INVISIBLE);
					man3Arrows[choice].setVisibility(View.VISIBLE);
					if (choice == 0) {
						man3Arrows[choice].setBackgroundResource(R.drawable.arrow_man_05);
						womanPhotos[1].setBackgroundResource(R.drawable.meeting_noimg_05);
						womanPhotos[2].setBackgroundResource(R.drawable.meeting_noimg_06);
					} else if (choice == 1) {
						man3Arrows[choice].setBackgroundResource(R.drawable.arrow_man_03);
						womanPhotos[0].setBackgroundResource(R.drawable.meeting_noimg_04);
						womanPhotos[2].setBackgroundResource(R.drawable.meeting_noimg_06);
					} else if (choice == 2) {
						man3Arrows[choice].setBackgroundResource(R.drawable.arrow_man_01);
						womanPhotos[0].setBackgroundResource(R.drawable.meeting_noimg_04);
						womanPhotos[1].setBackgroundResource(R.drawable.meeting_noimg_05);
					}
					switch (choice) {
						case 1:
							placeholder = R.drawable.meeting_noimg_05;
							break;
						case 2:
							placeholder = R.drawable.meeting_noimg_06;
							break;
						default:
							break;
					}
					loadImage(ServerApi.toImageUrl(getActivity(), womanList.get(choice).getMphoto()), placeholder, view);
					return;
				}
				for (int i = 0; i < man3Arrows.length; i++) {
					man3Arrows[i].setVisibility(View.INVISIBLE);
				}
				return;
			}
		} else {
			// Mirror branch outside altMode: the woman labels, the girl arrow rows, manPhotos with
			// placeholders 01 to 03, and photos taken from manList.
			int placeholder = R.drawable.meeting_noimg_01;
			if (position == 0 && memberNo != -1 && memberNo == user_no) {
				if (choice != -1) {
					this.womanLabels[0].setVisibility(View.INVISIBLE);
					woman1Arrows[choice].setVisibility(View.VISIBLE);
					if (choice == 0) {
						woman1Arrows[choice].setBackgroundResource(R.drawable.arrow_gril_01);
						manPhotos[1].setBackgroundResource(R.drawable.meeting_noimg_02);
						manPhotos[2].setBackgroundResource(R.drawable.meeting_noimg_03);
					} else if (choice == 1) {
						woman1Arrows[choice].setBackgroundResource(R.drawable.arrow_gril_02);
						manPhotos[0].setBackgroundResource(R.drawable.meeting_noimg_01);
						manPhotos[2].setBackgroundResource(R.drawable.meeting_noimg_03);
					} else if (choice == 2) {
						woman1Arrows[choice].setBackgroundResource(R.drawable.arrow_gril_04);
						manPhotos[0].setBackgroundResource(R.drawable.meeting_noimg_01);
						manPhotos[1].setBackgroundResource(R.drawable.meeting_noimg_02);
					}
					switch (choice) {
						case 1:
							placeholder = R.drawable.meeting_noimg_02;
							break;
						case 2:
							placeholder = R.drawable.meeting_noimg_03;
							break;
						default:
							break;
					}
					// The chosen man's entry supplies the photo; manList must hold at least choice
					// + 1 entries.
					RealTimeManData data = manList.get(choice);
					loadImage(ServerApi.toImageUrl(getActivity(), data.getMphoto()), placeholder, view);
					return;
				}
				for (int i = 0; i < woman1Arrows.length; i++) {
					woman1Arrows[i].setVisibility(View.INVISIBLE);
				}
				return;
			}
			if (position == 1 && memberNo != -1 && memberNo == user_no) {
				if (choice != -1) {
					this.womanLabels[1].setVisibility(View.INVISIBLE);
					// Shows the arrow for the chosen man in position 1's row; choice must be 0..2.
					woman2Arrows[choice].setVisibility(View.VISIBLE);
					if (choice == 0) {
						woman2Arrows[choice].setBackgroundResource(R.drawable.arrow_gril_03);
						manPhotos[1].setBackgroundResource(R.drawable.meeting_noimg_02);
						manPhotos[2].setBackgroundResource(R.drawable.meeting_noimg_03);
					} else if (choice == 1) {
						woman2Arrows[choice].setBackgroundResource(R.drawable.arrow_gril_01);
						manPhotos[0].setBackgroundResource(R.drawable.meeting_noimg_01);
						manPhotos[2].setBackgroundResource(R.drawable.meeting_noimg_03);
					} else if (choice == 2) {
						woman2Arrows[choice].setBackgroundResource(R.drawable.arrow_gril_02);
						manPhotos[0].setBackgroundResource(R.drawable.meeting_noimg_01);
						manPhotos[1].setBackgroundResource(R.drawable.meeting_noimg_02);
					}
					switch (choice) {
						case 1:
							placeholder = R.drawable.meeting_noimg_02;
							break;
						case 2:
							placeholder = R.drawable.meeting_noimg_03;
							break;
						default:
							break;
					}
					RealTimeManData data = manList.get(choice);
					loadImage(ServerApi.toImageUrl(getActivity(), data.getMphoto()), placeholder, view);
					return;
				}
				for (int i = 0; i < woman2Arrows.length; i++) {
					woman2Arrows[i].setVisibility(View.INVISIBLE);
				}
				return;
			}
			// The last position needs no return after its hiding loop because nothing follows it
			// in the method.
			if (position == 2 && memberNo != -1 && memberNo == user_no) {
				if (choice != -1) {
					this.womanLabels[2].setVisibility(View.INVISIBLE);
					woman3Arrows[choice].setVisibility(View.VISIBLE);
					this.womanLabels[2].setVisibility(View.INVISIBLE);
					woman3Arrows[choice].setVisibility(View.VISIBLE);
					if (choice == 0) {
						woman3Arrows[choice].setBackgroundResource(R.drawable.arrow_gril_05);
						manPhotos[1].setBackgroundResource(R.drawable.meeting_noimg_02);
						manPhotos[2].setBackgroundResource(R.drawable.meeting_noimg_03);
					} else if (choice == 1) {
						woman3Arrows[choice].setBackgroundResource(R.drawable.arrow_gril_03);
						manPhotos[0].setBackgroundResource(R.drawable.meeting_noimg_01);
						manPhotos[2].setBackgroundResource(R.drawable.meeting_noimg_03);
					} else if (choice == 2) {
						woman3Arrows[choice].setBackgroundResource(R.drawable.arrow_gril_01);
						manPhotos[0].setBackgroundResource(R.drawable.meeting_noimg_01);
						manPhotos[1].setBackgroundResource(R.drawable.meeting_noimg_02);
					}
					switch (choice) {
						case 1:
							placeholder = R.drawable.meeting_noimg_02;
							break;
						case 2:
							placeholder = R.drawable.meeting_noimg_03;
							break;
						default:
							break;
					}
					RealTimeManData data = manList.get(choice);
					loadImage(ServerApi.toImageUrl(getActivity(), data.getMphoto()), placeholder, view);
					return;
				}
				// No choice for position 2 outside altMode, so every arrow in woman3Arrows is
				// hidden.
				for (int i = 0; i < woman3Arrows.length; i++) {
					woman3Arrows[i].setVisibility(View.INVISIBLE);
				}
			}
		}
	}


    /*
     * Works out and draws the result of a round in which three men and three women each pick one
     * person from the other side. reset() calls parseMemberIds, clears the per-round flags and then
     * runs six blocks of nearly the same shape, one per seat. Each block records which seat was
     * picked, whether that pick was returned, and whether user_no sits in that seat. A second pass
     * inside one try block reads those flags to choose arrow drawables, heart visibility, the user's
     * own photo and the partner photo, and ends by showing a "Y" or "N" MeetingResultDialog. The order
     * matters because the two passes share state: women's blocks set myWomanSeat and men's blocks set
     * myManSeat, and the arrows of the opposite side read these values.
     */

    /**
     * All round state is kept in instance fields, so reset() can run again for a new result. Each call
     * overwrites the seat flags and arrow targets, but dialogStage and the two dialog references carry
     * over from the previous call unless a branch reassigns them.
     *
     * Compares every man's pick with the women's picks, draws the arrows and hearts,
     * loads the partner photo and shows the result dialog.
     * dialogStage: 0 = no pick, 1 = mutual pick, 2 = one-sided pick.
     */
    private void reset()
    {
        // Puts the screen into its waiting state: buttons, content and date are hidden and the
        // common_text_19 message is shown. Nothing later in reset() makes these views visible
        // again.
        joinButton.setVisibility(View.GONE);
        refreshButton.setVisibility(View.GONE);
        contentLayout.setVisibility(View.GONE);
        dateText.setVisibility(View.GONE);
        emptyMessageView.setVisibility(View.VISIBLE);
        emptyMessageView.setText(getResources().getString(R.string.common_text_19));
        hintText.setVisibility(View.GONE);

        // Runs before any comparison. Every check below reads the number and pick fields as they stand
        // after this call.
        parseMemberIds();

        // Colour states go back to 0 so a success arrow from a previous round is not reused. Only
        // the user's own seat or a shown heart sets them nonzero again.
        man1ArrowState = 0;
        man2ArrowState = 0;
        man3ArrowState = 0;
        woman1ArrowState = 0;
        woman2ArrowState = 0;
        woman3ArrowState = 0;

        // The six mutual-pick flags are cleared, so the heart checks below only react to picks
        // returned in this round.
        man1Matched = false;
        man2Matched = false;
        man3Matched = false;
        woman1Matched = false;
        woman2Matched = false;
        woman3Matched = false;

        // With every target at -1, an arrow is drawn only for a seat whose pick matches a member
        // number below.
        man1ArrowTarget = -1;
        man2ArrowTarget = -1;
        man3ArrowTarget = -1;
        woman1ArrowTarget = -1;
        woman2ArrowTarget = -1;
        woman3ArrowTarget = -1;

        // These identity flags alone choose between the "Y" and "N" dialog branches, so they must
        // start false on every call.
        man1MatchedIsMe = false;
        man2MatchedIsMe = false;
        man3MatchedIsMe = false;
        woman1MatchedIsMe = false;
        woman2MatchedIsMe = false;
        woman3MatchedIsMe = false;
        man1PickIndex = -1;
        man2PickIndex = -1;
        man3PickIndex = -1;
        woman1PickIndex = -1;
        woman2PickIndex = -1;
        woman3PickIndex = -1;
        // -1 can never equal a target of 0..2 in the heart checks, so a side with no seated picker
        // gets no heart through them.
        myManSeat = -1;
        myWomanSeat = -1;
        myManSeat = -1;

        // first man
        if(man1Pick != -1 && man1Pick != 0)
        {
            // Man 1's pick is tested against woman 1, 2 and 3 in that order, and the first match
            // wins. A nonzero pick that matches none of them lands in the last else and leaves the
            // target -1.
            if(man1Pick != -1 && man1Pick == woman1No)
            {
                // Example: man1Pick == woman1No and woman1Pick == man1No mean man 1 and woman 1
                // chose each other. man1Matched becomes true, and if user_no == man1No then
                // man1MatchedIsMe is true, dialogStage is 1 and myManSeat is 0.
                man1PickIndex = 0;
                if(woman1Pick == man1No)
                {
                    man1Matched = true;
                    if(user_no.intValue() == man1No)
                    {
                        man1MatchedIsMe = true;
                        man1ArrowState = 1;
                        dialogStage = 1;
                        myManSeat = 0;
                    }
                }
                else if(user_no.intValue() == man1No)
                {
                    man1ArrowState = 1;
                    myManSeat = 0;
                    dialogStage = 2;
                }
                else
                {
                    // Neither mutual nor the user's own seat, so the arrow will use the fail
                    // drawable.
                    man1ArrowState = 0;
                }
                man1ArrowTarget = 0;
            }
            else if(man1Pick != -1 && man1Pick == woman2No)
            {
                // Same steps with woman 2 as the target. The return check is woman2Pick against
                // man1No.
                man1PickIndex = 1;
                if(woman2Pick == man1No)
                {
                    man1Matched = true;
                    if(user_no.intValue() == man1No)
                    {
                        man1MatchedIsMe = true;
                        myManSeat = 0;
                        dialogStage = 1;
                        man1ArrowState = 1;
                    }
                }
                else if(user_no.intValue() == man1No)
                {
                    man1ArrowState = 1;
                    myManSeat = 0;
                    dialogStage = 2;
                }
                else
                {
                    man1ArrowState = 0;
                }
                man1ArrowTarget = 1;
            }
            else if(man1Pick != -1 && man1Pick == woman3No)
            {
                // Same steps with woman 3 as the target. The return check is woman3Pick against
                // man1No.
                man1PickIndex = 2;
                if(woman3Pick == man1No)
                {
                    man1Matched = true;
                    if(user_no.intValue() == man1No)
                    {
                        man1MatchedIsMe = true;
                        man1ArrowState = 1;
                        dialogStage = 1;
                        myManSeat = 0;
                    }
                }
                else if(user_no.intValue() == man1No)
                {
                    man1ArrowState = 1;
                    myManSeat = 0;
                    dialogStage = 2;
                }
                else
                {
                    man1ArrowState = 0;
                }
                man1ArrowTarget = 2;
            }
            else
            {
                man1ArrowTarget = -1;
            }
        }
        else if(user_no.intValue() == man1No)
        {
            // The user is man 1 and made no pick. The badge is shown, resetFemaleAvatars runs, and
            // dialogStage 0 keeps the "N" dialog from opening.
            maleBadges[0].setVisibility(View.VISIBLE);
            manStatusTexts[0].setVisibility(View.INVISIBLE);
            manStatusTexts[0].setText(getResources().getString(R.string.common_text_68));
            resetFemaleAvatars();
            dialogStage = 0;
        }

        // second man
        if(man2Pick != -1 && man2Pick != 0)
        {
            if(man2Pick != -1 && man2Pick == woman1No)
            {
                // Man 2 follows man 1's structure, with myManSeat 1.
                man2PickIndex = 0;
                if(woman1Pick == man2No)
                {
                    man2Matched = true;
                    if(user_no.intValue() == man2No)
                    {
                        man2MatchedIsMe = true;
                        man2ArrowState = 1;
                        myManSeat = 1;
                        dialogStage = 1;
                    }
                }
                else if(user_no.intValue() == man2No)
                {
                    man2ArrowState = 1;
                    myManSeat = 1;
                    dialogStage = 2;
                }
                else
                {
                    man2ArrowState = 0;
                }
                man2ArrowTarget = 0;
            }
            else if(man2Pick != -1 && man2Pick == woman2No)
            {
                // Man 2 picked woman 2. This is mutual when woman2Pick equals man2No.
                man2PickIndex = 1;
                if(woman2Pick == man2No)
                {
                    man2Matched = true;
                    if(user_no.intValue() == man2No)
                    {
                        myManSeat = 1;
                        man2ArrowState = 1;
                        dialogStage = 1;
                        man2MatchedIsMe = true;
                    }
                }
                else if(user_no.intValue() == man2No)
                {
                    man2ArrowState = 1;
                    myManSeat = 1;
                    dialogStage = 2;
                }
                else
                {
                    man2ArrowState = 0;
                }
                man2ArrowTarget = 1;
            }
            else if(man2Pick != -1 && man2Pick == woman3No)
            {
                // Man 2 picked woman 3. This is mutual when woman3Pick equals man2No.
                man2PickIndex = 2;
                if(woman3Pick == man2No)
                {
                    man2Matched = true;
                    if(user_no.intValue() == man2No)
                    {
                        myManSeat = 1;
                        man2ArrowState = 1;
                        dialogStage = 1;
                        man2MatchedIsMe = true;
                    }
                }
                else if(user_no.intValue() == man2No)
                {
                    man2ArrowState = 1;
                    myManSeat = 1;
                    dialogStage = 2;
                }
                else
                {
                    man2ArrowState = 0;
                }
                man2ArrowTarget = 2;
            }
            else
            {
                man2ArrowTarget = -1;
            }
        }
        else if(user_no.intValue() == man2No)
        {
            // The user is man 2 with no pick. The badge, text and dialogStage 0 are handled as for
            // man 1.
            maleBadges[1].setVisibility(View.VISIBLE);
            manStatusTexts[1].setVisibility(View.INVISIBLE);
            manStatusTexts[1].setText(getResources().getString(R.string.common_text_68));
            resetFemaleAvatars();
            dialogStage = 0;
        }

        // third man
        if(man3Pick != -1 && man3Pick != 0)
        {
            if(man3Pick != -1 && man3Pick == woman1No)
            {
                // For man 3 myManSeat is 2. The return check compares each woman's pick with
                // man3No.
                man3PickIndex = 0;
                if(woman1Pick == man3No)
                {
                    man3Matched = true;
                    if(user_no.intValue() == man3No)
                    {
                        myManSeat = 2;
                        man3ArrowState = 1;
                        dialogStage = 1;
                        man3MatchedIsMe = true;
                    }
                }
                else if(user_no.intValue() == man3No)
                {
                    myManSeat = 2;
                    dialogStage = 2;
                    man3ArrowState = 1;
                }
                else
                {
                    man3ArrowState = 0;
                }
                man3ArrowTarget = 0;
            }
            else if(man3Pick != -1 && man3Pick == woman2No)
            {
                // Man 3 picked woman 2. This is mutual when woman2Pick equals man3No.
                man3PickIndex = 1;
                if(woman2Pick == man3No)
                {
                    man3Matched = true;
                    if(user_no.intValue() == man3No)
                    {
                        man3ArrowState = 1;
                        dialogStage = 1;
                        man3MatchedIsMe = true;
                        myManSeat = 2;
                    }
                }
                else if(user_no.intValue() == man3No)
                {
                    man3ArrowState = 1;
                    myManSeat = 2;
                    dialogStage = 2;
                }
                else
                {
                    man3ArrowState = 0;
                }
                man3ArrowTarget = 1;
            }
            else if(man3Pick != -1 && man3Pick == woman3No)
            {
                // Man 3 picked woman 3. This is mutual when woman3Pick equals man3No.
                man3PickIndex = 2;
                if(woman3Pick == man3No)
                {
                    man3Matched = true;
                    if(user_no.intValue() == man3No)
                    {
                        man3MatchedIsMe = true;
                        myManSeat = 2;
                        man3ArrowState = 1;
                        dialogStage = 1;
                    }
                }
                else if(user_no.intValue() == man3No)
                {
                    man3ArrowState = 1;
                    myManSeat = 2;
                    dialogStage = 2;
                }
                else
                {
                    man3ArrowState = 0;
                }
                man3ArrowTarget = 2;
            }
            else
            {
                man3ArrowTarget = -1;
            }
        }
        else if(user_no.intValue() == man3No)
        {
            // The user is man 3 with no pick. It gets the same no-pick treatment as the other men.
            maleBadges[2].setVisibility(View.VISIBLE);
            manStatusTexts[2].setVisibility(View.INVISIBLE);
            manStatusTexts[2].setText(getResources().getString(R.string.common_text_68));
            resetFemaleAvatars();
            dialogStage = 0;
        }

        // first woman
        if(woman1Pick != -1 && woman1Pick != 0)
        {
            // Woman 1's pick is matched against men 1..3 in order. It is mutual when that man's
            // pick equals woman1No, and the user's fields here are woman1MatchedIsMe and
            // myWomanSeat 0.
            if(woman1Pick != -1 && woman1Pick == man1No)
            {
                woman1PickIndex = 0;
                if(man1Pick == woman1No)
                {
                    woman1Matched = true;
                    if(user_no.intValue() == woman1No)
                    {
                        woman1MatchedIsMe = true;
                        // 2 marks the user's own woman seat; the own-photo step assigns 2 again
                        // for woman 1.
                        woman1ArrowState = 2;
                        myWomanSeat = 0;
                        dialogStage = 1;
                    }
                }
                else if(user_no.intValue() == woman1No)
                {
                    // One-sided pick by a woman who is the user. myWomanSeat is still set, so the
                    // men's heart checks know her seat, and dialogStage 2 allows the "N" dialog.
                    woman1ArrowState = 2;
                    myWomanSeat = 0;
                    dialogStage = 2;
                }
                else
                {
                    woman1ArrowState = 0;
                }
                woman1ArrowTarget = 0;
            }
            else if(woman1Pick != -1 && woman1Pick == man2No)
            {
                woman1PickIndex = 1;
                if(man2Pick == woman1No)
                {
                    woman1Matched = true;
                    if(user_no.intValue() == woman1No)
                    {
                        woman1MatchedIsMe = true;
                        myWomanSeat = 0;
                        woman1ArrowState = 2;
                        dialogStage = 1;
                    }
                }
                else if(user_no.intValue() == woman1No)
                {
                    woman1ArrowState = 2;
                    myWomanSeat = 0;
                    dialogStage = 2;
                }
                else
                {
                    woman1ArrowState = 0;
                }
                woman1ArrowTarget = 1;
            }
            else if(woman1Pick != -1 && woman1Pick == man3No)
            {
                woman1PickIndex = 2;
                if(man3Pick == woman1No)
                {
                    woman1Matched = true;
                    if(user_no.intValue() == woman1No)
                    {
                        woman1MatchedIsMe = true;
                        myWomanSeat = 0;
                        dialogStage = 1;
                        woman1ArrowState = 2;
                    }
                }
                else if(user_no.intValue() == woman1No)
                {
                    woman1ArrowState = 2;
                    myWomanSeat = 0;
                    dialogStage = 2;
                }
                else
                {
                    woman1ArrowState = 0;
                }
                woman1ArrowTarget = 2;
            }
            else
            {
                woman1ArrowTarget = -1;
            }
        }
        else if(user_no.intValue() == woman1No)
        {
            // The user is woman 1 with no pick. resetMaleAvatars is called here, which mirrors the
            // men's use of resetFemaleAvatars.
            femaleBadges[0].setVisibility(View.VISIBLE);
            this.womanLabels[0].setVisibility(View.INVISIBLE);
            this.womanLabels[0].setText(getResources().getString(R.string.common_text_68));
            resetMaleAvatars();
            dialogStage = 0;
        }

        // second woman
        if(woman2Pick != -1 && woman2Pick != 0)
        {
            if(woman2Pick != -1 && woman2Pick == man1No)
            {
                // Woman 2 follows woman 1's structure with myWomanSeat 1.
                woman2PickIndex = 0;
                if(man1Pick == woman2No)
                {
                    woman2Matched = true;
                    if(user_no.intValue() == woman2No)
                    {
                        woman2MatchedIsMe = true;
                        myWomanSeat = 1;
                        dialogStage = 1;
                        woman2ArrowState = 2;
                    }
                }
                else if(user_no.intValue() == woman2No)
                {
                    woman2ArrowState = 2;
                    myWomanSeat = 1;
                    dialogStage = 2;
                }
                else
                {
                    woman2ArrowState = 0;
                }
                woman2ArrowTarget = 0;
            }
            else if(woman2Pick != -1 && woman2Pick == man2No)
            {
                // Woman 2 picked man 2. This is mutual when man2Pick equals woman2No.
                woman2PickIndex = 1;
                if(man2Pick == woman2No)
                {
                    woman2Matched = true;
                    if(user_no.intValue() == woman2No)
                    {
                        woman2MatchedIsMe = true;
                        myWomanSeat = 1;
                        dialogStage = 1;
                        woman2ArrowState = 2;
                    }
                }
                else if(user_no.intValue() == woman2No)
                {
                    woman2ArrowState = 2;
                    myWomanSeat = 1;
                    dialogStage = 2;
                }
                else
                {
                    woman2ArrowState = 0;
                }
                woman2ArrowTarget = 1;
            }
            else if(woman2Pick != -1 && woman2Pick == man3No)
            {
                // Woman 2 picked man 3. This is mutual when man3Pick equals woman2No.
                woman2PickIndex = 2;
                if(man3Pick == woman2No)
                {
                    woman2Matched = true;
                    if(user_no.intValue() == woman2No)
                    {
                        woman2MatchedIsMe = true;
                        myWomanSeat = 1;
                        dialogStage = 1;
                        woman2ArrowState = 2;
                    }
                }
                else if(user_no.intValue() == woman2No)
                {
                    woman2ArrowState = 2;
                    myWomanSeat = 1;
                    dialogStage = 2;
                }
                else
                {
                    woman2ArrowState = 0;
                }
                woman2ArrowTarget = 2;
            }
            else
            {
                woman2ArrowTarget = -1;
            }
        }
        else if(user_no.intValue() == woman2No)
        {
            // The user is woman 2 with no pick.
            femaleBadges[1].setVisibility(View.VISIBLE);
            this.womanLabels[1].setVisibility(View.INVISIBLE);
            this.womanLabels[1].setText(getResources().getString(R.string.common_text_68));
            resetMaleAvatars();
            dialogStage = 0;
        }

        // third woman
        if(woman3Pick != -1 && woman3Pick != 0)
        {
            if(woman3Pick != -1 && woman3Pick == man1No)
            {
                // Woman 3 follows woman 1's structure with myWomanSeat 2.
                woman3PickIndex = 0;
                if(man1Pick == woman3No)
                {
                    woman3Matched = true;
                    if(user_no.intValue() == woman3No)
                    {
                        woman3MatchedIsMe = true;
                        myWomanSeat = 2;
                        woman3ArrowState = 2;
                        dialogStage = 1;
                    }
                }
                else if(user_no.intValue() == woman3No)
                {
                    woman3ArrowState = 2;
                    dialogStage = 2;
                    myWomanSeat = 2;
                }
                else
                {
                    woman3ArrowState = 0;
                }
                woman3ArrowTarget = 0;
            }
            else if(woman3Pick != -1 && woman3Pick == man2No)
            {
                // Woman 3 picked man 2. This is mutual when man2Pick equals woman3No.
                woman3PickIndex = 1;
                if(man2Pick == woman3No)
                {
                    woman3Matched = true;
                    if(user_no.intValue() == woman3No)
                    {
                        myWomanSeat = 2;
                        dialogStage = 1;
                        woman3ArrowState = 2;
                        woman3MatchedIsMe = true;
                    }
                }
                else if(user_no.intValue() == woman3No)
                {
                    woman3ArrowState = 2;
                    dialogStage = 2;
                    myWomanSeat = 2;
                }
                else
                {
                    woman3ArrowState = 0;
                }
                woman3ArrowTarget = 1;
            }
            else if(woman3Pick != -1 && woman3Pick == man3No)
            {
                // Woman 3 picked man 3. This is mutual when man3Pick equals woman3No.
                woman3PickIndex = 2;
                if(man3Pick == woman3No)
                {
                    woman3Matched = true;
                    if(user_no.intValue() == woman3No)
                    {
                        myWomanSeat = 2;
                        dialogStage = 1;
                        woman3MatchedIsMe = true;
                        woman3ArrowState = 2;
                    }
                }
                else if(user_no.intValue() == woman3No)
                {
                    woman3ArrowState = 2;
                    dialogStage = 2;
                    myWomanSeat = 2;
                }
                else
                {
                    woman3ArrowState = 0;
                }
                woman3ArrowTarget = 2;
            }
            else
            {
                woman3ArrowTarget = -1;
            }
        }
        else if(user_no.intValue() == woman3No)
        {
            // The user is woman 3 with no pick.
            femaleBadges[2].setVisibility(View.VISIBLE);
            this.womanLabels[2].setVisibility(View.INVISIBLE);
            this.womanLabels[2].setText(getResources().getString(R.string.common_text_68));
            resetMaleAvatars();
            dialogStage = 0;
        }

        // Everything that draws runs inside this block. Any Throwable, such as a short list or a
        // missing view array, is printed, and reset() returns with whatever was already drawn.
        try
        {
            // All six get calls run before any drawing. If either list has fewer than three
            // entries, no arrow, heart or dialog is handled.
            RealTimeManData firstMan = manList.get(0);
            RealTimeManData secondMan = manList.get(1);
            RealTimeManData thirdMan = manList.get(2);
            RealTimeWoManData firstWoman = womanList.get(0);
            RealTimeWoManData secondWoman = womanList.get(1);
            RealTimeWoManData thirdWoman = womanList.get(2);
            boolean man = altMode;
            // The men's placeholder starts at the seat-1 image and changes only in the female
            // partner branch. Every branch below assigns womanPlaceholder before its first read.
            int manPlaceholder = R.drawable.meeting_noimg_01;
            int womanPlaceholder;

            // own photo
            if(man)
            {
                // For a male user, his seat's colour state is forced to 1 whether or not his pick
                // was returned. His own photo then goes into his slot with a placeholder for that
                // seat.
                if(user_no.intValue() == man1No)
                {
                    man1ArrowState = 1;
                    try
                    {
                        loadImage(ServerApi.toImageUrl(getActivity(), firstMan.getMphoto()),
                                R.drawable.meeting_noimg_01, manPhotos[0]);
                    }
                    catch(Throwable e)
                    {
                        // A failed photo load is only printed, so drawing continues with the
                        // arrows.
                        e.printStackTrace();
                    }
                }
                else if(user_no.intValue() == man2No)
                {
                    man2ArrowState = 1;
                    try
                    {
                        loadImage(ServerApi.toImageUrl(getActivity(), secondMan.getMphoto()),
                                R.drawable.meeting_noimg_02, manPhotos[1]);
                    }
                    catch(Throwable e)
                    {
                        e.printStackTrace();
                    }
                }
                else if(user_no.intValue() == man3No)
                {
                    man3ArrowState = 1;
                    try
                    {
                        loadImage(ServerApi.toImageUrl(getActivity(), thirdMan.getMphoto()),
                                R.drawable.meeting_noimg_03, manPhotos[2]);
                    }
                    catch(Throwable e)
                    {
                        e.printStackTrace();
                    }
                }
                // For a male user this is noimg_05, which later stays the placeholder when his
                // partner is woman 2.
                womanPlaceholder = R.drawable.meeting_noimg_05;
            }
            else if(user_no.intValue() != woman1No)
            {
                // For a female user, woman 1 is handled by the final else, woman 2 here and woman
                // 3 in the nested branch. A user_no that matches no woman seat loads no photo.
                if(user_no.intValue() == woman2No)
                {
                    // Woman 2's own-seat colour state becomes 2, which will give her arrow the
                    // success drawable.
                    woman2ArrowState = 2;
                    womanPlaceholder = R.drawable.meeting_noimg_05;
                    try
                    {
                        String url = ServerApi.toImageUrl(getActivity(), secondWoman.getMphoto());
                        ImageView view = womanPhotos[1];
                        womanPlaceholder = R.drawable.meeting_noimg_05;
                        loadImage(url, R.drawable.meeting_noimg_05, view);
                    }
                    catch(Throwable e)
                    {
                        e.printStackTrace();
                    }
                }
                else
                {
                    womanPlaceholder = R.drawable.meeting_noimg_05;
                    if(user_no.intValue() == woman3No)
                    {
                        // Woman 3's own-seat colour state becomes 2 before her photo loads.
                        woman3ArrowState = 2;
                        try
                        {
                            loadImage(ServerApi.toImageUrl(getActivity(), thirdWoman.getMphoto()),
                                    R.drawable.meeting_noimg_06, womanPhotos[2]);
                        }
                        catch(Throwable e)
                        {
                            e.printStackTrace();
                        }
                    }
                }
            }
            else
            {
                // The user is woman 1. Her state is set to 2 and her photo goes into
                // womanPhotos[0] with the noimg_04 placeholder.
                woman1ArrowState = 2;
                try
                {
                    loadImage(ServerApi.toImageUrl(getActivity(), firstWoman.getMphoto()),
                            R.drawable.meeting_noimg_04, womanPhotos[0]);
                }
                catch(Throwable e)
                {
                    e.printStackTrace();
                }
                womanPlaceholder = R.drawable.meeting_noimg_05;
            }

            // men's arrows
            int arrowTarget = this.man1ArrowTarget;
            // Used only for man 3's success arrow when he picked woman 3.
            int manArrowRes = R.drawable.arrow_man_01;
            // Man 1's arrow is shown only when his pick matched a woman, and the target index
            // chooses the arrow view.
            if(arrowTarget != -1)
            {
                man1Arrows[this.man1ArrowTarget].setVisibility(View.VISIBLE);
                // The user is man 1 and his pick was returned, so the heart always shows.
                if(man1Matched && man1MatchedIsMe)
                {
                    manHearts[0].setVisibility(View.VISIBLE);
                    man1ArrowState = 1;
                }
                else if(man1Matched)
                {
                    // A mutual pair that does not include man 1 as the user. The heart shows only
                    // when the target equals myWomanSeat, meaning the user is the woman he picked.
                    // Example: target 1 and myWomanSeat 1 (the user is woman 2) give a heart and
                    // state 1.
                    if(this.man1ArrowTarget == 0 && myWomanSeat == 0)
                    {
                        manHearts[0].setVisibility(View.VISIBLE);
                        man1ArrowState = 1;
                    }
                    else if(this.man1ArrowTarget == 0 && myWomanSeat == 1)
                    {
                        man1ArrowState = 0;
                    }
                    else if(this.man1ArrowTarget == 0 && myWomanSeat == 2)
                    {
                        man1ArrowState = 0;
                    }
                    else if(this.man1ArrowTarget == 1 && myWomanSeat == 0)
                    {
                        man1ArrowState = 0;
                    }
                    else if(this.man1ArrowTarget == 1 && myWomanSeat == 1)
                    {
                        manHearts[0].setVisibility(View.VISIBLE);
                        man1ArrowState = 1;
                    }
                    else if(this.man1ArrowTarget == 1 && myWomanSeat == 2)
                    {
                        man1ArrowState = 0;
                    }
                    else if(this.man1ArrowTarget == 2 && myWomanSeat == 0)
                    {
                        man1ArrowState = 0;
                    }
                    else if(this.man1ArrowTarget == 2 && myWomanSeat == 1)
                    {
                        man1ArrowState = 0;
                    }
                    else if(this.man1ArrowTarget == 2 && myWomanSeat == 2)
                    {
                        manHearts[0].setVisibility(View.VISIBLE);
                        man1ArrowState = 1;
                    }
                }
                // Drawable by target: 0 uses _01, 1 uses _02 and 2 uses _04, with the fail variant
                // when the state is 0. A non-mutual arrow keeps its earlier state: 1 for the
                // user's own seat, otherwise 0.
                if(this.man1ArrowTarget == 0)
                {
                    man1Arrows[this.man1ArrowTarget]
                            .setBackgroundResource(man1ArrowState == 0 ? R.drawable.arrow_fail_man_01
                            : R.drawable.arrow_man_01);
                }
                else if(this.man1ArrowTarget == 1)
                {
                    man1Arrows[this.man1ArrowTarget]
                            .setBackgroundResource(man1ArrowState == 0 ? R.drawable.arrow_fail_man_02
                            : R.drawable.arrow_man_02);
                }
                else if(this.man1ArrowTarget == 2)
                {
                    man1Arrows[this.man1ArrowTarget]
                            .setBackgroundResource(man1ArrowState == 0 ? R.drawable.arrow_fail_man_04
                            : R.drawable.arrow_man_04);
                }
            }
            // Man 2's arrow follows the same checks, using man2Matched and man2MatchedIsMe.
            if(man2ArrowTarget != -1)
            {
                man2Arrows[man2ArrowTarget].setVisibility(View.VISIBLE);
                // The user is man 2 and the pick was returned, so the heart always shows.
                if(man2Matched && man2MatchedIsMe)
                {
                    manHearts[1].setVisibility(View.VISIBLE);
                    man2ArrowState = 1;
                }
                else if(man2Matched)
                {
                    // The heart shows only when man 2's target equals myWomanSeat, so the user must
                    // be the woman he chose.
                    if(man2ArrowTarget == 0 && myWomanSeat == 0)
                    {
                        manHearts[1].setVisibility(View.VISIBLE);
                        man2ArrowState = 1;
                    }
                    else if(man2ArrowTarget == 0 && myWomanSeat == 1)
                    {
                        man2ArrowState = 0;
                    }
                    else if(man2ArrowTarget == 0 && myWomanSeat == 2)
                    {
                        man2ArrowState = 0;
                    }
                    else if(man2ArrowTarget == 1 && myWomanSeat == 0)
                    {
                        man2ArrowState = 0;
                    }
                    else if(man2ArrowTarget == 1 && myWomanSeat == 1)
                    {
                        manHearts[1].setVisibility(View.VISIBLE);
                        man2ArrowState = 1;
                    }
                    else if(man2ArrowTarget == 1 && myWomanSeat == 2)
                    {
                        man2ArrowState = 0;
                    }
                    else if(man2ArrowTarget == 2 && myWomanSeat == 0)
                    {
                        man2ArrowState = 0;
                    }
                    else if(man2ArrowTarget == 2 && myWomanSeat == 1)
                    {
                        man2ArrowState = 0;
                    }
                    else if(man2ArrowTarget == 2 && myWomanSeat == 2)
                    {
                        manHearts[1].setVisibility(View.VISIBLE);
                        man2ArrowState = 1;
                    }
                }
                // Man 2's drawables are shifted: target 0 uses _03, 1 uses _01 and 2 uses _02.
                if(man2ArrowTarget == 0)
                {
                    man2Arrows[man2ArrowTarget].setBackgroundResource(man2ArrowState == 0 ? R.drawable.arrow_fail_man_03
                            : R.drawable.arrow_man_03);
                }
                else if(man2ArrowTarget == 1)
                {
                    man2Arrows[man2ArrowTarget].setBackgroundResource(man2ArrowState == 0 ? R.drawable.arrow_fail_man_01
                            : R.drawable.arrow_man_01);
                }
                else if(man2ArrowTarget == 2)
                {
                    man2Arrows[man2ArrowTarget].setBackgroundResource(man2ArrowState == 0 ? R.drawable.arrow_fail_man_02
                            : R.drawable.arrow_man_02);
                }
            }
            // Man 3's arrow follows the same checks, using man3Matched and man3MatchedIsMe.
            if(man3ArrowTarget != -1)
            {
                man3Arrows[man3ArrowTarget].setVisibility(View.VISIBLE);
                if(man3Matched && man3MatchedIsMe)
                {
                    manHearts[2].setVisibility(View.VISIBLE);
                    man3ArrowState = 1;
                }
                else if(man3Matched)
                {
                    // The heart shows only when man 3's target equals myWomanSeat.
                    if(man3ArrowTarget == 0 && myWomanSeat == 0)
                    {
                        manHearts[2].setVisibility(View.VISIBLE);
                        man3ArrowState = 1;
                    }
                    else if(man3ArrowTarget == 0 && myWomanSeat == 1)
                    {
                        man3ArrowState = 0;
                    }
                    else if(man3ArrowTarget == 0 && myWomanSeat == 2)
                    {
                        man3ArrowState = 0;
                    }
                    else if(man3ArrowTarget == 1 && myWomanSeat == 0)
                    {
                        man3ArrowState = 0;
                    }
                    else if(man3ArrowTarget == 1 && myWomanSeat == 1)
                    {
                        manHearts[2].setVisibility(View.VISIBLE);
                        man3ArrowState = 1;
                    }
                    else if(man3ArrowTarget == 1 && myWomanSeat == 2)
                    {
                        man3ArrowState = 0;
                    }
                    else if(man3ArrowTarget == 2 && myWomanSeat == 0)
                    {
                        man3ArrowState = 0;
                    }
                    else if(man3ArrowTarget == 2 && myWomanSeat == 1)
                    {
                        man3ArrowState = 0;
                    }
                    else if(man3ArrowTarget == 2 && myWomanSeat == 2)
                    {
                        manHearts[2].setVisibility(View.VISIBLE);
                        man3ArrowState = 1;
                    }
                }
                // Man 3's drawables: target 0 uses _05, 1 uses _03 and 2 uses _01, taken from
                // manArrowRes.
                if(man3ArrowTarget == 0)
                {
                    man3Arrows[man3ArrowTarget].setBackgroundResource(man3ArrowState == 0 ? R.drawable.arrow_fail_man_05
                            : R.drawable.arrow_man_05);
                }
                else if(man3ArrowTarget == 1)
                {
                    man3Arrows[man3ArrowTarget].setBackgroundResource(man3ArrowState == 0 ? R.drawable.arrow_fail_man_03
                            : R.drawable.arrow_man_03);
                }
                else if(man3ArrowTarget == 2)
                {
                    man3Arrows[man3ArrowTarget].setBackgroundResource(man3ArrowState == 0 ? R.drawable.arrow_fail_man_01 : manArrowRes);
                }
            }

            // women's arrows
            if(woman1ArrowTarget != -1)
            {
                // Woman 1's arrow mirrors the men's logic, but the heart checks compare her target
                // with myManSeat, the user's man seat.
                woman1Arrows[woman1ArrowTarget].setVisibility(View.VISIBLE);
                // The user is woman 1 and her pick was returned.
                if(woman1Matched && woman1MatchedIsMe)
                {
                    womanHearts[0].setVisibility(View.VISIBLE);
                    woman1ArrowState = 1;
                }
                else if(woman1Matched)
                {
                    // Example: the user is man 2 (myManSeat 1), and woman 1 and man 2 picked each
                    // other. The target is 1, woman1Matched is true, and 1 == myManSeat, so the
                    // heart shows and the state becomes 1.
                    if(woman1ArrowTarget == 0 && myManSeat == 0)
                    {
                        womanHearts[0].setVisibility(View.VISIBLE);
                        woman1ArrowState = 1;
                    }
                    else if(woman1ArrowTarget == 0 && myManSeat == 1)
                    {
                        woman1ArrowState = 0;
                    }
                    else if(woman1ArrowTarget == 0 && myManSeat == 2)
                    {
                        woman1ArrowState = 0;
                    }
                    else if(woman1ArrowTarget == 1 && myManSeat == 0)
                    {
                        woman1ArrowState = 0;
                    }
                    else if(woman1ArrowTarget == 1 && myManSeat == 1)
                    {
                        womanHearts[0].setVisibility(View.VISIBLE);
                        woman1ArrowState = 1;
                    }
                    else if(woman1ArrowTarget == 1 && myManSeat == 2)
                    {
                        woman1ArrowState = 0;
                    }
                    else if(woman1ArrowTarget == 2 && myManSeat == 0)
                    {
                        woman1ArrowState = 0;
                    }
                    else if(woman1ArrowTarget == 2 && myManSeat == 1)
                    {
                        woman1ArrowState = 0;
                    }
                    else if(woman1ArrowTarget == 2 && myManSeat == 2)
                    {
                        womanHearts[0].setVisibility(View.VISIBLE);
                        woman1ArrowState = 1;
                    }
                }
                // Drawable by target: 0 uses _01, 1 uses _02 and 2 uses _04. Both 1 and 2 count as
                // success, because only 0 selects the fail image.
                if(woman1ArrowTarget == 0)
                {
                    woman1Arrows[woman1ArrowTarget].setBackgroundResource(woman1ArrowState == 0 ? R.drawable.arrow_fail_girl_01
                            : R.drawable.arrow_gril_01);
                }
                else if(woman1ArrowTarget == 1)
                {
                    woman1Arrows[woman1ArrowTarget].setBackgroundResource(woman1ArrowState == 0 ? R.drawable.arrow_fail_girl_02
                            : R.drawable.arrow_gril_02);
                }
                else if(woman1ArrowTarget == 2)
                {
                    woman1Arrows[woman1ArrowTarget].setBackgroundResource(woman1ArrowState == 0 ? R.drawable.arrow_fail_girl_04
                            : R.drawable.arrow_gril_04);
                }
            }
            if(woman2ArrowTarget != -1)
            {
                // Woman 2's arrow follows the same checks, using woman2Matched and woman2MatchedIsMe.
                woman2Arrows[woman2ArrowTarget].setVisibility(View.VISIBLE);
                if(woman2Matched && woman2MatchedIsMe)
                {
                    womanHearts[1].setVisibility(View.VISIBLE);
                    woman2ArrowState = 1;
                }
                else if(woman2Matched)
                {
                    // The heart shows only when woman 2's target equals myManSeat.
                    if(woman2ArrowTarget == 0 && myManSeat == 0)
                    {
                        womanHearts[1].setVisibility(View.VISIBLE);
                        woman2ArrowState = 1;
                    }
                    else if(woman2ArrowTarget == 0 && myManSeat == 1)
                    {
                        woman2ArrowState = 0;
                    }
                    else if(woman2ArrowTarget == 0 && myManSeat == 2)
                    {
                        woman2ArrowState = 0;
                    }
                    else if(woman2ArrowTarget == 1 && myManSeat == 0)
                    {
                        woman2ArrowState = 0;
                    }
                    else if(woman2ArrowTarget == 1 && myManSeat == 1)
                    {
                        womanHearts[1].setVisibility(View.VISIBLE);
                        woman2ArrowState = 1;
                    }
                    else if(woman2ArrowTarget == 1 && myManSeat == 2)
                    {
                        woman2ArrowState = 0;
                    }
                    else if(woman2ArrowTarget == 2 && myManSeat == 0)
                    {
                        woman2ArrowState = 0;
                    }
                    else if(woman2ArrowTarget == 2 && myManSeat == 1)
                    {
                        woman2ArrowState = 0;
                    }
                    else if(woman2ArrowTarget == 2 && myManSeat == 2)
                    {
                        womanHearts[1].setVisibility(View.VISIBLE);
                        woman2ArrowState = 1;
                    }
                }
                // Woman 2's drawables: target 0 uses _03, 1 uses _01 and 2 uses _02.
                if(woman2ArrowTarget == 0)
                {
                    woman2Arrows[woman2ArrowTarget].setBackgroundResource(woman2ArrowState == 0 ? R.drawable.arrow_fail_girl_03
                            : R.drawable.arrow_gril_03);
                }
                else if(woman2ArrowTarget == 1)
                {
                    woman2Arrows[woman2ArrowTarget].setBackgroundResource(woman2ArrowState == 0 ? R.drawable.arrow_fail_girl_01
                            : R.drawable.arrow_gril_01);
                }
                else if(woman2ArrowTarget == 2)
                {
                    woman2Arrows[woman2ArrowTarget].setBackgroundResource(woman2ArrowState == 0 ? R.drawable.arrow_fail_girl_02
                            : R.drawable.arrow_gril_02);
                }
            }
            if(woman3ArrowTarget != -1)
            {
                // Woman 3's arrow follows the same checks, using woman3Matched and woman3MatchedIsMe.
                woman3Arrows[woman3ArrowTarget].setVisibility(View.VISIBLE);
                if(woman3Matched && woman3MatchedIsMe)
                {
                    womanHearts[2].setVisibility(View.VISIBLE);
                    woman3ArrowState = 1;
                }
                else if(woman3Matched)
                {
                    // The heart shows only when woman 3's target equals myManSeat.
                    if(woman3ArrowTarget == 0 && myManSeat == 0)
                    {
                        womanHearts[2].setVisibility(View.VISIBLE);
                        woman3ArrowState = 1;
                    }
                    else if(woman3ArrowTarget == 0 && myManSeat == 1)
                    {
                        woman3ArrowState = 0;
                    }
                    else if(woman3ArrowTarget == 0 && myManSeat == 2)
                    {
                        woman3ArrowState = 0;
                    }
                    else if(woman3ArrowTarget == 1 && myManSeat == 0)
                    {
                        woman3ArrowState = 0;
                    }
                    else if(woman3ArrowTarget == 1 && myManSeat == 1)
                    {
                        womanHearts[2].setVisibility(View.VISIBLE);
                        woman3ArrowState = 1;
                    }
                    else if(woman3ArrowTarget == 1 && myManSeat == 2)
                    {
                        woman3ArrowState = 0;
                    }
                    else if(woman3ArrowTarget == 2 && myManSeat == 0)
                    {
                        woman3ArrowState = 0;
                    }
                    else if(woman3ArrowTarget == 2 && myManSeat == 1)
                    {
                        woman3ArrowState = 0;
                    }
                    else if(woman3ArrowTarget == 2 && myManSeat == 2)
                    {
                        womanHearts[2].setVisibility(View.VISIBLE);
                        woman3ArrowState = 1;
                    }
                }
                // Woman 3's drawables: target 0 uses _05, 1 uses _03 and 2 uses _01.
                if(woman3ArrowTarget == 0)
                {
                    woman3Arrows[woman3ArrowTarget].setBackgroundResource(woman3ArrowState == 0 ? R.drawable.arrow_fail_girl_05
                            : R.drawable.arrow_gril_05);
                }
                else if(woman3ArrowTarget == 1)
                {
                    woman3Arrows[woman3ArrowTarget].setBackgroundResource(woman3ArrowState == 0 ? R.drawable.arrow_fail_girl_03
                            : R.drawable.arrow_gril_03);
                }
                else if(woman3ArrowTarget == 2)
                {
                    woman3Arrows[woman3ArrowTarget].setBackgroundResource(woman3ArrowState == 0 ? R.drawable.arrow_fail_girl_01
                            : R.drawable.arrow_gril_01);
                }
            }

            // result dialog
            if(!man1MatchedIsMe && !man2MatchedIsMe && !man3MatchedIsMe && !woman1MatchedIsMe && !woman2MatchedIsMe && !woman3MatchedIsMe)
            {
                // This branch runs when the user is in no mutual pair, and also when user_no
                // matches no seat. Both dialogs are dismissed first so an old result does not stay
                // on screen.
                if(resultDialog != null && resultDialog.isShowing())
                {
                    resultDialog.dismiss();
                }
                if(confirmDialog != null && confirmDialog.isShowing())
                {
                    confirmDialog.dismiss();
                }
                // The "N" dialog opens only when all four conditions hold: the
                // REALMEETING_SEND_HEART preference is false, the activity instance exists, its
                // current tab is 0, and dialogStage is 2 (the user's pick was one-sided).
                if(!PrefUtil.getBooleanDefaultFalse(getActivity(), "REALMEETING_SEND_HEART") && RealMeeting3to3Activity.getInstance() != null)
                {
                    RealMeeting3to3Activity.getInstance();
                    if(RealMeeting3to3Activity.getCurrentTab() == 0 && dialogStage == 2)
                    {
                        resultDialog = new MeetingResultDialog(getActivity(), "N");
                        // Accepting the "N" dialog starts the send chain: a MeetingSendDialog for the
                        // picked member, a confirmation alert, then sendMessageToUser.
                        resultDialog.setOnDismissListener(new DialogInterface.OnDismissListener()
                        {
                            /**
                             * First step of the send chain: an accepted result dialog opens a MeetingSendDialog showing
                             * the picked member's photo.
                             */
                            @Override
                            public void onDismiss(DialogInterface dialog)
                            {
                                if (resultDialog.isOk()) {
                                    // Stays empty when the relevant phase value is -1. The send dialog then gets an empty
                                    // photo string.
                                    String photo = "";
                                    // In altMode the pick comes from womanList, indexed by myManSeat: 0 uses
                                    // man1PickIndex, 1 uses man2PickIndex, anything else uses man3PickIndex.
                                    if (altMode) {
                                        if (myManSeat != -1) {
                                            ArrayList list;
                                            int index;
                                            if (myManSeat == 0) {
                                                list = womanList;
                                                index = man1PickIndex;
                                            } else if (myManSeat == 1) {
                                                list = womanList;
                                                index = man2PickIndex;
                                            } else {
                                                list = womanList;
                                                index = man3PickIndex;
                                            }
                                            photo = ((RealTimeWoManData) list.get(index)).getMphoto();
                                        }
                                    } else if (myWomanSeat != -1) {
                                        ArrayList list;
                                        int index;
                                        if (myWomanSeat == 0) {
                                            list = manList;
                                            index = woman1PickIndex;
                                        } else if (myWomanSeat == 1) {
                                            list = manList;
                                            index = woman2PickIndex;
                                        } else {
                                            list = manList;
                                            index = woman3PickIndex;
                                        }
                                        photo = ((RealTimeManData) list.get(index)).getMphoto();
                                    }

                                    // Stored on the fragment because the next listener reads confirmDialog back for isOk()
                                    // and the typed text.
                                    confirmDialog = new MeetingSendDialog(getActivity(), photo, requestManager);
                                    confirmDialog.setOnDismissListener(new DialogInterface.OnDismissListener()
                                    {
                                        /**
                                         * Runs when the send dialog closes. Nothing happens unless that dialog was accepted.
                                         */
                                        @Override
                                        public void onDismiss(DialogInterface dialogInterface)
                                        {
                                            if (confirmDialog.isOk()) {
                                                String message = "";
                                                boolean altDialog = false;
                                                // altMode selects dialog_msg_40 and passes true as the alert's second argument.
                                                // Otherwise dialog_msg_41 is shown with false.
                                                if (altMode) {
                                                    message = getResources().getString(R.string.dialog_msg_40);
                                                    altDialog = true;
                                                } else {
                                                    message = getResources().getString(R.string.dialog_msg_41);
                                                }

                                                final CommonAlertDialog alertDialog = new CommonAlertDialog(getActivity(), altDialog, false);
                                                alertDialog.setContent(message);
                                                // The alert is handed to its own listener so the listener can read isOk() from this
                                                // instance.
                                                alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener()
                                                {
                                                    /**
                                                     * Last step of the send chain. After the confirmation alert is accepted, it resolves the
                                                     * picked member's number and sends the typed message.
                                                     */
                                                    @Override
                                                    public void onDismiss(DialogInterface dialogInterface)
                                                    {
                                                        if (alertDialog.isOk()) {
                                                            String memNo = "";
                                                            // Uses the same selection rule as the first step, so the member messaged is
                                                            // the one whose photo the send dialog showed.
                                                            if (altMode) {
                                                                if (myManSeat != -1) {
                                                                    ArrayList list;
                                                                    int index;
                                                                    // myManSeat 0 uses man1PickIndex, 1 uses man2PickIndex, and any other
                                                                    // value except -1 uses man3PickIndex. Every branch reads womanList.
                                                                    if (myManSeat == 0) {
                                                                        list = womanList;
                                                                        index = man1PickIndex;
                                                                    } else if (myManSeat == 1) {
                                                                        list = womanList;
                                                                        index = man2PickIndex;
                                                                    } else {
                                                                        list = womanList;
                                                                        index = man3PickIndex;
                                                                    }
                                                                    memNo = ((RealTimeWoManData) list.get(index)).getMem_no();
                                                                }
                                                            } else if (myWomanSeat != -1) {
                                                                ArrayList list;
                                                                int index;
                                                                // myWomanSeat picks from manList the same way: 0 uses woman1PickIndex, 1 uses
                                                                // woman2PickIndex, and anything else uses woman3PickIndex.
                                                                if (myWomanSeat == 0) {
                                                                    list = manList;
                                                                    index = woman1PickIndex;
                                                                } else if (myWomanSeat == 1) {
                                                                    list = manList;
                                                                    index = woman2PickIndex;
                                                                } else {
                                                                    list = manList;
                                                                    index = woman3PickIndex;
                                                                }
                                                                memNo = ((RealTimeManData) list.get(index)).getMem_no();
                                                            }

                                                            // Integer.valueOf needs mem_no to be a decimal integer string. Otherwise it throws
                                                            // NumberFormatException.
                                                            int targetNo = Integer.valueOf(memNo);
                                                            MeetingSendDialog sendDialog = confirmDialog;
                                                            // The typed text is copied into messageText when the alert closes, so the send uses
                                                            // the input as it is at that moment.
                                                            sendDialog.messageText = sendDialog.messageEdit.getText().toString();
                                                            sendMessageToUser(targetNo, sendDialog.messageText);
                                                        }
                                                    }
                                                });
                                                alertDialog.show();
                                            }
                                        }
                                    });
                                    confirmDialog.show();
                                }
                            }
                        });
                        resultDialog.show();
                    }
                }
            }
            else
            {
                // show the matched partner's photo
                if(altMode)
                {
                    // Male user in a mutual pair. myManSeat gives his seat, and that seat's
                    // partner index gives both the womanList entry and the photo slot to fill.
                    if(myManSeat == 0)
                    {
                        if(man1PickIndex != -1)
                        {
                            // Placeholder by partner index: 0 uses noimg_04, 1 keeps noimg_05 from
                            // the own-photo step, and 2 uses noimg_06.
                            if(man1PickIndex == 0)
                            {
                                womanPlaceholder = R.drawable.meeting_noimg_04;
                            }
                            else if(man1PickIndex != 1)
                            {
                                womanPlaceholder = R.drawable.meeting_noimg_06;
                            }
                            ImageView view = man1PickIndex == 0 ? womanPhotos[0] : man1PickIndex == 1 ? womanPhotos[1] : womanPhotos[2];
                            loadImage(ServerApi.toImageUrl(getActivity(), womanList.get(man1PickIndex).getMphoto()), womanPlaceholder, view);
                        }
                    }
                    else if(myManSeat == 1)
                    {
                        if(man2PickIndex != -1)
                        {
                            // Same placeholder rule, using man 2's partner index.
                            if(man2PickIndex == 0)
                            {
                                womanPlaceholder = R.drawable.meeting_noimg_04;
                            }
                            else if(man2PickIndex != 1)
                            {
                                womanPlaceholder = R.drawable.meeting_noimg_06;
                            }
                            ImageView view = man2PickIndex == 0 ? womanPhotos[0] : man2PickIndex == 1 ? womanPhotos[1] : womanPhotos[2];
                            loadImage(ServerApi.toImageUrl(getActivity(), womanList.get(man2PickIndex).getMphoto()), womanPlaceholder, view);
                        }
                    }
                    else if(myManSeat == 2 && man3PickIndex != -1)
                    {
                        // Same placeholder rule, using man 3's partner index.
                        if(man3PickIndex == 0)
                        {
                            womanPlaceholder = R.drawable.meeting_noimg_04;
                        }
                        else if(man3PickIndex != 1)
                        {
                            womanPlaceholder = R.drawable.meeting_noimg_06;
                        }
                        ImageView view = man3PickIndex == 0 ? womanPhotos[0] : man3PickIndex == 1 ? womanPhotos[1] : womanPhotos[2];
                        loadImage(ServerApi.toImageUrl(getActivity(), womanList.get(man3PickIndex).getMphoto()), womanPlaceholder, view);
                    }
                }
                else if(myWomanSeat == 0)
                {
                    // Female user in a mutual pair. myWomanSeat gives her seat, and the partner index
                    // selects the manList entry and photo slot. The placeholder stays noimg_01 for
                    // index 0, and becomes 02 for 1 and 03 for 2.
                    if(woman1PickIndex != -1)
                    {
                        if(woman1PickIndex != 0)
                        {
                            if(woman1PickIndex == 1)
                            {
                                manPlaceholder = R.drawable.meeting_noimg_02;
                            }
                            else
                            {
                                manPlaceholder = R.drawable.meeting_noimg_03;
                            }
                        }
                        ImageView view = woman1PickIndex == 0 ? manPhotos[0] : woman1PickIndex == 1 ? manPhotos[1] : manPhotos[2];
                        loadImage(ServerApi.toImageUrl(getActivity(), manList.get(woman1PickIndex).getMphoto()), manPlaceholder, view);
                    }
                }
                else if(myWomanSeat == 1)
                {
                    // Woman 2's partner: same lookup, using woman2PickIndex.
                    if(woman2PickIndex != -1)
                    {
                        if(woman2PickIndex != 0)
                        {
                            if(woman2PickIndex == 1)
                            {
                                manPlaceholder = R.drawable.meeting_noimg_02;
                            }
                            else
                            {
                                manPlaceholder = R.drawable.meeting_noimg_03;
                            }
                        }
                        ImageView view = woman2PickIndex == 0 ? manPhotos[0] : woman2PickIndex == 1 ? manPhotos[1] : manPhotos[2];
                        loadImage(ServerApi.toImageUrl(getActivity(), manList.get(woman2PickIndex).getMphoto()), manPlaceholder, view);
                    }
                }
                else if(myWomanSeat == 2 && woman3PickIndex != -1)
                {
                    // Woman 3's partner: same lookup, using woman3PickIndex.
                    if(woman3PickIndex != 0)
                    {
                        if(woman3PickIndex == 1)
                        {
                            manPlaceholder = R.drawable.meeting_noimg_02;
                        }
                        else
                        {
                            manPlaceholder = R.drawable.meeting_noimg_03;
                        }
                    }
                    ImageView view = woman3PickIndex == 0 ? manPhotos[0] : woman3PickIndex == 1 ? manPhotos[1] : manPhotos[2];
                    loadImage(ServerApi.toImageUrl(getActivity(), manList.get(woman3PickIndex).getMphoto()), manPlaceholder, view);
                }
                // Only the result dialog is dismissed here. confirmDialog is left as it is in the
                // mutual branch.
                if(resultDialog != null && resultDialog.isShowing())
                {
                    resultDialog.dismiss();
                }
                // The "Y" dialog is shown only when the activity instance exists and its current
                // tab is 0. On any other tab the partner photo still loads, but no dialog appears.
                if(RealMeeting3to3Activity.getInstance() != null)
                {
                    RealMeeting3to3Activity.getInstance();
                    if(RealMeeting3to3Activity.getCurrentTab() == 0)
                    {
                        resultDialog = new MeetingResultDialog(getActivity(), "Y");
                        resultDialog.setOnDismissListener(new DialogInterface.OnDismissListener()
                        {
                            /**
                             * Only an accepted result dialog switches tabs. The switch is skipped when getInstance13()
                             * returns null, and both calls use index 1.
                             */
                            @Override
                            public void onDismiss(DialogInterface dialog)
                            {
                                if (resultDialog.isOk()) {
                                    if (RealMeeting3to3Activity.getInstance() != null) {
                                        RealMeeting3to3Activity activity = RealMeeting3to3Activity.getInstance();
                                        activity.selectTab(1);
                                        activity.showTab(1);
                                    }
                                }
                            }
                        });
                        resultDialog.show();
                        return;
                    }
                }
            }
            // Both branches end here, so nothing after the try block runs on success.
            return;
        }
        catch(Throwable e)
        {
            // Catching Throwable also swallows Errors. The stack trace is printed and no dialog is
            // shown.
            e.printStackTrace();
            return;
        }
    }


    /*
     * Draws a three-against-three meeting board: three men's and three women's photo slots, an arrow
     * from each person to their pick, heart icons where a pick succeeds, and a result dialog
     * afterwards, which reset() draws. resetSeats and the two avatar resets put the board back to
     * its empty look. All methods share state only through instance fields, and every view array
     * must be assigned before any of them runs.
     */

    /**
     * Clears each woman slot's Glide request before nulling its bitmap, so a load still in flight
     * cannot fill the view again; then restores the placeholders meeting_noimg_04 to 06. Any
     * Throwable, such as a null array, is swallowed and the rest of the slots are left as they
     * were.
     */
    private void resetFemaleAvatars() {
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
        } catch (Throwable e) {
        }
    }

    /**
     * Same steps as resetFemaleAvatars for the man slots, with placeholders meeting_noimg_01 to
     * 03.
     */
    private void resetMaleAvatars() {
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
        } catch (Throwable e) {
        }
    }


    /**
     * Empties the board: hides the content, zeroes the countdown, closes dialogs, sets the
     * selection fields back to -1 and hides every badge, label, heart and arrow. Arrow targets,
     * picked and matched flags, phases, results and matched indexes are left as they are, until
     * reset() recomputes them. Every view array must be non-null or this throws.
     */
    final void resetSeats() {
        contentLayout.setVisibility(View.GONE);
        // The empty-string join turns the formatted value into a String for setText.
        countdownView.setText("" + CommonUtils.formatMinutesSeconds(0));
        if (resultDialog != null && resultDialog.isShowing()) {
            resultDialog.dismiss();
        }
        if (confirmDialog != null && confirmDialog.isShowing()) {
            confirmDialog.dismiss();
        }
        man1No = -1;
        man2No = -1;
        man3No = -1;
        man1Pick = -1;
        man2Pick = -1;
        man3Pick = -1;
        woman1Pick = -1;
        woman2Pick = -1;
        woman3Pick = -1;
        woman1No = -1;
        woman2No = -1;
        woman3No = -1;
        // Called after the explicit dismisses above.
        dismissDialogs();
        // INVISIBLE rather than GONE keeps each view's layout space, so the seats do not move when
        // badges, hearts and arrows come back.
        for (int i = 0; i < maleBadges.length; i++) {
            maleBadges[i].setVisibility(View.INVISIBLE);
        }
        for (int i = 0; i < femaleBadges.length; i++) {
            femaleBadges[i].setVisibility(View.INVISIBLE);
        }
        for (int i = 0; i < manStatusTexts.length; i++) {
            manStatusTexts[i].setVisibility(View.INVISIBLE);
        }
        for (int i = 0; i < womanLabels.length; i++) {
            womanLabels[i].setVisibility(View.INVISIBLE);
        }
        for (int i = 0; i < manHearts.length; i++) {
            manHearts[i].setVisibility(View.INVISIBLE);
        }
        for (int i = 0; i < womanHearts.length; i++) {
            womanHearts[i].setVisibility(View.INVISIBLE);
        }
        // Hides all three elements of every arrow array, not just the one a target field points
        // at, so no arrow from an earlier round stays on screen.
        for (int i = 0; i < woman1Arrows.length; i++) {
            woman1Arrows[i].setVisibility(View.INVISIBLE);
        }
        for (int i = 0; i < woman2Arrows.length; i++) {
            woman2Arrows[i].setVisibility(View.INVISIBLE);
        }
        for (int i = 0; i < woman3Arrows.length; i++) {
            woman3Arrows[i].setVisibility(View.INVISIBLE);
        }
        for (int i = 0; i < man1Arrows.length; i++) {
            man1Arrows[i].setVisibility(View.INVISIBLE);
        }
        for (int i = 0; i < man2Arrows.length; i++) {
            man2Arrows[i].setVisibility(View.INVISIBLE);
        }
        for (int i = 0; i < man3Arrows.length; i++) {
            man3Arrows[i].setVisibility(View.INVISIBLE);
        }
    }

    /*
     * Shows a realtime meeting room with three men's seats and three women's seats, and sends the
     * room's join, choice and failure-message requests. Each request method reads user_no and roomIdx
     * and returns early when user_no is null or -1. Otherwise it fills an ApiRequest and executes a
     * named endpoint, sending both success and error replies to one Handler field. resetImages and
     * refresh return every seat to its placeholder.
     */

    // Realtime meeting screen: seat images, and the requests for
    // joining, choosing and messaging.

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


    /*
     * Renders a six-seat real-time meeting screen (three men's seats, three women's seats) and runs
     * two one-second countdowns. setSeatState draws a seat's status label. startCountdown
     * drives the visible timer in countdownView, while startChoiceCountdown and stopChoiceCountdown
     * manage a second, view-less counter in choiceSeconds.
     */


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
            /**
             * Timer-thread callback. The tick work is posted to uiHandler so fields and views are touched
             * on that handler's thread.
             */
            @Override
            public void run() {
                uiHandler.post(new Runnable() {
                    /**
                     * One countdown tick. At zero it runs disableLayouts, shows the final value, and cancels both the
                     * timer and the task; otherwise it decrements by one.
                     */
                    public void run() {
                        // Zero is checked before decrementing, so the value never drops below zero here. For
                        // example, starting at 3, ticks show 2, 1 and 0, and the next tick ends the countdown.
                        if (countdownSeconds == 0) {
                            disableLayouts();
                            countdownView.setText("" + CommonUtils.formatMinutesSeconds(countdownSeconds));
                            if (countdownTimer != null) {
                                countdownTimer.cancel();
                                countdownTimer = null;
                            }

                            if (countdownTask != null) {
                                countdownTask.cancel();
                                countdownTask = null;
                            }
                        } else {
                            countdownSeconds--;
                            uiHandler.post(new Runnable() {
                                /**
                                 * Runs on uiHandler after the decrement, so the label shows the new remaining time as minutes
                                 * and seconds.
                                 */
                                public void run() {
                                    countdownView.setText("" + CommonUtils.formatMinutesSeconds(countdownSeconds));
                                }
                            });
                        }
                    }
                });
            }
        };

        // With no initial delay and a 1000 ms period, the first tick fires at once. From 3 the
        // display goes 3, then immediately 2, then 1 after one second, and reaches 0 after about
        // two seconds; the tick after that cancels the timer.
        countdownTimer.schedule(countdownTask, 0, 1000);
    }

    /**
     * Same pattern as startCountdown, but it only counts choiceSeconds down and updates no view.
     * Any earlier timer is cancelled first. Five ticks after zero it resets the board and
     * requests the room again.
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
            /**
             * Each tick posts to handler, so the choiceSeconds change and the reset run on that handler's
             * thread.
             */
            @Override
            public void run() {
                handler.post(new Runnable() {
                    /**
                     * choiceSeconds keeps counting past zero, and the reset fires only at -5, five ticks after
                     * reaching 0. The reset clears seats, images and lists, re-requests rooms, and stops
                     * refreshing.
                     */
                    public void run() {
                        if (choiceSeconds == -5) {
                            resetSeats();
                            resetImages();
                            clearLists();
                            requestRoomList();
                            if (refreshTimer != null) {
                                refreshTimer.cancel();
                                refreshTimer = null;
                            }

                            if (refreshTask != null) {
                                refreshTask.cancel();
                                refreshTask = null;
                            }
                        } else {
                            --choiceSeconds;
                        }
                    }
                });
            }
        };

        // Like the visible countdown, the first decrement happens immediately, so a value of n
        // reaches 0 after about n-1 seconds, and the reset runs about five seconds later.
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

}
