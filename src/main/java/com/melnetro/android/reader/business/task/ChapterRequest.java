package com.melnetro.android.reader.business.task;

import android.text.TextUtils;

/**
 * Description:  Task 请求参数model
 */
public class ChapterRequest {
	private String userId;
	private String bookId;
	private String bookName;
	private String encoding;
	private String format;
	private int contentLength;
	private String author;
	private boolean finished;
	private int freeCount;
	private int buyCount;

	private String sourceUrl;
	private String errorMessage;

	/**
	 * -1 means no request code has been set.
	 */
	private int requestCode = -1;

	private String imageUrl;

	private ChapterInfo currentChapter;
	private ChapterInfo nextChapter;
	private ChapterInfo prevChapter;

	/**
	 * All three chapter holders are created here and have no setters. Each request keeps these
	 * instances, and the delegating accessors never meet a null chapter.
	 */
	public ChapterRequest() {
		currentChapter = new ChapterInfo();
		nextChapter = new ChapterInfo();
		prevChapter = new ChapterInfo();
	}

	public int getRequestCode() {
		return requestCode;
	}

	public void setRequestCode(int requestCode) {
		// Negative codes are ignored, so once a code is set it cannot go back to -1.
		if (requestCode > -1) {
			this.requestCode = requestCode;
		}
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getBookId() {
		return bookId;
	}

	public void setBookId(String bookId) {
		this.bookId = bookId;
	}

	public String getBookName() {
		return bookName;
	}

	public void setBookName(String bookName) {
		this.bookName = bookName;
	}

	public void setContentLength(int contentLength) {
		this.contentLength = contentLength;
	}

	public int getBuyCount() {
		return buyCount;
	}

	public void setBuyCount(int buyCount) {
		this.buyCount = buyCount;
	}

	public int getFreeCount() {
		return freeCount;
	}

	public void setFreeCount(int freeCount) {
		this.freeCount = freeCount;
	}

	public void setEncoding(String encoding) {
		this.encoding = encoding;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public boolean isFinished() {
		return finished;
	}

	public void setFinished(boolean finished) {
		this.finished = finished;
	}

	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	public String getSourceUrl() {
		return sourceUrl;
	}

	public void setSourceUrl(String sourceUrl) {
		this.sourceUrl = sourceUrl;
	}

	public String getFormat() {
		return format;
	}

	public void setFormat(String format) {
		this.format = format;
	}

	public ChapterInfo getCurrentChapter() {
		return currentChapter;
	}

	public ChapterInfo getNextChapter() {
		return nextChapter;
	}

	public ChapterInfo getPrevChapter() {
		return prevChapter;
	}

	/**
	 * The Next, Prev and Current helpers below read or write the matching ChapterInfo. Their
	 * "reset" calls behave like plain setters.
	 */
	public String getNextChapterName() {
		return nextChapter.getChapterName();
	}

	public String getNextImageUrl() {
		return nextChapter.getImageUrl();
	}

	public int getNextPageCount() {
		return nextChapter.getPageCount();
	}

	public void setNextChapterName(String nextChapterName) {
		nextChapter.setChapterName(nextChapterName);
	}

	public void setNextFileSize(int fileSize) {
		nextChapter.setFileSize(fileSize);
	}

	public void setNextData(byte[] data) {
		nextChapter.setData(data);
	}

	public void setNextReadPosition(int nextReadPosition) {
		nextChapter.resetReadPosition(nextReadPosition);
	}

	public void setNextImageUrl(String imageUrl) {
		nextChapter.setImageUrl(imageUrl);
	}

	public void setPrevImageUrl(String imageUrl) {
		prevChapter.setImageUrl(imageUrl);
	}

	public void setCurrentImageUrl(String imageUrl) {
		currentChapter.setImageUrl(imageUrl);;
	}

	public void setNextLineCount(int lineCount) {
		nextChapter.resetLineCount(lineCount);
	}

	public void setCurrentLineCount(int lineCount) {
		currentChapter.resetLineCount(lineCount);;
	}

	public void setPrevLineCount(int lineCount) {
		prevChapter.resetLineCount(lineCount);
	}

	public void setNextProgress(float progress) {
		nextChapter.setProgress(progress);
	}

	public void setCurrentProgress(float progress) {
		currentChapter.setProgress(progress);;
	}

	public void setPrevProgress(float progress) {
		prevChapter.setProgress(progress);
	}

	public void setPrevChapterName(String prevChapterName) {
		prevChapter.setChapterName(prevChapterName);
	}

	public void setNextPageCount(int pageCount) {
		nextChapter.setPageCount(pageCount);
	}

	public void setCurrentPageCount(int pageCount) {
		currentChapter.setPageCount(pageCount);
	}

	public void setPrevPageCount(int pageCount) {
		prevChapter.setPageCount(pageCount);
	}

	public void setCurrentChapterName(String currentChapterName) {
		currentChapter.setChapterName(currentChapterName);;
	}

	public int getNextPayType() {
		return nextChapter.getPayType();
	}

	public void setNextPayType(int payType) {
		nextChapter.setPayType(payType);
	}
	
	public int getNextPayState() {
		return nextChapter.getPayState();
	}
	
	public void setNextChapterIndex(int chapterIndex) {
		 nextChapter.setChapterIndex(chapterIndex);
	}
	
	public int getNextChapterIndex() {
		return nextChapter.getChapterIndex();
	}
	
	public void setNextPayState(int payState) {
		nextChapter.setPayState(payState);
	}

	/**
	 * This is true only when lastRequest is non-null and its book id and user id are both
	 * non-empty and equal to this request's. A null id on this side gives false.
	 */
	public boolean isSameBook(ChapterRequest lastRequest) {
		boolean result = false;
		if (lastRequest != null) {
			String userId = lastRequest.getUserId();
			String bookId = lastRequest.getBookId();
			if (!TextUtils.isEmpty(bookId) && bookId.equals(this.bookId)) {
				if (!TextUtils.isEmpty(userId) && userId.equals(this.userId)) {
					result = true;
				}
			}
		}
		return result;
	}
}
