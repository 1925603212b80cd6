/*
 * Runs once the image has animated back and reports exit type 0, so the activity closes with no
 * extra window transition.
 */
package com.melnetro.android.ui.image.browser;

class ExitRunnable implements Runnable {
    final ImageBrowserActivity activity;
    final ImageBrowserActivity.ExitCallback callback;

    ExitRunnable(ImageBrowserActivity activity, ImageBrowserActivity.ExitCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public void run() {
        this.callback.onExit(0);
    }
}
