/*
 * Base for the paint specs: keeps the Context that subclasses read color and size through, and
 * returns the default typeface.
 */
package com.melnetro.android.reader.paint;

import android.content.Context;
import android.graphics.Typeface;

/**
 * 基准画笔(每一个画笔都有自己的字体颜色和大小)
 */
public abstract class BaseReaderPaint implements PaintSpec {

	protected Context mContext;

	public BaseReaderPaint(Context context) {
		mContext = context;
	}

	@Override
	public Typeface getTypeface() {
		return Typeface.DEFAULT;
	}

}
