/*
 * Posted by BookshelfFragment.showMoreMenu with a 250 ms delay; clears the fragment's menuShowing
 * flag when it runs.
 */
package com.melnetro.android.features.home;

class ResetMenuFlagTask implements Runnable {
    final BookshelfFragment fragment;

    ResetMenuFlagTask(BookshelfFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.menuShowing = false;
    }
}
