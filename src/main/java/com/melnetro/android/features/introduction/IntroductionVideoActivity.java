package com.melnetro.android.features.introduction;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.ImageView;

import com.melnetro.android.DebugSwitch;
import com.melnetro.android.R;
import com.melnetro.android.app.ActivityUtils;
import com.melnetro.android.app.MelneTroApplication;
import com.melnetro.android.ui.introduction.IntroductionVideoView;
import com.melnetro.android.utils.Logger;

/**
 * 欢迎页面的Activity.
 */
public class IntroductionVideoActivity extends IntroductionBaseActivity {
    /**
     * Playback position captured in onStop, in milliseconds. It stays -1 until the first stop.
     */
    private int savedPosition = -1;
    /**
     * Set in onStop so that the next onStart seeks back to savedPosition and resumes.
     */
    private boolean wasPaused = false;

    IntroductionVideoView videoView;
    ImageView skipButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 设置全屏.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        super.onCreate(savedInstanceState);

        Uri sourceUri = getSourceUri2(R.raw.app_introduction_video);
        // If the resource Uri cannot be built, the image introduction replaces this screen and no
        // video views are created.
        if (sourceUri == null) {
            switchToImageActivity();
        } else {
            setContentView(R.layout.view_introduction_video_page);
            setStatusBarTintEnabled(false);

            skipButton = (ImageView) findViewById(R.id.introduction_page_button);
            videoView = (IntroductionVideoView) findViewById(R.id.introduction_page_videoview);
            videoView.setVideoURI(sourceUri);

            videoView.setOnCompletionListener(new VideoCompletionListener(this));

            videoView.setOnPreparedListener(new VideoPreparedListener(this));

            videoView.setOnErrorListener(new VideoErrorListener(this));

            videoView.start();

            // The skip button gets no click listener for 2000 ms. ShowButtonTask then fades it in
            // and wires the click.
            MelneTroApplication.getMainHandler().postDelayed(new ShowButtonTask(this), 2000);
        }
    }

    @Override
    protected void onStart() {
        // Resume only after an onStop. The first start is the start() call in onCreate.
        if (wasPaused) {
            videoView.seekTo(savedPosition);
            videoView.start();
            wasPaused = false;
        }

        super.onStart();
    }

    @Override
    protected void onStop() {
        wasPaused = true;

        if (videoView != null) {
            // Read the position before pausing so onStart can seek back to it.
            savedPosition = videoView.getCurrentPosition();
            videoView.pause();

            // 暂停时,停止可能触发的onTouch事件.
            videoView.setOnTouchListener(null);
        }

        super.onStop();
    }

    @Override
    protected void onDestroy() {
        if (videoView != null) {
            // Releases the player on destroy. videoView is null when onCreate took the fallback
            // path.
            videoView.stopPlayback();
        }

        super.onDestroy();
    }

    /**
     * 获取播放资源的本地Uri，解析失败时返回null.
     *
     * @param resId 资源 id
     * @return 播放资源的本地uri或者null
     */
    protected Uri getSourceUri2(int resId) {
        Uri uri = null;
        try {
            uri = Uri.parse("android.resource://" + getPackageName() + "/" + resId);
            if (DebugSwitch.DEBUG) {
                Logger.debug("IntroductionVideoActivity", "getSourceUri(), uri = " + uri);
            }
        } catch (Exception e) {
            e.printStackTrace();
            uri = null;
        }
        return uri;
    }

    /**
     * 音频服务从 Application Context 获取.
     */
    @Override
    public Object getSystemService(String name) {
        // The audio service comes from the application context, so it is not tied to this
        // activity's context.
        if (Context.AUDIO_SERVICE.equals(name)) {
            return getApplicationContext().getSystemService(name);
        }
        return super.getSystemService(name);
    }

    /**
     * Replaces this screen with the image introduction without a transition. Used both when there
     * is no source Uri and on playback error.
     */
    protected void switchToImageActivity() {
        // 跳转到图片介绍页.
        Intent intent = new Intent(this, IntroductionImageActivity.class);
        ActivityUtils.startActivity(this, intent);
        overridePendingTransition(0, 0);

        finish();
    }
}
