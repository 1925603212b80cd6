/*
 * Full-screen image pager that opens on a chosen image, optionally zooming it out of a thumbnail
 * rectangle and animating it back on exit. launch stores the LaunchParams in a shared app cache,
 * and onCreate reads them back, configures the window and orientation, then builds the pager and
 * action view. When a thumbnail rect is in play, a posted ThumbnailOffsetRunnable starts the open
 * animation and the toolbars appear only once it ends; otherwise they appear at once. Back presses
 * go through exitWithAnimation, which ends in an ExitCallback type that picks the closing
 * transition.
 */
package com.melnetro.android.ui.image.browser;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.melnetro.android.DebugSwitch;
import com.melnetro.android.app.ActionBar;
import com.melnetro.android.app.ActionBarBaseActivity;
import com.melnetro.android.app.ActionBarInterface;
import com.melnetro.android.app.ActivityUtils;
import com.melnetro.android.core.cache.api.ImageLoader;
import com.melnetro.android.lib.R;
import com.melnetro.android.ui.image.browser.ui.ImageActionView;
import com.melnetro.android.ui.image.browser.ui.ImageBrowseView;
import com.melnetro.android.ui.image.browser.ui.ImagePagerAdapter;
import com.melnetro.android.utils.ActivityParams;
import com.melnetro.android.utils.AnimationUtils2;

public class ImageBrowserActivity extends ActionBarBaseActivity {

    static final boolean DEBUG = DebugSwitch.DEBUG;

    /**
     * Read from the app cache in onCreate; when it is null or holds no images, the activity
     * finishes instead of building its views.
     */
    LaunchParams launchParams;
    PageAdapter pagerAdapter;
    /**
     * Private copy of the launch rect, shifted into content coordinates by ThumbnailOffsetRunnable
     * and passed again to the page view on exit.
     */
    Rect thumbnailRect;

    ImageActionView actionView;

    private ActionBar mActionBar;
    private ViewPager viewPager;

    /**
     * True only when the launch rect was valid; it decides between the zoom open and close and the
     * plain transitions.
     */
    private boolean hasThumbnailRect = false;

    /**
     * Cached size of the image list, read by PageChangeListener when it updates the index text.
     */
    int imageCount;

