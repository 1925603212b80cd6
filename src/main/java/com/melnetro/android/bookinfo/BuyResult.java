/*
 * Carries the outcome of buying a book or chapters: result code, message, order id, payment URL
 * and a paid flag, each with a getter and setter. It also holds user and book ids that are only
 * set, never read back here.
 */
package com.melnetro.android.bookinfo;

/**
 * 购买电子书籍或章节结果
 */
public class BuyResult {
    /**
     * userId and bookId have setters but no getters in this class.
     */
    private String userId;
    private String bookId;
    private String orderId;
    private int resultCode;
    private String message;
    private String payUrl;
    /**
     * Raw int with no constants here; it defaults to 0 when the setter is never called.
     */
    private int paid;

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getPayUrl() {
        return payUrl;
    }

    public void setPayUrl(String payUrl) {
        this.payUrl = payUrl;
    }

    public int getPaid() {
        return paid;
    }

    public void setPaid(int paid) {
        this.paid = paid;
    }
}
