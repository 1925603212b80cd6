/*
 * Holds the Context and PageHost that renderers use for resources, page size and canvas
 * translation.
 */
package com.melnetro.android.reader.render;

import android.content.Context;

public abstract class BaseRenderer {

	/**
	 * context
	 */
	protected Context mContext;

	/**
	 * 带有阅读器的宿主
	 */
	protected PageHost pageHost;

	public BaseRenderer(Context context, PageHost pageHost) {
		mContext = context;
		this.pageHost = pageHost;
	}

}
