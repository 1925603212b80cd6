/*
 * Parameter and result model shared between the reader and its tasks. Book-level fields sit on the
 * request itself, while chapter data lives in three ChapterInfo objects created in the constructor
 * and never replaced, so their getters do not return null. Many accessors are aliases for
 * nextChapter's fields, so writing through one name changes what another returns; a task updating
 * the next image url also changes getChapterId. BookTask and ChapterTask receive the request in
 * their constructors, read nextChapter from it and write the fetch reply back.
 */
package com.melnetro.android.reader.business.task;

import android.text.TextUtils;

import com.melnetro.android.reader.business.util.StorageUtils;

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
	 * -1 means unset; setRequestCode ignores negative values, so once a code is set it cannot
	 * return to -1.
	 */
	private int requestCode = -1;

	private String imageUrl;

	// 书籍支持的格式(如"1,2")，格式为空时由它得出
	private String fileName;
	private int readPercent;
	private int readState;

	private ChapterInfo currentChapter;
	private ChapterInfo nextChapter;
	private ChapterInfo prevChapter;

	public ChapterRequest() {
		currentChapter = new ChapterInfo();
		nextChapter = new ChapterInfo();
		prevChapter = new ChapterInfo();
	}

	public int getRequestCode() {
		return requestCode;
	}

	public void setRequestCode(int requestCode) {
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
	 * The reading position travels in the next chapter, the one BookModel builds the current page
	 * from: its image url is the chapter id, page count the order, chapter index the bookmark
	 * type and pay state the bookmark position.
	 */
	public String getChapterId() {
		return nextChapter.getImageUrl();
	}

	public void setChapterId(String chapterId) {
		nextChapter.setImageUrl(chapterId);
	}

	/**
	 * Writes the same field as setChapterId and setNextImageUrl.
	 */
	public void setLastKey(String chapterKey) {
		setChapterId(chapterKey);
	}

	public String getChapterName() {
		return nextChapter.getChapterName();
	}

	public void setChapterName(String chapterName) {
		nextChapter.setChapterName(chapterName);
	}

	public void setFromCache(boolean fromCache) {
		// Stored as the finished flag, which BookTask passes to BookFetcher.fetchChapter.
		setFinished(fromCache);
	}

	// 下一章的购买标记(服务端的 PageNo1 / PageState1)
	public void setChapterPayState(int payState) {
		// Writes nextChapter's line count, the field setLineCount and setNextLineCount also write,
		// so the last call wins.
		nextChapter.resetLineCount(payState);
	}

	public void setChapterState(int state) {
		// Writes nextChapter's read position, the same field as setNextReadPosition.
		nextChapter.resetReadPosition(state);
	}

	public void setLineCount(int lineCount) {
		nextChapter.resetLineCount(lineCount);
	}

	public int getOrderId() {
		// Reads nextChapter's page count, which BookTask overwrites from the reply's next chapter
		// version and ChapterTask sends as the DownloadInfo chapter index.
		return nextChapter.getPageCount();
	}

	public void setOrderId(int orderId) {
		nextChapter.setPageCount(orderId);
	}

	public void setChapterIndex(int chapterIndex) {
		// Stores into nextChapter's page count; getChapterIndex below reads readPercent instead.
		setOrderId(chapterIndex);
	}

	public int getOffsetType() {
		// Same field as getNextChapterIndex.
		return nextChapter.getChapterIndex();
	}

	public void setOffsetType(int offsetType) {
		nextChapter.setChapterIndex(offsetType);
	}

	public void setBookmarkType(int bmType) {
		setOffsetType(bmType);
	}

	public long getReadOffset() {
		// nextChapter's payState widened to long; setReadOffset, setBookmarkPosition and
		// setNextPayState all write it, so setBookmarkPosition(300) makes getNextPayState() return
		// 300.
		return nextChapter.getPayState();
	}

	public void setReadOffset(int readOffset) {
		nextChapter.setPayState(readOffset);
	}

	public void setBookmarkPosition(int position) {
		setReadOffset(position);
	}

	// 阅读百分比，单位为万分之一(4250 即 42.5%)
	public int getReadPercent() {
		return readPercent;
	}

	public void setReadPercent(int readPercent) {
		this.readPercent = readPercent;
	}

	public void setBookmarkCount(int bookmarkCount) {
		// The bookmark count lands in readPercent, the value getReadPercent and getChapterIndex
		// return.
		setReadPercent(bookmarkCount);
	}

	public int getChapterIndex() {
		return readPercent;
	}

	public int getReadState() {
		return readState;
	}

	public void setReadState(int readState) {
		this.readState = readState;
	}

	public String getBookTitle() {
		return bookName;
	}

	public String getFileName() {
		return fileName;
	}

	public void setPubFormats(String pubFormats) {
		this.fileName = pubFormats;
	}

	// 本地书(书签来源100)的文件路径，即其 bookId
	public String getManualPath() {
		// Returns the book id only when StorageUtils.isResultOk accepts buyCount, otherwise null.
		return StorageUtils.isResultOk(buyCount) ? bookId : null;
	}

	/**
	 * True only when the other request has a non-empty book id and user id and both equal this
	 * request's; a null argument or empty ids give false, even when both sides are empty.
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
