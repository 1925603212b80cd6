package com.melnetro.android.features.introduction;

import android.media.MediaPlayer;

class VideoCompletionListener implements MediaPlayer.OnCompletionListener {
    final IntroductionVideoActivity activity;

    VideoCompletionListener(IntroductionVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Restarting on completion loops the video until the user skips.
        activity.videoView.start();
    }
}
