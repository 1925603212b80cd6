/*
 * Lays out the pay button from the host's page size when constructed and stores the rectangle in
 * the page data under "pay_button_key". It draws the button, its centered label, and a
 * PayTipDrawer and PayTitleDrawer text placed from the button. The hit tests and the hover bitmap
 * work from payButtonRect or from the rectangle read back from the current page data, so they
 * follow the page size given to the last layoutPayButton call.
 */
package com.melnetro.android.reader.render;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.text.TextUtils;

import com.melnetro.android.reader.api.ReaderSettings;
import com.melnetro.android.reader.model.ReaderStyle;
import com.melnetro.android.reader.paint.ReaderPaint;
import com.melnetro.android.readerlib.R;

/**
 * 支付页面的按钮渲染器
 */
public class PayButtonRenderer extends AbstractRenderer {

	/**
	 * Stroke width for the button paint, and the margin by which the hover bitmap's cleared area
	 * extends past the button.
	 */
	private float lineHeight;

	private int buttonRadian;

	private int payButtonWidth;

	private int payButtonHeight;

	/**
	 * 支付按钮绘制区域
	 */
	private RectF payButtonRect = null;


	/**
	 * 支付页面的顶部标题渲染器
	 */
	private PayTipDrawer topRenderer;

	/**
	 * 支付页面的底部标题渲染器
	 */
	private PayTitleDrawer bottomRenderer;

	/**
	 * 初始化渲染器
	 */
	public PayButtonRenderer(Context context, PageHost host) {
		super(context, host);
		topRenderer = new PayTipDrawer(context, host);
		bottomRenderer = new PayTitleDrawer(context, host);
		initData();
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		Resources r = mContext.getResources();
		lineHeight = r.getDimensionPixelSize(R.dimen.line_height_one);
		buttonRadian = r.getDimensionPixelSize(R.dimen.button_radian);
		payButtonWidth = r.getDimensionPixelSize(R.dimen.page_pay_button_width);
		payButtonHeight = r.getDimensionPixelSize(R.dimen.page_pay_button_height);
		// Runs in the constructor, so the host's page data must already exist: layoutPayButton
		// writes the rectangle into it.
		layoutPayButton(pageHost.getPageHeight(), pageHost.getPageWidth(), pageHost.getPageData());
	}

	/**
	 * 渲染支付页面（按钮及按钮上下的标题区域）
	 */
	public void drawPayButton(ReaderPaint paint, Canvas canvas, PageState pageState) {
		canvas.save();
		paint.setAntiAlias(true);
		resolveButtonColor();
		paint.setColor(buttonColor);
		paint.setStyle(Paint.Style.FILL);
		paint.setStrokeWidth(lineHeight);
		canvas.save();
		pageHost.translateCanvas(canvas);
		canvas.drawRect(payButtonRect, paint);
		paint.setStyle(Paint.Style.FILL);

		// draw button text
		paint.useButtonPaint();
		String text = pageState.getButtonText();
		float mPercentTextWidth = paint.measureText(text);
		int mPercentTextLeft = (int) (pageHost.getPageWidth() - mPercentTextWidth) / 2;
		// Baseline correction for uneven font padding: top −40, ascent −36, descent 9 and bottom
		// 11 give 4 − 2 = 2.
		int offset = (int) (paint.getFontMetrics().ascent - paint.getFontMetrics().top
				- (paint.getFontMetrics().bottom - paint.getFontMetrics().descent));
		// Button top 1010, height 100, text size 40 and offset 2 give a baseline of 1010 + 70 − 2
		// = 1078.
		canvas.drawText(text, mPercentTextLeft, payButtonRect.top + (payButtonHeight + paint.getTextSize()) / 2 - offset, paint);
		canvas.restore();

		// draw top title text
		topRenderer.setTitleY((int) payButtonRect.top);
		topRenderer.draw(paint, canvas, pageState);
		// The title drawer is placed at the Y the tip drawer reports after drawing, so the two
		// draws keep this order.
		int bottomY = topRenderer.getBottomY();
		// draw bottom title text
		bottomRenderer.setTitleY(bottomY);
		bottomRenderer.draw(paint, canvas, pageState);
		canvas.restore();
	}

	/**
	 * 按钮颜色
	 */
	private int buttonColor;

