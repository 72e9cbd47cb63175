package tordalix.app.libs;

import android.app.Application;

import m4u.mobile.user.R;

/** The application base: the app's settings. */
public class AppEnvironment extends Application {

    /** The server and app settings of res/values/app_config.xml. */
    public static class Config {
        private String mode, host, debugHost, appName, key, token;

        public String getMode() { return mode; }
        public String getHost() { return host; }
        public String getDebugHost() { return debugHost; }
        public String getAppName() { return appName; }
        public String getKey() { return key; }
        public String getToken() { return token; }

        /** Points the app at another server (a host without scheme, e.g. "127.0.0.1:9000"). */
        public void setHost(String host) { this.host = host; }
        public void setDebugHost(String debugHost) { this.debugHost = debugHost; }
    }

    /** What the installed app is and where it was sold. */
    public static class AppInfo {
        private String appName, marketName;

        public String getAppName() { return appName; }
        public String getMarketName() { return marketName; }
    }

    private static int statusBarColorRes = -1;
    private static int statusBarMode;

    public final Config config = new Config();
    public final AppInfo appInfo = new AppInfo();

    @Override
    public void onCreate() {
        super.onCreate();
        config.mode = getString(R.string.config_mode);
        config.host = getString(R.string.config_host);
        config.debugHost = getString(R.string.config_debug_host);
        config.appName = getString(R.string.config_app_name);
        config.key = getString(R.string.config_key);
        config.token = getString(R.string.config_token);
        appInfo.appName = config.appName;
        appInfo.marketName = getString(R.string.config_market_name);
        statusBarMode = getResources().getInteger(R.integer.config_status_bar_mode);
    }

    /** The colour resource for the status bar, or -1 for none. */
    public static int getStatusBarColorRes() {
        return statusBarColorRes;
    }

    public static void setStatusBarColor(int colorResId) {
        statusBarColorRes = colorResId;
    }

    /** -1 when the status bar colour is left alone. */
    public static int getStatusBarMode() {
        return statusBarMode;
    }
}
