/*
 * Render-queue task built by NoScrollPageLoader.drawPage: while the reader model is alive it may
 * erase the bitmap through the loader, has the engine render the given book page into it, then has
 * the bitmap pool draw the page state over it.
 */
package com.melnetro.android.reader.model;

import android.graphics.Bitmap;

import com.melnetro.android.reader.core.athena.AthenaFacade;
import com.melnetro.android.reader.render.PageState;
import com.melnetro.android.utils.Logger;

class PageDrawTask implements Runnable {
	final boolean useCurrent;
	final Bitmap bitmap;
	final long bookId;
	final int chapterIndex;
	final int pageIndex;
	final PageState render;
	final NoScrollPageLoader loader;

	PageDrawTask(NoScrollPageLoader loader, boolean useCurrent, Bitmap bitmap,
			long bookId, int chapterIndex, int pageIndex, PageState render) {
		this.loader = loader;
		this.useCurrent = useCurrent;
		this.bitmap = bitmap;
		this.bookId = bookId;
		this.chapterIndex = chapterIndex;
		this.pageIndex = pageIndex;
		this.render = render;
	}

	@Override
	public void run() {
		if (loader.readerModel.isAlive()) {
			// useCurrent true, set on the model's first draw, skips the erase.
			if (!useCurrent) {
				loader.prepareBitmap(bitmap);
			}

			AthenaFacade.renderPage(bookId, chapterIndex, pageIndex, bitmap);
			loader.readerModel.getBitmapPool().drawPageToBitmap(bitmap,render);
			Logger.debug("NoScrollPageLoader", "loadPage mloadBitmap:"
					+ bitmap);
		}
	}
}
