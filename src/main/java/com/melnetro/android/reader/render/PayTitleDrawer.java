/*
 * Draws the page name centered, wrapping it into several lines when it is wider than the page
 * width minus twice the line margin. The titleY from setTitleY, reduced by a margin, becomes the
 * baseline of the last line, and earlier lines stack upward. draw changes titleY in place, so
 * setTitleY must be called again before each draw.
 */
package com.melnetro.android.reader.render;

import android.content.Context;
import android.graphics.Canvas;
import android.text.TextUtils;

import com.melnetro.android.reader.paint.ReaderPaint;
import com.melnetro.android.reader.util.ReaderUtils;
import com.melnetro.android.readerlib.R;

public class PayTitleDrawer extends BaseRenderer {

    private int titleY;
    private int payTitleMarginBottom = 0;
    private int lineMargin = 0;

    public PayTitleDrawer(Context context, PageHost pageView) {
        super(context, pageView);
        payTitleMarginBottom = mContext.getResources().getDimensionPixelSize(R.dimen.page_pay_title_margin_bottom);
        lineMargin = mContext.getResources().getDimensionPixelSize(R.dimen.line_margin);
    }

    public void setTitleY(int height) {
        this.titleY = height;
    }

    /**
     * 绘制标题，过长时居中分行，最后一行放不下时以省略号结尾
     */
    public void draw(ReaderPaint paint, Canvas canvas, PageState pageState) {

        String title = pageState.getName();

        if (!TextUtils.isEmpty(title)) {
            paint.useTitlePaint();
            int pageWidth = pageHost.getPageWidth();
            // The width of one wide CJK glyph serves as the per-character estimate, so lines are
            // split by character count rather than by measured width.
            int charlen =  (int) paint.measureText("国");
            int titleLen = (int) paint.measureText(title);

            titleY -= payTitleMarginBottom;

            int widht = pageWidth - lineMargin * 2;
            canvas.save();
            pageHost.translateCanvas(canvas);
            if (titleLen > widht) {
                // The line count is the width ratio rounded up. For example, titleLen 2500 and
                // widht 1000 give 3 lines, and a charlen of 50 gives 20 characters per line.
                int remarkLine = titleLen / widht;
                if (titleLen % widht != 0) {
                    remarkLine += 1;
                }

                int lineLen = widht / charlen;

                int titleRemarkLen = title.length();

                String[] remark = new String[remarkLine];

                int height = ReaderUtils.getFontHeight(paint.getTextSize());

                // The baseline moves up by the extra lines so the last line sits on the original
                // baseline. With titleY 600 after the margin, 3 lines and a height of 40, the
                // lines are drawn at 520, 560 and 600, leaving titleY at 640.
                titleY -= (remarkLine - 1) * height;

                int start = 0;
                int end = 0;
                for (int i = 0; i < remarkLine; i++) {
                    end = start + lineLen;

                    // The end is clamped so the final slice stops at the end of the title.
                    if (end >= titleRemarkLen) {
                        end = titleRemarkLen;
                    }

                    remark[i] = title.substring(start, end);

                    // If the last line does not reach the end of the title, its final character is
                    // replaced with "..."; this only happens when the slice has at least two
                    // characters.
                    if (i == remarkLine - 1 && !title.endsWith(remark[i])) {
                        if(start < end - 1){
                            remark[i] = title.substring(start, --end) + "...";
                        }

                    }

                    start += lineLen;

                    int marginLen = (int) (pageWidth - paint.measureText(remark[i])) / 2;

                    canvas.drawText(remark[i], marginLen, titleY, paint);
                    titleY += height;
                }
            } else {
                // A title that fits on one line is centered using the width already measured.
                int marginLen = (pageWidth - titleLen) / 2;
                canvas.drawText(title, marginLen, titleY, paint);
            }
            canvas.restore();
        }

    }

}
