/*
 * Runnable that shows the view_need_login string through the activity's showMessage, so the hint
 * can be posted to run later.
 */
package com.melnetro.android.app;

import com.melnetro.android.R;

class ShowLoginHintTask implements Runnable {
    final ActionBarActivity activity;

    ShowLoginHintTask(ActionBarActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.showMessage(activity.getString(R.string.view_need_login));
    }
}
