/*
 * Handles catalog view events for BookCatalogActivity, and only two of them act. Selecting a row
 * opens that chapter and records a click statistic. A retry reloads the catalog when the network
 * is available, and shows a no-network toast otherwise. The theme, ready, download, before-show
 * and error events do nothing.
 */
package com.melnetro.android.features.bookdetail.catalog;

import com.melnetro.android.R;
import com.melnetro.android.core.a.b.statistics.Statistics;
import com.melnetro.android.reader.business.view.CatalogViewListener;
import com.melnetro.android.reader.model.CatalogViewDownloadInfo;
import com.melnetro.android.reader.utils.ToastHelper;
import com.melnetro.android.utils.NetworkUtils;

class CatalogViewCallback implements CatalogViewListener {
    final BookCatalogActivity activity;

    CatalogViewCallback(BookCatalogActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onThemeChanged() {
    }

    @Override
    public void onCatalogReady() {
    }

    @Override
    public void onItemSelected(int position) {
        // Taps that arrive before any chapters are loaded are dropped without a statistic.
        // Otherwise the statistic is sent even when openChapter rejects the position.
        if (activity.catalogItems != null && !activity.catalogItems.isEmpty()) {
            activity.openChapter(position);
            Statistics.trackClickAndFlag("382", "6000", true);
        }
    }

    @Override
    public void onRetry() {
        if (!NetworkUtils.isNetworkAvailable()) {
            ToastHelper.show(R.string.no_net);
        } else {
            activity.loadCatalog();
        }
    }

    @Override
    public void onDownloadClick(CatalogViewDownloadInfo downloadInfo) {
    }

    @Override
    public void onBeforeShow() {

    }

    @Override
    public void onCatalogError() {
    }
}
