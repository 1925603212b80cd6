/*
 * Runnable that, while the owner is alive, draws the captured page state onto a bitmap, first
 * making it the owner's page bitmap unless useCurrent is set.
 */
package com.melnetro.android.reader.model;

import android.graphics.Bitmap;

import com.melnetro.android.reader.render.PageState;

class BitmapShowTask implements Runnable {
	final boolean useCurrent;
	final Bitmap bitmap;
	final PageState render;
	final ReaderModel2 owner;

	BitmapShowTask(ReaderModel2 owner, boolean useCurrent, Bitmap bitmap,
			PageState render) {
		this.owner = owner;
		this.useCurrent = useCurrent;
		this.bitmap = bitmap;
		this.render = render;
	}

	@Override
	public void run() {
		if (owner.isAlive()) {
			// With useCurrent the owner's page bitmap is left unchanged.
			if (!useCurrent) {
				owner.setPageBitmap(bitmap);
			}
			owner.renderer.drawPageToBitmap(bitmap, render);
		}
	}
}
