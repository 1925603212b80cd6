/*
 * Ends a snackbar slide-out by clearing its showing flag and telling its VisibilityListener, if
 * any, that it is now hidden.
 */
package com.melnetro.android.features.bookshelf.ui;

import com.melnetro.android.utils.AnimationUtils2;

class HideAnimationListener implements AnimationUtils2.AnimationEndListener {

    final BookShelfSnackbar snackbar;

    HideAnimationListener(BookShelfSnackbar snackbar) {
        this.snackbar = snackbar;
    }

    @Override
    public void onAnimationEnd() {
        snackbar.showing = false;
        if (snackbar.visibilityListener != null) {
            snackbar.visibilityListener.onVisibilityChanged(false);
        }
    }
}
