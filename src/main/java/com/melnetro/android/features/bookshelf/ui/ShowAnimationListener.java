/*
 * Finishes a snackbar slide-in: schedules auto-hide only when the owning SnackbarShowRunnable's
 * shown flag is set, then marks the snackbar showing and notifies its VisibilityListener, if any.
 */
package com.melnetro.android.features.bookshelf.ui;

import com.melnetro.android.utils.AnimationUtils2;

class ShowAnimationListener implements AnimationUtils2.AnimationEndListener {

    final SnackbarShowRunnable outer;

    ShowAnimationListener(SnackbarShowRunnable outer) {
        this.outer = outer;
    }

    @Override
    public void onAnimationEnd() {
        if (outer.shown) {
            outer.snackbar.scheduleAutoHide();
        }
        outer.snackbar.showing = true;
        if (outer.snackbar.visibilityListener != null) {
            outer.snackbar.visibilityListener.onVisibilityChanged(true);
        }
    }
}
