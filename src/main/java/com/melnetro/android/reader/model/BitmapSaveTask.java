/*
 * Runnable that, while the owner is alive, makes the bitmap the owner's page bitmap, draws the
 * captured page state onto it, then has the engine render the given chapter and page of the
 * owner's book into it.
 */
package com.melnetro.android.reader.model;

import android.graphics.Bitmap;

import com.melnetro.android.reader.core.athena.AthenaFacade;
import com.melnetro.android.reader.render.PageState;

class BitmapSaveTask implements Runnable {
	final Bitmap bitmap;
	final PageState render;
	final int chapterIndex;
	final int pageIndex;
	final ReaderModel2 owner;

	BitmapSaveTask(ReaderModel2 owner, Bitmap bitmap, PageState render,
			int chapterIndex, int pageIndex) {
		this.owner = owner;
		this.bitmap = bitmap;
		this.render = render;
		this.chapterIndex = chapterIndex;
		this.pageIndex = pageIndex;
	}

	@Override
	public void run() {
		if (owner.isAlive()) {
			owner.setPageBitmap(bitmap);
			owner.renderer.drawPageToBitmap(bitmap, render);

			// Runs after the renderer draw, so the engine renders into the bitmap second.
			AthenaFacade.renderPage(owner.chapterState.getBookId(),
					chapterIndex, pageIndex, bitmap);
		}
	}
}
