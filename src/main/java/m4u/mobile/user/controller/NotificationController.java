/*
 * Builds and posts status-bar notifications for incoming push messages. getRequestCode turns a
 * push type string into an integer code, and that code then does three jobs: it is the ID passed
 * to notify, it picks the receiver class in getClass, and it picks the broadcast action in
 * getAction and getAcceptIntent. Each show method gets a NotificationCompat.Builder from
 * createNotificationBuider or createChatNotificationBuider, may add action buttons, and posts the
 * result under that code. A later notification with the same code therefore replaces the earlier
 * one. On Android O and later, notifications use the channel "push", which createChannel or
 * channelManager registers.
 */
package m4u.mobile.user.controller;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;

import java.io.BufferedInputStream;
import java.net.URL;
import java.net.URLConnection;

import m4u.mobile.user.R;
import m4u.mobile.user.util.LogHelper;
import m4u.mobile.user.module.ServerApi;
import m4u.mobile.user.receiver.GCMReceiver;
import m4u.mobile.user.receiver.GcmMessagePushB1Receiver;
import m4u.mobile.user.receiver.GcmMessagePushG1Receiver;
import m4u.mobile.user.receiver.GcmMessagePushG2Receiver;
import m4u.mobile.user.receiver.GcmMessagePushG3Receiver;
import m4u.mobile.user.receiver.GcmMessagePushG4Receiver;
import m4u.mobile.user.receiver.GcmMessagePushM1Receiver;
import m4u.mobile.user.receiver.GcmMessageReadConfirmReceiver;
import m4u.mobile.user.receiver.ReceiverGroupMeeting;
import m4u.mobile.user.receiver.ReceiverGroupMeetingV2;
import m4u.mobile.user.receiver.ReceiverListPicsFemale;
import m4u.mobile.user.receiver.ReceiverMeetStage;
import m4u.mobile.user.receiver.ReceiverMeeting;
import m4u.mobile.user.receiver.ReceiverNewMember;
import m4u.mobile.user.receiver.ReceiverPhotoAuth;
import m4u.mobile.user.receiver.ReceiverRealMeeting;
import m4u.mobile.user.receiver.ReceiverRealMeetingAlarm;
import m4u.mobile.user.receiver.ReceiverRealMeetingV2;
import m4u.mobile.user.receiver.ReceiverRecommendFriend;
import m4u.mobile.user.receiver.ReceiverTodayDate;
import m4u.mobile.user.receiver.ReceiverWhoau;

/**
 * The class has no fields, so an instance carries no state and any number of instances behave the
 * same.
 */
public class NotificationController {