	/**
	 * 配置按钮颜色
	 */
	private void resolveButtonColor() {
		ReaderStyle style = ReaderSettings.getInstance(mContext).getPageStyle();
		// The style's getTitleSize value is used here as a color resource id.
		int buttonColorId = style.getTitleSize();
		buttonColor = mContext.getResources().getColor(buttonColorId);
	}

	/**
	 * 针对屏幕大小重新布局的"按钮"
	 *
	 * @param screenHeight 屏幕的高度
	 */
	public void layoutPayButton(int screenHeight, int screenWidth, PageState data) {
		// Centered horizontally, with the top edge half a button below the middle: height 1920 and
		// button 100 give y = 910 + 100 = 1010; width 1081 and button 600 give x 240 and right
		// 841, one pixel wider.
		int x = (screenWidth - payButtonWidth) / 2;
		int y = (screenHeight - payButtonHeight) / 2 + payButtonHeight;
		payButtonRect = new RectF();
		payButtonRect.left = x;
		payButtonRect.top = y;
		payButtonRect.right = screenWidth - x;
		payButtonRect.bottom = y + payButtonHeight;
		data.putRect("pay_button_key", payButtonRect);
	}

	/**
	 * Uses the rectangle stored in the current page data and requires a pay page; edges don't
	 * count, and a missing rectangle returns false.
	 */
	public boolean isPayButtonHitInRect(float x, float y) {
		RectF rect = pageHost.getPageData().getRect("pay_button_key");
		return rect != null
				&& pageHost.getPageData().isPayPage()
				&& x < rect.right
				&& x > rect.left
				&& y > rect.top && y < rect.bottom;
	}

	/**
	 * Uses this renderer's own payButtonRect and requires a fail page; edges don't count.
	 */
	public boolean isPayButtonHit(float x, float y) {
		return pageHost.getPageData().isFailPage() // 点击在按钮的有效范围内
				&& x < payButtonRect.right
				&& x > payButtonRect.left
				&& y > payButtonRect.top
				&& y < payButtonRect.bottom;
	}

	public void drawPayButtonBitmap(Bitmap target, boolean showButtonBg, int buttonHoverColor, ReaderPaint paint, PageState pageState) {
		if (paint == null || target == null || target.isRecycled()) {
			return;
		}
		paint.setColor(buttonHoverColor);
		Canvas canvas = new Canvas(target);
		canvas.save();
		pageHost.translateCanvas(canvas);
		// Clears the button area plus lineHeight on every side to transparent: 240–840 with
		// lineHeight 2 clears 238–842.
		canvas.clipRect(payButtonRect.left - lineHeight,
				payButtonRect.top - lineHeight,
				payButtonRect.right + lineHeight,
				payButtonRect.bottom + lineHeight);
		canvas.drawColor(0, PorterDuff.Mode.CLEAR);
		pageHost.untranslateCanvas(canvas);
		if (showButtonBg) {
			paint.setStyle(Paint.Style.FILL);
			RectF rect = new RectF(
					payButtonRect.left + lineHeight / 2,
					payButtonRect.top + lineHeight / 2,
					payButtonRect.right - lineHeight / 2,
					payButtonRect.bottom - lineHeight / 2);
			canvas.drawRect(rect, paint);
		}

		paint.setColor(buttonHoverColor);
		paint.setStyle(Paint.Style.FILL);
		paint.setStrokeWidth(lineHeight);

		// 按钮线条
		canvas.drawRect(payButtonRect, paint);
		paint.setStyle(Paint.Style.FILL);

		canvas.restore();

		float mTop = payButtonRect.top;
		paint.useButtonPaint();
		paint.setColor(PageRenderer.getFootColor(mContext));
		String text = pageState.getButtonText();
		// The label is skipped when empty and is drawn in its own translated save/restore.
		if (!TextUtils.isEmpty(text)) {
			float mPercentTextWidth = paint.measureText(text);
			int mPercentTextLeft = (int) ((pageHost.getPageWidth() - mPercentTextWidth) / 2);
			int offset = (int) (paint.getFontMetrics().ascent - paint.getFontMetrics().top
					- (paint.getFontMetrics().bottom - paint.getFontMetrics().descent));
			canvas.save();
			pageHost.translateCanvas(canvas);
			canvas.drawText(text, mPercentTextLeft, mTop + (payButtonHeight + paint.getTextSize()) / 2
					- offset, paint);
			canvas.restore();
		}
	}

}
