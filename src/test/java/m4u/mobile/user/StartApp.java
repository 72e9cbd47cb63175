package m4u.mobile.user;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.IOException;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubserver.ApiServer;
import stubserver.VideoMasterServer;

/**
 * Starts the app as its host would: the server stand-in, then the manifest's launcher, and each
 * screen the app opens in turn, printing each one's class and the texts it shows.
 * Not part of the tests (see README, "Start").
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        // Unlike the tests' temporary folder, this data directory lives under target and stays
        // there after the run.
        ApiServer server = AppTestSupport.startServer(Paths.get("target", "start-data"));
        VideoMasterServer video = null;
        // A failed video start is only printed; video stays null, so the finally block skips
        // stopping it.
        try {
            video = VideoMasterServer.start(server);
            System.out.println("video master server stand-in on 127.0.0.1:" + video.port());
        } catch (IOException e) {
            System.out.println("video master server not started: " + e);
        }
        AppTestSupport.grantPermissions();
        AppTestSupport.createProviders();
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("server stand-in on 127.0.0.1:" + server.port() + ", data in target/start-data");
        System.out.println("application " + app.getClass().getName());
        Intent next = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        try {
            // The loop ends when no screen was started or after 10 screens, which stops apps whose
            // screens keep starting one another.
            for (int screen = 0; next != null && screen < 10; screen++) {
                Activity activity = AppTestSupport.open(next);
                // The result is ignored: a screen that starts nothing is still printed once the 10
                // s wait ends.
                AppTestSupport.idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null, 10000);
                System.out.println("== " + activity.getClass().getName() + (activity.isFinishing() ? " (finished)" : ""));
                print(activity.getWindow().getDecorView());
                // Only the most recent dialog is checked, so earlier dialogs that are still
                // showing are not printed.
                Dialog dialog = ShadowDialog.getLatestDialog();
                if (dialog != null && dialog.isShowing()) {
                    System.out.println("  dialog " + dialog.getClass().getName());
                    print(dialog.getWindow().getDecorView());
                }
                // Taking the intent removes it from the queue, so the next round waits for a newly
                // started screen.
                next = shadowOf(app).getNextStartedActivity();
            }
        } finally {
            if (video != null) {
                video.stop();
            }
            server.stop();
        }
    }

    /** Prints the texts of the visible text views and buttons under view. */
    private static void print(View view) {
        // isShown is false when any ancestor is hidden, so a hidden subtree is skipped whole.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + view.getClass().getSimpleName() + ": " + ((TextView) view).getText().toString().replace('\n', ' '));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
