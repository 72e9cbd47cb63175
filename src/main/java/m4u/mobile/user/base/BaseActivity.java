package m4u.mobile.user.base;

import java.util.ArrayList;

import tordalix.app.libs.activity.BaseLibActivity;

/**
 * Base of the app's screens. Each screen adds itself to arrActivity in onCreate; the list is the
 * same one StackedActivity keeps, and a screen leaves it when it is destroyed.
 */
public class BaseActivity extends BaseRootActivity {

    public static ArrayList<BaseLibActivity> arrActivity = StackedActivity.activityStack;

    @Override
    public void onDestroy() {
        arrActivity.remove(this);
        super.onDestroy();
    }
}
