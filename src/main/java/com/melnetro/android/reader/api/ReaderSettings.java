/*
 * Process-wide holder of the reader's layout and appearance settings. On first use it reads pixel
 * dimensions from resources and the saved user choices from ReaderPrefs, then works out the screen
 * sides and the page size. After that, getters return the cached values, and most setters update a
 * field and write it back to ReaderPrefs at once. Two flags, pendingRefresh and layoutChanged,
 * record that the layout direction or the page-turn mode changed, and they stay set until their
 * clear methods are called. Gap and size values come from the stored sizes, the golden ratio and a
 * scale chosen by style.
 */
package com.melnetro.android.reader.api;

import android.content.Context;
import android.content.res.Resources;

import com.melnetro.android.reader.ReaderConstants;
import com.melnetro.android.reader.model.ReaderStyle;
import com.melnetro.android.reader.util.ReaderPrefs;
import com.melnetro.android.reader.util.ReaderUtils;
import com.melnetro.android.readerlib.R;

/**
 * 阅读器设置项
 */
public class ReaderSettings implements com.melnetro.android.reader.ReaderSettings {
    /**
     * The single shared instance; it is volatile so that the double-checked creation in
     * getInstance hands other threads a fully built object.
     */
    private static volatile ReaderSettings instance = null;
    /**
     * Ratio used to shrink or stretch sizes in getTextColor, getBrightness and getLargeGap.
     */
    private static float goldenRatio = 1.618f;

    /**
     * 滚动标题边距
     */
    private int scrollTitleMargin = 0;
    private int lineHeight = 0;
    /**
     * 默认阅读边距
     */
    private int pagePaddingTop = 22;
    private int pagePaddingLeft;
    private int pagePaddingRight;
    private int pagePaddingBottom = 22;
    /**
     * text 的顶部内边距
     */
    private int textMarginTop1 = 24;
    private int textMarginTop2 = 34;
    private int marginBottomToContent = 22;
    /**
     * These are -1 until loadResources sets them. computePageWidth caps the width at screenHeight,
     * so screenHeight must be set first.
     */
    private int screenWidth = -1;
    private int screenHeight = -1;
    /**
     * 页面文本大小
     */
    private int pageTextSize = 30;
    private int originTextSize;
    private String fontFamily;
    private ReaderStyle pageStyle;
    /**
     * 排版模式是否发生了变化
     */
    private boolean pendingRefresh = false;
    /**
     * 排版模式 false: 横排 true:竖排 默认为竖排
     */
    private boolean verticalLayout = true;
    /**
     * 阅读器页面宽度
     */
    private int pageWidth;
    /**
     * 阅读器页面高度
     */
    private int pageHeight;
    /**
     * 横排时附加的屏幕偏移
     */
    private int screenOffset = 0;
    private int statusBarHeight;
    /**
     * 页脚高度
     */
    private int bottomBorderHeight;
    private boolean showStatusBar = true;
    private boolean curlRadiusEnabled = true;
    private boolean fullScreen = true;
    // 屏幕密度
    private float density;

    private int extraPadding = 0;

    /** 音量键翻页*/
    private boolean autoFlip = true;

    private int pendingPage = 0;

    private int textSize;
    private int lineSpace;
    private int pageSpacing;
    private boolean nightMode;
    private int columnGap;
    /**
     * Kept in memory only; setScaleFactor does not save it, so it starts at 0 in each process.
     */
    private float scaleFactor;


    private boolean showTitle;

    /** 布局是不是有所改变*/
    private boolean layoutChanged;

    /**
     * Index into ReaderConstants.textSizeScales; a value outside that array makes the size and gap
     * getters throw.
     */
    public int style;

    private Context mContext;
    private ReaderSettings(Context context) {
        loadResources(context);
    }

    /**
     * Only the call that creates the instance uses its context; later calls ignore theirs. If that
     * first context is null, loadResources returns at once and the instance keeps the field
     * defaults with no context.
     */
    public static ReaderSettings getInstance(Context context) {
        if (instance == null) {
            synchronized (ReaderSettings.class) {
                if (instance == null) {
                    instance = new ReaderSettings(context);
                }
            }
        }
        return instance;
    }

