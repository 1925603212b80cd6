/*
 * Runnable run for a LoadChapterTask that either repositions the reader (mode 0) or writes a
 * bookmark (any other mode) through the loader's ReaderModel2.
 */
package com.melnetro.android.reader.model;

import com.athena.android.sdk.DataObject;
import com.melnetro.android.reader.ReaderDirection;

class BookmarkUpdateTask implements Runnable {
	final ReaderModel2.LocalLoader.LoadChapterTask owner;
	final int mode;
	final int chapterIndex;
	final PageInfo chapter;

	BookmarkUpdateTask(ReaderModel2.LocalLoader.LoadChapterTask owner,
			int mode, int bookCacheStatus, PageInfo chapter) {
		this.owner = owner;
		this.mode = mode;
		this.chapterIndex = bookCacheStatus;
		this.chapter = chapter;
	}

	@Override
	public void run() {
		if (mode == 0) {
			int sourceType = owner.localLoader.readerModel.book.getSourceType();
			// A source type of 0 or more is used as the chapter index to jump to; a negative one
			// reloads chapterIndex in the CURRENT direction.
			if (sourceType > -1) {
				owner.localLoader.readerModel.jumpToChapterIndex(sourceType,
						true, true);
			} else {
				owner.localLoader.readerModel.loadPageInternal(chapterIndex,
						ReaderDirection.CURRENT, true, true);
			}
		} else {
			int bmType = chapter.getTopMargin();
			int position = chapter.getParagraphSpacing();
			DataObject.AthBookmark bookmark = owner.localLoader.readerModel.chapterState
					.getBookmark();
			// Reuses the chapter state's bookmark by overwriting its type, context and position,
			// and builds a new one only when there is none.
			if (bookmark == null) {
				bookmark = new DataObject.AthBookmark(bmType, this.chapterIndex, position,
						null);
			} else {
				bookmark.bmType = bmType;
				bookmark.context = this.chapterIndex;
				bookmark.position = position;
			}
			owner.localLoader.readerModel.addBookmark(bookmark);
		}
	}
}
