/*
 * Draws the page footer: a black band clipped to the page bottom, the update time, the page
 * state's percent text right-aligned, and a battery icon whose fill follows the battery level.
 * Dimensions are read from resources once in the constructor, and drawPage combines them with the
 * host's current page size. One paint, set to the bottom style at the start, serves all three
 * helpers. The icon is drawn last because it changes the paint's style and stroke width.
 */
package com.melnetro.android.reader.render;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import com.melnetro.android.reader.paint.ReaderPaint;
import com.melnetro.android.readerlib.R;

public class BatteryRenderer extends BaseRenderer {

	/**
	 * 矩形
	 */
	RectF rect = new RectF();

	/**
	 * 左边距
	 */
	private int paddingLeft;

	/**
	 * 下边距
	 */
	private int paddingBottom;

	/**
	 * 右边距
	 */
	private int paddingRight;

	/**
	 * 电池头部宽度
	 */
	private int batteryHeadWidth;

	/**
	 * 电池头部高度
	 */
	private int batteryHeadHeight;

	/**
	 * 电池边框线宽
	 */
	private int batteryBorderStrokeWidth;

	/**
	 * 电池边框高度
	 */
	private int batteryBorderHeight;

	/**
	 * 电池边框宽度
	 */
	private int batteryBorderWidth;

	/**
	 * 屏幕X数值
	 */
	private int screenX;

	/**
	 * 电池矩形X数值
	 */
	private float batteryRectX;

	/**
	 * 电池矩形Y数值
	 */
	private float batteryRectY;

	/**
	 * 时间左外边距
	 */
	private int timeMarginLeft;

	/**
	 * 时间X数值
	 */
	private int timeX;

	/**
	 * 实例化电池渲染器对象，完成相关内容的初始化
	 */
	public BatteryRenderer(Context context, PageHost pageHost) {
		super(context, pageHost);

		Resources r = mContext.getResources();

		paddingLeft = r.getDimensionPixelSize(R.dimen.page_padding_left);
		paddingBottom = r.getDimensionPixelSize(R.dimen.page_padding_bottom);
		paddingRight = r.getDimensionPixelSize(R.dimen.page_padding_right);

		batteryHeadWidth = r.getDimensionPixelSize(R.dimen.page_battery_head_width);
		batteryHeadHeight = r.getDimensionPixelSize(R.dimen.page_battery_head_height);

		batteryBorderStrokeWidth = r.getDimensionPixelSize(R.dimen.page_battery_border_stroke_width);
		batteryBorderHeight = r.getDimensionPixelSize(R.dimen.page_battery_border_height);
		batteryBorderWidth = r.getDimensionPixelSize(R.dimen.page_battery_border_width);

		screenX = r.getDimensionPixelSize(R.dimen.screen_x);

		// Used as the x and y corner radii of all three rounded rectangles in the icon.
		batteryRectX = r.getDimensionPixelSize(R.dimen.battery_rect_x);
		batteryRectY = r.getDimensionPixelSize(R.dimen.battery_rect_y);

		timeMarginLeft = r.getDimensionPixelSize(R.dimen.page_time_text_margin_left);

		// The time starts right of the icon: padding 16 + border 24 + head 3 + margin 8 puts it at
		// x = 51.
		timeX = paddingLeft + this.batteryBorderWidth + this.batteryHeadWidth + timeMarginLeft;
	}

	public void drawPage(ReaderPaint paint, Canvas canvas, PageState data) {
		int width = pageHost.getPageWidth();
		int height = pageHost.getPageHeight();
		// Top of the footer band; the clip runs from here to the page bottom, and the band is
		// filled opaque black.
		float top = height - paddingBottom - pageHost.getBottomMargin();
		// Paired with the restore at the end so the footer clip does not carry over to later
		// drawing.
		canvas.save();
		pageHost.translateCanvas(canvas);
		canvas.clipRect(0, top, width, height);
		int bgColor = Color.argb(0xff, 0x00, 0x00, 0x00);
		canvas.drawColor(bgColor);
		paint.useBottomPaint();
		pageHost.untranslateCanvas(canvas);

		drawLeftText(paint, canvas, height, data);
		drawRightText(paint, canvas, data, width, height);

		drawBatteryIcon(paint, canvas, height, data);

		canvas.restore();
	}

	private void drawRightText(ReaderPaint paint, Canvas canvas, PageState data, int width, int height) {
		String mPercentText = data.getPercentText();
		int mPercentTextWidth = (int) paint.measureText(mPercentText);
		// Right-aligned: page width 1080, text width 60 and right padding 30 give x = 990.
		int mPercentTextLeft = width - mPercentTextWidth - paddingRight;
		int mPercentTextBottom = height - paddingBottom;
		canvas.drawText(mPercentText, mPercentTextLeft, mPercentTextBottom, paint);
	}

	private void drawBatteryIcon(ReaderPaint paint, Canvas canvas, int height, PageState data) {
		// 绘制电池边框
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(batteryBorderStrokeWidth);
		paint.setAntiAlias(true);
		rect.left = paddingLeft;
		rect.top = height - paddingBottom - batteryBorderHeight;
		rect.right = paddingLeft + this.batteryBorderWidth;
		rect.bottom = height - paddingBottom;
		canvas.drawRoundRect(rect, batteryRectX, batteryRectY, paint);

		// 绘制电池填充
		float mBatteryLevel = data.getBatteryLevel();
		// Inner width is scaled by the level: border 24, stroke 2 and level 50 give (24 − 4) × 0.5
		// = 10 px; the fill is inset by the stroke on every side.
		float batteryWidth = ((float) batteryBorderWidth - batteryBorderStrokeWidth * 2) * (mBatteryLevel / 100);

		paint.setStyle(Paint.Style.FILL);
		rect.left = paddingLeft + batteryBorderStrokeWidth;
		rect.top = height - paddingBottom - batteryBorderHeight + batteryBorderStrokeWidth;
		rect.right = paddingLeft + batteryBorderStrokeWidth + batteryWidth;
		rect.bottom = height - paddingBottom - batteryBorderStrokeWidth;
		canvas.drawRoundRect(rect, batteryRectX, batteryRectY, paint);

		// 绘制电池边框头部
		rect.left = paddingLeft + batteryBorderWidth + screenX;
		// The head is centered on the border: height 12 and head 6 move the top down and the
		// bottom up by (12 − 6) / 2 = 3; it keeps the FILL style from the fill step.
		rect.top = height - paddingBottom - batteryBorderHeight + (batteryBorderHeight - batteryHeadHeight) / 2;
		rect.right = paddingLeft + batteryBorderWidth + batteryHeadWidth;
		rect.bottom = height - paddingBottom - (batteryBorderHeight - batteryHeadHeight) / 2;
		canvas.drawRoundRect(rect, batteryRectX, batteryRectY, paint);
	}

	/**
	 * The time shares the footer baseline with the percent text and with the bottom of the icon
	 * border.
	 */
	private void drawLeftText(ReaderPaint paint, Canvas canvas, int height, PageState data) {
		// 绘制当前时间
		canvas.drawText(data.getUpdateTime(), timeX, height - paddingBottom, paint);
	}

}