    /** 初始化一些适配分辨率时需要改动的resources */
    private void loadResources(Context context) {

        if(context == null){
            return;
        }
        // The application context is kept rather than the one passed in, so the long-lived
        // singleton does not hold on to an Activity.
        mContext = context.getApplicationContext();
        Resources resources = mContext.getResources();
        density = resources.getDisplayMetrics().density;
        scrollTitleMargin = resources.getDimensionPixelSize(R.dimen.scroll_title_margin);
        lineHeight = resources.getDimensionPixelSize(R.dimen.line_height_one);
        pagePaddingLeft = resources.getDimensionPixelSize(R.dimen.page_padding_left);
        pagePaddingRight = resources.getDimensionPixelSize(R.dimen.page_padding_right);
        pageTextSize = resources.getDimensionPixelSize(R.dimen.page_text_size);
        originTextSize = pageTextSize ;
        pagePaddingTop = resources.getDimensionPixelSize(R.dimen.page_padding_top);
        pagePaddingBottom = resources.getDimensionPixelSize(R.dimen.page_padding_bottom);
        marginBottomToContent = resources
                .getDimensionPixelSize(R.dimen.page_margin_bottom_to_content);
        textMarginTop1 = resources.getDimensionPixelSize(R.dimen.page_text_margin_top_1);
        textMarginTop2 = resources.getDimensionPixelSize(R.dimen.page_text_margin_top_2);
        bottomBorderHeight = resources.getDimensionPixelSize(R.dimen.page_bottom_border_height);
        textSize = ReaderPrefs.getFontSize(mContext);
        lineSpace = ReaderPrefs.getTitleFontSize(mContext);
        autoFlip = ReaderPrefs.isVolumeKeyPageTurning(mContext);
        columnGap = ReaderPrefs.getPageTurnMode(mContext);
        pageSpacing = ReaderPrefs.getBrightness(mContext);
        nightMode = ReaderPrefs.isNightMode(mContext);
        style = ReaderPrefs.getSpaceStyle(mContext);
        pageStyle = ReaderPrefs.getTheme(mContext);
        fontFamily = ReaderPrefs.getFontName(mContext);
        extraPadding = ReaderPrefs.getScreenTime(mContext);
        showTitle = ReaderPrefs.isSystemBrightness(mContext);
        verticalLayout = ReaderPrefs.getScreenOrientation(mContext);
        // showStatusBar is true, so statusBarHeight is 0 and the page height below is the full
        // computed height.
        statusBarHeight = showStatusBar ? 0 : ReaderUtils.getStatusBarHeight();
        // The screen sides are set before computePageWidth runs because its horizontal branch caps
        // the width at screenHeight. In the other order it would compare against -1 and return -1.
        screenWidth = ReaderUtils.getMinScreenSide(mContext);
        screenHeight = ReaderUtils.getMaxScreenSide(mContext);
        pageWidth = computePageWidth();
        pageHeight = computePageHeight() - statusBarHeight;
        int sdk = ReaderUtils.getSdkVersion();
        fullScreen = ReaderUtils.hasPermanentMenu(mContext,sdk);
    }

    /**
     * 计算页面高度：竖排取屏幕长边，横排取屏幕短边
     */
    public int computePageHeight() {
        // Taking the larger or smaller side makes the result the same in either orientation: for a
        // 1080 by 1920 screen, vertical layout gives 1920 and horizontal gives 1080, whichever way
        // round the sizes are reported.
        int[] screenSize = ReaderUtils.getScreenSize(mContext);
        int width = screenSize[0];
        int height = screenSize[1];
        int pageHeight;
        if (verticalLayout) {
            pageHeight = height > width ? height : width;
        } else {
            pageHeight = height > width ? width : height;
        }
        return pageHeight;
    }

    public int computePageWidth() {
        int[] screenSize = ReaderUtils.getScreenSize(mContext);
        int width = screenSize[0];
        int height = screenSize[1];
        // Vertical layout uses the short side, so the page takes the portrait width.
        if(verticalLayout){
            int pageWidth = height > width ? width : height;
            return pageWidth;
        }else{
            int sdk = ReaderUtils.getSdkVersion();
            boolean permanentMenuKey = ReaderUtils.hasPermanentMenu(mContext,sdk);

            // Horizontal layout adds the screen_offset dimension only when there is no permanent
            // menu key and the SDK level is 14 or above. screenOffset is stored as a side effect
            // and read back through getScreenOffset.
            if (!permanentMenuKey && sdk >= 14) {
                screenOffset = (int) mContext.getResources().getDimension(R.dimen.screen_offset);
            } else {
                screenOffset = 0;
            }
            int pageWidth = height > width ? height : width;

            pageWidth += screenOffset;
            // The widened long side is capped at screenHeight. A long side of 1800 plus an offset
            // of 96, with screenHeight 1920, gives 1896; a long side of 1920 with the same offset
            // is cut back to 1920.
            if (pageWidth > screenHeight) {
                pageWidth = screenHeight;
            }
            return pageWidth;
        }
    }

