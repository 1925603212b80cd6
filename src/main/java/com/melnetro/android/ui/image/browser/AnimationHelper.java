/*
 * Builds and attaches simple view animations: a fade-and-rise entry animation with a bounce
 * interpolator, a loading animation loaded from a resource and run with a linear interpolator, and
 * a helper that clears a view's animation. Both starters leave a view alone while an animation on
 * it has not yet ended.
 */
package com.melnetro.android.ui.image.browser;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.BounceInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;

import com.melnetro.android.app.BaseApplication;
import com.melnetro.android.lib.R;

public class AnimationHelper {
    public static boolean playEntryAnimation(View view) {
        if (view == null) {
            return false;
        }
        // A view whose current animation is still running is left untouched and reported as false,
        // so repeated calls do not restart it.
        if (view.getAnimation() != null && !view.getAnimation().hasEnded()) {
            return false;
        }
        BounceInterpolator animInterpolator = new BounceInterpolator();
        // Passing true makes the child animations share the set's bounce interpolator set on the
        // next line.
        AnimationSet animationSet = new AnimationSet(true);
        animationSet.setInterpolator(animInterpolator);
        Animation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
        alphaAnimation.setDuration(400);
        animationSet.addAnimation(alphaAnimation);
        // Y moves from half the view's own height to zero, so a 200 px tall view starts 100 px
        // lower and rises into place while it fades in over the same 400 ms.
        Animation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.0f);
        translateAnimation.setDuration(400);
        animationSet.addAnimation(translateAnimation);
        view.setAnimation(animationSet);
        return true;
    }

    public static void startLoadingAnimation(View view) {
        if (view == null) {
            return;
        }
        // Starts only when no animation is attached or the previous one has ended; the resource is
        // loaded with the application context, not the view's.
        if (view.getAnimation() == null || view.getAnimation().hasEnded()) {
            Animation animation = AnimationUtils.loadAnimation(BaseApplication.getAppContext(),
                    R.anim.anim_loading_progressbar2);
            animation.setInterpolator(new LinearInterpolator());
            view.startAnimation(animation);
        }
    }

    public static void clearViewAnimation(View view) {
        if (view != null) {
            view.clearAnimation();
        }
    }
}
