/*
 * Downloads the next chapter through a CatalogFetcher, describing it with a DownloadInfo built
 * from the request's nextChapter, and writes the reply back into the request. As with BookTask,
 * execute must set the fetcher before run, a null reply leaves the request unchanged, and
 * handleResult reacts to a pay result before the copy. Unlike BookTask it keeps the no-op
 * onPrepare and copies no page counts from the reply.
 */
package com.melnetro.android.reader.business.task;

import android.content.Context;
import android.text.TextUtils;

import com.melnetro.android.bookinfo.ChapterPageInfo;
import com.melnetro.android.fetch.CatalogFetcher;
import com.melnetro.android.reader.business.ReaderCallback;
import com.melnetro.android.reader.model.DownloadInfo;

import java.io.UnsupportedEncodingException;

/**
 * Description: 章节任务
 */
public class ChapterTask extends BaseTask<CatalogFetcher> {
	
	private CatalogFetcher catalogFetcher;
	
	public ChapterTask(ReaderCallback callback, ChapterRequest request) {
		super(callback, request);
	}
	
	public void setCatalogFetcher (CatalogFetcher fetcher) {
		this.catalogFetcher = fetcher;
	}

	@Override
	public ChapterPageInfo run(Context context) {
		return fetchChapter(context);
	}

	@Override
	public void execute(CatalogFetcher target) {
		setCatalogFetcher(target);
	}

	private ChapterPageInfo fetchChapter(Context context) {
		ChapterInfo nextChapter = request.getNextChapter();

		DownloadInfo info = new DownloadInfo();
		info.setBookId(request.getBookId());
		info.setChapterKey(nextChapter.getImageUrl());
		// Several DownloadInfo fields are fed from differently named ChapterInfo fields: format
		// becomes the local path, price the inner path and word count the byte size.
		info.setLocalPath(nextChapter.getFormat());
		info.setDownloadUrl(nextChapter.getDownloadUrl());
		info.setInnerPath(nextChapter.getPrice());
		info.setLineCount(nextChapter.getLineCount());
		info.setReadPosition(nextChapter.getReadPosition());
		info.setByteSize(nextChapter.getWordCount());
		info.setChapterName(nextChapter.getChapterName());

		String userId = request.getUserId();
		// pageCount is -1 unless an order id was set, so such a request sends -1 as the chapter
		// index.
		info.setChapterIndex(nextChapter.getPageCount());

		ChapterPageInfo result = catalogFetcher.fetchChapter(context, userId, info);
		if (result != null) {
			handleResult(result);
			copyResult(result);
		}
		return result;
	}
	
	private void copyResult(ChapterPageInfo pageInfo) {
		request.setNextFileSize(pageInfo.getDownloadStatus());
		request.setErrorMessage(pageInfo.getMsg());
		if (pageInfo.getFileUrl() != null) {
			try {
				// Same UTF-8 handling as BookTask: the byte count becomes the content length, and
				// a null file url clears the data but keeps the old length.
				byte[] buf = pageInfo.getFileUrl().getBytes("UTF-8");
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
		request.setBookId(pageInfo.getBookId());
		request.setUserId(pageInfo.getUserId());
		String nextKey =  pageInfo.getChapterUrl1();
		// An empty next key falls back to the key just requested; a request for key "a" whose
		// reply has an empty ChapterUrl1 keeps "a".
		String nextAssureKey = TextUtils.isEmpty(nextKey) ? request.getNextImageUrl() : nextKey;
		request.setNextImageUrl(nextAssureKey);
		request.setPrevImageUrl(pageInfo.getChapterUrl2());
		request.setCurrentImageUrl(pageInfo.getChapterUrl0());

		request.setNextLineCount(pageInfo.getPageNo1());
		request.setPrevLineCount(pageInfo.getPageNo2());
		request.setCurrentLineCount(pageInfo.getPageNo0());
		request.setNextProgress(pageInfo.getPageScore1());
		request.setPrevProgress(pageInfo.getPageScore2());
		request.setCurrentProgress(pageInfo.getPageScore0());
		request.setNextChapterName(pageInfo.getChapterTitle1());
		request.setPrevChapterName(pageInfo.getChapterTitle2());
		request.setCurrentChapterName(pageInfo.getChapterTitle0());
	}
}
