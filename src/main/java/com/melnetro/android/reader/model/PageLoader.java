/*
 * Contract for loading and turning pages into bitmaps; NoScrollPageLoader implements it by cycling
 * a bitmap buffer, composing chapters through the engine and queuing renders on the reader view.
 */
package com.melnetro.android.reader.model;

import android.graphics.Bitmap;

import com.athena.android.sdk.DataObject;
import com.melnetro.android.reader.ReaderDirection;
import com.melnetro.android.reader.render.DrawType;

/**
 * 加载下一页、上一页等内容
 *
 */
public interface PageLoader {

	PageInfo getChapter();

	DataObject.AthBookmark getBookmark();

	void loadBitmaps();

	void clearBitmaps();

	Bitmap getNextBitmap();

	Bitmap getPrevBitmap();

	void prevPage();

	void nextPage();

	Bitmap getCurrentBitmap();

	void saveBookmark();

	void reload();

	Bitmap getDrawnBitmap();

	/**
	 * recompose forces the chapters to be composed again.
	 */
	void drawPage(ReaderDirection direction, DrawType drawtype,
			boolean recompose);

	void updateProgress(int lastPage, int lastLength);

	void prepareBitmap(Bitmap bitmap);

	void advanceBuffer(int advance);

}
