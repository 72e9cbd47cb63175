package m4u.mobile.user.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Message;

import m4u.mobile.user.controller.IgawAdbrixAnalyticsController;
import m4u.mobile.user.controller.NextActionPageController;
import m4u.mobile.user.controller.net.ScreenNavigator;
import m4u.mobile.user.dialog.CommonAlertDialog;
import m4u.mobile.user.module.PrefUtil;

import org.json.JSONObject;

/**
 * Base of the app's dialogs: the signed-in member's fields from the prefs, the navigation and
 * stats helpers of the owning activity, and the OK/type result that the dismiss listeners read.
 */
public class BaseDialog extends Dialog {

    /** Set by the subclass before dismiss: true when the user confirmed. */
    public boolean isOk;

    /** Set by the subclass before dismiss: which button or choice closed the dialog. */
    public int nType;

    public Integer user_no;

    public String user_gen;

    public String id;

    /** Built from the context when it is an Activity, otherwise null. */
    public NextActionPageController nextActionPageController;

    public ScreenNavigator requestEventStatsManager;

    public BaseDialog(Context context) {
        super(context);
        init(context);
    }

    public BaseDialog(Context context, int theme) {
        super(context, theme);
        init(context);
    }

    private void init(Context context) {
        user_no = PrefUtil.getInt(context, "MEM_NO");
        user_gen = PrefUtil.getString(context, "MEM_GEN");
        id = PrefUtil.getString(context, "MEM_ID");
        if (context instanceof Activity) {
            nextActionPageController = new NextActionPageController((Activity) context);
            requestEventStatsManager = new ScreenNavigator((Activity) context);
        }
    }

    public boolean isOk() {
        return isOk;
    }

    public int getnType() {
        return nType;
    }

    /** Only a positive member number counts as signed in. */
    public boolean isUserNo() {
        return user_no != null && user_no > 0;
    }

    /** Shows the reply's errmsg, when it has one, over the given activity. */
    public void errorDialog(Message msg, Activity activity) {
        try {
            JSONObject jsonObj = (JSONObject) msg.obj;
            if (!jsonObj.isNull("errmsg") && !jsonObj.getString("errmsg").equals("")) {
                CommonAlertDialog alertDialog = new CommonAlertDialog(activity, false, false);
                alertDialog.setContent(jsonObj.getString("errmsg"));
                if (!activity.isFinishing()) {
                    alertDialog.show();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs the suspicious-device check of the activity that owns this dialog; see
     * BaseRootActivity.requestSusPiciousUserCheck. Returns true when the reply needs no check.
     */
    public boolean requestSusPiciousUserCheck(Context context, JSONObject jsonObject, int pageCode) {
        return ((BaseRootActivity) context).requestSusPiciousUserCheck(jsonObject, pageCode);
    }

    private boolean isFlavorApp() {
        return "tonighthero".equals("m4you");
    }

    public void firstTimeExperience(String event) {
        if (isFlavorApp()) {
            IgawAdbrixAnalyticsController.firstTimeExperience(event);
        }
    }

    public void retentionInApp(String event, String tag) {
        if (isFlavorApp()) {
            IgawAdbrixAnalyticsController.retentionInApp(event, tag);
        }
    }
}
