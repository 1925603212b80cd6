/*
 * Runnable that PopupManager.scheduleCheck posts on the main handler; after the delay it calls
 * tryShowPopup with the context captured when it was scheduled.
 */
package com.melnetro.android.features.popup;

import android.content.Context;

class DelayedPopupTask implements Runnable {

    final PopupManager manager;
    final Context context;

    DelayedPopupTask(PopupManager manager, Context context) {
        this.manager = manager;
        this.context = context;
    }

    @Override
    public void run() {
        manager.tryShowPopup(context);
    }
}
