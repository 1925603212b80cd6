/*
 * Spec for button text: color from PageRenderer.getFootColor and size from the settings'
 * getDensityPadding value, both fetched again on each call.
 */
package com.melnetro.android.reader.paint;

import android.content.Context;

import com.melnetro.android.reader.api.ReaderSettings;
import com.melnetro.android.reader.render.PageRenderer;

/**
 * 按钮画笔
 */
public class ButtonPaint extends BaseReaderPaint {

	public ButtonPaint(Context context) {
		super(context);
	}

	@Override
	public int getTextColor() {
		return PageRenderer.getFootColor(mContext);
	}

	@Override
	public int getTextSize() {
		return ReaderSettings.getInstance(mContext).getDensityPadding();
	}

}
