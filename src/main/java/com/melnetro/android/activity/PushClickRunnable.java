/*
 * Runnable that dispatches the jump page for a clicked push using its title and URL. Any exception
 * is printed, and the finally block finishes the activity whether or not the dispatch succeeded.
 */
package com.melnetro.android.activity;

class PushClickRunnable implements Runnable {

    final PushClickActivity activity;
    final String pushTitle;
    final String pushUrl;

    PushClickRunnable(PushClickActivity activity, String pushTitle, String pushUrl) {
        this.activity = activity;
        this.pushTitle = pushTitle;
        this.pushUrl = pushUrl;
    }

    @Override
    public void run() {
        try {
            activity.dispatchJumpPage( pushTitle, pushUrl);
        } catch (Exception exp) {
            exp.printStackTrace();
        } finally {
            activity.finish();
        }
    }
}
