/*
 * Keeps one shared NotificationTypeConfigResponse for the whole app. It caches the object in
 * memory and mirrors it as JSON in preferences under the key "push_notification_type", so the
 * value is still there after a restart.
 */
package m4u.mobile.user.data;

import com.google.gson.Gson;

import m4u.mobile.user.base.MyApplication;
import m4u.mobile.user.module.PrefUtil;

public class NotificationData {
    private static NotificationData instance;
    private NotificationTypeConfigResponse notificationTypeConfigResponse;

    public static NotificationData getInstance() {
        if(instance == null){
            instance = new NotificationData();
        }
        return instance;
    }

    private NotificationData(){
    }

    public NotificationTypeConfigResponse getNotificationTypeConfigResponse() {
        // When nothing is cached yet, this parses the stored JSON with Gson. The result is kept,
        // so later calls skip the preferences read unless the parse produced null.
        if(notificationTypeConfigResponse == null){
            notificationTypeConfigResponse = new Gson().
                    fromJson(PrefUtil.getString(MyApplication.getInstance(), "push_notification_type"), NotificationTypeConfigResponse.class);
        }
        return notificationTypeConfigResponse;
    }

    public void setNotificationTypeConfigResponse(NotificationTypeConfigResponse notificationTypeConfigResponse)
    {
        // The field is assigned before the save, so the in-memory value changes even if writing to
        // preferences throws. Any such exception is only printed.
        this.notificationTypeConfigResponse = notificationTypeConfigResponse;
        try {
            PrefUtil.putString(MyApplication.getInstance(), "push_notification_type", new Gson().toJson(notificationTypeConfigResponse));
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
