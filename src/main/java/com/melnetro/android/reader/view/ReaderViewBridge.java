/*
 * Answers the catalog view's data queries by reading the ReaderLayout's controller and page
 * callback fields at call time. Results therefore follow whatever setupReader and
 * setCatalogViewEvent last stored, and the controller-backed queries give null, false or 0 while
 * no controller is set.
 */
package com.melnetro.android.reader.view;

import com.melnetro.android.reader.business.view.ReaderStatusCallback;
import com.melnetro.android.reader.model.BookBasicInfo;
import com.melnetro.android.reader.model.BookModel;
import com.melnetro.android.reader.model.ChapterItem;

import java.util.List;

/**
 * 提供相应viewService的实现
 */
class ReaderViewBridge implements ReaderStatusCallback {

	/**
	 * 保存ReaderLayout的引用
	 */
	final ReaderLayout host;

	ReaderViewBridge(ReaderLayout host) {
		this.host = host;
	}

	/**
	 * Copies the id, title, format type, state and the pay type (set as format) from the
	 * controller's current chapter model into a new BookBasicInfo. Returns null when there is no
	 * controller or no current chapter.
	 */
	@Override
	public BookBasicInfo getBookInfo() {
		BookBasicInfo info = null;
		if (host.readerService != null) {
			BookModel model = host.readerService.getCurrentChapter();
			if (model != null) {
				info = new BookBasicInfo();
				info.setBookId(model.getBookId());
				info.setTitle(model.getBookTitle());
				info.setFormatType(model.getFormatType());
				info.setFormat(model.getPayType());
				info.setStatus(model.getBookState());
			}
		}
		return info;
	}


	@Override
	public List<ChapterItem> getChapterList() {
		return host.readerService != null ? host.readerService.getPageList() : null;
	}

	@Override
	public boolean isDownloaded() {
		return host.readerService != null && host.readerService.hasPages();
	}

	@Override
	public int getCurrentIndex() {
		return host.readerService != null ? host.readerService.getPageCount() : 0;
	}

	/**
	 * True only when a page callback is set and its isShowing reports true.
	 */
	@Override
	public boolean isPaid() {
		return host.catalogListener != null && host.catalogListener.isShowing();
	}

}
