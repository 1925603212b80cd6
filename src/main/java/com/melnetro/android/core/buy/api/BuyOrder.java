/*
 * Describes a completed purchase handed to BuyListener.onBuySuccess: view type, book ID and
 * chapter IDs.
 */
package com.melnetro.android.core.buy.api;

import java.util.ArrayList;
import java.util.List;

/**
 * 购买订单
 *
 */
public class BuyOrder {
	
	private int viewType;
	private String bookId;
	/**
	 * Starts empty rather than null, and getChapterIds returns this same list, so edits made
	 * through it change the order.
	 */
	private List<String> chapterIds = new ArrayList<String>();
	
	public int getViewType() {
		return viewType;
	}
	public void setViewType(int viewType) {
		this.viewType = viewType;
	}
	public String getBookId() {
		return bookId;
	}
	public void setBookId(String bookId) {
		this.bookId = bookId;
	}
	public List<String> getChapterIds() {
		return chapterIds;
	}
	public void setChapterIds(List<String> chapterIds) {
		this.chapterIds = chapterIds;
	}

}
