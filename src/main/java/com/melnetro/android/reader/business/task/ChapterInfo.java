/*
 * Mutable holder for one chapter's data; a ChapterRequest keeps three of them for the previous,
 * current and next chapter. It has no logic beyond field access, but several accessors share
 * fields, so setting through one name changes what another getter returns.
 */
package com.melnetro.android.reader.business.task;

public class ChapterInfo {
	/**
	 * ChapterTask sends this as the DownloadInfo byte size.
	 */
	private int wordCount;

	// 当前章节名字
	private String name;

	// 当前章节index
	private int chapterIndex;

	/**
	 * In the next chapter this also holds the read offset set through
	 * ChapterRequest.setReadOffset.
	 */
	private int payState;

	private int payType;

	// 当前章节数据
	private byte[] data;

	// 当前章节文本
	private String content;

	/**
	 * ChapterTask copies this into DownloadInfo as the download url.
	 */
	private String downloadUrl;

	// 当前章节图片链接 或 chapterKey
	private String imageUrl = null;

	/**
	 * -1 until a value is set; ChapterTask sends it as the DownloadInfo chapter index.
	 */
	private int pageCount = -1;

	/**
	 * Both tasks store the reply's download status here through setNextFileSize.
	 */
	private int fileSize;

	private int lineCount;

	// 当前章节进度
	private float progress;

	private int readPosition;

	/**
	 * ChapterTask sends this as the DownloadInfo local path.
	 */
	private String format;

	/**
	 * ChapterTask sends this as the DownloadInfo inner path.
	 */
	private String price;

	public int getChapterIndex() {
		return chapterIndex;
	}

	public void setChapterIndex(int chapterIndex) {
		this.chapterIndex = chapterIndex;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public int getReadPosition() {
		return readPosition;
	}

	public void setReadPosition(int readPosition) {
		this.readPosition = readPosition;
	}

	public int getFileSize() {
		return fileSize;
	}

	public void setFileSize(int fileSize) {
		this.fileSize = fileSize;
	}

	public byte[] getData() {
		return data;
	}

	public void setData(byte[] data) {
		this.data = data;
	}

	public int getPayType() {
		return payType;
	}

	public void setPayType(int payType) {
		this.payType = payType;
	}

	public int getPayState() {
		return payState;
	}

	public void setPayState(int payState) {
		this.payState = payState;
	}

	public String getFormat() {
		return format;
	}

	public void setFormat(String format) {
		this.format = format;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getChapterId() {
		// Returns the same field as getImageUrl.
		return imageUrl;
	}

	public void setStartOffset(int startOffset) {
		// The start offset is stored as the line count, so getLineCount returns it.
		setLineCount(startOffset);
	}

	public void setEndOffset(int endOffset) {
		// The end offset is stored as the read position, so getReadPosition returns it.
		setReadPosition(endOffset);
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public int getPageCount() {
		return pageCount;
	}

	public void setPageCount(int pageCount) {
		this.pageCount = pageCount;
	}

	public int getLineCount() {
		return lineCount;
	}

	public void setLineCount(int lineCount) {
		this.lineCount = lineCount;
	}

	public float getProgress() {
		return progress;
	}

	public String getChapterName() {
		return name;
	}

	public void resetLineCount(int lineCount) {
		this.lineCount = lineCount;
	}

	public void setProgress(float progress) {
		this.progress = progress;
	}

	public void setChapterName(String name) {
		this.name = name;
	}

	public void resetReadPosition(int readPosition) {
		this.readPosition = readPosition;
	}

	public String getContent() {
		return content;
	}

	public int getWordCount() {
		return wordCount;
	}

	public void setWordCount(int count) {
		this.wordCount = count;
	}
}
