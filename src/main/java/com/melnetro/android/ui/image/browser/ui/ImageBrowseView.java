/*
 * Full-screen image page: it inflates a layout holding a ZoomImageView with loading, reload and
 * tip layers over a black background drawable, and loads one URL through an injected ImageLoader.
 * setImageSource stores the URL and referer, then calls loadImage, which sends a
 * HeaderImageRequest to the loader with two callbacks. ImageLoadCallback puts the result into the
 * zoom view, and ImageLoadListener tells registered LoadResultListeners and switches the loading
 * or error UI. Package-visible fields let the helper listeners in this package read and change the
 * load state. Open and close transitions pair a rect animation in the zoom view with a fade of the
 * background alpha.
 */
package com.melnetro.android.ui.image.browser.ui;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.melnetro.android.DebugSwitch;
import com.melnetro.android.core.cache.CacheRequest;
import com.melnetro.android.core.cache.api.DrawableCallback;
import com.melnetro.android.core.cache.api.ImageLoader;
import com.melnetro.android.core.cache.api.LoadListener;
import com.melnetro.android.core.cache.model.ImageCacheEntry;
import com.melnetro.android.lib.R;
import com.melnetro.android.ui.image.browser.ImageFileHelper;
import com.melnetro.android.ui.image.browser.AnimationHelper;
import com.melnetro.android.ui.viewpager.Recyclable;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 长图浏览页
 **/
public class ImageBrowseView extends FrameLayout implements Recyclable {

    /**
     * Mirrors the global debug switch; ImageLoadListener also reads it to gate its logging.
     */
    static final boolean DEBUG = DebugSwitch.DEBUG;

    /**
     * Read by loadImage when it builds a request. setImageSource sets the URL and referer
     * together, while setUA sets the user agent alone, so setUA must be called before
     * setImageSource to affect the first request.
     */
    private String mImageUrl = null;
    private String referer = null;
    private String userAgent = null;

    /**
     * Public so ShowImageRunnable and outside callers can reach it directly. It is assigned once
     * in init and never cleared, though several methods still check it for null.
     */
    public ZoomImageView zoomImageView = null;
    private ImageView reloadIcon = null;
    private ImageView progressBar = null;

    private View loadingLayout = null;
    private View reloadLayout = null;
    private View touchCloseView = null; // 加载失败时点击重试的View
    private View tipLayout = null;

    /**
     * Stored by the overridden setOnClickListener instead of being registered on the frame.
     * SingleTapListener calls it only when an image is set or the last load failed.
     */
    OnClickListener clickListener;

    /**
     * The black ColorDrawable installed as this view's background. animateBackgroundAlpha animates
     * this object directly, while setBackgroundAlpha reaches it through getBackground.
     */
    private Drawable backgroundDrawable;

    /**
     * Optional filter that ImageLoadCallback applies to each loaded drawable. It must be set
     * before loading, because an image already on screen is not refiltered.
     */
    private ColorMatrixColorFilter colorFilter;

    /**
     * 图片加载结果的Listener
     */
    public static interface LoadResultListener {
        void onLoadResult(boolean success);
    }

    /**
     * With true, it shows the loading layer, hides the reload layer, shows the tip layer and
     * starts the spinner. With false, it only hides the whole tip layer and stops the spinner,
     * leaving the inner layers as they were.
     */
    final void setLoadingTipVisible(boolean show) {
        if (show) {
            loadingLayout.setVisibility(View.VISIBLE);
            reloadLayout.setVisibility(View.INVISIBLE);
            tipLayout.setVisibility(View.VISIBLE);
            AnimationHelper.startLoadingAnimation(progressBar);
        } else {
            tipLayout.setVisibility(View.INVISIBLE);
            AnimationHelper.clearViewAnimation(progressBar);
        }
    }

    /**
     * 添加结果回调函数
     */
    List<LoadResultListener> loadListeners;

    public ImageBrowseView(Context context) {
        this(context, null);
    }

