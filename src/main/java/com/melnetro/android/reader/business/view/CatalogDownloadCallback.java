/*
 * Callback that a catalog download view implements to set its download button, receive updated
 * download info and react to cancellation.
 */
package com.melnetro.android.reader.business.view;

import com.melnetro.android.reader.model.CatalogViewDownloadInfo;

public interface CatalogDownloadCallback {

    void setDownloadButton(CatalogViewDownloadInfo catalogViewDownloadInfo);

    void updateDownloadInfo(CatalogViewDownloadInfo catalogViewDownloadInfo);

    void onDownloadCancel();
}
