/*
 * Render task that snaps the current page to its edge, then clears the touch state.
 */
package com.melnetro.android.reader.view.curl2;

class SmoothResetTask implements Runnable {
    SmoothResetTask(SmoothTouchHandler host) {
        this.host = host;
    }

    SmoothTouchHandler host;

    @Override
    public void run() {
        host.snapToEdge();
        host.finishTouch();
    }
}
