/*
 * Acts as the PageHost for a set of drawers, each created lazily with this renderer as its host,
 * and sends each PageState to them according to its DrawType. Drawing goes into caller-supplied
 * bitmaps through two reusable Canvas objects. Page geometry comes from ReaderSettings margins,
 * and translateCanvas applies the landscape rotation. Between onResume and onPause it listens for
 * battery and time-tick broadcasts, writes them into the shared pageState and asks the view to
 * show its page menu. setPageLayout should follow any size or orientation change so the pay button
 * is laid out against the new size.
 */
package com.melnetro.android.reader.render;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.melnetro.android.reader.api.ReaderSettings;
import com.melnetro.android.reader.model.ReaderStyle;
import com.melnetro.android.reader.paint.ReaderPaint;
import com.melnetro.android.reader.receiver.BatteryInfoReceiver;
import com.melnetro.android.reader.receiver.BatteryListener;
import com.melnetro.android.reader.receiver.TimeListener;
import com.melnetro.android.reader.receiver.TimeReceiver;
import com.melnetro.android.reader.util.DateFormatUtils;
import com.melnetro.android.reader.view.IReaderView;

public class PageRenderer implements BatteryListener, TimeListener, PageHost {

    private Context mContext;

    /**
     * This is the live state that getPageData returns, that setNextBitmap draws, and that the
     * battery and time callbacks update; swapPageData hands out copies instead.
     */
    private final PageState pageState;
    private ReaderStyle theme;
    private final ReaderSettings readerConfig;
    private EllipsisTextDrawer ellipsisDrawer;
    private BatteryRenderer contentDrawer;
    private LoadingRenderer loadingDrawer;
    private PayButtonRenderer failPageDrawer;


    private int pageWidth;
    private int pageHeight;

    private BatteryInfoReceiver batteryReceiver;
    private TimeReceiver timeReceiver;
    private IReaderView pageView;
    private ReaderPaint contentPaint;
    private ReaderPaint titlePaint;

    /**
     * Both canvases are retargeted with setBitmap on every call rather than allocated per frame;
     * keeping them separate lets drawPageToBitmap and setNextBitmap each hold their own target
     * bitmap.
     */
    private Canvas bitmapCanvas = new Canvas();
    private Canvas contentCanvas = new Canvas();
    /**
     * A value of 1 means landscape, as isLandscape checks; any other value is treated as portrait.
     */
    private int orientation = 0;

    public PageRenderer(Context context, PageState pageState, IReaderView view) {
        mContext = context;
        this.pageState = pageState;
        this.pageView = view;
        this.readerConfig = ReaderSettings.getInstance(context);
        this.pageWidth = readerConfig.getPageWidth();
        this.pageHeight = readerConfig.getPageHeight();
        contentPaint = new ReaderPaint(context);
        titlePaint = new ReaderPaint(context);
        // applyTheme ignores null, so theme stays null if the settings return no style.
        applyTheme(readerConfig.getPageStyle());
    }

    /**
     * The size is stored before layoutPayButton runs because that call reads the new values; note
     * that it takes height first, then width.
     */
    public void setPageLayout(int ori, int width, int height) {
        orientation = ori;
        pageWidth = width;
        pageHeight = height;
        getFailPageDrawer().layoutPayButton(pageHeight, pageWidth, pageState);
    }


    private EllipsisTextDrawer getEllipsisDrawer() {
        if (ellipsisDrawer == null) {
            ellipsisDrawer = new EllipsisTextDrawer(mContext, this);
        }
        return ellipsisDrawer;
    }

    private BatteryRenderer getContentDrawer() {
        if (contentDrawer == null) {
            contentDrawer = new BatteryRenderer(mContext, this);
        }
        return contentDrawer;
    }

    private LoadingRenderer getLoadingDrawer() {
        if (loadingDrawer == null) {
            loadingDrawer = new LoadingRenderer(mContext, this);
        }
        return loadingDrawer;
    }

    private PayButtonRenderer getFailPageDrawer() {
        if (failPageDrawer == null) {
            failPageDrawer = new PayButtonRenderer(mContext, this);
        }
        return failPageDrawer;
    }

    /**
     * Fills the whole canvas. A nonzero pending-page color wins; otherwise the background color is
     * resolved from the style currently held in settings, not from the stored theme. A resolved
     * value of 0 draws nothing.
     */
    @Override
    public void untranslateCanvas(Canvas canvas) {
        //首先判断有无待机页颜色
        int pendingColor = readerConfig.getPendingPage();
        if (pendingColor != 0) {
            canvas.drawColor(pendingColor);
        } else {
            ReaderStyle style = readerConfig.getPageStyle();
            int bg = mContext.getResources().getColor(style.getBgColor());
            if (bg != 0) {
                canvas.drawColor(bg);
            }
        }

    }

