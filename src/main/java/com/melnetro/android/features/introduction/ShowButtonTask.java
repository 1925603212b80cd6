package com.melnetro.android.features.introduction;

import com.melnetro.android.utils.AnimationUtils2;

/**
 * Posted on the main handler 2000 ms after onCreate. Until it runs, the skip button has no click
 * listener.
 */
class ShowButtonTask implements Runnable {
    final IntroductionVideoActivity activity;

    ShowButtonTask(IntroductionVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        AnimationUtils2.fadeView(activity.skipButton, true, null);

        activity.skipButton.setOnClickListener(new ButtonClickListener(this));
    }
}
