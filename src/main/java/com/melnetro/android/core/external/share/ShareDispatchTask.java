/*
 * Runs the deferred jump for ShareBackActivity, using that activity as the Context for
 * dispatchJump.
 */
package com.melnetro.android.core.external.share;

import com.melnetro.android.core.external.JumpPathHandler;

/**
 * 用于分发分享的目标任务
 */
class ShareDispatchTask implements Runnable {

    final ShareBackActivity activity;
    final String params;

    ShareDispatchTask(ShareBackActivity activity, String params) {
        this.activity = activity;
        this.params = params;
    }

    @Override
    public void run() {
        try {
            JumpPathHandler.dispatchJump(activity, params);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // In finally so the ShareBackActivity closes even when dispatchJump throws; exceptions
            // are only printed.
            activity.finish();
        }
    }
}
