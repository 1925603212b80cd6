/*
 * Non-scrolling page loader: it fills a CycleLinkedList with two screen-sized bitmaps and, for
 * each turn, picks a bitmap, has the engine compose the chapters, moves the reader model to the
 * target page and queues a PageDrawTask on the reader view. nextPage and prevPage choose between
 * turning inside the chapter, loading the neighbouring chapter through ReaderModel.loadChapter, or
 * reporting an edge. Page position, the bitmap pool and the view live in the ReaderModel; the
 * loader keeps the buffer and the last drawn bitmap.
 */
package com.melnetro.android.reader.model;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.athena.android.sdk.DataObject;
import com.melnetro.android.DebugSwitch;
import com.melnetro.android.reader.ReaderDirection;
import com.melnetro.android.reader.api.ReaderSettings;
import com.melnetro.android.reader.cache.BitmapCacheManager;
import com.melnetro.android.reader.core.athena.AthenaEngine;
import com.melnetro.android.reader.core.athena.AthenaFacade;
import com.melnetro.android.reader.core.config.ChapterState;
import com.melnetro.android.reader.exception.ComposeException;
import com.melnetro.android.reader.exception.EmptyChapterException;
import com.melnetro.android.reader.render.DrawType;
import com.melnetro.android.reader.render.PageState;
import com.melnetro.android.reader.util.CycleLinkedList;
import com.melnetro.android.reader.view.IReaderView;
import com.melnetro.android.utils.Logger;

import java.util.List;

/**
 * 加载页面等相关的类
 * 
 */
public class NoScrollPageLoader implements PageLoader {
	private static final boolean DEBUG = DebugSwitch.DEBUG;
	private Context mContext;
	ReaderModel readerModel;
	/**
	 * Target of the latest drawPage; null when turning is blocked and the buffer has no next
	 * bitmaps.
	 */
	private Bitmap drawnBitmap;
	private boolean loadingChapter;
	private final ChapterState book;
	/**
	 * Filled by loadBitmaps; read through getCurrent, getNext and getPrev, and stepped by
	 * advanceBuffer.
	 */
	private CycleLinkedList<Bitmap> bitmapBuffer = new CycleLinkedList<Bitmap>(
			2);

	public NoScrollPageLoader(Context context, ReaderModel readerModel) {
		this.mContext = context;
		this.readerModel = readerModel;
		this.book = readerModel.getBookData();
	}

	@Override
	public void loadBitmaps() {
		// Screen-sized ARGB_8888 bitmaps take four bytes per pixel, so 1080x1920 costs about 8.3
		// MB each.
		int width = readerModel.getSettings().getScreenWidth();
		int height = readerModel.getSettings().getScreenHeight();
		List<Bitmap> bitmaps = null;
		try {
			bitmaps = BitmapCacheManager.getInstance().obtainBitmaps(width,
					height, Bitmap.Config.ARGB_8888);
		} catch (OutOfMemoryError e) {
			if (bitmapBuffer != null) {
				bitmapBuffer.clear();
			}
			System.gc();

			if (mContext instanceof Activity) {
				((Activity) mContext).finish();
			}
		}

		if (null != bitmaps) {
			// Assumes the cache returns at least two bitmaps; both are erased to the background
			// before they replace the buffer's contents.
			for (int i = 0; i < 2; i++) {
				Bitmap b = bitmaps.get(i);
				prepareBitmap(b);
			}
			bitmapBuffer.clear();
			bitmapBuffer.addAll(bitmaps);
		}

	}

	/**
	 * Erases a bitmap with the page style's background, a color resource resolved here, and makes
	 * it the pool's current bitmap; null or recycled bitmaps are left alone.
	 */
	@Override
	public synchronized void prepareBitmap(Bitmap b) {

		ReaderStyle style = ReaderSettings.getInstance(mContext).getPageStyle();
		int bgColor = mContext.getResources().getColor(style.getBgColor());
		if (b != null && !b.isRecycled()) {
			b.eraseColor(bgColor);
			readerModel.getBitmapPool().setCurrentBitmap(b);
		}
	}

	@Override
	public void clearBitmaps() {
		bitmapBuffer.clear();
	}

	@Override
	public Bitmap getNextBitmap() {
		return bitmapBuffer.getNext();
	}

