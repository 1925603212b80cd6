// Stand-in for the Umeng Share SDK's ShareAction. No share platform apps exist on this machine:
// share() checks the content the way the SDK does (a platform and a title, text or link) and
// reports the result to the listener on the main thread, with the SDK's progress dialog shown
// meanwhile.
package com.umeng.socialize;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

public class ShareAction {
    private final Activity activity;
    private String title;
    private String text;
    private String targetUrl;
    private UMImage media;
    private SHARE_MEDIA platform;
    private UMShareListener callback;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction withTitle(String title) {
        this.title = title;
        return this;
    }

    public ShareAction withText(String text) {
        this.text = text;
        return this;
    }

    public ShareAction withTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
        return this;
    }

    public ShareAction withMedia(UMImage media) {
        this.media = media;
        return this;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction setCallback(UMShareListener callback) {
        this.callback = callback;
        return this;
    }

    public void share() {
        if (Config.dialog != null && !activity.isFinishing()) {
            Config.dialog.show();
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (Config.dialog != null) {
                    Config.dialog.dismiss();
                }
                if (callback == null) {
                    return;
                }
                if (platform == null) {
                    callback.onError(null, new IllegalStateException("no share platform"));
                } else if (TextUtils.isEmpty(title) && TextUtils.isEmpty(text) && TextUtils.isEmpty(targetUrl) && media == null) {
                    callback.onError(platform, new IllegalStateException("empty share content"));
                } else {
                    callback.onResult(platform);
                }
            }
        });
    }
}
