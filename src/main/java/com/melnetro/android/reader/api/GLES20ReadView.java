/*
 * Renders the reader's pages with OpenGL ES inside a GLSurfaceView and drives the page-turn
 * animation. CurlRenderer draws frames and calls back into this view for bitmaps, shadow and
 * vertex buffers, and the current mode's GL model. Touches go to a controller that
 * TouchHandlerFactory builds for the current PageTurningMode, and that controller calls back
 * through the TouchHost methods. Page-loaded callbacks copy the previous, current and next bitmaps
 * out of the ReaderModel, then post tasks to the GL thread with queueEvent. setReaderModel must
 * run before most methods, since they read readerModel without a null check. No frame is queued
 * until onViewSizeChanged has given a positive size.
 */
package com.melnetro.android.reader.api;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.ConfigurationInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;
import android.widget.Scroller;

import com.melnetro.android.reader.PageTurningMode;
import com.melnetro.android.reader.ReaderDirection;
import com.melnetro.android.reader.model.ReaderModel;
import com.melnetro.android.reader.model.ReaderStyle;
import com.melnetro.android.reader.model.BookModel;
import com.melnetro.android.reader.render.PageHost;
import com.melnetro.android.reader.render.DrawType;
import com.melnetro.android.reader.render.PageState;
import com.melnetro.android.reader.util.ReaderUtils;
import com.melnetro.android.reader.view.ClickAction;
import com.melnetro.android.reader.view.IReaderView;
import com.melnetro.android.reader.view.ScreenResizeHelper;
import com.melnetro.android.reader.view.curl.CurlRenderer;
import com.melnetro.android.reader.view.curl.GLPageTexture;
import com.melnetro.android.reader.view.curl.InterpolationHelper;
import com.melnetro.android.reader.view.curl.PageCurl;
import com.melnetro.android.reader.view.curl2.BaseTouchHandler;
import com.melnetro.android.reader.view.curl2.BaseTouchHandler2;
import com.melnetro.android.reader.view.curl2.SimulateTouchHandler;
import com.melnetro.android.reader.view.curl2.TouchHandlerFactory;
import com.melnetro.android.reader.view.curl2.TouchHost;
import com.melnetro.android.reader.view.gl.interpolator.EaseOutCubic;
import com.melnetro.android.reader.view.gl.interpolator.EaseOutCubicAlt;
import com.melnetro.android.reader.view.model.FadeInOutModel;
import com.melnetro.android.reader.view.model.GLModel;
import com.melnetro.android.reader.view.model.NoEffectModel;
import com.melnetro.android.reader.view.model.ShadowModel;
import com.melnetro.android.utils.AndroidVersion;
import com.melnetro.android.utils.CommonUtils;
import com.melnetro.android.utils.Logger;

import java.nio.FloatBuffer;

/**
 * Ties the GL surface, the renderer's page source, the touch host and the interpolation callback
 * into one object, so each collaborator gets this view as its host.
 */
