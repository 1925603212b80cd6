/*
 * Passes invalidation and scheduling requests from a ProgressBase to the ProgressDrawable that
 * owns it. Whichever drawable a request names, it is the owner, and through it the owner's own
 * callback, that redraws or schedules.
 */
package com.melnetro.android.ui.drawable;

import android.graphics.drawable.Drawable;

class ProgressCallback implements Drawable.Callback {
    final ProgressDrawable owner;

    ProgressCallback(ProgressDrawable owner) {
        this.owner = owner;
    }

    @Override
    public void invalidateDrawable(Drawable drawable) {
        owner.invalidateSelf();
    }

    @Override
    public void scheduleDrawable(Drawable drawable, Runnable runnable, long when) {
        owner.scheduleSelf(runnable, when);
    }

    @Override
    public void unscheduleDrawable(Drawable drawable, Runnable runnable) {
        owner.unscheduleSelf(runnable);
    }
}
