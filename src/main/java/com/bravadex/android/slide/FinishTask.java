/*
 * Runnable that SlideBackActivity posts after a full slide. When it runs, it finishes the activity
 * without an exit animation through finishWithSlide.
 */
package com.bravadex.android.slide;

import android.util.Log;

class FinishTask implements Runnable {

    final SlideBackActivity activity;

    FinishTask(final SlideBackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (SlideBackActivity.DEBUG)
            Log.i("SlideBackActivity", "SlideActivity mFinishTask.run()   finish activity.");
        activity.finishWithSlide();
    }
    
}
