/*
 * Wraps another animator listener and, after forwarding the end event, tells the activity that the
 * open animation finished so it can show its toolbars.
 */
package com.melnetro.android.ui.image.browser;

import android.animation.Animator;

import com.melnetro.android.ui.image.browser.ui.ZoomImageView;

class OpenAnimationListener extends ZoomImageView.ForwardingAnimatorListener {
    final ImageBrowserActivity activity;

    OpenAnimationListener(ImageBrowserActivity activity, Animator.AnimatorListener l) {
        super(l);
        this.activity = activity;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        activity.onOpenAnimationEnd();
    }
}
