/*
 * Applies each value from animateTitle's ValueAnimator as the alpha of the action bar title,
 * fading it between 0 and 1.
 */
package com.melnetro.android.features.subscribe.articledetail;

import android.animation.ValueAnimator;
import android.widget.TextView;

import com.melnetro.android.utils.ViewUtils;

class TitleAlphaListener implements ValueAnimator.AnimatorUpdateListener {

    final ArticleDetailState articleState;
    final TextView titleView;

    TitleAlphaListener(ArticleDetailState state, TextView titleTextView) {
        this.articleState = state;
        this.titleView = titleTextView;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // The cast holds because animateTitle only ever sets float values.
        Float fraction = (Float)animation.getAnimatedValue();
        ViewUtils.setAlpha(titleView, fraction);
    }
}
