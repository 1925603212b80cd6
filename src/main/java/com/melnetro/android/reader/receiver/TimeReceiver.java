/*
 * Forwards every broadcast it receives to the listener as onTimeChanged and ignores the intent;
 * after clearListener, broadcasts are dropped.
 */
package com.melnetro.android.reader.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class TimeReceiver extends BroadcastReceiver {
    private TimeListener listener;

    public TimeReceiver(TimeListener listener) {
        super();
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (listener != null) {
            listener.onTimeChanged();
        }
    }

    public void clearListener() {
        this.listener = null;
    }
}