	@Override
	public Bitmap getPrevBitmap() {
		return bitmapBuffer.getPrev();
	}

	@Override
	public void advanceBuffer(int advance) {
		bitmapBuffer.next();
	}

	@Override
	public Bitmap getDrawnBitmap() {
		return drawnBitmap;
	}

	@Override
	public void drawPage(ReaderDirection direction, DrawType type,
			boolean forceRecompose) {

		// 判断下章节，判断是否要绘制下一章的第一个bitmap
		if (readerModel.canTurn(direction)) {
			// If the model allows turning this way the current bitmap is used, otherwise the first
			// of the next bitmaps, or null if there are none.
			drawnBitmap = bitmapBuffer.getCurrent();
		} else {
			drawnBitmap = (bitmapBuffer.nextBitmaps() == null || bitmapBuffer
					.nextBitmaps().isEmpty()) ? null
					: bitmapBuffer.nextBitmaps().get(0);
		}

		// Only DRAW_PAGE_TYPE is rendered through the engine here; other types go to
		// readerModel.renderPage.
		boolean executeRender = false;
		if (type == DrawType.DRAW_PAGE_TYPE) {
			executeRender = true;
		}

		if (forceRecompose || executeRender) {
			try {
				AthenaFacade.composeChapters(readerModel.getBook(), book,
						forceRecompose);
				readerModel.updateChapterPageIndexes(forceRecompose);
				if (executeRender) {
					seekToDirection(direction);
				}
			} catch (ComposeException e) {
				// 异常不走了。
				if (DEBUG) {
					Logger.debug("NoScrollPageLoader",
							"compose exception:message=" + e.getMessage());
				}
				// While rendering, any failure but EmptyChapterException reports a page edge and
				// returns before setReady and updateViewState; an empty chapter switches to
				// DRAW_EMPTY_CHAPTER on the renderPage path. Without rendering the exception is
				// only logged.
				if (executeRender) {
					if (!(e instanceof EmptyChapterException)) {
						readerModel.onPageEdge(direction);
						return;
					}
					executeRender = false;
					type = DrawType.DRAW_EMPTY_CHAPTER;
				}
			}
		}

		// 设置阅读器状态， 可以翻页了
		readerModel.setReady(true);

		// 出现异常后走不到这里
		if (executeRender) {

			// 更新目录
			PageInfo pageInfo = readerModel.getBook().getCurrentPage();
			int chapterIndex = pageInfo.getChapterIndex();
			int pageIndex = pageInfo.getPageIndex();
			// Special or discount books take the page name from the matching TOC entry before it
			// is read below.
			applyChapterTitle(chapterIndex, pageIndex, pageInfo);
			// 更新页脚头部的标题信息
			readerModel.notifyChapterChanged();
			String pageTitle = pageInfo.getName();
			if (TextUtils.isEmpty(pageTitle)) {
				BookModel mBook = readerModel.getBook();
				if (null != mBook) {
					pageTitle = mBook.getBookTitle();
				}
			}

			PageState pageState = readerModel.getPageInfo();
			pageState.setName(pageTitle);
			pageState.setDrawType(type);

			Bitmap bitmap = drawnBitmap;
			// On the first draw the task is told to skip prepareBitmap.
			boolean needPreFillBg = readerModel.isFirstDraw();
			long bookId = book.getBookId();
			int bgRes = AthenaEngine.getInstance().getInnerBgColor(bookId,
					readerModel.getBook(), chapterIndex);
			readerModel.getSettings().setPendingPage(bgRes);
			// The state returned by swapPageData, not pageState itself, goes to the task.
			PageState pageInfo2 = readerModel.getBitmapPool().swapPageData(
					pageState);
			IReaderView readerView = readerModel.getReaderView();
			if (readerView != null) {
				// Drawing happens later on the view's render queue; with no view nothing is
				// queued, yet the first-page flag is still cleared.
				PageDrawTask command = new PageDrawTask(this, needPreFillBg,
						bitmap, bookId, chapterIndex, pageIndex, pageInfo2);
				readerView.queueRenderTask(command);
			}
			readerModel.setFirstPage(false);
		} else {

			readerModel.getSettings().setPendingPage(0);
			// Draw types other than DRAW_PAGE_TYPE, including an empty chapter after a compose
			// failure, are drawn by the model on the current page.
			readerModel.renderPage(type, drawnBitmap,
					readerModel.getBook().getCurrentPage(), direction);
		}

		// Page images are requested only after composing or rendering, and never for special-type
		// books.
		if ((forceRecompose || executeRender)
				&& !readerModel.getBook().isSpecialType()) {
			readerModel.requestPageImages();
		}
		updateViewState(direction);
	}

