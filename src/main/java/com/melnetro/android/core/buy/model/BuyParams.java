/*
 * Input for BuyRequest.requestBuy: each of the four fields becomes one entry of the request map
 * under the same name.
 */
package com.melnetro.android.core.buy.model;

/**
 * 购买参数
 *
 */
public class BuyParams {

    private String buyType;
    private String bookId;
    private String chapterId;
    /**
     * Kept as a String because the request map holds only String values.
     */
    private String price;

    public String getBuyType() {
        return buyType;
    }

    public void setBuyType(String buyType) {
        this.buyType = buyType;
    }

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public String getChapterId() {
        return chapterId;
    }

    public void setChapterId(String chapterId) {
        this.chapterId = chapterId;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

}
