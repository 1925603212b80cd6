/*
 * Delivers a follow request's integer result to the task's callback on the UI thread, passing the
 * task's WmInfo; a null callback drops the result.
 */
package com.melnetro.android.features.subscribe.category.wmlist;

class FollowResultDispatcher implements Runnable {
    final FollowWmManager.FollowTask task;
    final int result;

    FollowResultDispatcher(FollowWmManager.FollowTask task, int result) {
        this.task = task;
        this.result = result;
    }

    @Override
    public void run() {
        if (task.callback != null) {
            task.callback.onFollowResult(task.wmInfo, result);
        }
    }
}
