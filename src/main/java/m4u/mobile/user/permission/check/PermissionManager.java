package m4u.mobile.user.permission.check;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

/**
 * Checks and requests runtime permissions for a FragmentActivity. The outcome goes to the handler:
 * 0 when every requested permission is granted, 1 when one is refused (the caller closes).
 */
public class PermissionManager {

    private static final String FRAGMENT_TAG = "m4u.permission.check";
    private static final int REQUEST_CODE = 0x4d;

    private final Activity activity;
    private final Handler handler;
    /** The permissions found missing by the last needsPermissions call. */
    private String[] missing = new String[0];

    public PermissionManager(Activity activity, Handler handler) {
        this.activity = activity;
        this.handler = handler;
    }

    /**
     * True when at least one of the permissions is not granted yet. The missing ones are kept for
     * requestDefaultPermissions.
     */
    public boolean needsPermissions(String[] permissions) {
        missing = missingOf(permissions);
        return missing.length > 0;
    }

    /**
     * Requests the permissions the last needsPermissions call found missing. deniedMessage, when
     * not empty, is shown if one is refused.
     */
    public void requestDefaultPermissions(String deniedMessage) {
        requestPermissions(deniedMessage, missing);
    }

    /**
     * Requests those of the permissions that are not granted; with none left, reports 0 at once.
     * deniedMessage, when not empty, is shown if one is refused.
     */
    public void requestPermissions(String deniedMessage, String[] permissions) {
        String[] toRequest = missingOf(permissions);
        if (toRequest.length == 0) {
            handler.sendEmptyMessage(0);
            return;
        }
        FragmentManager manager = ((FragmentActivity) activity).getSupportFragmentManager();
        RequestFragment fragment = (RequestFragment) manager.findFragmentByTag(FRAGMENT_TAG);
        if (fragment == null) {
            fragment = new RequestFragment();
            manager.beginTransaction().add(fragment, FRAGMENT_TAG).commitNowAllowingStateLoss();
        }
        fragment.handler = handler;
        fragment.deniedMessage = deniedMessage;
        fragment.requestPermissions(toRequest, REQUEST_CODE);
    }

    private String[] missingOf(String[] permissions) {
        List<String> result = new ArrayList<>();
        if (permissions != null) {
            for (String permission : permissions) {
                // From Android 13 the storage permissions are never granted to an app that targets
                // it, so they are not asked for there.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                        && (permission.equals("android.permission.READ_EXTERNAL_STORAGE")
                        || permission.equals("android.permission.WRITE_EXTERNAL_STORAGE"))) {
                    continue;
                }
                if (ContextCompat.checkSelfPermission(activity, permission)
                        != PackageManager.PERMISSION_GRANTED) {
                    result.add(permission);
                }
            }
        }
        return result.toArray(new String[0]);
    }

    /**
     * Headless fragment that receives the answer to the permission dialog. It is kept across
     * configuration changes, so the handler still gets the answer after a rotation.
     */
    public static class RequestFragment extends Fragment {
        Handler handler;
        String deniedMessage;

        public RequestFragment() {
            setRetainInstance(true);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            if (requestCode != REQUEST_CODE || handler == null) {
                return;
            }
            boolean granted = grantResults.length > 0;
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    granted = false;
                }
            }
            if (!granted && deniedMessage != null && deniedMessage.length() > 0 && getActivity() != null) {
                Toast.makeText(getActivity(), deniedMessage, Toast.LENGTH_LONG).show();
            }
            handler.sendEmptyMessage(granted ? 0 : 1);
        }
    }
}
