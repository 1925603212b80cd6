/*
 * Presenter contract for binding a reader callback and receiving book-loaded and page visibility
 * events.
 */
package com.melnetro.android.reader.business;

public interface ReaderPresenter2 {
    void bindCallback(ReaderCallback callback);
    void onBookLoaded();
    void onPageShown();
    void onPageHidden();
}
