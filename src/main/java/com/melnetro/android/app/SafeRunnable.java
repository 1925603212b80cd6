/*
 * Runs the activity's delayed task only while the activity is not finishing, so a callback that
 * fires after finish() does nothing.
 */
package com.melnetro.android.app;

class SafeRunnable implements Runnable {
    final ActionBarBaseActivity activity;

    SafeRunnable(ActionBarBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if(!activity.isFinishing()) {
            activity.handleDelayedTask();
        }
    }
}
