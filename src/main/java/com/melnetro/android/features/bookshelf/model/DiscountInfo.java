/*
 * One discount entry; DiscountUpdateManager fills it from a response's bookId and disType.
 */
package com.melnetro.android.features.bookshelf.model;

public class DiscountInfo {
    public String bookId;
    public int discountType;
}
