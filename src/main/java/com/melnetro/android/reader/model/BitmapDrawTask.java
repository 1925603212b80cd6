/*
 * Runnable that, only while the owning ReaderModel2 is alive, makes the given bitmap the owner's
 * page bitmap and has its renderer draw the captured page state onto it.
 */
package com.melnetro.android.reader.model;

import android.graphics.Bitmap;

import com.melnetro.android.reader.render.PageState;

class BitmapDrawTask implements Runnable {
	final Bitmap bitmap;
	final PageState render;
	final ReaderModel2 owner;

	BitmapDrawTask(ReaderModel2 owner, Bitmap bitmap, PageState render) {
		this.owner = owner;
		this.bitmap = bitmap;
		this.render = render;
	}

	@Override
	public void run() {
		if (owner.isAlive()) {
			owner.setPageBitmap(bitmap);
			owner.renderer.drawPageToBitmap(bitmap, render);
		}
	}
}
