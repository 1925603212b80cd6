/*
 * Spec for header text: color from PageRenderer.getFontColor and size from the settings'
 * getParagraphSpacing value, both fetched again on each call.
 */
package com.melnetro.android.reader.paint;

import android.content.Context;

import com.melnetro.android.reader.api.ReaderSettings;
import com.melnetro.android.reader.render.PageRenderer;

/**
 * 页面顶部画笔
 */
public class TopPaint extends BaseReaderPaint {

	public TopPaint(Context context) {
		super(context);
	}

	@Override
	public int getTextColor() {
		return PageRenderer.getFontColor(mContext);
	}

	@Override
	public int getTextSize() {
		return ReaderSettings.getInstance(mContext).getParagraphSpacing();
	}

}