    @Override
    public void applyTheme(ReaderStyle theme) {
        if (theme != null) {
            this.theme = theme;
        }
    }

    public void drawEllipsisTitle(Canvas canvas, PageState pageState) {
        getEllipsisDrawer().draw(titlePaint, canvas, pageState);
    }

    /**
     * Uses titlePaint here, while setNextBitmap passes contentPaint to the same drawer.
     */
    public void drawContent(Canvas canvas, PageState pageState) {
        getContentDrawer().drawPage(titlePaint, canvas, pageState);
    }

    /**
     * 失败页和购买页先重新布局按钮，再返回PageState的副本
     */
    @Override
    public PageState swapPageData(PageState pageState) {
        // A null draw type makes this enum switch throw NullPointerException.
        DrawType type = pageState.getDrawType();
        switch (type) {
            case DRAW_BOOKINFO_FAIL_PAGE_TYPE:
            case DRAW_CONTENT_FAIL_PAGE_TYPE:
            case DRAW_PAY_PAGE_TYPE:
            case DRAW_CATALOG_FAIL_PAGE_TYPE:
            case DRAW_NO_NETWORK_PAGE_TYPE:
                getFailPageDrawer().layoutPayButton(pageHeight, pageWidth, pageState);
                break;
            default:
                break;
        }
        // The copy carries its own rect map, so layout done by a caller on it does not touch this
        // state.
        return pageState.copy();
    }

    @Override
    public void drawPageToBitmap(Bitmap bitmap, PageState currentPageState) {
        // Nothing is drawn into a missing or recycled bitmap; the bitmap is not cleared here, and
        // setCurrentBitmap is the path that paints the background.
        if (bitmap == null || bitmap.isRecycled() || contentPaint == null) {
            return;
        }

        // The branch is chosen by currentPageState, which also supplies what gets drawn.
        DrawType type = currentPageState.getDrawType();
        bitmapCanvas.setBitmap(bitmap);
        // The five fail/pay types draw content and then the pay button. DRAW_PAGE_TYPE draws title
        // and content, and loading draws only the loading view. Off-shelf draws content plus
        // loading, and an empty chapter draws title, content and loading. Any other type, such as
        // DRAW_REFRESH_TYPE, leaves the bitmap untouched.
        switch (type) {
            case DRAW_BOOKINFO_FAIL_PAGE_TYPE:
            case DRAW_CONTENT_FAIL_PAGE_TYPE:
            case DRAW_PAY_PAGE_TYPE:
            case DRAW_CATALOG_FAIL_PAGE_TYPE:
            case DRAW_NO_NETWORK_PAGE_TYPE:
                //绘制购买按钮图片
                drawContent(bitmapCanvas, currentPageState);
                getFailPageDrawer().drawPayButton(contentPaint, bitmapCanvas, currentPageState);
                break;
            case DRAW_PAGE_TYPE:
                drawPageContent(currentPageState);
                break;
            case DRAW_LOADING_TYPE:
                getLoadingDrawer().drawLoading(contentPaint, bitmapCanvas, currentPageState);
                break;
            case DRAW_BOOK_OFFSHELF:
                drawContent(bitmapCanvas, currentPageState);
                getLoadingDrawer().drawLoading(contentPaint, bitmapCanvas, currentPageState);

                break;
            case DRAW_EMPTY_CHAPTER:
                drawPageContent(currentPageState);
                getLoadingDrawer().drawLoading(contentPaint, bitmapCanvas, currentPageState);
                break;
            default:
                break;
        }
    }


    /**
     * Draws on bitmapCanvas, so it relies on drawPageToBitmap having set the bitmap first; the
     * title is drawn before the content.
     */
    private void drawPageContent(PageState currentPageState) {
        drawEllipsisTitle(bitmapCanvas, currentPageState);
        drawContent(bitmapCanvas, currentPageState);

    }