    /**
     * On Android O and later this registers the high-importance "push" channel with lights, blue
     * light colour, vibration and public lock-screen visibility. Below O it only logs. Registering
     * an existing channel ID again is allowed by the platform and updates the name and description
     * rather than adding a second channel.
     */
    public static void createChannel(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel("push", context.getString(R.string.app_name), NotificationManager.IMPORTANCE_HIGH);                                                                                              // 채널에 다양한 정보 설정
            notificationChannel.setDescription(context.getString(R.string.notification_channel_message_description));                                                                                                             // 채널 설명
            notificationChannel.setLightColor(Color.BLUE);             // 불빛
            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            notificationChannel.enableLights(true);             // 불빛 여부
            notificationChannel.enableVibration(true);             // 진동 여부
            getManager(context).createNotificationChannel(notificationChannel);            // 채널을 NotificationManager에 등록
        }
        LogHelper.logInfo("chennel 등록 완료");

    }

    /**
     * Does the same registration as createChannel, and also returns the channel so callers can
     * read its ID. It returns null below O.
     */
    public static NotificationChannel channelManager(Context context) {
        NotificationChannel notificationChannel = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationChannel = new NotificationChannel("push", context.getString(R.string.app_name), NotificationManager.IMPORTANCE_HIGH);                                                                                              // 채널에 다양한 정보 설정
            notificationChannel.setDescription(context.getString(R.string.notification_channel_message_description));                                                                                                             // 채널 설명
            notificationChannel.setLightColor(Color.BLUE);             // 불빛
            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            notificationChannel.enableLights(true);             // 불빛 여부
            notificationChannel.enableVibration(true);             // 진동 여부
            getManager(context).createNotificationChannel(notificationChannel);            // 채널을 NotificationManager에 등록
        }

        LogHelper.logInfo("chennel 등록 완료");
        return notificationChannel;
    }

    /**
     * 노티피케이션 매니저 객체 참조를 리턴
     * @param context
     * @return NotificationManager
     */
    private static NotificationManager getManager(Context context) {
        return (NotificationManager) context.getSystemService(context.NOTIFICATION_SERVICE);
    }

    /**
     * GCM Type이 B인 경우 true
     * @param gcmNotiType
     * @return
     */
    private boolean isNotificationTypeB(String gcmNotiType) {
        // The check is null-safe and case-sensitive: only the exact string "B" counts, so null,
        // "b" or "B1" all give false.
        if (gcmNotiType != null && gcmNotiType.equals("B"))
            return true;
        return false;
    }

    /**
     * 펼처지지 않는 Notification을 생성
     * @param context
     * @param title
     * @param text
     * @param action
     * @param requestCode
     */
    public void showStandardNotification(Context context, String title, String text, String action, int requestCode, String type) {

        // This path never adds action buttons, whatever the type.
        NotificationCompat.Builder notification = createNotificationBuider(context, title, text, action,  type, requestCode);
        showNotification(context, notification.build(), requestCode);
    }

    /**
     * 펼처지는 Notification을 생성한다.
     * @param context
     * @param title
     * @param text
     * @param action
     * @param requestCode
     */
    public void showExpandNotification(Context context, String title, String text, String action, int requestCode, String type) {
        // 보기 버튼에 대한 Action 정의
        String text1 = context.getResources().getString(R.string.push_go_depth);
        PendingIntent pendingIntent1;
        // FLAG_UPDATE_CURRENT makes a later call with the same requestCode and an equal intent
        // update the extras of the existing PendingIntent, so the button carries the newest label.
        pendingIntent1 = PendingIntent.getBroadcast(context, requestCode, getGoViewIntent(context, text1, requestCode), PendingIntent.FLAG_UPDATE_CURRENT);
        // The button is built for every type but attached only below.
        NotificationCompat.Action action1 = new NotificationCompat.Action.Builder(R.mipmap.favicon, text1, pendingIntent1).build();

        NotificationCompat.Builder notification = createNotificationBuider(context, title, text, action,  type, requestCode);

        // Only type "B" gets the view button. Any other type gives the same notification as
        // showStandardNotification.
        if (isNotificationTypeB(type)) {
            notification.addAction(action1);
        }

        showNotification(context, notification.build(), requestCode);
    }

    /**
     * 펼처지지 않는 Chat Notification을 생성
     * @param context
     * @param title
     * @param text
     * @param memberName
     * @param paymentCount
     * @param expiredDt
     * @param meetingImageUrl
     * @param action
     * @param requestCode
     */

    public void showStandardChatNotification(Context context, String title, String text, String memberName, String paymentCount, int expiredDt, String meetingImageUrl, String action, int requestCode, String type) {

        NotificationCompat.Builder notification = createChatNotificationBuider(context, title, text, memberName, paymentCount, expiredDt, meetingImageUrl, action, type, requestCode);
        showNotification(context, notification.build(), requestCode);
    }

    /**
     * 펼처지는 Chat Notification을 생성한다.
     * @param context
     * @param title
     * @param text
     * @param memberName
     * @param paymentCount
     * @param expiredDt
     * @param meetingImageUrl
     * @param action
     * @param requestCode
     */
    public void showExpandChatNotification(Context context, String title, String text, String memberName, String paymentCount, int expiredDt, String meetingImageUrl, String action, int requestCode, String type) {

        // 읽음확인 버튼에 대한 Action 정의
        String text1 = context.getResources().getString(R.string.push_message_read_recv);
        String text2 = context.getResources().getString(R.string.push_message_read);

        // Both buttons use the same requestCode and flags 0. Their intents target different
        // receiver classes, so the platform keeps them as separate PendingIntents. With flags 0,
        // if a matching PendingIntent already exists it is reused and keeps its original extras.
        PendingIntent pendingIntent2 = PendingIntent.getBroadcast(context, requestCode, getReadCheckIntent(context, action, requestCode), 0 );
        PendingIntent pendingIntent3 = PendingIntent.getBroadcast(context, requestCode, getMessageReplyIntent(context, text1, requestCode),0);

        NotificationCompat.Action action1 = new NotificationCompat.Action.Builder(R.mipmap.favicon, text1,pendingIntent3).build();
        NotificationCompat.Action action2 = new NotificationCompat.Action.Builder(R.mipmap.favicon, text2, pendingIntent2).build();

        NotificationCompat.Builder notification = createChatNotificationBuider(context, title, text, memberName, paymentCount, expiredDt, meetingImageUrl, action, type, requestCode);
        // Buttons appear in the order they are added, so the read button comes before the reply
        // button.
        notification.addAction(action2);

        notification.addAction(action1);

        showNotification(context, notification.build(), requestCode);
    }

    /**
     * 보기 (상세페이지로 이동) 버튼 인텐트를 리턴한다.
     * @param context
     * @param text
     * @param requestCode
     */

    private Intent getGoViewIntent(Context context, String text, int requestCode) {

        // Starts from the intent that getAcceptIntent gives for this code. setAction then
        // overwrites its action with getAction(requestCode), which is the same string for every
        // code that both switches list.
        Intent intent = getAcceptIntent(context, requestCode);
        // FLAG_INCLUDE_STOPPED_PACKAGES lets the broadcast reach the app even while the app is in
        // the stopped state.
        intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        intent.setAction(getAction(requestCode));
        // Setting the class makes this an explicit broadcast to the receiver that getClass picks
        // for the code.
        intent.setClass(context, getClass(requestCode));
        // The button label travels to the receiver in the "KEY_PRESSED_ACTION" extra.
        intent.putExtra("KEY_PRESSED_ACTION", text);
        return intent;

    }

    /**
     * 답장 인텐트를 리턴한다.
     * @param context
     * @param text
     * @param requestCode
     */

    private Intent getMessageReplyIntent(Context context, String text, int requestCode) {
        // Built the same way as getGoViewIntent; the two differ only in the label the caller
        // passes in.
        Intent intent = getAcceptIntent(context, requestCode);
        intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        intent.setAction(getAction(requestCode));
        intent.setClass(context, getClass(requestCode));
        intent.putExtra("KEY_PRESSED_ACTION", text);
        return intent;
    }

    /**
     * 확인 버튼 인텐트를 리턴한다.
     * @param context
     * @param action
     * @param requestCode
     */

    private Intent getReadCheckIntent(Context context, String action, int requestCode) {
        // Goes to GcmMessageReadConfirmReceiver whatever the request code is. The original action
        // and request code are passed along as extras.
        Intent intent = new Intent("tordalix.m4uskin.tonighthero.message_check_read");
        intent.setClass(context, GcmMessageReadConfirmReceiver.class);
        intent.putExtra("push_type_action", action);
        intent.putExtra("push_type_request_code", requestCode);

        return intent;
    }

    /**
     * 알림 타입에 맞는 NOTIFICATION의 ID값을 리턴한다.
     * @param type
     * @return Notification 아이디 값
     */

    public int getRequestCode(String type) {

        // Branches are tested in order and the first match wins. Many types accept both an
        // underscore and a dot spelling. Example: "yn.choice.time" fails the first pair of checks,
        // matches the second pair, and returns 7795. "mphoto.auth" and "own.profile" both return
        // 7790, so they share one notification slot and one receiver. Null and any unlisted type
        // fall through to 7789.
        if (type != null && ( type.equals("yn_realtime_timeover") || type.equals("yn.realtime.timeover") ) ||
            type != null && ( type.equals("yn_choice_time") || type.equals("yn.choice.time") ) ||
            type != null && ( type.equals("yn_auto_join") || type.equals("yn.auto.join") )) {
            return 7795;
        } else if (type != null && ( type.equals("yn_result_time") || type.equals("yn.result.time") )) {
            return 7796;
        } else if (type != null && ( type.equals("mphoto.auth") || type.equals("mphoto_auth")) ) {
            return 7790;
        } else if (type != null && ( type.equals("meeting_recv") || type.equals("recv.meet") || type.equals("meeting.recv") || type.equals("g2")) ) {
            return 7791;
        } else if (type != null && ( type.equals("add.friend") || type.equals("add_friend") ) ) {
            return 7792;
        } else if (type != null && ( type.equals("own.profile") ) ) {
            return 7790;
        } else if (type != null && ( type.equals("own.profile") ) ) {
            return 8001;
        } else if (type != null && ( type.equals("meet.stage") ) ) {
            return 8004;
        } else if (type != null && ( type.equals("list.newbie") ) ) {
            return 8000;
        } else if (type != null && ( type.equals("group_meet.pop") ) ) {
            return 8002;
        } else if (type != null && ( type.equals("list.pics.female") ) ) {
            return 8003;
        }
        else if (type != null && ( type.equals("alarm.special.meet") ) )
        {
            return 100;
        }
        else if (type != null && ( type.equals("alarm.realmeet") ) )
        {
            return 200;
        }
        else if (type != null && ( type.equals("alarm.group.meet") ) )
        {
            return 300;
        }
        else if (type != null && ( type .equals("g1")) )
        {
            return 10004;
        }
        else if (type != null && ( type .equals("g2")) )
        {
            return 10003;
        }
        else if (type != null && ( type .equals("g3")) )
        {
            return 10002;
        }
        else if (type != null && ( type .equals("g4")) )
        {
            return 10005;
        }
        else if (type != null && ( type .equals("m1")) )
        {
            return 10001;
        }
        else if (type != null && ( type .equals("b1")) )
        {
            return 10006;
        }

        else if (type != null && ( type.equals("msg.recv") ) ) {
            return 7789;
        }

        return 7789;
    }

    /**
     * GCM 타입에 맞는 receiver class를 리턴
     * @param requestCode
     * @return
     */
    public Class getClass(int requestCode) {
        // This method overloads Object.getClass() by taking an int, so a call with a code resolves
        // here. Codes must match those from getRequestCode. Any other code, including 0, falls
        // back to GCMReceiver, the same as 7789.
        switch (requestCode) {
            case 7789 :
                return GCMReceiver.class;
            case 7792 :
                return ReceiverRecommendFriend.class;
            case 7791 :
                return ReceiverMeeting.class;
            case 7790 :
                return ReceiverPhotoAuth.class;
            case 8004 :
                return ReceiverMeetStage.class;
            case 8000 :
                return ReceiverNewMember.class;
            case 8001 :
                return ReceiverWhoau.class;
            case 8002 :
                return ReceiverGroupMeeting.class;
            case 8003 :
                return ReceiverListPicsFemale.class;
            case 7795 :
                return ReceiverRealMeeting.class;
            case 7796 :
                return ReceiverRealMeetingAlarm.class;

            case 200:
                return ReceiverRealMeetingV2.class;
            case 300:
                return ReceiverGroupMeetingV2.class ;
            case 100:
                return ReceiverTodayDate.class;
            case 10004:
                return GcmMessagePushG1Receiver.class;
            case 10003:
                return GcmMessagePushG2Receiver.class;
            case 10002:
                return GcmMessagePushG3Receiver.class;
            case 10005:
                return GcmMessagePushG4Receiver.class;
            case 10001:
                return GcmMessagePushM1Receiver.class;
            case 10006:
                return GcmMessagePushB1Receiver.class;
        }

        return GCMReceiver.class;
    }

    /**
     * 요청 코드에 맞는 액션의 Intent를 리턴
     * @param context
     * @param requestCode
     * @return
     */
    private Intent getAcceptIntent(Context context, int requestCode) {
        // Returns a new Intent whose action is the one getAction gives for the same code. Unknown
        // codes get the 7789 action.
        switch(requestCode) {
            case 7795 :
                return new Intent("tordalix.m4uskin.tonighthero.realmeeting");
            case 7796 :
                return new Intent("tordalix.m4uskin.tonighthero.realmeeting_alarm");
            case 7789 :
                return new Intent("tordalix.m4uskin.tonighthero.message");
            case 7792 :
                return new Intent("tordalix.m4uskin.tonighthero.recommendfriend");
            case 7790 :
                return new Intent("tordalix.m4uskin.tonighthero.photoauth");
            case 7791 :
                return new Intent("tordalix.m4uskin.tonighthero.meeting");
            case 8004 :
                return new Intent("tordalix.m4uskin.tonighthero.meetstage");
            case 8000 :
                return new Intent("tordalix.m4uskin.tonighthero.newmember");
            case 8001 :
                return new Intent("tordalix.m4uskin.tonighthero.whoau");
            case 8002 :
                return new Intent("tordalix.m4uskin.tonighthero.group_meet");
            case 8003 :
                return new Intent("tordalix.m4uskin.tonighthero.list_pics_female");
            case 100:
                return new Intent("tordalix.m4uskin.tonighthero.todaydate");
            case 200:
                return new Intent("tordalix.m4uskin.tonighthero.realmeeting1") ;
            case 300 :
                return new Intent("tordalix.m4uskin.tonighthero.group_meet1") ;
            case 10004 :
                return new Intent("tordalix.m4uskin.tonighthero.message_01") ;
            case 10003 :
                return new Intent("tordalix.m4uskin.tonighthero.message_02") ;
            case 10002 :
                return new Intent("tordalix.m4uskin.tonighthero.message_03") ;
            case 10005 :
                return new Intent("tordalix.m4uskin.tonighthero.message_06") ;
            case 10001 :
                return new Intent("tordalix.m4uskin.tonighthero.message_04") ;
            case 10006 :
                return new Intent("tordalix.m4uskin.tonighthero.message_07") ;

            default :
                return new Intent("tordalix.m4uskin.tonighthero.message");
        }
    }

    /**
     * The content tap sends a broadcast with the caller's action to the receiver that requestCode
     * selects. Tapping also dismisses the notification. BigTextStyle lets long text expand.
     */
    public NotificationCompat.Builder createNotificationBuider(Context context, String title, String text, String action, String type, int requestCode) {
        Bitmap bigIcon = BitmapFactory.decodeResource(context.getResources(),R.mipmap.icon);
        NotificationCompat.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // On O and later channelManager returns a non-null channel here, and each call
            // registers the channel again. The builder therefore gets the channel ID "push".
            if (channelManager(context) != null) {
                builder = new NotificationCompat.Builder(context,channelManager(context).getId());
            } else {
                builder = new NotificationCompat.Builder(context,"push");
            }
        } else {
            // Before O the builder takes no channel.
            builder = new NotificationCompat.Builder(context);
        }
        // Uses the caller's action string, not getAction(requestCode). Only the receiver class
        // comes from the code.
        Intent main = new Intent(action);
        main.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        main.setClass(context, getClass(requestCode));

        // PendingIntent 생성.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, main, 0);

        builder
            .setContentIntent(pendingIntent)
            .setSmallIcon(R.mipmap.favicon)
            .setContentTitle(title)
            .setStyle(new NotificationCompat.BigTextStyle().bigText(text))
            .setContentText(text)
            .setLargeIcon(bigIcon)
            .setWhen(System.currentTimeMillis())
            .setAutoCancel(true);

        if (!isNotificationTypeB(type))
        {
            // 본문 이미지
            builder.setLargeIcon(bigIcon);
        }
        // PRIORITY_MAX and the default sound and vibration act on devices before O; on O and later
        // the channel's importance decides.
        builder.setPriority(Notification.PRIORITY_MAX);
        builder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE);
        // 상태바 아이콘 컬러
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
           // VISIBILITY_PUBLIC shows the full content on the lock screen. Category, visibility and
           // colour exist only from Lollipop on, hence the version check.
           builder.setCategory(Notification.CATEGORY_MESSAGE).setVisibility(Notification.VISIBILITY_PUBLIC);
            builder.setColor(ContextCompat.getColor(context, R.color.colorPrimary));
        }
        return builder;
    }

    /**
     * For type "B" this builds a title from member name, payment count and expiry, and tries to
     * download the meeting image for the large icon. Other types use the given title and the app
     * icon. The download is synchronous network I/O on the calling thread, and any failure falls
     * back to the app icon.
     */
    public NotificationCompat.Builder createChatNotificationBuider(Context context, String title, String text, String memberName, String paymentCount, int expiredDt, String meetingImageUrl, String action, String type, int requestCode) {
        Bitmap bigIcon = BitmapFactory.decodeResource(context.getResources(),R.mipmap.icon);
        NotificationCompat.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Uses channel "push" without registering it. On O and later the channel must already
            // exist, for example via createChannel, or the platform will not post the
            // notification.
            builder = new NotificationCompat.Builder(context,"push");
        } else {
            builder = new NotificationCompat.Builder(context);
        }
       PendingIntent pendingIntent = null;
        builder.setSmallIcon(R.mipmap.favicon)  // setSmallIcon
            .setStyle(new NotificationCompat.BigTextStyle().bigText(text))
            .setContentText(text)
            .setWhen(System.currentTimeMillis());

        Intent main = new Intent(action);
        main.setClass(context, getClass(requestCode));
        // getBroadcast is static, so calling it through the null reference is legal and does not
        // throw. Request code 0 with flags 0 reuses any existing matching PendingIntent.
        pendingIntent = pendingIntent.getBroadcast(context,0,main,0);
        builder.setContentIntent(pendingIntent);
        builder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE);
        // High priority is set only on Lollipop and later, together with category and visibility.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder.setCategory(Notification.CATEGORY_MESSAGE)
                .setPriority(Notification.PRIORITY_HIGH)
                .setVisibility(Notification.VISIBILITY_PUBLIC);
        }
        builder.setAutoCancel(true);

        if (isNotificationTypeB(type)) {
            // The combined title needs a non-empty name, a non-empty count and expiredDt above
            // zero. Example: name "A", count "3", expiredDt 7 gives "A(3/7" plus the
            // common_add_text_01 string plus ")". If any condition fails, the plain title is used.
            if (memberName != null && memberName.toString().length() > 0 && paymentCount != null && paymentCount.toString().length() > 0 && expiredDt > 0) {
                builder.setContentTitle(memberName + "(" + paymentCount + "/" + expiredDt + context.getString(R.string.common_add_text_01) + ")");
            } else {
                builder.setContentTitle(title);
            }
            // Any URL that contains "gif" anywhere is skipped and the app icon is used. So are
            // null and empty URLs.
            if (meetingImageUrl != null && meetingImageUrl.length() > 0 && meetingImageUrl.indexOf("gif") == -1) {
                try {
                    // The raw value is passed through ServerApi.toImageUrl before it is opened.
                    meetingImageUrl = ServerApi.toImageUrl(context, meetingImageUrl);
                    URL url = new URL(meetingImageUrl);

                    URLConnection conn = url.openConnection();
                    conn.connect();
                    BufferedInputStream bis = new BufferedInputStream(conn.getInputStream());
                    Bitmap bm;
                    try {
                        // decodeStream returns null for data it cannot decode, and that null then
                        // goes to setLargeIcon.
                        bm = BitmapFactory.decodeStream(bis);
                    } finally {
                        // finally closes the stream even when decoding throws.
                        bis.close();
                    }
                    builder.setLargeIcon(bm);
                }
                catch(Throwable th) {
                    // Catching Throwable covers a malformed URL, I/O errors and out-of-memory
                    // alike; each one falls back to the app icon.
                    builder.setLargeIcon(bigIcon);
                    th.printStackTrace();
                 }

            }
            else {
                builder.setLargeIcon(bigIcon);
            }
        }
        else {
            builder.setContentTitle(title);
            builder.setLargeIcon(bigIcon);
        }

        return builder;
    }

    /**
     * notify with an ID already showing replaces that notification instead of adding a new one.
     */
    private void showNotification(Context context, Notification notification, int requestCode) {
        NotificationManager _notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        _notificationManager.notify(requestCode, notification);
    }

    /**
     * Removes whatever notification was posted under requestCode.
     */
    private void cancelNotification(Context context, int requestCode) {
        NotificationManager _notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        _notificationManager.cancel(requestCode);
    }

    /**
     * Unknown request codes get the plain message action, the same as 7789.
     */
    public String getAction(int requestCode) {

        // Keep this switch in step with getAcceptIntent and getClass whenever a code is added,
        // since the three must agree for each code.
        switch (requestCode) {
            case 7789 :
                return "tordalix.m4uskin.tonighthero.message";
            case 7792 :
                return "tordalix.m4uskin.tonighthero.recommendfriend" ;
            case 7791 :
                return "tordalix.m4uskin.tonighthero.meeting" ;
            case 7790 :
                return "tordalix.m4uskin.tonighthero.photoauth" ;
            case 8004 :
                return "tordalix.m4uskin.tonighthero.meetstage" ;
            case 8000 :
                return "tordalix.m4uskin.tonighthero.newmember" ;
            case 8001 :
                return "tordalix.m4uskin.tonighthero.whoau";
            case 8002 :
                return "tordalix.m4uskin.tonighthero.group_meet";
            case 8003 :
                return "tordalix.m4uskin.tonighthero.list_pics_female";
            case 7795 :
                return "tordalix.m4uskin.tonighthero.realmeeting";
            case 7796 :
                return "tordalix.m4uskin.tonighthero.realmeeting_alarm";

            case 100:
                return "tordalix.m4uskin.tonighthero.todaydate" ;
            case 200:
                return "tordalix.m4uskin.tonighthero.realmeeting1" ;
            case 300 :
                return "tordalix.m4uskin.tonighthero.group_meet1" ;


            case 10004 :
                return "tordalix.m4uskin.tonighthero.message_01";
            case 10003 :
                return "tordalix.m4uskin.tonighthero.message_02";
            case 10002 :
                return "tordalix.m4uskin.tonighthero.message_03";
            case 10005 :
                return "tordalix.m4uskin.tonighthero.message_06";

            case 10001 :
                return "tordalix.m4uskin.tonighthero.message_04";
            case 10006 :
                return "tordalix.m4uskin.tonighthero.message_07";
        }
        return "tordalix.m4uskin.tonighthero.message";
    }

}