	/**
	 * PREV_CHAPTER lands on the last page, sectionIndex acting as the page count (12 gives index
	 * 11); CURRENT goes to the page the engine maps from the saved bookmark.
	 */
	private void seekToDirection(ReaderDirection direction) {
		if (direction != null) {
			if (direction == ReaderDirection.PREV_CHAPTER) {
				final int pageNum = readerModel.getBook().getCurrentPage()
						.getSectionIndex();
				readerModel.setPageIndex(pageNum - 1);
			} else if (direction == ReaderDirection.CURRENT) {
				readerModel.setPageIndex(AthenaFacade.getChapterPageByBookmark(
						book.getBookId(), book.getBookmark()));
			}
		}
	}

	/**
	 * While isPaused2, turns pause rendering and other directions stop the reader; otherwise
	 * forward turns leave full screen, backward turns disable scrolling and jumps stop the
	 * animation. With a view present the model is then marked not busy.
	 */
	private void updateViewState(ReaderDirection direction) {
		if (direction != null) {
			IReaderView readerView = readerModel.getReaderView();
			if (readerView != null) {
				if (readerModel.isPaused2()) {
					if (direction == ReaderDirection.NEXT_PAGE
							|| direction == ReaderDirection.NEXT_CHAPTER
							|| direction == ReaderDirection.PREV_CHAPTER
							|| direction == ReaderDirection.PREV_PAGE) {
						readerView.pauseRender();
					} else {
						readerView.onReaderStop();
					}
				} else {
					if (direction == ReaderDirection.NEXT_PAGE
							|| direction == ReaderDirection.NEXT_CHAPTER) {
						readerModel.getReaderView().setFullScreen(false);
					} else if (direction == ReaderDirection.PREV_CHAPTER
							|| direction == ReaderDirection.PREV_PAGE) {
						readerModel.getReaderView().setScrollEnabled(false);
					} else if (direction == ReaderDirection.CURRENT
							|| direction == ReaderDirection.SPECIFIED
							|| direction == ReaderDirection.SPECIFIED_NEXT
							|| direction == ReaderDirection.SPECIFIED_PRE) {
						readerModel.getReaderView().stopAnimation();
					}
				}
				readerModel.setBusy(false);
			}
		}
	}

	/**
	 * Scans the TOC for the first entry matching both indexes and copies its chapter name onto the
	 * page.
	 */
	private void applyChapterTitle(int chapterIndex, int pageIndex,
			PageInfo pageInfo) {
		if (pageInfo != null
				&& readerModel.getBook().isSpecialOrDiscount()) {
			List<ChapterItem> items = readerModel.getTocItems();
			if (items != null && !items.isEmpty()) {
				for (ChapterItem item : items) {
					int indexOfChapter = item.getChapterIndex();
					int indexOfPage = item.getPageIndex();

					if (chapterIndex == indexOfChapter
							&& pageIndex == indexOfPage) {
						pageInfo.setName(item.getChapterName());
						break;
					}
				}
			}
		}
	}

	/**
	 * Example: pageIndex 4 with sectionIndex 5 gives false, since 5 < 5 fails.
	 */
	public boolean hasNextPage() {
		if (readerModel.getBook().getCurrentPage().getPageIndex() + 1 < readerModel
				.getBook().getCurrentPage().getSectionIndex()) {
			return true;
		} else {
			return false;
		}
	}

