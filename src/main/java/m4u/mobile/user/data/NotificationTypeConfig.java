/*
 * Describes one push notification type as plain fields: an index, a name, a usage flag, a type
 * string, an alarm time and two more type strings. The boxed Integer fields stay null when unset,
 * unlike ints, so code reading idx or alarm_time must handle null before unboxing. The class is
 * Serializable, and NotificationTypeConfigResponse holds these in a list.
 */
package m4u.mobile.user.data;

import java.io.Serializable;

public class NotificationTypeConfig implements Serializable {
    Integer idx;
    String push_name;
    String yn_use;
    String push_notification_type;
    /**
     * This is an Integer rather than an int, so a missing value is null. Auto-unboxing that null
     * into an int throws NullPointerException.
     */
    Integer alarm_time;
    String push_type;
    String push_type2;

    public String getPush_type2() {
        return push_type2;
    }

    public void setPush_type2(String push_type2) {
        this.push_type2 = push_type2;
    }

    public Integer getIdx() {
        return idx;
    }

    public void setIdx(Integer idx) {
        this.idx = idx;
    }

    public String getPush_name() {
        return push_name;
    }

    public void setPush_name(String push_name) {
        this.push_name = push_name;
    }

    public String getYn_use() {
        return yn_use;
    }

    public void setYn_use(String yn_use) {
        this.yn_use = yn_use;
    }

    public String getPush_notification_type() {
        return push_notification_type;
    }

    public void setPush_notification_type(String push_notification_type) {
        this.push_notification_type = push_notification_type;
    }

    public Integer getAlarm_time() {
        return alarm_time;
    }

    public void setAlarm_time(Integer alarm_time) {
        this.alarm_time = alarm_time;
    }

    public String getPush_type() {
        return push_type;
    }

    public void setPush_type(String push_type) {
        this.push_type = push_type;
    }
}
