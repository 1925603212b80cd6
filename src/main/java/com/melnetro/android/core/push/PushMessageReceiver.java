/*
 * A BroadcastReceiver subclass whose onReceive accepts each delivered intent and does no work with
 * it.
 */
package com.melnetro.android.core.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class PushMessageReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {

    }
}