	public boolean hasPrevPage() {
		if (readerModel.getBook().getCurrentPage().getPageIndex() - 1 >= 0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Both turning branches need the model idle; while it is drawing, the edge branch runs and
	 * calls onPageEdge rather than onBookStart.
	 */
	@Override
	public void prevPage() {
		boolean isIdle = !readerModel.isDrawingPage();
		if (hasPrevPage() && isIdle) {
			readerModel.setPageIndex(readerModel.getBook().getCurrentPage()
					.getPageIndex() - 1);
			drawPage(ReaderDirection.PREV_PAGE, DrawType.DRAW_PAGE_TYPE, false);
		} else if (readerModel.hasPrevChapter() && isIdle) {
			setLoadingChapter(true);
			loadPrevChapter(1, ReaderDirection.PREV_CHAPTER);
		} else {
			readerModel.setReady(false);
			readerModel.getReaderView().setNeedInvalidate(false);
			readerModel.getReaderView().setFullScreen(true);
			if (readerModel.isAtBookEdge() && isIdle) {
				readerModel.onBookStart();
			} else {
				readerModel.onPageEdge();
			}
		}
	}

	/**
	 * Mirrors prevPage, except that at the book edge while idle it saves reading progress.
	 */
	@Override
	public void nextPage() {

		boolean isIdle = !readerModel.isDrawingPage();
		if (hasNextPage() && isIdle) {
			readerModel.setPageIndex(readerModel.getBook().getCurrentPage()
					.getPageIndex() + 1);
			drawPage(ReaderDirection.NEXT_PAGE, DrawType.DRAW_PAGE_TYPE, false);
		} else if (readerModel.hasNextChapter() && isIdle) {
			setLoadingChapter(true);
			loadNextChapter(1, ReaderDirection.NEXT_CHAPTER);
		} else {
			readerModel.setReady(false);
			readerModel.getReaderView().setNeedInvalidate(false);
			readerModel.getReaderView().setFullScreen(true);
			if (readerModel.isAtBookEdge() && isIdle) {
				readerModel.saveBookProgress();
			} else {
				readerModel.onPageEdge();
			}
		}
	}

	public void setLoadingChapter(boolean loadingChapter) {
		this.loadingChapter = loadingChapter;
	}

	/**
	 * Loads the chapter after the current one (chapter 3 loads 4) without recompose, or saves
	 * progress when none follows.
	 */
	public void loadNextChapter(int step, ReaderDirection direction) {
		if (readerModel.hasNextChapter()) {
			readerModel.loadChapter(book.getCurrentChapter() + 1, direction,
					false);
		} else {
			readerModel.saveBookProgress();
		}
	}

	public void loadPrevChapter(int step, ReaderDirection direction) {
		if (readerModel.hasPrevChapter()) {
			readerModel.loadChapter(book.getCurrentChapter() - 1, direction,
					false);
		} else {
			readerModel.onChapterStart();
		}
	}

	@Override
	public Bitmap getCurrentBitmap() {
		return bitmapBuffer.getCurrent();
	}

	/**
	 * Stores the engine's bookmark for the current chapter and page under the chapter state's
	 * lock; a book id of 0 skips it.
	 */
	@Override
	public void saveBookmark() {
		synchronized (book) {
			if (book.getBookId() != 0) {
				book.setBookmark(AthenaFacade.getBookmark(book.getBookId(),
						readerModel.getBook().getCurrentPage()
								.getChapterIndex(), readerModel.getBook()
								.getCurrentPage().getPageIndex(), 0));
			}
		}
	}

	/**
	 * Returns null unless the current page has a lastKey that is neither empty nor the text
	 * "null"; unlike saveBookmark it stores nothing.
	 */
	@Override
	public DataObject.AthBookmark getBookmark() {
		DataObject.AthBookmark signet = null;
		if (book != null) {
			BookModel model = readerModel.getBook();
			if (model != null) {
				PageInfo pageInfo = model.getCurrentPage();
				if (pageInfo != null) {
					String lastKey = pageInfo.getLastKey();
					if (!TextUtils.isEmpty(lastKey)
							&& !"null".equals(lastKey)) {
						signet = AthenaFacade.getBookmark(book.getBookId(),
								pageInfo.getChapterIndex(),
								pageInfo.getPageIndex(), 0);
					}
				}
			}
		}
		return signet;
	}

	@Override
	public void reload() {
		clearBitmaps();
		loadBitmaps();
	}

	/**
	 * Passes lastLength before lastPage, then the screen's x and y dpi.
	 */
	@Override
	public void updateProgress(int lastPage, int lastLength) {
		AthenaFacade.setScreen(lastLength, lastPage, readerModel
				.getScreenMetrics().getDpiX(),
				readerModel.getScreenMetrics().getDpiY());
	}

	@Override
	public PageInfo getChapter() {
		return readerModel.getBook().getCurrentPage();
	}

}
