/*
 * Records app progress steps to Firebase Analytics. Each public track method maps a step number
 * chosen by the caller to a fixed set of strings and hands them to trackEvent. trackEvent logs the
 * named event and select_content with the same item_id, item_name and content_type bundle. Entry
 * steps also set the current screen name. A step number with no case, or a null application
 * instance, records nothing.
 */
package m4u.mobile.user.analytics;

import android.app.Activity;
import android.os.Bundle;

import m4u.mobile.user.base.MyApplication;

/**
 * 화면별 진행 단계를 Firebase Analytics 이벤트로 기록한다.
 */
public final class EventLogger
{
    // 지정한 이벤트와 select_content 이벤트를 기록하고, 필요하면 현재 화면 이름을 설정한다.
    private static void trackEvent(Activity activity,
                                   String screenName,
                                   String itemId,
                                   String itemName,
                                   String contentType,
                                   String eventName,
                                   boolean setScreen)
    {
        // Without the application singleton there is no analytics object, so the whole call
        // becomes a no-op instead of throwing.
        if (MyApplication.getInstance() != null)
        {
            MyApplication myApp = MyApplication.getInstance();
            Bundle params = new Bundle();
            params.putString("item_id", itemId);
            params.putString("item_name", itemName);
            params.putString("content_type", contentType);

            myApp.firebaseAnalytics.logEvent(eventName, params);
            // Logging the same bundle twice counts each step under its own name and under
            // select_content. For example, join step 0 produces "join_start" and "select_content",
            // both with item_id "join_start".
            myApp.firebaseAnalytics.logEvent("select_content", params);
            if (setScreen)
            {
                // Passing null as the class override makes Firebase report the activity's own
                // class as the screen class; only the screen name comes from the caller.
                MyApplication.getInstance().firebaseAnalytics.setCurrentScreen(activity, screenName, null);
            }
        }
    }

    /**
     * Only steps 0 and 5 record anything. Step 0 sets the screen to Intro_View and logs app_run,
     * while step 5 logs app_run_check and leaves the screen unchanged. Steps 1 to 4 and any other
     * value log nothing.
     */
    public static void trackIntro(Activity activity, int introEventSeq)
    {
        switch (introEventSeq)
        {
            case 0:
                trackEvent(activity, "Intro_View", "start_app", "user_start_app",
                        "start", "app_run", true);
                break;
            case 1:
                break;
            case 2:
                break;
            case 3:
                break;
            case 4:
                break;
            case 5:
                trackEvent(activity, "Intro_View", "start_app", "success_start",
                        "intro", "app_run_check", false);
                break;
            default:
                break;
        }
    }

    /**
     * Step 0 logs join_start and sets the join_activity screen; step 1 logs join_complet without
     * touching the screen.
     */
    public static void trackJoin(Activity activity, int joinEventSeq)
    {
        switch (joinEventSeq)
        {
            case 0:
                trackEvent(activity, "join_activity", "join_start", "user_join_start",
                        "join", "join_start", true);
                break;
            case 1:
                trackEvent(activity, "join_activity", "join_end", "user_join_complet",
                        "join", "join_complet", false);
                break;
            default:
                break;
        }
    }

