/*
 * Draws the page's label text centered horizontally at a baseline a fixed margin above the y set
 * by setTitleY, then records bottomY, which is that baseline minus one font height, for the
 * element stacked above it. setTitleY must be called before draw, and getBottomY read after it.
 */
package com.melnetro.android.reader.render;

import android.content.Context;
import android.graphics.Canvas;
import android.text.TextUtils;

import com.melnetro.android.reader.paint.ReaderPaint;
import com.melnetro.android.reader.util.ReaderUtils;
import com.melnetro.android.readerlib.R;

public class PayTipDrawer extends BaseRenderer {

    private int tipY;

    private int bottomY;

    public PayTipDrawer(Context context, PageHost pageView) {
        super(context, pageView);
    }

    /**
     * 绘制提示文字
     */
    public void draw(ReaderPaint paint, Canvas canvas, PageState pageState) {

        paint.useTipPaint();

        String tip = pageState.getLabelText();

        int titleBottom = mContext.getResources().getDimensionPixelSize(R.dimen.page_pay_tip_margin_bottom);
        // For example, tipY 800 with a margin of 20 gives baseline 780; a font height of 40 then
        // makes bottomY 740.
        int y = tipY - titleBottom;
        if (!TextUtils.isEmpty(tip)) {
            int tipLen = pageHost.getPageWidth();
            float textLen = paint.measureText(tip);
            // Centering example: page width 1080 and text width 300 give an x of 390.
            int marginLen = (int) (tipLen - textLen) / 2;
            canvas.save();
            pageHost.translateCanvas(canvas);
            canvas.drawText(tip, marginLen, y, paint);
            canvas.restore();
        }
        // bottomY is updated even when the label is empty, so the stack still moves up by one
        // line.
        this.bottomY = y - ReaderUtils.getFontHeight(paint.getTextSize());
    }

    public void setTitleY(int height) {
        this.tipY = height;
    }

    public int getBottomY() {
        return bottomY;
    }
}
