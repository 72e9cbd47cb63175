/*
 * Collects the permissions the manifest requests whose base protection level is dangerous and that
 * are not yet granted. It then either answers at once or adds a headless RequestFragment that asks
 * the system and calls answer with the user's result. The checker and the fragment are linked only
 * through plain fields set before the fragment is added. Every answer goes through answer, which
 * does nothing while listener is null.
 */
package tordalix.app.libs.permission;

import android.app.Activity;
import android.app.Fragment;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for the dangerous permissions that the manifest requests and the user has not granted yet.
 * The check starts on construction and answers listener once, on the main thread: onGranted when
 * all of them are granted, onDenied otherwise.
 */
public class PermissionChecker {
    /**
     * The fragment tag also appears in the fragment manager's list.
     */
    private static final String TAG = "tordalix.permission";

    public interface PermissionListener {
        void onGranted();

        void onDenied();
    }

    public PermissionListener listener;

    private final Activity activity;

    public PermissionChecker(Activity activity) {
        this.activity = activity;
        // posted, so that the caller can set listener first
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                check();
            }
        });
    }

    private void check() {
        List<String> missing = new ArrayList<String>();
        PackageManager pm = activity.getPackageManager();
        try {
            // If the own package cannot be found, the error is printed and missing stays empty, so
            // the listener gets onGranted.
            PackageInfo info = pm.getPackageInfo(activity.getPackageName(), PackageManager.GET_PERMISSIONS);
            if (info.requestedPermissions != null) {
                for (String name : info.requestedPermissions) {
                    if (isDangerous(pm, name)
                            && ContextCompat.checkSelfPermission(activity, name) != PackageManager.PERMISSION_GRANTED) {
                        missing.add(name);
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Below API 23 there is no runtime request, so the list decides alone: empty gives
        // onGranted, anything missing gives onDenied. On newer versions an empty list also answers
        // at once.
        if (missing.isEmpty() || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            answer(missing.isEmpty());
            return;
        }
        // A finishing activity gets no request and the listener is never called.
        if (activity.isFinishing()) {
            return;
        }
        RequestFragment fragment = new RequestFragment();
        fragment.checker = this;
        fragment.permissions = missing.toArray(new String[0]);
        // commitAllowingStateLoss lets the add go through even after the activity saved its state.
        activity.getFragmentManager().beginTransaction().add(fragment, TAG).commitAllowingStateLoss();
    }

    private static boolean isDangerous(PackageManager pm, String name) {
        try {
            PermissionInfo info = pm.getPermissionInfo(name, 0);
            // Masking with PROTECTION_MASK_BASE drops flag bits, so a dangerous permission that
            // carries extra flags is still counted; unknown names count as not dangerous.
            return (info.protectionLevel & PermissionInfo.PROTECTION_MASK_BASE) == PermissionInfo.PROTECTION_DANGEROUS;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private void answer(boolean granted) {
        if (listener == null) {
            return;
        }
        if (granted) {
            listener.onGranted();
        } else {
            listener.onDenied();
        }
    }

    /** Asks the system for the permissions and takes the user's answer. */
    public static class RequestFragment extends Fragment {
        /**
         * Neither field is saved in a Bundle, so both are null in a fragment the system recreates.
         */
        PermissionChecker checker;
        String[] permissions;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (checker == null) {
                // recreated after the checker that asked is gone
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
                return;
            }
            // Request code 1; the result callback does not check it.
            requestPermissions(permissions, 1);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] names, int[] results) {
            // An empty results array, as when the request is interrupted, counts as denied, and a
            // single denial makes the whole answer denied.
            boolean granted = results.length > 0;
            for (int result : results) {
                granted &= result == PackageManager.PERMISSION_GRANTED;
            }
            // The fragment removes itself before answering, so a second check can add a new one
            // under the same tag.
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            if (checker != null) {
                checker.answer(granted);
            }
        }
    }
}
