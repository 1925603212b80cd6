/*
 * Listener for a bookshelf count tied to discount changes and for the end of a sync.
 */
package com.melnetro.android.features.bookshelf;

public interface BookShelfCallback {
    void onDiscountChanged(int affectMarkNum);

    void onSyncFinished();
}
