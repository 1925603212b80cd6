/*
 * Fetches the next chapter through a BookFetcher and writes the reply back into the shared
 * ChapterRequest. execute stores the fetcher and must be called before onPrepare or run, which
 * both use it. run sends the user id, the book id, the next chapter's image url as the key and the
 * finished flag, lets handleResult react to a pay result, and then copies keys, line counts,
 * progress, names and page counts for the previous, current and next chapter into the request. A
 * later run then asks for whatever key the reply named as next.
 */
package com.melnetro.android.reader.business.task;

import android.content.Context;
import android.text.TextUtils;

import com.melnetro.android.bookinfo.ChapterPageInfo;
import com.melnetro.android.fetch.BookFetcher;
import com.melnetro.android.reader.business.ReaderCallback;

import java.io.UnsupportedEncodingException;

/**
 * Description: 通过 BookFetcher 拉取章节的任务
 */
public class BookTask extends BaseTask<BookFetcher> {
	
	private BookFetcher bookFetcher;
	
	public BookTask(ReaderCallback callback, ChapterRequest request) {
		super(callback, request);
	}
	
	public void setBookFetcher(BookFetcher fetcher) {
		this.bookFetcher = fetcher;
	}

	@Override
	public ChapterPageInfo run(Context context) {
		return fetchBook(context);
	}

	@Override
	public void execute(BookFetcher target) {
		setBookFetcher(target);
	}

	private ChapterPageInfo fetchBook(Context context) {
		// A null reply is returned as is and leaves the request untouched.
		ChapterPageInfo result = bookFetcher.fetchChapter(context, request.getUserId(), request.getBookId(), request.getNextImageUrl(), request.isFinished());
		if (result != null) {
			handleResult(result);
			copyResult(result);
		}
		return result;
	}

	@Override
	public void onPrepare() {
		bookFetcher.logStatistics(request.getUserId(), request.getBookId(), request.getNextImageUrl());
	}
	
	private void copyResult(ChapterPageInfo fileResult) {
		request.setNextChapterName(fileResult.getChapterTitle1());
		request.setNextFileSize(fileResult.getDownloadStatus());
		request.setErrorMessage(fileResult.getMsg());
		if (fileResult.getFileUrl() != null) {
			try {
				// The file url string is stored as UTF-8 bytes, with their byte count as the
				// content length; two CJK characters give a length of 6. A null file url clears
				// the next data but leaves the old content length.
				byte[] buf = fileResult.getFileUrl().getBytes("UTF-8");
				request.setContentLength(buf.length);
				request.setNextData(buf);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		} else {
			request.setNextData(null);
		}
		// 默认为UTF-8
		request.setEncoding("UTF-8");
		request.setBookId(fileResult.getBookId());
		request.setUserId(fileResult.getUserId());
		
		// 拉取回来的数据
		String nextKey =  fileResult.getChapterUrl1();
		// An empty next key from the reply keeps the key that was just requested.
		if (!TextUtils.isEmpty(nextKey)) {
			// 更新为最新key
			request.setNextImageUrl(nextKey);
		}

		// Previous and current keys are overwritten even when the reply gives null or an empty
		// string.
		request.setPrevImageUrl(fileResult.getChapterUrl2());
		request.setCurrentImageUrl(fileResult.getChapterUrl0());

		request.setNextLineCount(fileResult.getPageNo1());
		request.setPrevLineCount(fileResult.getPageNo2());
		request.setCurrentLineCount(fileResult.getPageNo0());
		request.setNextProgress(fileResult.getPageScore1());
		request.setPrevProgress(fileResult.getPageScore2());
		request.setCurrentProgress(fileResult.getPageScore0());
		request.setNextChapterName(fileResult.getChapterTitle1());
		request.setPrevChapterName(fileResult.getChapterTitle2());
		request.setCurrentChapterName(fileResult.getChapterTitle0());

		// Page counts come from the reply's chapter versions; nextChapter's page count is also
		// what ChapterRequest.getOrderId returns.
		request.setNextPageCount(fileResult.getChapterVersion1());
		request.setPrevPageCount(fileResult.getChapterVersion2());
		request.setCurrentPageCount(fileResult.getChapterVersion0());
	}
}
