/*
 * Reader state and control used by the page loaders and their tasks: it exposes the book model,
 * chapter state, settings, bitmap pool and reader view, along with turning, chapter loading,
 * bookmark, highlight, selection and lifecycle calls. In the draw path NoScrollPageLoader reads
 * getBook().getCurrentPage(), moves pages with setPageIndex, composes and then calls
 * updateChapterPageIndexes, marks the model ready with setReady(true) and clears setBusy once the
 * view is settled.
 */
package com.melnetro.android.reader.model;

import android.app.Activity;
import android.graphics.Bitmap;

import com.athena.android.sdk.DataObject;
import com.melnetro.android.reader.ReaderDirection;
import com.melnetro.android.reader.api.PageTurnListener;
import com.melnetro.android.reader.api.ReaderListener;
import com.melnetro.android.reader.api.ReaderSettings;
import com.melnetro.android.reader.business.view.SettingCallback;
import com.melnetro.android.reader.core.config.ChapterState;
import com.melnetro.android.reader.core.config.EngineConfig;
import com.melnetro.android.reader.exception.BookEmptyException;
import com.melnetro.android.reader.exception.BookFormatException;
import com.melnetro.android.reader.exception.OpenBookException;
import com.melnetro.android.reader.exception.SDKInitException;
import com.melnetro.android.reader.render.DrawType;
import com.melnetro.android.reader.render.PageHost;
import com.melnetro.android.reader.render.PageState;
import com.melnetro.android.reader.view.CancelType;
import com.melnetro.android.reader.view.IReaderView;

import java.io.FileNotFoundException;
import java.util.List;

public interface ReaderModel {
    boolean isFirstPage();

    void onChapterStart();

    void onBookStart();

    void reopenCurrentChapter();

	BookModel getBook();

	void reloadView();

	void showLoading();

	void nextChapter();

	void prevChapter();

	PageInfo getChapter();

	void refreshDecryptKey();

	void saveReadingPosition();

	boolean isPaused();

	void refreshLayout();

	void onPageEdge();

	DataObject.AthBookmark getBookmark();

	void saveBookProgress();

	void requestPageImages();

	ReaderSettings getSettings();

	boolean isFirstDraw();

	/**
	 * PageDrawTask checks it before drawing; when it is false the task does nothing.
	 */
	boolean isAlive();

	Bitmap getNextBitmap();

	Bitmap getPrevBitmap();

	void prevPage();

	void nextPage();

	Bitmap getCurrentBitmap();

	PageState getPageInfo();

	ChapterState getBookData();

	boolean hasNextChapter();

	boolean hasPrevChapter();

	IReaderView getReaderView();

	List<ChapterItem> getTocItems();

	float getProgress();

	boolean isAtBookEdge();

	EngineConfig getScreenMetrics();

	void notifyChapterChanged();

	/**
	 * The pause flag updateViewState consults to choose between pausing and stopping the view.
	 */
	boolean isPaused2();

	/**
	 * The pool the loader uses for the current bitmap, page-state swaps and drawing page state
	 * onto bitmaps.
	 */
	PageHost getBitmapPool();

	String formatProgress(float percent);

	int getChapterIndexForProgress(float percent);

	Bitmap getBitmapFor(ReaderDirection direction);

	/**
	 * NoScrollPageLoader passes the neighbouring chapter index and recompose false.
	 */
	void loadChapter(int pendingIndex, ReaderDirection direction, boolean recompose);

	void addPageListener(ReaderListener readerListener);
    void addChapterListener(PageTurnListener pager);

    void setReadState(PendingState pendingState);

	void renderPage(DrawType drawType, Bitmap bitmap, PageInfo pageInfo, ReaderDirection direction);

	List<DownloadInfo> getSelectedItems(int selectionStart, int selectionEnd);

	void setSelection(int selectionStart, int selectionEnd);

	int toChapterIndex(float percent);

	void setTocItems(List<ChapterItem> tocItems);

	void saveValue(String key, String string);

	void openForResult(Activity activity, int requestCode);

	void turnPage(ReaderDirection direction, boolean immediate);

	void addHighlight(DownloadInfo item);

	void applyStyle(ReaderStyle styleSnapshot);

	void cancelLoading(CancelType cancelType);

	/**
	 * When false for a direction, drawPage targets the buffer's next bitmap instead of the current
	 * one.
	 */
	boolean canTurn(ReaderDirection direction);

	void openChooser(Activity context, int requestCode);

	/**
	 * Called when composing fails while a page is to be rendered, just before drawPage returns
	 * early.
	 */
	void onPageEdge(ReaderDirection direction);

	void jumpToLastReadChapter(ReaderDirection direction, boolean needAnimation);

	void removeHighlight(DownloadInfo item);

	void cancelCompose(CancelType cancelType);

	void setBusy(boolean drawingPage);

	void updateChapterPageIndexes(boolean b);

	void setReady(boolean b);

	void setFirstPage(boolean b);

	void setAutoScroll(boolean b);

	void openBook(BookModel book) throws OpenBookException, FileNotFoundException, BookFormatException, BookEmptyException, SDKInitException;

	void setTextSize(int textSize);

	void jumpToChapterIndex(int lineSpacing);

	void setPayType(int margin);

	void setBrightness(int brightness);

	void setPageIndex(int index);

	void setChapterReadPosition(String eventId, int message);

	void onDestroy();

	void onPause();

	void onResume();

	DownloadInfo findHighlightAt(float x, float y);

	void setSettingService(SettingCallback mJSObject);

	/**
	 * While true, nextPage and prevPage neither turn nor load a chapter and report a page edge
	 * instead.
	 */
	boolean isDrawingPage();

	int getCurrentPageIndex();

}
