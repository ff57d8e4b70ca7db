/*
 * Broadcast receiver that turns connectivity broadcasts into edge events. It remembers the last
 * known connection state, seeded at construction, and calls onConnected or onDisconnected only
 * when a broadcast shows that the state flipped.
 */
package app.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.android.util.AndroidUtils;

public abstract class ConnectivityReceiver extends BroadcastReceiver {

    private boolean wasConnected;

    public ConnectivityReceiver(Context context) {
        this.wasConnected = AndroidUtils.isNetworkConnected(context);
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        boolean connected = AndroidUtils.isNetworkConnected(context);
        // Repeated broadcasts with an unchanged state fire nothing.
        if (connected && !this.wasConnected) {
            onConnected(context);
            this.wasConnected = true;
        } else if (!connected && this.wasConnected) {
            onDisconnected(context);
            this.wasConnected = false;
        }
    }

    public abstract void onConnected(Context context);

    public abstract void onDisconnected(Context context);

}
