/*
 * When run, opens the detail activity's reply input through showReplyInput.
 */
package com.melnetro.android.features.comment;

class DelayedOwnerRunnable implements Runnable {
    final BookCommentDetailActivity owner;

    DelayedOwnerRunnable(BookCommentDetailActivity owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.showReplyInput();
    }
}
