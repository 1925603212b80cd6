/*
 * Reacts to reader page and book events for a ReaderController. When a page is shown it fills a
 * missing chapter on the current page from the first entry of the page list, closes the activity
 * and asks the callback to refresh. Hiding a page or loading the book turns page curl off. The
 * callback is optional and set through bindCallback, and each notification skips it until one is
 * bound.
 */
package com.melnetro.android.reader.business.chapter;

import android.text.TextUtils;

import com.melnetro.android.reader.api.ReaderController;
import com.melnetro.android.reader.business.ReaderCallback;
import com.melnetro.android.reader.business.ReaderPresenter2;
import com.melnetro.android.reader.model.BookModel;
import com.melnetro.android.reader.model.ChapterItem;

import java.util.List;

/**
 * Description: 章节加载回调
 */
public class ChapterLoader implements ReaderPresenter2 {

	private ReaderController controller;
	private ReaderCallback callback;
	
	public ChapterLoader(ReaderController controller) {
		this.controller = controller;
	}
	
	@Override
	public void onPageShown() {
		BookModel book = controller.getCurrentChapter();
		
		List<ChapterItem> lists = controller.getPageList();

		if (lists != null && !lists.isEmpty()) {
			ChapterItem item = lists.get(0);
			
			// Only a page with no chapter key is filled, so a page that already has one keeps its
			// chapter; the filled page gets a file size of 1.
			if (TextUtils.isEmpty(book.getCurrentPage().getChapterKey())) {
				book.getCurrentPage().setChapterKey(item.getChapterKey());
				book.getCurrentPage().setChapterIndex(item.getChapterIndex());
				book.getCurrentPage().setName(item.getChapterName());
				book.getCurrentPage().setFileSize(1);
			}
		}

		controller.finishActivity();
		
		if (callback != null) {
			callback.refreshView();
		}
	}

	@Override
	public void onPageHidden() {
		controller.setCurlEnabled(false);
	}

	@Override
	public void onBookLoaded() {
		controller.setCurlEnabled(false);
		// The current chapter is refreshed before the callback redraws and finishes, so the view
		// shows the refreshed info.
		controller.getCurrentChapter().refreshInfo();
		
		if (callback != null) {
			callback.refreshView();
			callback.finish();
		}
	}

	@Override
	public void bindCallback(ReaderCallback call) {
		this.callback = call;
	}
}