    public void setShowTitle(boolean hasTitle) {
        this.showTitle = hasTitle;
        ReaderPrefs.setSystemBrightness(mContext,hasTitle);
    }

    public boolean isShowTitle() {
        return showTitle;
    }

    public int getExtraPadding() {
        return extraPadding;
    }

    public void setExtraPadding(int exPadding) {
        this.extraPadding = exPadding;
        ReaderPrefs.setScreenTime(mContext,exPadding);
    }

    @Override
    public int getLeftMargin() {
        return pagePaddingLeft;
    }

    @Override
    public int getTopMargin() {
        return pagePaddingTop;
    }

    @Override
    public int getRightMargin() {
        return pagePaddingRight;
    }

    @Override
    public int getBottomMargin() {
        return pagePaddingBottom;
    }

    @Override
    public int getLineSpacing() {
        return textMarginTop1;
    }

    @Override
    public int getParagraphSpacing() {
        return this.pageTextSize;
    }

    @Override
    public int getTextSize() {
        return textSize;
    }

    public int getLineSpace() {
        return lineSpace;
    }

    public void setLineSpace(int lineSpace) {
        this.lineSpace = lineSpace;
        ReaderPrefs.setTitleFontSize(mContext,lineSpace);
    }

    public int getColumnGap() {
        return columnGap;
    }

    @Override
    public String getFontFamily() {
        return fontFamily;
    }

    @Override
    public float getLetterSpacing() {
        return density;
    }

    @Override
    public int getPageBackgroundColor() {
        return marginBottomToContent;
    }

    @Override
    public int getTextColor() {
        int s = style;
        // The integer subtraction happens before the float division; the result is then scaled by
        // the entry for style and rounded. A text size of 20 gives 18 / 1.618 ≈ 11.12 before
        // scaling.
        float size = (getTextSize() - 2) / goldenRatio;
        return Math.round(size * ReaderConstants.textSizeScales[s]);
    }

    @Override
    public int getBrightness() {
        // Same scheme as getTextColor, but multiplied by the ratio: a text size of 20 gives 18 ×
        // 1.618 ≈ 29.12 before scaling.
        float size = (getTextSize() - 2) * goldenRatio;
        int s = style;
        return Math.round(size * ReaderConstants.textSizeScales[s]);
    }

    @Override
    public float getScrollSpeed() {
        return scaleFactor;
    }

    /**
     * Not saved to ReaderPrefs, unlike most setters here.
     */
    public void setScaleFactor(float factor) {

        this.scaleFactor = factor;
    }

    public void setStyle(int style) {
        this.style = style;
        ReaderPrefs.setSpaceStyle(mContext,style);
    }

    public boolean isPendingRefresh() {
        return pendingRefresh;
    }

    public void clearPendingRefresh() {
        pendingRefresh = false;
    }

    /** 仿真翻页的卷曲半径随页面宽度变化 */
    public boolean isCurlRadiusEnabled() {
        return curlRadiusEnabled;
    }

    /** 排版模式 true:竖排 */
    @Override
    public boolean isVerticalLayout() {
        return verticalLayout;
    }

    /**
     * pendingRefresh is raised only on an actual change. The value is saved only when isWriter is
     * true, so a call with false changes the current session alone. Page width and height are not
     * recomputed here.
     */
    public void setVerticalLayout(boolean vertical,boolean isWriter){
        if (verticalLayout != vertical) {
            pendingRefresh = true;
        }
        verticalLayout = vertical ;
        if (isWriter){
            ReaderPrefs.setScreenOrientation(mContext,vertical);
        }
    }

    public void setPageSpacing(int pageSpacing){
        this.pageSpacing = pageSpacing;
        ReaderPrefs.setBrightness(mContext,pageSpacing);
    }

    public void setFontFamily2(String fontFamily){
        this.fontFamily = fontFamily;
        ReaderPrefs.setFontName(mContext,fontFamily);
    }

    public int getScreenOffset() {
        return screenOffset;
    }

