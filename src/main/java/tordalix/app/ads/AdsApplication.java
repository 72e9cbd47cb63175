package tordalix.app.ads;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import tordalix.app.libs.AppEnvironment;

/** The application with ads. */
public class AdsApplication extends AppEnvironment {

    /** Keeps the time of the first start, from which AdController counts the install delay of interstitials. */
    @Override
    public void onCreate() {
        super.onCreate();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        String key = getPackageName() + "_installed_time";
        if (prefs.getLong(key, 0) == 0) {
            prefs.edit().putLong(key, System.currentTimeMillis()).apply();
        }
    }
}
