package tordalix.app.libs.activity;

import android.support.v4.app.FragmentActivity;

/** Base of the app's activities. */
public class BaseLibActivity extends FragmentActivity {
}
