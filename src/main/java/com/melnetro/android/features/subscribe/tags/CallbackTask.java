/*
 * Delivers an upload result code to the updater's listener, which notifyResult posts so onResult
 * runs on the UI thread.
 */
package com.melnetro.android.features.subscribe.tags;

class CallbackTask implements Runnable {
    final SubTagUpdater manager;
    final int resultCode;

    CallbackTask(SubTagUpdater manager, int resultCode) {
        this.manager = manager;
        this.resultCode = resultCode;
    }

    @Override
    public void run() {
        manager.callback.onResult(resultCode);
    }
}
