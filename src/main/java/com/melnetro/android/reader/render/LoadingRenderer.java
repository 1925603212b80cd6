/*
 * Draws the loading or empty-chapter page with the tip paint: the page state's image centered on
 * the page and its tip text centered below it. When isShowBackground is set, it also draws a
 * PayTitleDrawer title one font height above the tip baseline, after canvas.restore. A missing
 * canvas, paint or state draws nothing.
 */
package com.melnetro.android.reader.render;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.text.TextUtils;

import com.melnetro.android.reader.paint.ReaderPaint;
import com.melnetro.android.reader.util.ReaderUtils;
import com.melnetro.android.readerlib.R;

public class LoadingRenderer extends BaseRenderer {

	private PayTitleDrawer indicatorRenderer;

	private int buttonHeight;

	public LoadingRenderer(Context context, PageHost host) {
		super(context, host);
		indicatorRenderer = new PayTitleDrawer(context, host);
		buttonHeight = context.getResources().getDimensionPixelSize(R.dimen.page_pay_button_height);
	}

	public void drawLoading(ReaderPaint paint, Canvas canvas, PageState pageState) {
		if (canvas == null || pageState == null || paint == null) {
			return;
		}
		paint.useTipPaint();
		canvas.save();
		pageHost.translateCanvas(canvas);
		Bitmap img = pageState.getEmptyChapterImage();
		if (img != null) {
			int width = img.getWidth();
			int height = img.getHeight();
			// Integer halves center the image: page 1080×1920 and image 301×200 give left 390 and
			// top 860.
			canvas.drawBitmap(img, pageHost.getPageWidth() / 2 - width / 2, pageHost.getPageHeight() / 2 - height / 2, paint);
		}
		String text = pageState.getTipText();
		// The baseline sits a button height below the middle and is raised by the tip margin only
		// when there is text: height 1920, button 100 and margin 40 give 1020, or 1060 without
		// text.
		int bottomY = pageHost.getPageHeight() / 2 + buttonHeight;
		if (!TextUtils.isEmpty(text)) {
			float mPercentTextWidth = paint.measureText(text);
			int mPercentTextLeft = (int) (pageHost.getPageWidth() - mPercentTextWidth) / 2;
			bottomY -= mContext.getResources().getDimensionPixelSize(R.dimen.page_tip_margin_bottom_loading);
			canvas.drawText(text, mPercentTextLeft, bottomY, paint);
		}
		canvas.restore();
		if (pageState.isShowBackground()) {
			int mTitleYLoading = bottomY - ReaderUtils.getFontHeight(paint.getTextSize());
			if (indicatorRenderer != null) {
				indicatorRenderer.setTitleY(mTitleYLoading);
				indicatorRenderer.draw(paint, canvas, pageState);
			}
		}
	}

}
