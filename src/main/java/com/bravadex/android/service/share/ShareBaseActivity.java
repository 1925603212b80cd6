/*
 * Runs one share request passed in through ObjectCache under the key "shareData". onCreate posts
 * ShareInitTask. That task first installs a loading dialog as Config.dialog. It then either shares
 * straight to a preset platform or shows ShareDialog, whose select and cancel handlers call back
 * into this activity. ShareResultListener reports the outcome to the caller's ShareCallback and
 * finishes the activity. onResume also finishes it once a share has been started and no dialog is
 * showing.
 */
package com.bravadex.android.service.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.bravadex.android.service.PlatformConfig.PLATFORM;
import com.bravadex.android.service.R;
import com.bravadex.android.service.share.board.ShareDialog;
import com.bravadex.android.service.utils.cache.ObjectCache;
import com.melnetro.android.app.BaseApplication;
import com.melnetro.android.ui.LoadingDialog;
import com.umeng.socialize.Config;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.lang.ref.WeakReference;

public class ShareBaseActivity extends Activity {

    /**
     * Package-private so that ShareSelectHandler can read the select listener and set the chosen
     * platform.
     */
    ShareData shareData;

    private ShareDialog shareDialog;

    private Handler mHandler = new Handler();

    private LoadingDialog mLoadingDialog;

    private ShareResultListener shareListener;

    /**
     * Set by shareTo. onResume reads it to decide whether returning to this activity means the
     * share flow is over.
     */
    private boolean shared;

    public static void start(Context context, ShareData shareData) {
        // The cache holds one request at a time, so a new start replaces any earlier request that
        // was never consumed.
        ObjectCache.remove("shareData");
        ObjectCache.put("shareData", shareData);
        context.startActivity(new Intent(context, ShareBaseActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        shareData = (ShareData) ObjectCache.get("shareData");
        // The delayed post runs the setup on the main thread after onCreate has returned. If no
        // data is cached, the activity finishes at once and no callback is called.
        if (shareData != null) {
            mHandler.postDelayed(new ShareInitTask(this), 50);
        } else {
            Log.e("ShareAgent", "分享数据为空");
            finish();
        }
    }

    final void initLoadingDialog() {
        mLoadingDialog = new LoadingDialog(this);
        mLoadingDialog.setNight(shareData.isNightMode());
        // Stores the dialog in the SDK's static Config.dialog. onDestroy clears it again so the
        // static field does not keep holding this activity's dialog.
        Config.dialog = mLoadingDialog;
    }

    final void shareOrShowDialog() {
        if (shareData.getPlatform() != null) {
            shareTo(shareData.getPlatform());
        } else {
            showShareDialog();
        }
    }

    protected void showShareDialog() {
        shareDialog = new ShareDialog(this);
        shareDialog.setPlatforms(shareData.getPlatforms());
        shareDialog.setNightMode(shareData.isNightMode());
        shareDialog.setListener(new ShareSelectHandler(this));
        shareDialog.setOnCancelListener(new ShareCancelHandler(this));
        shareDialog.show();
    }

    /**
     * The platform passed here replaces the one buildShareAction set from shareData. This matters
     * when shareData's platform is still null.
     */
    final void shareTo(PLATFORM platform) {
        ShareAction share = buildShareAction();
        share.setPlatform(PlatformConverter.toShareMedia(platform));
        share.share();
        shared = true;
    }

    public ShareAction buildShareAction() {
        ShareData shareData = this.shareData;
        ShareAction share = new ShareAction(this);
        // Each build makes a new listener, so only the latest share action's results reach the
        // stored field.
        shareListener = new ShareResultListener(this, shareData.getCallback());
        share.withTitle(shareData.getTitle())
                .withText(shareData.getText())
                .withTargetUrl(shareData.getTargetUrl())
                .setPlatform(PlatformConverter.toShareMedia(shareData.getPlatform()))
                .setCallback(shareListener);
        // TextUtils.isEmpty is true for both null and "". Both fall back to the bundled
        // R.drawable.img_app image.
        if (!TextUtils.isEmpty(shareData.getImageUrl())) {
            share.withMedia(new UMImage(getApplicationContext(), shareData.getImageUrl()));
        } else {
            share.withMedia(new UMImage(getApplicationContext(), R.drawable.img_app));
        }
        return share;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards results from activities the SDK launched, so it can deliver them to
        // ShareResultListener.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.i("ShareAgent", "onResume:hasShare " + shared + ", mShareDialog=null? " + (shareDialog == null));
        // Example: after shareTo opens another app and the user comes back, shared is true and
        // shareDialog is null or hidden, so the activity closes. While the dialog is still
        // showing, the activity stays open.
        if (shared) {
            if (shareDialog == null || !shareDialog.isShowing()) {
                finish();
            }
        }

    }

    @Override
    public void finish() {
        super.finish();
        // Turns off the exit animation on every finish path, including those taken from the
        // listener and the cancel handler.
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
            Config.dialog = null;
        }
    }

    /**
     * Static, with weak references, so a pending SDK callback does not keep the activity or the
     * caller's callback from being collected. The application context from BaseApplication is used
     * for resources and the toast. Result codes are 1 for success, 2 for cancel and 3 for error.
     * Only success shows a toast.
     */
    private static class ShareResultListener implements UMShareListener {

        private Context mContext = BaseApplication.getAppContext();
        private WeakReference<ShareBaseActivity> activityRef;
        private WeakReference<ShareCallback> callbackRef;

        public ShareResultListener(ShareBaseActivity activity, ShareCallback callback) {
            activityRef = new WeakReference<ShareBaseActivity>(activity);
            callbackRef = new WeakReference<ShareCallback>(callback);
        }

        @Override
        public void onResult(SHARE_MEDIA share_media) {
            Log.i("ShareAgent", "onResult: " + share_media);
            final String resultText = mContext.getResources().getString(R.string.umeng_socialize_share_suc);
            showToast(mContext, resultText);
            // The callback is called only while something else still holds a strong reference to
            // it.
            if (callbackRef != null && callbackRef.get() != null) {
                callbackRef.get().onShareResult(PlatformConverter.toPlatform(share_media), 1, resultText);
            }
            if (activityRef != null && activityRef.get() != null) {
                activityRef.get().finish();
            }
        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
            Log.e("ShareAgent", "onError: " + share_media);
            final String resultText = mContext.getResources().getString(R.string.umeng_socialize_share_fail);
            if (callbackRef != null && callbackRef.get() != null) {
                callbackRef.get().onShareResult(PlatformConverter.toPlatform(share_media), 3, resultText);
            }
            if (activityRef != null && activityRef.get() != null) {
                activityRef.get().finish();
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {
            Log.i("ShareAgent", "onCancel: " + share_media);
            final String resultText = mContext.getResources().getString(R.string.umeng_socialize_share_cancel);
            if (callbackRef != null && callbackRef.get() != null) {
                callbackRef.get().onShareResult(PlatformConverter.toPlatform(share_media), 2, resultText);
            }
            if (activityRef != null && activityRef.get() != null) {
                activityRef.get().finish();
            }
        }

        private void showToast(Context context, String resultText) {
            Toast.makeText(context, resultText, Toast.LENGTH_SHORT).show();
        }

    }

}
