/*
 * Runnable that starts a prepared Intent from the given Context and then applies the
 * slide-in-from-right transition. RouteJumpHelper builds one per routed page and hands it to the
 * UI thread.
 */
package com.melnetro.android.core.external;

import android.content.Context;
import android.content.Intent;

import com.melnetro.android.app.ActivityUtils;

/**
 * 用于启动Activity
 */
final class StartActivityTask implements Runnable {

    final Context context;
    final Intent intent;

    StartActivityTask(Context context, Intent intent) {
        this.context = context;
        this.intent = intent;
    }

    @Override
    public void run() {
        ActivityUtils.startActivityFromContext(context, intent);
        ActivityUtils.slideInRightAnimation();
    }
}