    public ImageBrowseView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Every constructor ends here, and init inflates the layout, so all child views exist as soon
     * as construction returns.
     */
    public ImageBrowseView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        init(context);
    }

    /**
     * 添加图片加载监听器
     */
    public void addLoadListener(LoadResultListener listener) {
        // The list is created lazily, so loadListeners stays null until the first add and every
        // reader must check for null. Duplicates are kept, and each copy is called.
        if (loadListeners == null) {
            loadListeners = new ArrayList<LoadResultListener>();
        }
        loadListeners.add(listener);
    }

    /**
     * 移除图片加载监听器
     */
    public void removeLoadListener(LoadResultListener listener) {
        // List.remove drops only the first equal entry, so a listener added twice stays registered
        // once.
        if (loadListeners == null || !loadListeners.contains(listener)) {
            return;
        }
        loadListeners.remove(listener);
    }

    private void init(final Context context) {
        LayoutInflater.from(context).inflate(R.layout.image_browser_view, this);
        zoomImageView = (ZoomImageView) findViewById(R.id.zoom_imageview);
        loadingLayout = findViewById(R.id.image_loading_layout);
        reloadLayout = findViewById(R.id.reload_layout);
        touchCloseView = findViewById(R.id.touch_close_view);
        tipLayout = findViewById(R.id.image_tip_layout);
        reloadIcon = (ImageView) findViewById(R.id.reload_icon);
        progressBar = (ImageView) findViewById(R.id.progress_bar);

        // Images shrink to fit only when larger than the view. Zoom is limited to between 0.8x and
        // 3x, and these limits are passed on with every later setImageDrawable.
        zoomImageView.setDisplayType(ImageViewTouchBase.DisplayType.FIT_IF_BIGGER);
        zoomImageView.setScaleLimits(0.8f, 3.0f);
        zoomImageView.setDoubleTapEnabled(true);
        zoomImageView.setSingleTapListener(new SingleTapListener(this));

        touchCloseView.setOnClickListener(new RetryClickListener(this));
        setupBackground();

        zoomImageView.setOnImageEventListener(new ImageReadyListener());
    }

    @SuppressLint("NewApi")
    private void setupBackground() {
        backgroundDrawable = new ColorDrawable(Color.BLACK);
        // setBackground exists from API level 16; older releases need the deprecated
        // setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= 16) {
            setBackground(backgroundDrawable);
        } else {
            setBackgroundDrawable(backgroundDrawable);
        }
    }

    final void animateBackgroundAlpha(int from, int to) {
        // Animates the drawable's alpha property through its setAlpha over 300 ms with
        // deceleration; 0 is transparent and 255 is opaque.
        ObjectAnimator anim = ObjectAnimator.ofInt(backgroundDrawable, "alpha", from, to);
        anim.setInterpolator(new DecelerateInterpolator());
        anim.setDuration(300);
        anim.start();
    }

    /**
     * 设置背景透明度
     */
    public void setBackgroundAlpha(int alpha) {
        final View view = this;
        // Acts on whatever getBackground returns, normally the black drawable from
        // setupBackground. If the background is replaced, the new drawable gets the alpha instead.
        Drawable drawable = view.getBackground();
        drawable.setAlpha(alpha);
    }

    public void openWithRect(Rect rect) {
        // Deferred through the message queue, so the animation starts only after the work already
        // queued, such as a pending layout.
        post(new ShowImageRunnable(this, rect));
    }

    public boolean animateOpen(final Rect rect, final Runnable runnable) {
        // Close transition: the image moves from its current frame into rect while the background
        // fades from opaque to transparent, and runnable runs when the animation ends. The fade
        // starts even when startRectAnimation returns false.
        boolean started = zoomImageView.startRectAnimation(false, runnable, rect);
        animateBackgroundAlpha(255, 0);
        return started;
    }

    public void setOpenImageAnimationListener(ZoomImageView.ForwardingAnimatorListener animatorListener) {
        zoomImageView.setOpenImageAnimationListener(animatorListener);
    }

    @Override
    public void setOnClickListener(View.OnClickListener l) {
        // Does not call super, so the frame itself never gets clicks; SingleTapListener fires the
        // listener from a tap on the zoom view.
        clickListener = l;
    }

    /**
     * 设置图片设置完成的回调
     */
    public void setOnSetImageBitmapListener(ZoomImageView.ImageDrawableListener l) {
        zoomImageView.setOnSetImageBitmapListener(l);
    }

    public void setOnLayoutChangeListener(ImageViewTouchBase.OnLayoutChangeListener l) {
        zoomImageView.setOnLayoutChangeListener(l);
    }

    /**
     * Must be set through setImageLoader before setImageSource. With no loader, loadImage still
     * shows the loading tip and returns true, but requests nothing.
     */
    ImageLoader imageLoader = null;
    /**
     * One callback is shared by every load of this view; recycle and the failure path in
     * ImageLoadListener clear its drawable.
     */
    DrawableCallback loadCallback = new ImageLoadCallback();

    private class ImageLoadCallback extends DrawableCallback {

        @Override
        public boolean isEnabled() {
            return true;
        }

        @Override
        public void onLoaded(ImageCacheEntry item) {
            // A null item does nothing. A GIF drawable is set directly. A valid entry is shown
            // from the file that ImageFileHelper finds for the entry's data, through an
            // ImageRequest. Any other entry uses its drawable if there is one.
            if (item != null) {
                Drawable d = item.drawable;
                if (colorFilter != null && d != null) {
                    d.setColorFilter(colorFilter);
                }

                if (d instanceof com.bravadex.android.gif.GifDrawable) {
                    zoomImageView.setImageDrawable(d);
                } else if (item.isValid) {
                    // 直接读取文件显示
                    File file = ImageFileHelper.getImageFile(String.valueOf(item.data));
                    // If no file is found for a valid entry, nothing is shown; the drawable is not
                    // used as a fallback on this path.
                    if (file != null) {
                        zoomImageView.setImage(com.melnetro.android.ui.image.browser.ImageRequest.of(Uri.fromFile(file)));
                    }
                } else {
                    if (d != null) {
                        zoomImageView.setImageDrawable(d);
                    }
                }
            }
        }

    }


    public boolean isAnimating() {
        return zoomImageView.isAnimating();
    }

    public void setImageLoader(ImageLoader loader) {
        imageLoader = loader;
    }

    public void setImageSource(String url, String referer) {
        mImageUrl = url;
        this.referer = referer;
        loadImage();
    }

    public void setColorMatrixColorFilter(ColorMatrixColorFilter filter) {
        colorFilter = filter;
    }

    public void setUA(String UA) {
        userAgent = UA;
    }

    /**
     * Cache request for one URL that adds a referer header and a User-Agent header when those
     * values are not empty.
     */
    private static class HeaderImageRequest extends CacheRequest {
        private final String mUrl;
        private final String referer;
        private final String userAgent;
        /**
         * Each request owns its map and refills it on every getHeaders call. Because the values
         * are final, repeat calls put the same entries again.
         */
        private final HashMap<String, String> headers = new HashMap<String, String>();

        public HeaderImageRequest(String url, String referer, String UA) {
            mUrl = url;
            this.referer = referer;
            this.userAgent = UA;
        }

        @Override
        public String getUrl() {
            return mUrl;
        }

        @Override
        public Map<String, String> getHeaders() {
            if (!TextUtils.isEmpty(referer)) {
                // This header name is lowercase, unlike User-Agent; HTTP treats header names
                // without regard to case.
                headers.put("referer", referer);
            }
            if (!TextUtils.isEmpty(userAgent)) {
                headers.put("User-Agent", userAgent);
            }
            return headers;
        }
    }

    public Matrix getImageViewMatrix() {
        if (zoomImageView != null) {
            return zoomImageView.getImageViewMatrix();
        }
        return null;
    }

    public View getImageView() {
        return zoomImageView;
    }

    public Bitmap getImageViewBitmap() {
        if (zoomImageView == null) {
            return null;
        }
        Drawable d = zoomImageView.getDrawable();
        // Only a BitmapDrawable yields a bitmap; any other drawable type, or no drawable at all,
        // gives null.
        if (d instanceof BitmapDrawable) {
            return ((BitmapDrawable) d).getBitmap();
        }
        return null;
    }

    public void setZoomImageShow(boolean isShow) {
        if (zoomImageView != null) {
            zoomImageView.setVisibility(isShow ? View.VISIBLE : View.INVISIBLE);
        }
    }

    public void hideZoomImage() {
        setZoomImageShow(false);
        // Hides the image and makes the background fully transparent; showZoomImage undoes both,
        // back to full opacity.
        setBackgroundAlpha(0);
    }

    public void showZoomImage() {
        setZoomImageShow(true);
        setBackgroundAlpha(255);
    }

    /**
     * When true, the next loadImage hides all tip layers instead of showing the spinner, then
     * resets this flag, so it affects one load only.
     */
    public boolean runOpenAnimation = false;

    public void setRunOpenAnimation(boolean run) {
        runOpenAnimation = run;
    }

    public void scrollBy(float distanceX, float distanceY) {
        if (zoomImageView != null) {
            zoomImageView.scrollBy(distanceX, distanceY);
        }
    }

    @Override
    public void recycle() {
        // Clears both the shared callback's drawable and the view's drawable. Through
        // ZoomImageView.setImageDrawable, this makes hasImage false and sends null to the drawable
        // listener.
        if (zoomImageView != null) {
            Drawable d = zoomImageView.getDrawable();
            if (DEBUG) Log.d("ImageBrowseView", "ImageBroweView#recycle(), drawable = " + d);

            loadCallback.setDrawable(null);
            zoomImageView.setImageDrawable(null);
        }
    }

    public boolean hasImage() {
        return zoomImageView != null && zoomImageView.hasImage();
    }

    /**
     * Set by showLoadError and cleared at the start of each loadImage; RetryClickListener and
     * SingleTapListener read it.
     */
    boolean loadFailed = false;
    /**
     * ImageLoadListener compares this with 0 to choose between reloading and showing the error,
     * and raises it only when loadImage returns true.
     */
    int retryCount = 0;

    /**
     * 展示图片加载失败的UI
     */
    final void showLoadError() {
        if (DEBUG) Log.e("ImageBrowseView", "onLoadImageFailed, show the error layout, url = " + mImageUrl);
        // Shows the reload layer inside the tip layer and hides the loading layer, then stops the
        // spinner and plays the reload icon's entry animation.
        reloadLayout.setVisibility(View.VISIBLE);
        loadingLayout.setVisibility(View.INVISIBLE);
        tipLayout.setVisibility(View.VISIBLE);
        loadFailed = true;

        AnimationHelper.clearViewAnimation(progressBar);
        AnimationHelper.playEntryAnimation(reloadIcon);
    }

    /**
     * 加载图片
     */
    public boolean loadImage() {
        String requestUrl = mImageUrl;
        String requestReferer = referer;
        String requestUA = userAgent;

        // A null or empty URL shows the error UI and returns false without touching the loader, so
        // a retry tap calls back in and fails the same way.
        boolean invalid = TextUtils.isEmpty(requestUrl);
        if (DEBUG) Log.i("ImageBrowseView", "loadImageByUrl   url = " + requestUrl + "   invalid = " + invalid);
        if (invalid) {
            showLoadError();
        } else {
            if (!runOpenAnimation) {
                setLoadingTipVisible(true);
            } else {
                loadingLayout.setVisibility(View.INVISIBLE);
                reloadLayout.setVisibility(View.INVISIBLE);
                tipLayout.setVisibility(View.INVISIBLE);
                runOpenAnimation = false;
            }

            // Cleared before the request is made, so a tap on the retry area during loading does
            // not start another load.
            loadFailed = false;

            if (imageLoader != null) {
                HeaderImageRequest imageRequest = new HeaderImageRequest(requestUrl, requestReferer, requestUA);
                imageLoader.loadImage(imageRequest, loadCallback, imageLoadListener);
            }

            // Returns true whenever the URL is not empty, even with no loader set;
            // ImageLoadListener counts that as a started retry.
            return true;
        }
        return false;
    }

    /**
     * Field initializers run before the constructor body, so this listener already exists when
     * init and loadImage run.
     */
    private LoadListener imageLoadListener = new ImageLoadListener(this);

    /**
     * Runs when the zoom view reports its image ready. It hides the tip layer and stops the
     * spinner, then zooms images more than twice as tall as wide to fill the width.
     */
    private class ImageReadyListener extends ScaleImageView.DefaultImageEventListener {

        @Override
        public void onReady() {
            super.onReady();
            setLoadingTipVisible(false);
            zoomImageView.zoomToFitTallImage();
        }

    }

}
