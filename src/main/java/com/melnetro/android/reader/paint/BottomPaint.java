/*
 * Spec for footer text: color from PageRenderer.getTitleColor and size from the settings'
 * getOriginTextSize, both fetched again on each call rather than stored.
 */
package com.melnetro.android.reader.paint;

import android.content.Context;

import com.melnetro.android.reader.api.ReaderSettings;
import com.melnetro.android.reader.render.PageRenderer;

/**
 * 页面底部画笔
 */
public class BottomPaint extends BaseReaderPaint {

	public BottomPaint(Context context) {
		super(context);
	}

	@Override
	public int getTextColor() {
		return PageRenderer.getTitleColor(mContext);
	}

	@Override
	public int getTextSize() {
		return ReaderSettings.getInstance(mContext).getOriginTextSize();
	}

}