public class GLES20ReadView extends GLSurfaceView implements View.OnTouchListener, IReaderView,
        TouchHost, CurlRenderer.PageSource,InterpolationHelper.Callback {

    private static final String TAG = "GLES20ReadView";
    /**
     * Page host taken from the model's bitmap pool; used for hit tests, theming and page-data
     * swaps, and null until setReaderModel.
     */
    protected PageHost renderer;
    Context mContext;
    /**
     * Set by resumeRender and onReaderStart, cleared by pauseRender and onReaderStop, and also
     * cleared at turn end when the controller is cancelling; pauseRender branches on it.
     */
    protected boolean touchCancel = false;
    /**
     * Replaced whenever the turning mode changes, and null before the first setPageTurningMode, so
     * every use is null-checked or guarded by instanceof.
     */
    BaseTouchHandler pageTurnController;
    /**
     * Page currently shown; most callbacks refresh it from readerModel so the GL thread binds the
     * latest one.
     */
    Bitmap currentBitmap;
    Bitmap nextBitmap;
    Bitmap preBitmap;
    /**
     * Stays -1 until onViewSizeChanged; while either dimension is not positive, queueDrawFrame
     * does nothing.
     */
    private int viewHeight = -1;
    private int viewWidth = -1;
    /**
     * Screen width from settings, used as the divisor that turns the status bar height into a
     * ratio in setPageSize.
     */
    private int baseHeight;
    /**
     * Screen height from settings; caps the landscape width in clampWidth and is the base of the
     * margin ratio in setPageSize.
     */
    private int bitmapHeight;
    /**
     * Read by the renderer through needsTextureUpdate; set directly on resize, or on the GL thread
     * through setSyncTextureChange.
     */
    private boolean textureChange = false;
    /**
     * Curl meshes for the simulation mode: pageCurl gets the previous page's texture,
     * rightPageCurl gets the current or next page's texture, and leftPageCurl is marked as the
     * left page.
     */
    private PageCurl pageCurl;
    private PageCurl leftPageCurl;
    private PageCurl rightPageCurl;
    private ShadowModel smoothModel;
    FadeInOutModel fadeInOutModel;
    NoEffectModel noEffectModel;
    /**
     * Shadow gradient rebuilt in prepareFrame in SMOOTH mode; releaseShadowBuffer clears it to
     * null.
     */
    private FloatBuffer shadowBuffer;
    /**
     * Vertex data rebuilt in prepareFrame for FADEIN and NOEFFECT; its length is given by
     * getBufLength.
     */
    FloatBuffer fadeInOutBuffer;
    FloatBuffer noEffectBuffer;
    private InterpolationHelper interpolationHelper;
    CurlRenderer curlRender;
    private int bgColor = Color.WHITE;
    private boolean fixedYCoordinate;
    PageTurningMode pageTurningMode = PageTurningMode.SIMULATION;
    private int touchSlop;
    private ViewCallback readerBusiness;
    /**
     * One-shot request: at the end of the next turn, an ActivityFinishTask is posted to the UI
     * thread and the flag is cleared.
     */
    private boolean refreshAfterAnimation = false;
    ReaderModel readerModel;
    /**
     * When set, the end of a turn queues one extra frame and clears the flag.
     */
    boolean pendingDraw = false;
    private ScreenResizeHelper touchHandler;
    /**
     * Flags that the neighbouring pages' bitmaps are in place; clearPageCache will not draw
     * mid-turn toward a page that is not yet loaded.
     */
    private boolean nextPageLoaded = false;
    private boolean previousPageLoaded = false;
    /**
     * True while a turn animation runs; it blocks clearPageCache and the end-of-turn layout
     * refresh in pauseRender.
     */
    private boolean animating = false;

    /**
     * Created lazily by getScroller, one for FADEIN and one for all other modes, and each is kept
     * so a running scroll survives repeated calls.
     */
    private Scroller scroller;
    private Scroller fadeInScroller;

    /**
     * One condition of clearPageCache; the page-loaded callbacks set it again so the next idle
     * check redraws.
     */
    private boolean needInvalidate = true;

    public GLES20ReadView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public GLES20ReadView(final Context context) {
        this(context, null);
    }

    /**
     * Configures the surface in the order GLSurfaceView requires: client version and config
     * chooser before setRenderer, and render mode after it. The config asks for 8-bit RGBA, a
     * 16-bit depth buffer and no stencil. In RENDERMODE_WHEN_DIRTY a frame is drawn only after
     * requestRender or a queued event that asks for one.
     */
    private void init(final Context context) {
        mContext = context;
        touchSlop = ViewConfiguration.get(mContext).getScaledTouchSlop();
        curlRender = new CurlRenderer(this);
        if (supportsGles2()) {
            setEGLContextClientVersion(2);
            if (AndroidVersion.isAtLeastHoneycomb()) {
                // Keep the EGL context across onPause
                setPreserveEGLContextOnPause(true);
            }
        }
        setEGLConfigChooser(8, 8, 8, 8, 16, 0);
        setRenderer(curlRender);
        setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
        setOnTouchListener(this);
        // Each curl mesh is built with the same argument; only the left and right meshes get a
        // side flag.
        leftPageCurl = new PageCurl(36);
        rightPageCurl = new PageCurl(36);
        pageCurl = new PageCurl(36);

        leftPageCurl.setLeftPage(true);
        rightPageCurl.setLeftPage(false);
        smoothModel = new ShadowModel();
        fadeInOutModel = new FadeInOutModel();
        noEffectModel = new NoEffectModel();

        interpolationHelper = new InterpolationHelper(this, this);
    }

    private boolean supportsGles2() {
        final ActivityManager am = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        final ConfigurationInfo info = am.getDeviceConfigurationInfo();
        // reqGlEsVersion holds the major version in its upper 16 bits, so 0x20000 means OpenGL ES
        // 2.0 or later.
        return info.reqGlEsVersion >= 0x20000;
    }

    @Override
    public void prepareFrame() {
        // Brings the current mode's animation state up to date before the renderer reads it: the
        // simulation handler advances its curl, and the other modes rebuild the buffer they expose
        // through the getters.
        switch (pageTurningMode) {
            case SIMULATION:
                if (pageTurnController instanceof SimulateTouchHandler) {
                    ((SimulateTouchHandler) pageTurnController).onAnimate();
                }
                break;
            case SMOOTH:
                // Turns the pixel offset into a fraction of the width, e.g. 540 px on a 1080 px
                // view gives 0.5, which both the shadow and its gradient use.
                float realTextureOffset = smoothModel.getTextureOffset() / viewWidth;
                smoothModel.updateShadow(realTextureOffset);
                shadowBuffer = smoothModel.createGradientBuffer(viewWidth, realTextureOffset);
                break;
            case FADEIN:
                fadeInOutBuffer = fadeInOutModel.getFadeInOutBuffer(false);
                break;
            case NOEFFECT:
                noEffectBuffer = noEffectModel.getNoEffectBuffer(false);
                break;
        }
    }

    @Override
    public void onViewSizeChanged(int width, int height) {
        // Clamps the width first so the page size, margins and curl geometry all use the same
        // value; the current bitmap is then bound again for the new size.
        width = clampWidth(width, height);
        viewWidth = width;
        viewHeight = height;
        setPageSize(viewWidth, viewHeight);
        setCurrentBitmap(readerModel.getCurrentBitmap());
        if (pageTurningMode == PageTurningMode.SIMULATION) {
            // Simulation rebuilds the right curl at once, while the texture modes only flag a
            // texture update for the next frame.
            renderPageCurl(currentBitmap);
        } else if (pageTurningMode == PageTurningMode.SMOOTH || pageTurningMode == PageTurningMode.FADEIN || pageTurningMode == PageTurningMode.NOEFFECT) {
            setTextureChange(true);
        }
        requestRender();
        // mContext is cast to Activity here, so this view must live in an Activity; while it
        // finishes, no resize is scheduled.
        if (((Activity) mContext).isFinishing()) {
            return;
        }
        if (touchHandler != null) {
            touchHandler.scheduleResize(this, width, height, 0, 0);
        }
    }

    /**
     * The right curl is removed before it is added again so the renderer holds it only once; its
     * texture is filled with the bitmap over the background colour, and its rectangle and curl
     * state are reset.
     */
    final void renderPageCurl(Bitmap bitmap) {
        curlRender.removePage(rightPageCurl);
        bindBitmap(rightPageCurl.getTexture(), bitmap);
        rightPageCurl.setLeftPage(false);
        rightPageCurl.setPageRect(curlRender.getPageRect(2));
        rightPageCurl.reset();
        curlRender.addPage(rightPageCurl);
    }

    /**
     * A null texture is skipped, so binding before the mesh exists does nothing.
     */
    private void bindBitmap(GLPageTexture texture, Bitmap b) {
        if (texture != null) {
            texture.setBitmap(b, getBgColor());
        }
    }

    /**
     * Only in horizontal layout with width >= height: adds the screen offset, then caps the width
     * at the bitmap height. For example, width 2400, height 1080, offset 0 and bitmapHeight 2340
     * give 2340. A non-positive bitmapHeight is replaced by the settings' screen height, and that
     * value is stored.
     */
    private int clampWidth(int width, int height) {
        if (readerModel != null && readerModel.getSettings() != null) {
            ReaderSettings readerSettings = readerModel.getSettings();
            if (!readerSettings.isVerticalLayout() && width >= height) {
                int screenOffset = readerSettings.getScreenOffset();
                if (screenOffset != 0) {
                    width += screenOffset;
                }
                bitmapHeight = bitmapHeight > 0 ? bitmapHeight : readerSettings.getScreenHeight();
                width = width > bitmapHeight ? bitmapHeight : width;
            }
        }
        return width;
    }

    @Override
    public void onSurfaceReady() {
        // Only the simulation mode has GL objects to create when the surface is ready; the three
        // curls are initialised together.
        if (pageTurningMode == PageTurningMode.SIMULATION) {
            leftPageCurl.initGL();
            rightPageCurl.initGL();
            pageCurl.initGL();
        }
    }

    @Override
    public ShadowModel getGLSmoothModel() {
        return smoothModel;
    }

    @Override
    public FadeInOutModel getGLFadeInOutModel() {
        return fadeInOutModel;
    }

    @Override
    public NoEffectModel getGLNoEffectModel() {
        return noEffectModel;
    }

    @Override
    public void onTurnFinished() {
        if (pageTurnController instanceof BaseTouchHandler2) {
            int middleX = getMiddleX();
            ((BaseTouchHandler2) pageTurnController).clampTranslation(middleX);
        }
        requestRender();
        onPageTurnEnd();

        setCurrentBitmap(readerModel.getCurrentBitmap());
        if(pageTurningMode == PageTurningMode.FADEIN && isPageIdle() && pageTurnController!=null){
            pageTurnController.setReadyForTouch(true);
        }

        queueEvent(new CurlResetTask(this));
        resetTurnState();
    }

    /**
     * Cleanup shared by onTurnFinished and stopCurl; the animating flag is cleared last, after any
     * pending frame has been queued.
     */
    private void resetTurnState() {
        refreshAfterAnimationNow();
        flushPendingDraw();
        clearTouchCancel();
        setAnimate(false);
        Logger.debug(TAG, "--------mAnimate被置为false");
    }

    private void flushPendingDraw() {
        if (pendingDraw) {
            pendingDraw = false;
            queueDrawFrame();
        }
    }

    private boolean isControllerBusy() {
        return pageTurnController != null && pageTurnController.isCancelling();
    }

    private void clearTouchCancel() {
        // touchCancel is cleared here only while the controller reports it is cancelling.
        if (isControllerBusy() && touchCancel) {
            touchCancel = false;
        }
    }

    private void refreshAfterAnimationNow() {
        // The flag is cleared before posting, so several turn ends in a row post the task once.
        if (refreshAfterAnimation) {
            refreshAfterAnimation = false;
            CommonUtils.runOnUiThread(new ActivityFinishTask(this));
        }
    }

    /**
     * Truncates the GL model's float offset; it is 0 in SIMULATION and NOEFFECT, where
     * getCurrentGLModel returns null.
     */
    private int getMiddleX() {
        GLModel currentGLModel = getCurrentGLModel();
        return currentGLModel != null ? (int) currentGLModel.getTextureOffset() : 0;
    }

    @Override
    public boolean isPageIdle() {
        // No controller counts as idle, so the idle checks pass before any mode is set.
        return pageTurnController == null || pageTurnController.isIdle();
    }

    public void setCurrentBitmap(Bitmap bitmap) {
        Logger.debug(TAG, "~~~~~~~~setCurrentBitmap");
        this.currentBitmap = bitmap;
    }

    private void setNextBitmap(Bitmap bitmap) {
        Logger.debug(TAG, "~~~~~~~~setNextBitmap");
        this.nextBitmap = bitmap;
    }

    private void setPreBitmap(Bitmap bitmap) {
        Logger.debug(TAG, "~~~~~~~~setPreBitmap");
        this.preBitmap = bitmap;
    }

    @Override
    public float getMoveX() {
        // -1 marks that no controller exists; the other touch getters below use the same value.
        return pageTurnController != null ? pageTurnController.getMoveX() : -1;
    }

    @Override
    public int getViewWidth() {
        return viewWidth;
    }

    @Override
    public int getViewHeight() {
        return viewHeight;
    }

    public float getLastY() {
        return pageTurnController != null ? pageTurnController.getLastY() : -1;
    }

    @Override
    public PageTurningMode getPageTurningMode() {
        return pageTurningMode;
    }

    @Override
    public void setBusiness(final ViewCallback readerBusiness) {
        this.readerBusiness = readerBusiness;
    }

    @Override
    public void setReaderModel(final ReaderModel readerModel) {
        // Must be called before most other methods. It builds the resize helper and takes the
        // bitmap pool, derives the turning mode from the settings' column gap, records screen
        // width and height as baseHeight and bitmapHeight, and then invalidates the page, whose
        // frame is skipped until the view has a size.
        this.readerModel = readerModel;
        touchHandler = new ScreenResizeHelper(this.mContext, this.readerModel);
        renderer = readerModel.getBitmapPool();
        PageTurningMode pageTurningMode = PageTurningMode.getPageTurningMode(readerModel.getSettings().getColumnGap());
        setPageTurningMode(pageTurningMode);
        baseHeight = readerModel.getSettings().getScreenWidth();
        bitmapHeight = readerModel.getSettings().getScreenHeight();
        this.invalidatePage();
    }

    @Override
    public void stopAnimation() {
        // Acts only when the vertical-layout setting matches the current portrait state. If the
        // controller is cancelling, the bitmaps are still refreshed, but the reset and the redraw
        // are skipped.
        if (readerModel.getSettings().isVerticalLayout() == ReaderUtils.isPortrait(mContext)) {
            boolean controllerBusy = isControllerBusy();
            if (!controllerBusy && pageTurnController != null) {
                pageTurnController.reset();
            }

            Logger.debug(TAG, "修改mNextBitmap和mCurrentBitmap的值------onCurrentPageLoaded");
            setCurrentBitmap(readerModel.getCurrentBitmap());
            setNextBitmap(readerModel.getNextBitmap());

            if (!controllerBusy) {
                if (pageTurnController instanceof SimulateTouchHandler) {
                    ((SimulateTouchHandler) pageTurnController).resetAnimEvent();
                }

                setAnimate(false);

                queueDrawFrame();
            }

            needInvalidate = true;
        }
    }

    /**
     * Posts the cache clear to the GL thread rather than running it on the caller's thread.
     */
    public void queueDraw() {
        queueEvent(new ClearCacheTask(this));
    }

    final void releaseShadowBuffer() {
        if (shadowBuffer != null) {
            // clear only resets the buffer's position and limit; the field is then nulled so
            // getShadowBuffer returns null until prepareFrame builds a new one.
            shadowBuffer.clear();
            shadowBuffer = null;
        }
    }

    /**
     * In NOEFFECT a turn has no animation, so the layout is refreshed and the new current page is
     * rendered right away.
     */
    private void refreshNoEffect() {
        if (pageTurningMode == PageTurningMode.NOEFFECT) {
            onPageTurnEnd();
            currentBitmap = readerModel.getCurrentBitmap();
            requestRender();
        }
    }

    @Override
    public void setFullScreen(boolean isNightMode) {
        Logger.debug(TAG, "onNextPageLoaded isNextPageLoaded:" + nextPageLoaded);
        if (!nextPageLoaded) {
            queueDraw();
            if (!isNightMode) {
                Logger.debug(TAG, "修改mNextBitmap和mCurrentBitmap的值------onNextPageLoaded:nextbitmap:" + readerModel.getNextBitmap() + " curpage:" + readerModel.getCurrentBitmap());
                setNextBitmap(readerModel.getNextBitmap());
                setCurrentBitmap(readerModel.getCurrentBitmap());
                needInvalidate = true;

                refreshNoEffect();
                if (pageTurnController != null) {
                    pageTurnController.onStateChanged(false);
                }
                queueTextureRefresh();
                setNextPageLoaded(true);
                scheduleRefresh();
            }
        }
    }

    private void queueTextureRefresh() {
        queueEvent(new TextureRefreshTask(this));
    }

    /**
     * Does nothing mid-turn; when idle it ends the controller and posts the shared render request.
     */
    private void scheduleRefresh() {
        if (!isPageIdle()) {
            return;
        }
        if (pageTurnController != null) {
            pageTurnController.end();
        }
        queueEvent(refreshRunnable);
    }

    /**
     * A single instance posted by several methods, so repeated posts queue the same render
     * request.
     */
    private Runnable refreshRunnable = new RenderRequest(this);

    public void setSyncTextureChange(boolean textureChange) {
        // Applied on the GL thread via queueEvent
        queueEvent(new TextureChangeTask(this, textureChange));
    }

    @Override
    public void setScrollEnabled(boolean isNightMode) {
        Logger.debug(TAG, "onPreviousPageLoaded isPreviousPageLoaded:" + previousPageLoaded);
        if (!previousPageLoaded) {
            Logger.debug(TAG, "修改mPreBitmap和mCurrentBitmap的值------onPreviousPageLoaded");
            setPreviousPageLoaded(true);
            setPreBitmap(readerModel.getPrevBitmap());
            setCurrentBitmap(readerModel.getCurrentBitmap());

            queueTextureRefresh();
            refreshNoEffect();
            needInvalidate = true;
            if (pageTurnController != null) {
                pageTurnController.onStateChanged(false);
            }
            scheduleRefresh();
        }
    }

    @Override
    public void setNeedInvalidate(boolean need) {
        this.needInvalidate = need;
    }

    @Override
    public boolean isInLeftZone(float x, float y) {
        return renderer != null && renderer.isPayButtonAt(x, y);
    }

    @Override
    public boolean isInRightZone(float x, float y) {
        return renderer != null && renderer.isPayButtonPressed(x, y);
    }

    @Override
    public void resetState() {
        if (readerBusiness != null) {
            readerBusiness.onCurlStart();
        }
    }

    @Override
    public void finishAnimation() {
        if (readerBusiness != null) {
            readerBusiness.onCurlEnd();
        }
    }

    @Override
    public boolean isFirstPage() {
        return readerModel.isFirstPage();
    }

    @Override
    public void scrollToNext() {
        if (readerBusiness != null) {
            readerBusiness.onSlideStart();
        }
    }

    @Override
    public void scrollToPrevious() {
        if (readerBusiness != null) {
            readerBusiness.onSlideEnd();
        }
    }

    @Override
    public void refreshPage() {
        if (readerBusiness != null) {
            readerBusiness.onTouchDown();
        }
    }

    @Override
    public void setBookInfo(BookModel bookModel) {
        if (readerBusiness != null) {
            readerBusiness.onBookmarkChanged(bookModel);
        }
    }

    @Override
    public void invalidatePage() {
        bgColor = mContext.getResources().getColor(readerModel.getSettings().getPageStyle().getBgColor());
        curlRender.setBackgroundColor(getBgColor());
        Logger.debug(TAG,"刷新当前页面后将方向置为初始值CURL_NONE");
        if (pageTurnController instanceof SimulateTouchHandler) {
            ((SimulateTouchHandler) pageTurnController).resetCurlState();
        }
        queueDrawFrame();
    }

    @Override
    public void setPageStyle(ReaderStyle readerStyle) {
        // Needs setReaderModel first, since renderer is used without a null check.
        renderer.applyTheme(readerStyle);
    }

    @Override
    public void resumeRender() {
        Logger.debug(TAG, "mTouchCancel = true");
        this.touchCancel = true;
        queueDraw();
        if (pageTurnController != null && pageTurnController.isTurningNext()) {
            setCurrentBitmap(readerModel.getCurrentBitmap());
            setNextBitmap(readerModel.getBitmapFor(ReaderDirection.NEXT_PAGE));
            Logger.debug(TAG, "----无缓存的情况下开始加载下一章-----");
        } else if (pageTurnController != null && pageTurnController.isTurningPrevious()) {
            Logger.debug(TAG, "----无缓存的情况下开始加载上一章-----");
            setCurrentBitmap(readerModel.getCurrentBitmap());
            setPreBitmap(readerModel.getBitmapFor(ReaderDirection.PREV_CHAPTER));
        }
        if (pageTurnController != null) {
            pageTurnController.onStateChanged(false);
        }

        queueTextureRefresh();
        refreshNoEffect();
        scheduleRefresh();
        needInvalidate = true;
    }

    @Override
    public void pauseRender() {
        boolean nextTurning = pageTurnController != null && pageTurnController.isTurningNext();
        boolean previousTurning = pageTurnController != null && pageTurnController.isTurningPrevious();
        if (nextTurning) {
            setNextPageLoaded(true);
            setNextBitmap(readerModel.getNextBitmap());
        } else if (previousTurning) {
            setPreviousPageLoaded(true);
            setPreBitmap(readerModel.getPrevBitmap());
        }
        if (touchCancel) {
            boolean isWhole = isPageIdle();
            if (isWhole && !animating) {
                onPageTurnEnd();
                Logger.debug(TAG, "isWhole && !mAnimate    -------    DIRECTION_LAST  reset");
            }
            if (pageTurnController instanceof SimulateTouchHandler && !isPageIdle()) {
                if (pageTurnController.isTurningNext()) {
                    bindBitmap(rightPageCurl.getTexture(), nextBitmap);
                } else if (pageTurnController.isTurningPrevious()) {
                    bindBitmap(pageCurl.getTexture(), preBitmap);
                }
            }
        } else {
            // As in setFullScreen: the no-effect turn ends at once, the curl takes its direction.
            refreshNoEffect();
            if (pageTurnController != null) {
                pageTurnController.onStateChanged(false);
            }
        }
        setSyncTextureChange(true);
        setCurrentBitmap(readerModel.getCurrentBitmap());

        if (pageTurnController instanceof SimulateTouchHandler) {
            ((SimulateTouchHandler) pageTurnController).resetLastState();
        }

        needInvalidate = true;
        Logger.debug(TAG, "mTouchCancel = FALSE");
        touchCancel = false;
        // A simulation caught mid-turn only requests a render so its curl stays where it is;
        // otherwise the full frame is rebuilt.
        if (pageTurnController instanceof SimulateTouchHandler && !isPageIdle()) {
            queueEvent(refreshRunnable);
        } else {
            queueDrawFrame();
        }
    }

    @Override
    public void onReaderStart() {
        Logger.debug(TAG, "mTouchCancel = true");
        this.touchCancel = true;
        if (pageTurnController != null) pageTurnController.reset();
        setCurrentBitmap(readerModel.getBitmapFor(ReaderDirection.CURRENT));
        queueDrawFrame();

        Logger.debug(TAG, "requestRender----****--------------------18");
    }

    @Override
    public void onReaderStop() {
        setCurrentBitmap(readerModel.getCurrentBitmap());
        Logger.debug(TAG, "mTouchCancel = FALSE");
        this.touchCancel = false;
        // While the controller is cancelling, only the bitmap and flag are updated; otherwise the
        // controller is reset and both a frame and a render request are posted.
        if (!isControllerBusy()) {
            if (pageTurnController != null) {
                pageTurnController.reset();
            }
            queueDrawFrame();
            queueEvent(refreshRunnable);
            Logger.debug(TAG, "requestRender------------------------19");
        }
    }

    @Override
    public void clearPageCache() {
        // Draws only when nothing is dragged or animating, needInvalidate is set, the controller
        // is idle, and any page being turned toward is loaded. With no controller, only the
        // animating and needInvalidate checks matter.
        if ((pageTurnController != null ? !pageTurnController.isDragged() : true)
                && !animating && needInvalidate && isPageIdle() &&
                (pageTurnController == null || !pageTurnController.isTurningNext() || nextPageLoaded) &&
                (pageTurnController == null || !pageTurnController.isTurningPrevious() || previousPageLoaded)) {
            queueDrawFrame();
        }
    }

    /**
     * Skipped until the view has a positive size. Simulation posts a curl-state update, and the
     * three texture modes post a texture render; both run on the GL thread.
     */
    private void queueDrawFrame() {
        if (viewHeight <= 0 || viewWidth <= 0) {
            return;
        }

        if (pageTurningMode == PageTurningMode.SIMULATION) {
            queueEvent(new CurlStateUpdateTask(this));
        } else if (pageTurningMode == PageTurningMode.SMOOTH
                || pageTurningMode == PageTurningMode.FADEIN
                || pageTurningMode == PageTurningMode.NOEFFECT) {
            queueEvent(new TextureRenderTask(this));
        }
    }

    @Override
    public void showPageMenu() {
        if (renderer != null) {
            Bitmap bitmap = readerModel.getCurrentBitmap();
            if (bitmap != null) {
                renderer.setNextBitmap(bitmap);
                clearPageCache();
            }
        }
    }

    @Override
    public void setAnimationEnabled(boolean isNightMode) {
        if (isNightMode) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
            params.topMargin = -ReaderUtils.getStatusBarHeight();
            setLayoutParams(params);
        } else {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
            params.topMargin = 0;
            setLayoutParams(params);
        }
    }

    @Override
    public boolean isTouchCancelled() {
        return touchCancel;
    }

    @Override
    public void hideSettingMenu() {
    }

    @Override
    public void hideCatalogMenu() {
    }

    @Override
    public void setTouchEnabled(final boolean isPortraitOrientation) {
        if (this.mContext instanceof Activity) {
            final Activity act = (Activity) mContext;
            if (isPortraitOrientation) {
                act.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else {
                act.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        }
        if (readerBusiness != null) {
            readerBusiness.setTouchEnabled(isPortraitOrientation);
        }
    }

    @Override
    public void setNightMode(boolean isNight) {
        if (isNight && readerModel.isFirstPage()) {
            if (readerBusiness != null) {
                readerBusiness.onTouchDown();
            }
        } else {
            ClickAction clickAction = isNight ? ClickAction.PREV_PAGE : ClickAction.NEXT_PAGE;
            if (pageTurnController instanceof SimulateTouchHandler) {
                ((SimulateTouchHandler) pageTurnController).setClickCurlPoints(clickAction == ClickAction.PREV_PAGE, 1);
            }
            if (pageTurnController != null) {
                pageTurnController.onClick(clickAction);
            }
            if (pageTurnController != null) {
                pageTurnController.handleClickAction(clickAction);
            }
        }
    }

    @Override
    public void setAnimate(boolean animate) {
        animating = animate;
        Logger.debug(TAG, "设置mAnimate的值为：" + animating);
    }

    @Override
    public boolean isNextPageLoaded() {
        return nextPageLoaded;
    }

    @Override
    public boolean isPreviousPageLoaded() {
        return previousPageLoaded;
    }

    @Override
    public void queueRenderTask(Runnable runnable) {
        if (runnable != null) {
            queueEvent(runnable);
        }
    }

    @Override
    public boolean isAnimating() {
        return !animating;
    }

    /**
     * True while the page on screen still shows the loading page, that is while its chapter is
     * being loaded.
     */
    @Override
    public boolean isCurrentPageLoaded() {
        return readerModel != null && readerModel.getPageInfo().getDrawType() == DrawType.DRAW_LOADING_TYPE;
    }

    /**
     * Like isAnimating, true when no page turn is in progress.
     */
    @Override
    public boolean isAnimating2() {
        return isPageIdle();
    }

    @Override
    public boolean isYCoordinateFixed() {
        return fixedYCoordinate;
    }

    @Override
    public void setRefreshPageAfterAnimation(boolean isNeedRefreshAfterAnimation) {
        refreshAfterAnimation = isNeedRefreshAfterAnimation;
    }

    @Override
    public int getViewMode() {
        return 1;
    }

    @Override
    public void onPageTurnEnd() {
        readerModel.refreshLayout();
    }

    @Override
    public float getDx() {
        return pageTurnController != null ? pageTurnController.getDx() : -1;
    }

    @Override
    public FloatBuffer getFadeInOutBuffer() {
        return fadeInOutBuffer;
    }

    @Override
    public FloatBuffer getNoEffectBuffer() {
        return noEffectBuffer;
    }

    @Override
    public int getBufLength() {
        return pageTurningMode == PageTurningMode.FADEIN ? fadeInOutModel.getDataCount() : (pageTurningMode == PageTurningMode.NOEFFECT ? noEffectModel.getDataCount() : 0);
    }

    @Override
    public int getShadowLength() {
        return smoothModel != null ? smoothModel.getShadowLength() : 0;
    }

    @Override
    public FloatBuffer getShadowBuffer() {
        return shadowBuffer;
    }

    @Override
    public int getGLShadowColor() {
        int themeId = readerModel.getSettings().getPageStyle().getId();
        return themeId == 4 || themeId == 9 || themeId == 8 || ReaderSettings.getInstance(mContext).isNightMode() ? 0x111111 : 0x666666;
    }

    @Override
    public int getBgColor() {
        int pendingPage = readerModel.getSettings().getPendingPage();
        return pendingPage == 0 ? bgColor : pendingPage;
    }

    @Override
    public void setNextPageLoaded(boolean nextPageLoaded) {
        Logger.debug(TAG, "setNextPageLoaded isNextPageLoaded:" + nextPageLoaded);
        this.nextPageLoaded = nextPageLoaded;
    }

    @Override
    public void setPreviousPageLoaded(boolean previousPageLoaded) {
        Logger.debug(TAG, "~~~~~~~~setPreviousPageLoaded isPreviousPageLoaded" + previousPageLoaded);
        this.previousPageLoaded = previousPageLoaded;
    }

    @Override
    public Bitmap getNextBitmap() {
        return nextBitmap;
    }

    @Override
    public GLModel getCurrentGLModel() {
        return PageTurningMode.SMOOTH == pageTurningMode ? smoothModel : PageTurningMode.FADEIN == pageTurningMode ? fadeInOutModel : null;
    }

    @Override
    public InterpolationHelper getGLInterpolationHelper() {
        return interpolationHelper;
    }

    @Override
    public CurlRenderer getCurlRender() {
        return curlRender;
    }

    @Override
    public PageCurl getPageCurl() {
        return pageCurl;
    }

    @Override
    public PageCurl getLeftPageCurl() {
        return leftPageCurl;
    }

    @Override
    public PageCurl getRightPageCurl() {
        return rightPageCurl;
    }

    /**
     * The curl setters replace the meshes; applyMargins null-checks each one.
     */
    @Override
    public void setPageCurl(PageCurl pageCurl) {
        this.pageCurl = pageCurl;
    }

    @Override
    public void setLeftPageCurl(PageCurl leftPageCurl) {
        this.leftPageCurl = leftPageCurl;
    }

    @Override
    public void setRightPageCurl(PageCurl rightPageCurl) {
        this.rightPageCurl = rightPageCurl;
    }

    @Override
    public boolean isCurlAnimating() {
        return false;
    }

    @Override
    public void startCurl() {
        setCurrentBitmap(readerModel.getCurrentBitmap());
    }

    @Override
    public boolean isFlipEnabled() {
        return true;
    }

    @Override
    public void setFixdYcoordinate(boolean fixdYcoordinate) {
        fixedYCoordinate = fixdYcoordinate;
    }

    @Override
    public void stopCurl() {
        if (pageTurnController instanceof SimulateTouchHandler) {
            ((SimulateTouchHandler) pageTurnController).resetAnimating();
        }
        fixedYCoordinate = false;
        // The curl's end ends the turn, as onTurnFinished does in the other modes.
        onPageTurnEnd();
        setCurrentBitmap(readerModel.getCurrentBitmap());
        resetTurnState();
    }

    @Override
    public Bitmap getPreBitmap() {
        return preBitmap;
    }

    @Override
    public Bitmap getCurrentBitmap() {
        return currentBitmap;
    }

    @Override
    public void setTextureChange(boolean textureChange) {
        this.textureChange = textureChange;
    }

    @Override
    public boolean needsTextureUpdate() {
        return textureChange;
    }

    @Override
    public int getDirection() {
        return pageTurnController != null ? pageTurnController.getDirection() : -1;
    }

    @Override
    public void scrollBy(int dx) {
        if (pageTurnController instanceof BaseTouchHandler2) {
            ((BaseTouchHandler2) pageTurnController).scrollBy(dx);

        }
    }

    @Override
    public void setMoveTouchX(float middleX) {
        if (pageTurnController instanceof BaseTouchHandler2) {
            ((BaseTouchHandler2) pageTurnController).setTouchDownX(middleX);
        }
    }

    @Override
    public int getTouchSlop() {
        return touchSlop;
    }

    @Override
    public boolean onTouch(final View v, final MotionEvent event) {
        return pageTurnController != null ? pageTurnController.onTouch(v, event) : false;
    }

    @Override
    public ViewCallback getReaderBusiness() {
        return readerBusiness;
    }

    @Override
    public ReaderModel getReaderModel() {
        return readerModel;
    }

    @Override
    public Scroller getScroller() {
        if (pageTurningMode == PageTurningMode.FADEIN) {
            return getFadeInScroller();
        }
        return getCommonScroller();
    }

    private Scroller getFadeInScroller() {
        if (fadeInScroller == null) {
            fadeInScroller = new Scroller(mContext, new EaseOutCubicAlt());
        }
        return fadeInScroller;
    }

    private Scroller getCommonScroller() {
        if (scroller == null) {
            scroller = new Scroller(mContext, new EaseOutCubic());
        }
        return scroller;
    }

    @Override
    public void setPageBitmap(Bitmap b, boolean success) {
        PageState pageState = renderer.swapPageData(renderer.getPageData());
        queueRenderTask(new BitmapRenderTask(this, b, success, pageState));
        queueDrawFrame();
    }

    /**
     * The update helpers run before the field changes because they compare the old mode with the
     * new one: the old mode's model is released and the new one's data is ensured. For example,
     * SMOOTH to FADEIN releases the smooth model, prepares the fade model and leaves the no-effect
     * model alone. A new controller is built on every change, and for an unchanged mode only if
     * none exists.
     */
    public void setPageTurningMode(PageTurningMode pageTurningMode) {
        if (this.pageTurningMode != pageTurningMode) {
            updateSmoothModel(pageTurningMode);
            updateFadeInModel(pageTurningMode);
            updateNoEffectModel(pageTurningMode);
            this.pageTurningMode = pageTurningMode;
            pageTurnController = TouchHandlerFactory.createHandler(mContext, this, pageTurningMode);
        } else if (pageTurnController == null) {
            pageTurnController = TouchHandlerFactory.createHandler(mContext, this, pageTurningMode);
        }
    }

    /**
     * Called only when the mode changes, so at most one branch applies; the two helpers below
     * follow the same rule.
     */
    private void updateNoEffectModel(PageTurningMode pageTurningMode) {
        if (this.pageTurningMode == PageTurningMode.NOEFFECT) {
            noEffectModel.release();
        } else if (pageTurningMode == PageTurningMode.NOEFFECT) {
            noEffectModel.ensureData();
        }
    }

    private void updateFadeInModel(PageTurningMode pageTurningMode) {
        if (this.pageTurningMode == PageTurningMode.FADEIN) {
            fadeInOutModel.release();
        } else if (pageTurningMode == PageTurningMode.FADEIN) {
            fadeInOutModel.ensureData();
        }

    }

    private void updateSmoothModel(PageTurningMode pageTurningMode) {
        if (this.pageTurningMode == PageTurningMode.SMOOTH) {
            smoothModel.release();
        } else if (pageTurningMode == PageTurningMode.SMOOTH) {
            smoothModel.ensureData();
        }
    }

    @Override
    public void requestRedraw() {
        queueEvent(refreshRunnable);
    }

    @Override
    public float getDownX() {
        return pageTurnController != null ? pageTurnController.getDownX() : -1;
    }

    @Override
    public float getLastX() {
        return pageTurnController != null ? pageTurnController.getLastX() : -1;
    }

    @Override
    public void setPageSize(int width, int height) {
        Logger.debug(TAG, "width--：" + width + ",height:" + height);
        boolean vertical = readerModel.getSettings().isVerticalLayout();
        boolean isLandSpace = height < width || !vertical;
        float landBottomMargine = (float) readerModel.getSettings().getStatusBarHeight() / baseHeight;
        landBottomMargine = vertical && width > height ? 0 : landBottomMargine;
        int margins = bitmapHeight - (height > width ? height : width);
        Logger.debug(TAG, "margin----：" + margins + " ,landBottomSpace:" + landBottomMargine + ",mBitmapHeight:" + bitmapHeight + "  ,height:" + height + " ,width:" + width);
        if (margins >= 0) {
            float margin = (float) margins / bitmapHeight;
            applyMargins(margin, landBottomMargine);
        }
        if (pageTurnController instanceof BaseTouchHandler2) {
            ((BaseTouchHandler2) pageTurnController).snapToEdge();
        }
        // The mode-texture task is posted to the GL thread after the margins change, so textures
        // are rebuilt with the new geometry.
        queueEvent(new ModeTextureTask(this));
        pageCurl.setLandscape(isLandSpace);
        leftPageCurl.setLandscape(isLandSpace);
        rightPageCurl.setLandscape(isLandSpace);
        Logger.debug("CurlRenderer", "setHeightAndWidth-------------" + "width：" + viewWidth + ",height:" + viewHeight + ", isLandSpace" + isLandSpace);
    }

    /**
     * Gives the same two ratios to every curl and every GL model; the models also get a flag that
     * is true when the layout is not vertical.
     */
    private void applyMargins(float margins, float landBottomMargine) {
        boolean vertical;
        Logger.debug(TAG, "====================margins：" + margins + " ，landBottomMargine = " + landBottomMargine);
        if (pageCurl != null) {
            pageCurl.setMargins(margins, landBottomMargine);
        }
        if (leftPageCurl != null) {
            leftPageCurl.setMargins(margins, landBottomMargine);
        }
        if (rightPageCurl != null) {
            rightPageCurl.setMargins(margins, landBottomMargine);
        }
        vertical = readerModel.getSettings().isVerticalLayout();
        if (smoothModel != null) {
            smoothModel.setBottomTexture(margins, landBottomMargine, !vertical);
        }
        if (fadeInOutModel != null) {
            fadeInOutModel.setBottomTexture(margins, landBottomMargine, !vertical);
        }
        if (noEffectModel != null) {
            noEffectModel.setBottomTexture(margins, landBottomMargine, !vertical);
        }
    }
}