    public static void launch(Context context, Class<? extends Activity> clazz, LaunchParams launchParams) {
        if (launchParams != null) {
            // The zoom open needs the current image already on the device. If there is neither a
            // local file nor a loader cache entry, the rect is dropped and a normal transition is
            // used; for example, a valid rect with an uncached web URL ends with hasThumbnailRect
            // false and the open type's animation.
            boolean hasThumbnailRect = isRectValid(launchParams.getThumbnailRect());
            if (hasThumbnailRect && launchParams.getImages() != null
                    && !launchParams.getImages().isEmpty()
                    && !ImageFileHelper.hasCachedImage(
                    launchParams.getImages().get(launchParams.getCurrentIndex()).getUrl())) {
                launchParams.setThumbnailRect(null);
                hasThumbnailRect = false;
            }
            // The params go through the shared cache under this key rather than through the
            // intent; only the brightness flag travels as an extra.
            ActivityParams.AppCache.put("image_browser_activity_data_params", launchParams);
            Intent intent = new Intent(context, clazz);
            intent.putExtra("need_change_window_brightness", launchParams.isChangeBrightness());
            ActivityUtils.startActivityFromContext(context, intent);
            // With a zoom open the activity draws its own animation, so the no-animation helper is
            // used; LEFTRIGHT and the default branch both slide in.
            if (hasThumbnailRect) {
                ActivityUtils.noAnimation();
            } else {
                switch (launchParams.getOpenType()) {
                    case FADE:
                        ActivityUtils.fadeAnimation();
                        break;
                    case LEFTRIGHT:
                        ActivityUtils.slideInRightAnimation();
                        break;
                    default:
                        ActivityUtils.slideInRightAnimation();
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setSlideEnabled(false);
        setActionBarMode(ActionBarInterface.ActionBarMode.HOVER);
        super.onCreate(savedInstanceState);
        // Missing params, or a cached value of another type, leave launchParams null.
        Object object = ActivityParams.AppCache.get("image_browser_activity_data_params");
        if (object instanceof LaunchParams) {
            launchParams = (LaunchParams) object;
        }
        if (launchParams == null || launchParams.getImages() == null
                || launchParams.getImages().isEmpty()) {
            // There is nothing to show, so the activity closes without setting a layout.
            finish();
        } else {
            // Runs before setContentView because setTheme has to come before the content is
            // inflated.
            configureWindow();
            adjustOrientation();
            setContentView(R.layout.image_browser_activity_layout);

            showActionBarShadow(false);
            mActionBar = getBdActionBar();
            // The action bar starts hidden; setToolbarsVisible shows it after the open animation
            // when showTopBar is set.
            if (mActionBar != null) {
                mActionBar.setVisibility(View.GONE);
                setActionBarBackgroundColor(getResources().getColor(R.color.actionbar_img_background));
            }
            init();
        }
    }

    private void adjustOrientation() {
        // Requests a change only when the current orientation differs from the wanted one.
        if (launchParams != null
                && ActivityUtils.isPortrait(this) != launchParams.isVerticalScreen()) {
            if (!launchParams.isVerticalScreen()) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }
    }

    private void configureWindow() {
        final boolean fullScreenEnabled = launchParams.isFullScreen();
        final Rect rect = launchParams.getThumbnailRect();
        final boolean thumbnailRectValid = isRectValid(rect);
        if (thumbnailRectValid) {
            // Copied so that later offsetting does not change the rect held by LaunchParams.
            thumbnailRect = new Rect(rect);
            hasThumbnailRect = true;
        }

        // When not full screen and without a rect, the no-action-bar theme is applied. When not
        // full screen but with a rect, the window only drops its full-screen flag. When full
        // screen, nothing changes here.
        if (!fullScreenEnabled && !thumbnailRectValid) {
            setTheme(R.style.Theme_AppCompat_NoActionBar);
        } else if (!fullScreenEnabled) {
            Window window = getWindow();
            if (window != null) {
                window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        }
    }

    private void init() {
        actionView = (ImageActionView) findViewById(R.id.image_function_view);
        viewPager = (ViewPager) findViewById(R.id.image_browser_viewpager);

        // Params and rect reach the adapter before its items are set, because bindImage reads
        // both.
        pagerAdapter = new PageAdapter(this);
        pagerAdapter.setLaunchParams(launchParams);
        pagerAdapter.setThumbnailRect(thumbnailRect);
        viewPager.setAdapter(pagerAdapter);
        pagerAdapter.setImageLoader(ImageLoader.getInstance());
        pagerAdapter.setItems(launchParams.getImages());

        int currentIndex = launchParams.getCurrentIndex();
        // Jumps without smooth scrolling, so the first page shown is the requested one.
        viewPager.setCurrentItem(currentIndex, false);

        actionView.setNightMode(launchParams.isNightMode());
        bindListeners();

        // With a rect, the open animation is deferred to ThumbnailOffsetRunnable and the toolbars
        // wait for it; otherwise the toolbars appear immediately.
        if (hasThumbnailRect) {
            postScrollTo(currentIndex);
        } else {
            onOpenAnimationEnd();
        }
        // Manufacturer and model pairs listed in DeviceUtils get a pager drawn with a software
        // layer.
        if (DeviceUtils.isKnownDevice(Build.MANUFACTURER, Build.MODEL)) {
            viewPager.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

    }

    private void bindListeners() {
        updateIndexText();
        // Save stays disabled until updateSaveEnable finds a loaded image on the current page.
        actionView.setSaveEnable(false);
        viewPager.addOnPageChangeListener(new PageChangeListener(this));
        actionView.setActionListener(new ImageActionHandler(this));
    }

    /**
     * Hook for subclasses; returning true consumes the action, so dispatchAction is skipped.
     */
    protected boolean handleAction(ImageActionView.Action action) {
        return false;
    }

    final void dispatchAction(ImageActionView.Action action) {
        // Only SAVE_IMAGE has built-in handling; other actions are ignored here.
        switch (action) {
            case SAVE_IMAGE:
                saveCurrentImage();
                break;
            default:
                break;
        }
    }

    private void updateIndexText() {
        // Also caches imageCount for PageChangeListener; the index shown first is the clamped,
        // zero-based start index.
        imageCount = launchParams.getImages().size();
        if (launchParams.isShowIndexText()) {
            actionView.setIndexTextVisible(true);
            int currentIndex = launchParams.getCurrentIndex();
            actionView.setIndexText(currentIndex, imageCount);
        } else {
            actionView.setIndexTextVisible(false);
        }

    }

    public void updateSaveEnable() {
        int currentIndex = viewPager.getCurrentItem();
        View pageItem = pagerAdapter.getViewAt(currentIndex);
        // Views that are not ImageBrowseView leave the save state as it was.
        if (pageItem instanceof ImageBrowseView) {
            boolean imageValid = ((ImageBrowseView) pageItem).hasImage();
            actionView.setSaveEnable(imageValid);
        }
    }

    private void saveCurrentImage() {
        int currentItem = viewPager.getCurrentItem();
        // The pager position indexes straight into the image list, so the adapter items and this
        // list must stay in the same order.
        ImageInfo imageInfo = launchParams.getImages().get(currentItem);
        if (imageInfo != null) {
            String url = imageInfo.getUrl();
            // A new downloader is created for each save, and it queues the URL on its own
            // background thread.
            new ImageDownloader(this).download(url);
        }
    }

    private void postScrollTo(int currentIndex) {
        // Deferred with post, so it runs on a later turn of the UI thread, after the current setup
        // work.
        viewPager.post(new ThumbnailOffsetRunnable(this, currentIndex));
    }

    void openImage(ImageBrowseView imageView, Rect startRect) {
        // This listener shows the toolbars when the open animation ends.
        imageView.setOpenImageAnimationListener(new OpenAnimationListener(this, null));
        imageView.hideZoomImage();
        // An image that is already loaded animates now; otherwise ImageLoadListener starts the
        // animation, or gives up, when loading finishes.
        if (imageView.hasImage()) {
            imageView.openWithRect(startRect);
        } else {
            imageView.addLoadListener(new ImageLoadListener(this, imageView, startRect));
        }
    }

    public void toggleChrome() {
        // Counts as visible if either bar is shown, so a toggle with only one bar up hides both.
        boolean visible = mActionBar.isShown() || actionView.isShown();
        setChromeVisible(!visible);
    }

    public void setChromeVisible(boolean isShow) {
        // Showing respects the launch flags; hiding slides out whichever bar is currently shown.
        if (isShow) {
            if (launchParams.isShowTopBar() && !mActionBar.isShown()) {
                AnimationUtils2.slideView(mActionBar, true, false, null);
            }
            if (launchParams.isShowActionView() && !actionView.isShown()) {
                AnimationUtils2.slideView(actionView, true, true, null);
            }
        } else {
            if (mActionBar.isShown()) {
                AnimationUtils2.slideView(mActionBar, false, true, null);
            }
            if (actionView.isShown()) {
                AnimationUtils2.slideView(actionView, false, false, null);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Without a rect there is no zoom to reverse, so the default back handling runs.
        if (!hasThumbnailRect) {
            super.onBackPressed();
        } else {
            // The toolbars are hidden at once, without a slide, before the exit begins.
            setToolbarsVisible(false);
            exitWithAnimation(new ExitAnimationCallback(this));
        }
    }

    private void exitWithAnimation(ExitCallback exitCallback) {
        int currentItem = viewPager.getCurrentItem();
        // If the user paged away from the start image, the rect no longer matches the shown page,
        // so the exit falls back to type 1.
        if(currentItem != launchParams.getCurrentIndex() || pagerAdapter == null){
            exitCallback.onExit(1);
            return;
        }
        View view = pagerAdapter.getViewAt(currentItem);
        if (view instanceof ImageBrowseView) {
            ImageBrowseView imageView = (ImageBrowseView) view;
            // While the page is still animating, the back press does nothing.
            if (!imageView.isAnimating()) {
                // Cleared so the end of this animation does not call onOpenAnimationEnd and show
                // the toolbars again.
                imageView.setOpenImageAnimationListener(null);
                // On success, ExitRunnable finishes with type 0 after the animation; a false
                // return gives type 2.
                if (!imageView.animateOpen(thumbnailRect, new ExitRunnable(this, exitCallback))) {
                    exitCallback.onExit(2);
                }
            }
        } else {
            exitCallback.onExit(1);
        }
    }

    final void onOpenAnimationEnd() {
        if (launchParams != null) {
        setToolbarsVisible(true);
        }
    }

    private void setToolbarsVisible(boolean visible) {
        // Shows bars by plain visibility, with no slide, and only those enabled by the launch
        // flags; hiding covers both bars unconditionally.
        if (visible) {
            if (launchParams.isShowActionView()) {
                actionView.setVisibility(View.VISIBLE);
            }
            if (launchParams.isShowTopBar() && mActionBar != null) {
                mActionBar.setVisibility(View.VISIBLE);
            }
        } else {
            actionView.setVisibility(View.GONE);
            if (mActionBar != null) {
                mActionBar.setVisibility(View.GONE);
            }
        }
    }

    private static boolean isRectValid(Rect r) {
        // Rect.isEmpty is true when the width or height is zero or negative; for example, (10, 10,
        // 10, 50) has zero width and is rejected.
        return r != null && !r.isEmpty();
    }

    /**
     * 图片浏览页适配器
     */
    static class PageAdapter extends ImagePagerAdapter<ImageInfo> {
        private ImageBrowserActivity activity;
        private LaunchParams launchParams;
        private Rect thumbnailRect;
        /**
         * Makes sure only the first bind of the start page decides the open animation; later
         * rebinds of that page after recycling leave it alone.
         */
        private boolean firstBind = true;

        public PageAdapter(ImageBrowserActivity act) {
            super(act);
            this.activity = act;
        }

        public void setLaunchParams(LaunchParams params) {
            this.launchParams = params;
        }

        public void setThumbnailRect(Rect rect) {
            this.thumbnailRect = rect;
        }

        @Override
        protected void bindImage(ImageBrowseView imageView, ImageInfo imageItem, int pos) {
            String url = imageItem.getUrl();
            String referer = imageItem.getReferer();
            if (firstBind && launchParams.getCurrentIndex() == pos) {
                // The page runs the open animation only when a valid rect exists.
                imageView.setRunOpenAnimation(isRectValid(thumbnailRect));
                firstBind = false;
            }
            // The launch filter, which may be null, is applied to every page.
            imageView.setColorMatrixColorFilter(launchParams.getColorMatrixColorFilter());
            imageView.setImageSource(url, referer);
        }

        @Override
        protected void onBindView(View view, int pos) {
            // Called by the base adapter for a page view: PREVIEW mode closes the browser, and
            // DETAILS mode toggles the bars.
            LaunchParams.BrowseMode mode = launchParams.getBrowseMode();
            if (mode == LaunchParams.BrowseMode.PREVIEW) {
                activity.onBackPressed();
            } else if (mode == LaunchParams.BrowseMode.DETAILS) {
                activity.toggleChrome();
            }
        }

        @Override
        protected void onPageRecycled() {
            // After recycling, the current page view may be a different one, so the save button
            // state is recomputed.
            super.onPageRecycled();
            activity.updateSaveEnable();
        }
    }

    /**
     * Lets the exit callbacks reach the base back handling, bypassing this class's onBackPressed,
     * which would start the exit animation again.
     */
    void superOnBackPressed() {
        super.onBackPressed();
    }

    /**
     * Type 0 follows the animation back to the thumbnail, type 1 is used when the shown page
     * cannot be animated back, and type 2 when the animation did not start.
     */
    interface ExitCallback {
        void onExit(int type);
    }
}
