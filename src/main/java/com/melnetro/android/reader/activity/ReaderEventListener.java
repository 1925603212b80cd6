/*
 * Catalog listener for the reader activity: any catalog change, whatever chapter and catalog ids
 * it carries, makes the activity redraw its catalog view.
 */
package com.melnetro.android.reader.activity;

import com.melnetro.android.reader.business.catalog.CatalogListener;

class ReaderEventListener implements CatalogListener {
    final ReaderBaseActivity activity;

    ReaderEventListener(ReaderBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCatalogChanged(String chapterId, String catalogId) {
        //在目录更新时,需要刷新目录的界面
        activity.refreshCatalogView();
    }
}
