/*
 * Reloads the reader model's view when run, but only if the view's context is an Activity that is
 * not finishing; otherwise it does nothing.
 */
package com.melnetro.android.reader.api;

import android.app.Activity;

class ActivityFinishTask implements Runnable {
    final GLES20ReadView readView;

    ActivityFinishTask(GLES20ReadView view) {
        readView = view;
    }

    @Override
    public void run() {
        if (readView.mContext instanceof Activity && !((Activity)readView.mContext).isFinishing()) {
            readView.readerModel.reloadView();
        }
    }
}
