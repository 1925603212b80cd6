/*
 * Reading-page view that does no drawing, touch or paging work of its own. It forwards those calls
 * to a delegate page view built from the reader model, and sends catalog and reader events to a
 * business callback. The model and the business may be set in either order; whichever comes second
 * is wired to the other. Size changes are debounced through a posted task. That task reports a new
 * size to the model only when the height differs from the screen height, from the previous height,
 * and from either of those plus or minus the status bar height.
 */
package com.melnetro.android.reader.api;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.melnetro.android.reader.model.ReaderEvent;
import com.melnetro.android.reader.model.ReaderModel;
import com.melnetro.android.reader.model.Theme;
import com.melnetro.android.reader.view.ReaderBusinessView;
import com.melnetro.android.reader.view.ReaderPageView;
import com.melnetro.android.reader.view.ReaderViewContract;
import com.melnetro.android.reader.view.ScrollPageView;
import com.melnetro.android.reader.view.ViewFactory;
import com.melnetro.android.reader.util.ReaderUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 阅读页
 */
public class ReaderView extends View implements ReaderBusinessView, ReaderViewContract {
    /**
     * Kept so settings can be read and so the code can check whether the hosting activity is
     * finishing.
     */
    private Context mContext;
    /**
     * Stays null until setReaderModel runs, which is why every forwarding method checks it first.
     */
    private ReaderPageView view = null;
    private ReaderModel readerModel;
    /**
     * Stored so that a delegate created later in setReaderModel can still be given it.
     */
    private ReaderBusiness business;

    // 记录上次View尺寸的,更新view尺寸 相关
    private LayoutCheckTask layoutCheckTask = new LayoutCheckTask();

    public ReaderView(Context context) {
        super(context);
        init(context);
    }

    public ReaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * 初始化部分内容
     * @param context 上下文
     */
    private void init(Context context) {
        mContext = context;

        // 根据设备选择硬件或软件渲染层
        if (ReaderUtils.shouldUseHardwareLayer()) {
            setRenderLayerType(LAYER_TYPE_HARDWARE);
        } else {
            setRenderLayerType(LAYER_TYPE_SOFTWARE);
        }
    }

    @Override
    public void setReaderModel(ReaderModel readerModel) {
        this.readerModel = readerModel;

        // Each call replaces the delegate with a new one from the factory and reattaches any
        // stored business, so state held by the old delegate is dropped.
        view = ViewFactory.createPageView(mContext, this, readerModel);
        if (business != null) {
            view.setBusiness(business);
        }
    }

    @Override
    public void setBusiness(ReaderBusiness business) {
        this.business = business;
        if (view != null) {
            view.setBusiness(business);
        }
    }

    /**
     * Catalog and chapter-load callbacks are handed to the model, so they are ignored if they
     * arrive before setReaderModel.
     */
    public void setCatalogBusiness(CatalogBusiness catalogBusiness) {
        if (readerModel != null) {
            readerModel.setCatalogBusiness(catalogBusiness);
        }
    }

    @Override
    public void setChapterLoadBusiness(ChapterLoadBusiness chapterLoadBusiness) {
        if (readerModel != null) {
            readerModel.setChapterLoadBusiness(chapterLoadBusiness);
        }
    }

    @Override
    public float getYOffset() {
        // Only a scroll-mode delegate tracks an offset; every other case reports 0.
        if (view != null && view instanceof ScrollPageView) {
            return ((ScrollPageView)view).getYOffset();
        }

        return 0;
    }

    @Override
    public int getLastScrollDirection() {
        if (view != null && view instanceof ScrollPageView) {
            return ((ScrollPageView)view).getLastScrollDirection();
        }

        // When the delegate is missing or is not a ScrollPageView, callers get the fixed value 4.
        return 4;
    }

    @Override
    public void pageUp() {
        if(view != null){
            view.pageUp();
        }
    }

    @Override
    public void onPageLoaded(Theme theme) {
        if(view != null){
            view.onPageLoaded(theme);
        }
    }

    @Override
    public void pageDown() {
        if(view != null){
            view.pageDown();
        }
    }

    @Override
    public void scrollLeft() {
        if(view != null){
            view.scrollLeft();
        }
    }

    @Override
    public void scrollRight() {
        if(view != null){
            view.scrollRight();
        }
    }

	@Override
    public void showMenu() {
        if (view != null) {
            view.showMenu();
        }
    }

    @Override
    public void hideMenu() {
        if (view != null) {
            view.hideMenu();
        }
    }

    @Override
    public void showBrightness() {
        if (view != null) {
            this.view.showBrightness();
        }
    }

    @Override
    public float getDistance() {
        return view != null ? view.getDistance() : 0f;
    }

