package com.melnetro.android.reader;

/**
 * 阅读页面展示配置
 */
public interface ReaderSettings {

    /** 页面左边距 */
    int getLeftMargin();

    /** 页面上边距 */
    int getTopMargin();

    /** 页面右边距 */
    int getRightMargin();

    /** 页面下边距 */
    int getBottomMargin();

    /** 行间距 */
    int getLineSpacing();

    /** 段落间距 */
    int getParagraphSpacing();

    /** 字体族名 */
    String getFontFamily();

    /** 字间距 */
    float getLetterSpacing();

    /** 页面背景色 */
    int getPageBackgroundColor();

    /** 页面文本颜色 */
    int getTextColor();

    /** 屏幕亮度 */
    int getBrightness();

    /** 自动滚屏 */
    float getScrollSpeed();

    /** 排版模式 true:竖排 */
    boolean isVerticalLayout();

    /** 当前阅读模式高度 */
    int getPageHeight();

    /** 当前阅读模式宽度 */
    int getPageWidth();

    int getTextSize();

    /**
     * The only setter. Every other value is read-only through this interface.
     */
    void setFontFamily(String font);
}
