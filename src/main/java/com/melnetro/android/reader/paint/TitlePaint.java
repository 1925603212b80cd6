/*
 * Spec for title text: color from PageRenderer.getBackgroundColor and size from the settings'
 * getTitleTextSize, both fetched again on each call.
 */
package com.melnetro.android.reader.paint;

import android.content.Context;

import com.melnetro.android.reader.api.ReaderSettings;
import com.melnetro.android.reader.render.PageRenderer;

/**
 * 标题画笔
 */
public class TitlePaint extends BaseReaderPaint {

	public TitlePaint(Context context) {
		super(context);
	}

	@Override
	public int getTextColor() {
		return PageRenderer.getBackgroundColor(mContext);
	}

	@Override
	public int getTextSize() {
		return ReaderSettings.getInstance(mContext).getTitleTextSize();
	}

}