    @Override
    public void setStatusBarOffset(boolean isNight) {
        // In night mode a negative top margin pulls the view up by the status bar height;
        // otherwise the margin goes back to 0. Both branches need layout params of the
        // RelativeLayout type to be already set.
        if (isNight) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
            params.topMargin = -ReaderUtils.getStatusBarHeight();
            this.setLayoutParams(params);
        } else {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
            params.topMargin = 0;
            setLayoutParams(params);
        }
    }

    @Override
    public boolean isScrolling() {
        return view != null ? view.isScrolling() : false;
    }

    @Override
    public void onPageChanged() {
        if(view != null){
            view.onPageChanged();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (view != null) {
            view.onDraw(canvas);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // When a delegate exists it handles touches entirely, and its return value decides whether
        // the event is consumed.
        if (view != null) {
            return view.onTouchEvent(event);
        }

        return super.onTouchEvent(event);
    }

    @Override
    public void onPageReset() {
        if(view != null){
            view.onPageReset();
        }
    }

    @Override
    public void setTouchEnabled(boolean isEnabled) {
        if(view != null){
            view.setTouchEnabled(isEnabled);
        }
    }

    @Override
    public void setAnimationEnabled(boolean isEnabled) {
        if(view != null){
            view.setAnimationEnabled(isEnabled);
        }
    }

    @Override
    public void setNeedInvalidate(boolean z) {
        if(view != null){
            view.setNeedInvalidate(z);
        }
    }

    @Override
    public void onCatalogOpen() {
        // Catalog and reader events go to the business callback, not to the delegate.
        if(business != null){
            business.onCatalogOpen();
        }
    }

    @Override
    public void onCatalogClose() {
        if(business != null){
            business.onCatalogClose();
        }
    }

    @Override
    public void onCatalogRefresh() {
        if(business != null){
            business.onCatalogRefresh();
        }
    }

    @Override
    public void onReaderEvent(ReaderEvent event) {
        if(business != null){
            business.onReaderEvent(event);
        }
    }

    public View getCurrentView() {
        return this;
    }

    @Override
    public void computeScroll() {
        // The framework calls computeScroll while drawing, so forwarding it lets the delegate move
        // its scrolling forward each frame.
        if (view != null) {
            view.computeScroll();
        }
    }

    @Override
    public void setRenderLayerType(int layerType) {
        try {
            // Looks up View.setLayerType(int, Paint) by reflection and passes a null paint. If the
            // lookup or the call fails, the stack trace is printed and the layer type stays as it
            // was.
            Method sLayerType = View.class.getDeclaredMethod("setLayerType", int.class, Paint.class);
            sLayerType.invoke(this, layerType, null);
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // No check is scheduled while the host activity is finishing; contexts that are not
        // activities always schedule one.
        if (!(mContext instanceof Activity) || !((Activity) mContext).isFinishing()) {
            // The same task is filled with the latest size and posted again after 200 ms. The task
            // reads its fields only when it runs, so every post that fires reports the size set
            // most recently.
            layoutCheckTask.setSize(w, h, oldw, oldh);
            postDelayed(layoutCheckTask, 200);
        }
    }

    private void notifyStableSize(int w, int h, int oldw, int oldh) {
        boolean isStableSize = isStableSize(w, h, oldw, oldh);
        // The model is told only when it exists and the new height passes the stability check.
        if (readerModel != null && isStableSize) {
            readerModel.onViewSizeChanged(w, h);
        }
    }

    private boolean isStableSize(int w, int h, int oldw, int oldh) {
        // Example with a standard height of 1920 and a status bar of 72: heights of 1848, 1920 or
        // 1992 are rejected. A height of 1200 coming from 1920 is reported. A height equal to oldh
        // is rejected, so changes to width alone are never reported.
        int standard = ReaderSettingManager.getInstance(mContext).getScreenHeight();
        int statusBarHeight = ReaderUtils.getStatusBarHeight();

        // 高度与标准高度及上次高度均不仅相差一个状态栏高度
        boolean stable = h != standard && h != (standard - statusBarHeight) && h != (statusBarHeight + standard);
        stable = stable && (h != oldh && h != (oldh - statusBarHeight) && h != (statusBarHeight + oldh));
        return stable;
    }

    /**
     * Keeps the latest size plus a baseline previous size that lasts across runs.
     */
    private class LayoutCheckTask implements Runnable {
        private int width;
        private int height;

        /**
         * A value of -1 means no baseline has been taken yet.
         */
        private int previousWidth = -1;
        private int previousHeight = -1;

        public void setSize(int width, int height, int previousWidth, int previousHeight) {
            this.width = width;
            this.height = height;

            // The baseline comes from the framework's old size only on the first call. After that
            // it is the size at the last run, so a burst such as 1920 to 1848 to 1200 within the
            // delay is compared as 1200 against 1920.
            if (this.previousWidth == -1 || this.previousHeight == -1) {
                this.previousWidth = previousWidth;
                this.previousHeight = previousHeight;
            }
        }

        @Override
        public void run() {
            notifyStableSize(width, height, previousWidth, previousHeight);

            // Once it has reported, or skipped reporting, the current size becomes the baseline
            // for the next change.
            this.previousWidth = this.width;
            this.previousHeight = this.height;
        }
    }
}
