/*
 * Adds nothing to BaseRenderer; PayButtonRenderer extends it.
 */
package com.melnetro.android.reader.render;

import android.content.Context;

public abstract class AbstractRenderer extends BaseRenderer {

	public AbstractRenderer(Context context, PageHost host) {
		super(context, host);
	}

}