    public boolean isFullScreen() {
        return fullScreen;
    }


    public int getLineHeight() {
        return lineHeight;
    }


    /** 获取真实间距 小间距 */
    public int getSmallGap() {
        int size = getLineSpace();
        // Line space minus 2 is halved with float division, then scaled and rounded: a line space
        // of 20 gives 9 before scaling.
        return Math.round((size - 2) / 2f * ReaderConstants.textSizeScales[style]);
    }

    /** 大间距 */
    public int getLargeGap() {
        int size = getLineSpace();
        int s = style;
        // A line space of 20 gives 18 × 1.618 ≈ 29.12 before scaling and rounding.
        return Math.round((size - 2) * goldenRatio * ReaderConstants.textSizeScales[s]);
    }

    public int getStyle() {
        return style;
    }

    public int getTextMarginTop2() {
        return textMarginTop2;
    }

    public ReaderStyle getPageStyle() {
        // Night mode returns the active style instead of the saved one; pageStyle itself stays
        // unchanged for when night mode is turned off.
        return isNightMode() ? ReaderStyle.getActiveStyle() : pageStyle;
    }

    /** 页码栏的高度 */
    public int getBottomBorderHeight() {
        return bottomBorderHeight;
    }

    public boolean isNightMode() {
        return nightMode;
    }

    public int getPageSpacing() {
        return pageSpacing;
    }

    public void setTextSize(int size) {
        this.textSize = size;
        ReaderPrefs.setFontSize(mContext,size);
    }

    /** 将夜间模式保存 */
    public void setNightMode(boolean nightMode) {
        this.nightMode = nightMode;
        ReaderPrefs.setNightMode(mContext,nightMode);
    }

    public void setPageStyle(ReaderStyle style) {
        // A style whose id is 10 is neither kept nor saved. A null style throws here.
        if(10 != style.getId()){
            pageStyle = style;
            ReaderPrefs.setTheme(mContext,style);
        }

    }

    /** 设置翻页模式 */
    public void setColumnGap(int columnGap) {
        // layoutChanged is set only when the mode really changes, and it stays set until
        // clearLayoutChanged. The value is saved in either case.
        if (this.columnGap != columnGap) {
            this.layoutChanged = true;
        }
        this.columnGap = columnGap;
        ReaderPrefs.setPageTurnMode(mContext,this.columnGap);
    }

    /** 音量键翻页 */
    public void setAutoFlip(boolean autoFlip) {
        this.autoFlip = autoFlip;
        ReaderPrefs.setVolumeKeyPageTurning(mContext,autoFlip);
    }

    public boolean isAutoFlip() {
        return autoFlip;
    }

    public void clearLayoutChanged(){ layoutChanged = false;}

    public int getOriginTextSize() {
        return  originTextSize ;
    }

    public int getDensityPadding() {
        // The product is truncated to int: a density of 2.75 gives 44 and a density of 1.5 gives
        // 24.
        return (int) (16 * density);
    }

    public int getTitleTextSize() {
        // Read from resources on every call rather than cached.
        return ReaderUtils.getDimenPixelSize(mContext, R.dimen.title_default_text_size);
    }

    @Override
    public int getPageWidth() {
        return pageWidth;
    }

    @Override
    public int getPageHeight() {
        return pageHeight;
    }

    /** 设置标题 */
    private String bookTitle;

    @Override
    public void setFontFamily(String bookTitle) {
        // Stores the value as bookTitle, which getBookTitle reads back; fontFamily and ReaderPrefs
        // are left as they are, and setFontFamily2 is the method that changes the font.
        this.bookTitle = bookTitle;
    }

    public String getBookTitle() {
        return bookTitle;
    }

    public void setPageWidth(int pageWidth) {
        // Replaces the computed width in memory only; nothing is saved, and a later compute call
        // does not write it back.
        this.pageWidth = pageWidth;
    }

    public void setPageHeight(int pageHeight) {
        this.pageHeight = pageHeight;
    }

    public int getStatusBarHeight() {
        return statusBarHeight;
    }

    public int getScreenWidth() {
        return screenWidth;
    }

    public int getScreenHeight() {
        return screenHeight;
    }

    /**
     * Kept in memory only and starts at 0.
     */
    public void setPendingPage(int pendingPage) {
        this.pendingPage = pendingPage;
    }

    public int getPendingPage() {
        return pendingPage;
    }

}
