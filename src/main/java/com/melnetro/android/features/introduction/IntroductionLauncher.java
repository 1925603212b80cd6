package com.melnetro.android.features.introduction;

import android.content.Context;
import android.content.Intent;

import com.melnetro.android.app.ActivityUtils;

public class IntroductionLauncher {
    /**
     * Always opens the video introduction first. That screen switches to images by itself when
     * needed.
     */
    public static void start(Context context) {
        // 开启介绍页.
        Intent intent = new Intent(context, IntroductionVideoActivity.class);
        ActivityUtils.startActivityFromContext(context, intent);
    }
}
