/*
 * Completes back navigation by running the base back handling, then picks the window transition by
 * exit type: type 0 suppresses it, and types 1 and 2 both use the push fade pair.
 */
package com.melnetro.android.ui.image.browser;

import com.melnetro.android.lib.R;

class ExitAnimationCallback implements ImageBrowserActivity.ExitCallback {
    final ImageBrowserActivity activity;

    ExitAnimationCallback(ImageBrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onExit(int type) {
        // Runs first because overridePendingTransition takes effect only right after the activity
        // finishes.
        activity.superOnBackPressed();
        switch(type) {
            case 0:
                activity.overridePendingTransition(0, 0);
                break;
            case 1:
                activity.overridePendingTransition(R.anim.anim_push_fade_in, R.anim.anim_push_fade_out);
                break;
            case 2:
                activity.overridePendingTransition(R.anim.anim_push_fade_in, R.anim.anim_push_fade_out);
                break;
        }
    }
}
