/*
 * The three values ReaderPaint copies onto its paint when a type is applied: color, size and
 * typeface.
 */
package com.melnetro.android.reader.paint;

import android.graphics.Typeface;

public interface PaintSpec {

	/**
	 * 获取颜色
	 */
	int getTextColor();

	/**
	 * 获取大小
	 */
	int getTextSize();

	/**
	 * 获取字体
	 */
	Typeface getTypeface();

}
