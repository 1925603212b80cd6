/*
 * When run, calls onComplete on the listener, or does nothing if the listener is null. checkUpdate
 * sets it as the post runnable of its dispatcher.
 */
package com.melnetro.android.features.update;

class UpdateCompleteRunnable implements Runnable {

    final UpdateManager outer;
    final UpdateManager.OnUpdateCompleteListener listener;

    UpdateCompleteRunnable(UpdateManager outer, UpdateManager.OnUpdateCompleteListener listener) {
        this.outer = outer;
        this.listener = listener;
    }

    @Override
    public void run() {
        if (listener != null) {
            listener.onComplete();
        }
    }
}
