/*
 * Spec for tip text: color from PageRenderer.getTitleColor and size from the settings'
 * getDensityPadding value, both fetched again on each call.
 */
package com.melnetro.android.reader.paint;

import android.content.Context;

import com.melnetro.android.reader.api.ReaderSettings;
import com.melnetro.android.reader.render.PageRenderer;

/**
 * 提示画笔
 */
public class TipPaint extends BaseReaderPaint {

	public TipPaint(Context context) {
		super(context);
	}

	@Override
	public int getTextColor() {
		return PageRenderer.getTitleColor(mContext);
	}

	@Override
	public int getTextSize() {
		return ReaderSettings.getInstance(mContext).getDensityPadding();
	}

}
