/*
 * Lifecycle callback that tells its SlideBackActivity when the activity it is registered on is
 * destroyed, so a new previous screen can be looked up.
 */
package com.bravadex.android.slide;

import android.app.Activity;

class DestroyCallbacks extends ActivityCallbacks {

    final SlideBackActivity activity;

    DestroyCallbacks(final SlideBackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onActivityDestroyed(Activity prevActivity) {
        super.onActivityDestroyed(prevActivity);
        activity.onPreviousActivityDestroyed2(prevActivity);
    }
}