    public static void trackLogin(Activity activity, int loginEventSeq, int familyBefore)
    {
        // Any familyBefore other than 0 skips logging entirely, whatever the step.
        if (familyBefore == 0)
        {
            switch (loginEventSeq)
            {
                case 0:
                    trackEvent(activity, "login_fragment", "login_start", "user_login_start",
                            "login", "login_start", true);
                    break;
                case 1:
                    break;
                case 2:
                    break;
                case 3:
                    break;
                case 4:
                    // Steps 1 to 3 record nothing, so only the start (0) and this success (4)
                    // reach analytics.
                    trackEvent(activity, "login_fragment", "login_success", "user_login_complet",
                            "login", "login_success", false);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Steps form four flows of four: 0 to 3 video chat use, 4 to 7 regular, 8 to 11 coin, and 12
     * to 15 special member. Within each flow, offset 0 is the entry that sets the screen, 1 is the
     * buy attempt, 2 is Google success and 3 is onstore success. For example, 10 = 8 + 2 logs
     * event "payment_coin" with item_name "payment_coin_google_success".
     */
    public static void trackPayment(Activity activity, int paymentEventSeq)
    {
        switch (paymentEventSeq)
        {
            case 0:
                trackEvent(activity, "payment_video_chat_use",
                        "payment_video_chat_use_start",
                        "influx_payment_video_chat_use",
                        "payment",
                        "payment_video_chat_use", true);
                break;
            case 1:
                trackEvent(activity, "payment_video_chat_use",
                        "payment_video_chat_use_start",
                        "payment_video_chat_use_buy_try",
                        "payment",
                        "payment_video_chat_use", false);
                break;
            // From offset 2 on, item_id switches from the _start value to the _success value,
            // while the event name stays the same for the whole flow.
            case 2:
                trackEvent(activity, "payment_video_chat_use",
                        "payment_video_chat_use_success",
                        "payment_video_chat_use_google_success",
                        "payment",
                        "payment_video_chat_use", false);
                break;
            case 3:
                trackEvent(activity, "payment_video_chat_use",
                        "payment_video_chat_use_success",
                        "payment_video_chat_use_onstore_success",
                        "payment",
                        "payment_video_chat_use", false);
                break;
            case 4:
                trackEvent(activity, "payment_regular",
                        "payment_regular_start",
                        "influx_payment_regular",
                        "payment",
                        "payment_regular", true);
                break;
            case 5:
                trackEvent(activity, "payment_regular",
                        "payment_regular_start",
                        "payment_regular_buy_try",
                        "payment",
                        "payment_regular", false);
                break;
            case 6:
                trackEvent(activity, "payment_regular",
                        "payment_regular_success",
                        "payment_regular_google_success",
                        "payment",
                        "payment_regular", false);
                break;
            case 7:
                trackEvent(activity, "payment_regular",
                        "payment_regular_success",
                        "payment_regular_onstore_success",
                        "payment",
                        "payment_regular", false);
                break;
            case 8:
                // The coin entry's item_name is "coin_user_buy_start" and does not follow the
                // influx_ form the other three flows use.
                trackEvent(activity, "payment_coin",
                        "payment_coin_start",
                        "coin_user_buy_start",
                        "payment",
                        "payment_coin", true);
                break;
            case 9:
                trackEvent(activity, "payment_coin",
                        "payment_coin_start",
                        "payment_coin_buy_try",
                        "payment",
                        "payment_coin", false);
                break;
            case 10:
                trackEvent(activity, "payment_coin",
                        "payment_coin_success",
                        "payment_coin_google_success",
                        "payment",
                        "payment_coin", false);
                break;
            case 11:
                trackEvent(activity, "payment_coin",
                        "payment_coin_success",
                        "payment_coin_onstore_success",
                        "payment",
                        "payment_coin", false);
                break;
            case 12:
                trackEvent(activity, "payment_special_member",
                        "payment_special_start",
                        "influx_payment_special_member",
                        "payment",
                        "payment_special_member", true);
                break;
            case 13:
                trackEvent(activity, "payment_special_member",
                        "payment_special_start",
                        "payment_special_member_buy_try",
                        "payment",
                        "payment_special_member", false);
                break;
            case 14:
                trackEvent(activity, "payment_special_member",
                        "payment_special_success",
                        "payment_special_member_google_success",
                        "payment",
                        "payment_special_member", false);
                break;
            case 15:
                trackEvent(activity, "payment_special_member",
                        "payment_special_success",
                        "payment_special_member_onstore_success",
                        "payment",
                        "payment_special_member", false);
                break;
            default:
                break;
        }
    }

    private static void placeholder1() {}
    private static void placeholder2() {}
    private static void placeholder3() {}
    private static void placeholder4() {}
    private static void placeholder5() {}
    private static void placeholder6() {}
    private static void placeholder7() {}
    private static void placeholder8() {}
    private static void placeholder9() {}
    private static void placeholder10() {}
    private static void placeholder11() {}
    private static void placeholder12() {}
    private static void placeholder13() {}
    private static void placeholder14() {}
    private static void placeholder15() {}
    private static void placeholder16() {}
    private static void placeholder17() {}
    private static void placeholder18() {}
    private static void placeholder19() {}
    private static void placeholder20() {}
    private static void placeholder21() {}
    private static void placeholder22() {}
    private static void placeholder23() {}
    private static void placeholder24() {}
    private static void placeholder25() {}
    private static void placeholder26() {}
    private static void placeholder27() {}
    private static void placeholder28() {}
}
