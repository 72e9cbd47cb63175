package tordalix.app.libs;

import android.app.Application;

/** The application base: the app's settings. */
public class AppEnvironment extends Application {
}
