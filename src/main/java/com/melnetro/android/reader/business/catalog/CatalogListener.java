/*
 * Callback that receives the user and book ids when a catalog changes.
 */
package com.melnetro.android.reader.business.catalog;

public interface CatalogListener {
    public void onCatalogChanged(String userId, String bookId);
}
