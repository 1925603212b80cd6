/*
 * Runnable that passes postEvent to requestCheckBookDiscount and drops its result, so the check
 * can run inline or on its own thread.
 */
package com.melnetro.android.features.bookshelf.bookmark;

class DiscountUpdateTask implements Runnable {
    final DiscountUpdateManager owner;
    final boolean postEvent;

    DiscountUpdateTask(DiscountUpdateManager owner, boolean postEvent) {
        this.owner = owner;
        this.postEvent = postEvent;
    }

    @Override
    public void run() {
        owner.requestCheckBookDiscount(postEvent);
    }
}
