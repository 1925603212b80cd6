package com.melnetro.android.reader.render;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.melnetro.android.reader.model.ReaderStyle;

/**
 * Renderers call translateCanvas before drawing in page coordinates and undo it with
 * untranslateCanvas or canvas.restore. Page width and height are read on every draw, and
 * getPageData must be set before PayButtonRenderer is built.
 */
public interface PageHost {

	/**
	 * 应用主题
	 */
	void applyTheme(ReaderStyle style);

	/**
	 * 获取当前页面高度
	 */
	int getPageHeight();

	/**
	 * 获取当前页面宽度
	 */
	int getPageWidth();

	/**
	 * 获取头部高度
	 */
	int getHeaderHeight();

	/**
	 * 获取内容区域高度
	 */
	int getContentHeight();

	/**
	 * 获取底部高度
	 */
	int getFooterHeight();

	/**
	 * 获取底部边距
	 */
	int getBottomMargin();

	/**
	 * 页面平移
	 */
	void translateCanvas(Canvas canvas);

	/**
	 * 页面平移
	 */
	void untranslateCanvas(Canvas canvas);

	/**
	 * 设置当前页面的bitmap
	 */
	void setCurrentBitmap(Bitmap bitmap);

	/**
	 * 设置下一个页面的bitmap
	 */
	void setNextBitmap(Bitmap bitmap);

	/**
	 * 将页面绘制在目标bitmap上
	 */
	void drawPageToBitmap(Bitmap bitmap, PageState data);

	/**
	 * 绘制支付按钮上的假点击效果背景到指定的bitmap
	 */
	void drawPayBitmap(Bitmap bitmap, boolean showEnabled, PageState data);

	/**
	 * 点击在Bottom按钮上
	 *
	 * @return true - 成功   false - 点击无效
	 */
	boolean isPayButtonAt(float x, float y);

	/**
	 * 点击已经按下bottom按钮
	 *
	 * @return true - 成功   false - 点击无效
	 */
	boolean isPayButtonPressed(float x, float y);

	/**
	 * 获取当前页面数据
	 */
	PageState getPageData();

	/**
	 * 交换页面数据并返回之前的页面
	 */
	PageState swapPageData(PageState data);

}
