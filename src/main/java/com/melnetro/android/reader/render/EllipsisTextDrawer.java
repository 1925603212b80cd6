/*
 * Draws a page's name as one line near the top of the page, cutting it short with the ellipsis
 * string resource when it is too wide. draw picks the top paint, works out the width limit, has
 * ellipsize trim the text, then draws it inside a save/restore pair around the host's
 * translateCanvas.
 */
package com.melnetro.android.reader.render;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;

import com.melnetro.android.reader.paint.ReaderPaint;
import com.melnetro.android.reader.util.ReaderUtils;
import com.melnetro.android.readerlib.R;

/**
 * 标题绘制器
 */
public class EllipsisTextDrawer extends BaseRenderer {


    public EllipsisTextDrawer(Context context, PageHost pageHost) {
        super(context, pageHost);
    }

    public void draw(ReaderPaint paint, Canvas canvas, PageState pageState) {

        paint.useTopPaint();
        String title = pageState.getName();

        if (!TextUtils.isEmpty(title)) {
            String ellipsis = mContext.getString(R.string.ellipsis);
            int ellipsisWidth = ReaderUtils.measureTextWidth(paint, ellipsis);
            // The ellipsis width is reserved up front so the appended ellipsis still fits. For
            // example, a page width of 1080, header 40, content 40 and ellipsis 30 give a limit of
            // 970.
            int maxWidth = pageHost.getPageWidth()
                    - pageHost.getHeaderHeight()
                    - pageHost.getContentHeight()
                    - ellipsisWidth;
            String ellipsisTitle = ellipsize(paint, title, maxWidth);
            Rect bounds = new Rect();
            // getTextBounds gives a negative top for glyphs above the baseline, so using
            // footerHeight - bounds.top as the baseline puts the top of the text at footerHeight.
            paint.getTextBounds(ellipsisTitle, 0, ellipsisTitle.length(), bounds);
            // The restore undoes any landscape rotation applied by translateCanvas, so later
            // drawing on the same canvas is not affected.
            canvas.save();
            pageHost.translateCanvas(canvas);
            canvas.drawText(
                    ellipsisTitle,
                    pageHost.getHeaderHeight(),
                    pageHost.getFooterHeight() - bounds.top,
                    paint
            );
            canvas.restore();
        }
    }

    /**
     * ceil-rounded character widths are added one by one; at the first index i where the total
     * reaches maxWidth, characters 0..i-1 are kept and the ellipsis is appended. With widths of 10
     * and maxWidth 25, the sum reaches 30 at i=2, so two characters plus the ellipsis are
     * returned. A maxWidth of 0 or less leaves only the ellipsis, and text that fits is returned
     * unchanged.
     */
    private String ellipsize(Paint paint, String title, int maxWidth) {
        if (title != null && title.length() > 0) {
            int titleLen = title.length();
            float[] widths = new float[titleLen];
            paint.getTextWidths(title, widths);
            int width = 0;
            for (int i = 0; i < titleLen; i++) {
                width += (int) Math.ceil(widths[i]);
                if (width >= maxWidth) {
                    title = title.substring(0, i) + mContext.getString(R.string.ellipsis);
                    return title;
                }
            }
        }

        return title;
    }

}
