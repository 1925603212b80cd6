package com.melnetro.android.features.introduction;

import android.media.MediaPlayer;

import com.melnetro.android.DebugSwitch;
import com.melnetro.android.utils.Logger;

/**
 * Only logs, and only in debug builds, at error level. Playback was already started in onCreate.
 */
class VideoPreparedListener implements MediaPlayer.OnPreparedListener {
    final IntroductionVideoActivity activity;

    VideoPreparedListener(IntroductionVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        if (DebugSwitch.DEBUG) {
            Logger.error("IntroductionVideoActivity", "VideoView.onPrepared(), video prepared");
        }
    }
}
