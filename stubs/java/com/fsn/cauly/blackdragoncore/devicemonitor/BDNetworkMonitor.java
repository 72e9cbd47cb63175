// Stand-in for the Cauly ad SDK's (no registry serves it) network monitor: tells the ORMMA bridge the kind of
// the active network ("wifi", "cell" or "offline") when it changes while started.
package com.fsn.cauly.blackdragoncore.devicemonitor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class BDNetworkMonitor {
    private final Context context;
    private final NetworkListener listener;
    private boolean started;
    private boolean paused;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context c, Intent intent) {
            listener.onNetworkChange(getNetwork());
        }
    };

    public BDNetworkMonitor(Context context, NetworkListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public String getNetwork() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
        if (info == null || !info.isConnected()) {
            return "offline";
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "cell";
    }

    public void start() {
        if (!started) {
            started = true;
            if (!paused) {
                register();
            }
        }
    }

    public void stop() {
        if (started) {
            started = false;
            if (!paused) {
                context.unregisterReceiver(receiver);
            }
        }
    }

    public void pause() {
        if (!paused) {
            paused = true;
            if (started) {
                context.unregisterReceiver(receiver);
            }
        }
    }

    public void resume() {
        if (paused) {
            paused = false;
            if (started) {
                register();
            }
        }
    }

    private void register() {
        context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }
}
