/*
 * Wraps the list of NotificationTypeConfig entries. NotificationData stores and restores this
 * whole object as JSON. getList is null before setList is called.
 */
package m4u.mobile.user.data;

import java.util.List;

public class NotificationTypeConfigResponse{
    private List<NotificationTypeConfig> list;

    public List<NotificationTypeConfig> getList() {
        return list;
    }

    public void setList(List<NotificationTypeConfig> list) {
        this.list = list;
    }
}
