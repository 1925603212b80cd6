package com.melnetro.android.features.introduction;

import android.view.View;

/**
 * Click handler for the image page's button. Every click leads to skipToMain.
 */
class ImageBackClickListener implements View.OnClickListener {
    final IntroductionImageActivity activity;

    ImageBackClickListener(IntroductionImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.skipToMain();
    }
}
