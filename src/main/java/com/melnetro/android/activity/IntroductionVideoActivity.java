/*
 * Plays the bundled introduction video full screen, falling back to the image introduction when
 * the resource URI cannot be built. onStop saves the playback position, pauses and removes touch
 * handling; the next onStart seeks back to that position and plays again; onDestroy stops
 * playback. The completion, prepared and error listeners each receive this activity, and
 * bindVideoTouchListener attaches touch handling when it is called.
 */
package com.melnetro.android.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.WindowManager;

import com.melnetro.android.AppConfig;
import com.melnetro.android.R;
import com.melnetro.android.app.ActivityLauncher;
import com.melnetro.android.ui.introduction.IntroductionVideoView;
import com.melnetro.android.utils.LogUtil;

public class IntroductionVideoActivity extends IntroductionBaseActivity {
    private IntroductionVideoView videoView;
    /**
     * Holds -1 until onStop records a position; onStart reads it only after resumeOnStart has been
     * set.
     */
    private int stopPosition = -1;
    /**
     * False at creation, so the first onStart does not seek; each onStop sets it so the following
     * onStart resumes.
     */
    private boolean resumeOnStart = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The full-screen flag is set on the window before super.onCreate and before any content
        // view.
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);

        Uri videoUri = getResourceUri(R.raw.app_introduction_video);
        // getResourceUri returns null only when building the URI throws.
        if (videoUri == null) {
            startImageIntroduction();
        }else {
            setContentView(R.layout.view_introduction_video_page);
            setStatusBarTintEnabled(false);
            videoView = (IntroductionVideoView) findViewById(R.id.introduction_page_videoview);
            videoView.setVideoURI(videoUri);
            videoView.setOnCompletionListener(new VideoCompletionListener(this));
            videoView.setOnPreparedListener(new VideoPreparedListener(this));
            videoView.setOnErrorListener(new VideoErrorListener(this));
            videoView.start();
        }
    }

    @Override
    protected void onStart() {
        if (resumeOnStart) {
            // Resume playback from the position saved in onStop()
            videoView.seekTo(stopPosition);
            videoView.start();
            resumeOnStart = false;
        }
        super.onStart();
    }

    @Override
    protected void onStop() {
        resumeOnStart = true;
        if (videoView != null) {
            stopPosition = videoView.getCurrentPosition();
            videoView.pause();
            // Touch handling is not restored in onStart; only bindVideoTouchListener attaches it
            // again.
            videoView.setOnTouchListener(null);
        }
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        if (videoView != null) {
            videoView.stopPlayback();
        }
        super.onDestroy();
    }

    protected void bindVideoTouchListener() {
        videoView.setOnTouchListener(new VideoTouchListener(this));
    }

    protected Uri getResourceUri(int resId) {
        Uri sourceUri = null;
        try {
            sourceUri = Uri.parse("android.resource://" + this.getPackageName() + "/" + resId);
            if (AppConfig.DEBUG) {
                LogUtil.d("IntroductionVideoActivity", "getSourceUri(), uri = " + sourceUri);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // The failure is reduced to null so that onCreate takes the image fallback.
            sourceUri = null;
        }

        return sourceUri;
    }

    @Override
    public Object getSystemService(String name) {
        // Audio requests are answered by the application context instead of this activity; all
        // other services go to the superclass.
        if (Context.AUDIO_SERVICE.equals(name)) {
            return getApplicationContext().getSystemService(name);
        }
        return super.getSystemService(name);
    }

    protected void startImageIntroduction() {
        Intent intent = new Intent(this, IntroductionImageActivity.class);
        ActivityLauncher.launch(this, intent);
        // Zero animations before finish make the swap to the image introduction instant.
        overridePendingTransition(0, 0);
        finish();
    }
}