    @Override
    public void setCurrentBitmap(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            Canvas canvas = new Canvas(bitmap);
            untranslateCanvas(canvas);//先清理画布
        }
    }

    /**
     * Each call creates and registers fresh receivers, so calls should alternate with onPause; a
     * second onResume would replace the field references to receivers that are still registered.
     */
    public void onResume() {
        registerBatteryReceiver();
        registerTimeReceiver();
    }

    private void registerBatteryReceiver() {
        batteryReceiver = new BatteryInfoReceiver(this);
        IntentFilter batteryFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        mContext.registerReceiver(batteryReceiver, batteryFilter);
    }

    /**
     * The listener is cleared before unregistering so a broadcast already in flight does not call
     * back. Any exception from unregistering, such as the receiver not being registered, is
     * printed and swallowed. Nulling the field makes a repeat call do nothing.
     */
    private void unregisterBatteryReceiver() {
        if (batteryReceiver != null) {
            try {
                batteryReceiver.clearListener();
                mContext.unregisterReceiver(batteryReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
            batteryReceiver = null;
        }
    }

    private void registerTimeReceiver() {
        timeReceiver = new TimeReceiver(this);
        IntentFilter timeFilter = new IntentFilter(Intent.ACTION_TIME_TICK);
        mContext.registerReceiver(timeReceiver, timeFilter);
    }

    /**
     * Follows the same clear-then-unregister sequence as the battery receiver, swallowing any
     * exception.
     */
    private void unregisterTimeReceiver() {
        if (timeReceiver != null) {
            try {
                timeReceiver.clearListener();
                mContext.unregisterReceiver(timeReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    public void onPause() {
        unregisterBatteryReceiver();
        unregisterTimeReceiver();
    }

    /**
     * The menu is refreshed only when the level actually changes, so repeated battery broadcasts
     * with the same level cost nothing.
     */
    @Override
    public void onBatteryChanged(float level) {
        if (pageState.getBatteryLevel() != level) {
            pageState.setBatteryLevel(level);
            if (pageView != null) {
                pageView.showPageMenu();
            }
        }

    }

    @Override
    public void onTimeChanged() {
        // ACTION_TIME_TICK arrives once a minute; the current time is reformatted and stored so
        // the next draw shows it.
        String date = DateFormatUtils.formatNow(DateFormatUtils.DateFormatType.FORMAT_11);
        pageState.setUpdateTime(date);
        if (pageView != null) {
            pageView.showPageMenu();
        }
    }

    @Override
    public void setNextBitmap(Bitmap bitmap) {
        // Draws the shared pageState, not a caller-supplied one, using contentPaint.
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        //绘制本次全部内容
        contentCanvas.setBitmap(bitmap);
        getContentDrawer().drawPage(contentPaint, contentCanvas, pageState);

    }

    /**
     * Both hit tests delegate to the pay-button drawer, which uses the button position stored by
     * layoutPayButton.
     */
    @Override
    public boolean isPayButtonAt(float x, float y) {
        return getFailPageDrawer().isPayButtonHitInRect(x, y);
    }

    @Override
    public boolean isPayButtonPressed(float x, float y) {
        return getFailPageDrawer().isPayButtonHit(x, y);
    }

    @Override
    public void drawPayBitmap(Bitmap bitmap, boolean isPress, PageState ownerState) {
        // Chooses a color resource id from the theme by press state and then resolves it to a
        // color; theme must be set before this call.
        int color = isPress ? this.theme.getTitleColor() : this.theme.getTitleSize();
        color = mContext.getResources().getColor(color);
        getFailPageDrawer().drawPayButtonBitmap(bitmap, isPress, color, contentPaint, ownerState);
    }

    @Override
    public PageState getPageData() {
        return pageState;
    }

    @Override
    public int getPageWidth() {
        return pageWidth;
    }

    @Override
    public int getPageHeight() {
        return pageHeight;
    }

    /**
     * The host dimensions map to settings margins: header height is the left margin, content
     * height the right margin, footer height the top margin, and bottom margin the bottom border
     * height. EllipsisTextDrawer uses the first two as horizontal insets.
     */
    @Override
    public int getHeaderHeight() {
        return readerConfig.getLeftMargin();
    }

    @Override
    public int getContentHeight() {
        return readerConfig.getRightMargin();
    }

    @Override
    public int getFooterHeight() {
        return readerConfig.getTopMargin();
    }

    @Override
    public int getBottomMargin() {
        return readerConfig.getBottomBorderHeight();
    }

    private boolean isLandscape() {
        return orientation == 1;
    }

    /**
     * In landscape, a point (x, y) maps to (screenWidth - y, x); for example (0, 0) lands at
     * (screenWidth, 0) and (10, 0) at (screenWidth, 10), so text laid out left to right runs down
     * the right edge. Callers wrap this in save/restore.
     */
    @Override
    public void translateCanvas(Canvas canvas) {
        if (canvas != null && isLandscape()) {
            canvas.translate(readerConfig.getScreenWidth(), 0);
            canvas.rotate(90);
        }
    }

    /**
     * Each static helper reads the current page style from settings and resolves the named field
     * as a color resource id; getColor throws Resources.NotFoundException for an id that is not a
     * resource.
     */
    public static int getFontColor(Context context) {
        return context.getResources().getColor(ReaderSettings.getInstance(context).getPageStyle().getMarginRight());
    }

    public static int getTitleColor(Context context) {
        return context.getResources().getColor(ReaderSettings.getInstance(context).getPageStyle().getMarginBottom());
    }

    public static int getFootColor(Context context) {
        return context.getResources().getColor(ReaderSettings.getInstance(context).getPageStyle().getParagraphSpacing());
    }

    public static int getBackgroundColor(Context context) {
        return context.getResources().getColor(ReaderSettings.getInstance(context).getPageStyle().getFontColor());
    }

}
