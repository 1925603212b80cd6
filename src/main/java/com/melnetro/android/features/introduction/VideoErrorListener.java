package com.melnetro.android.features.introduction;

import android.media.MediaPlayer;

import com.melnetro.android.DebugSwitch;
import com.melnetro.android.utils.Logger;

class VideoErrorListener implements MediaPlayer.OnErrorListener {
    final IntroductionVideoActivity activity;

    VideoErrorListener(IntroductionVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        if (DebugSwitch.DEBUG) {
            Logger.error("IntroductionVideoActivity", "VideoView.onError(), play video error"
                    + ", what = " + what + ", extra = " + extra);
        }
        // Any playback error swaps in the image introduction.
        activity.switchToImageActivity();
        // Returning true reports the error as handled, so the player does not go on to call the
        // completion listener.
        return true;
    }
}
