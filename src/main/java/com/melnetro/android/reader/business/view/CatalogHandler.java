/*
 * Runs CatalogView work on the looper it is given. CatalogView passes the main looper, so
 * loadCatalog and applyDownloadInfo run on the UI thread. The codes 8193 and 8194 equal
 * CatalogView's REFRESH_MESSAGE (0x2001) and DOWNLOAD_MESSAGE (0x2002).
 */
package com.melnetro.android.reader.business.view;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.melnetro.android.reader.model.CatalogViewDownloadInfo;

class CatalogHandler extends Handler {

    final CatalogView catalogView;

    CatalogHandler(CatalogView catalogView, Looper looper) {
        super(looper);
        this.catalogView = catalogView;
    }

    @Override
    public void handleMessage (Message msg) {
        switch (msg.what) {
        case 8193:
            catalogView.loadCatalog();
            break;
        case 8194:
            Object obj = msg.obj;
            // Any other payload, including null, is ignored; unknown what codes fall through.
            if (obj != null && obj instanceof CatalogViewDownloadInfo) {
                CatalogViewDownloadInfo downloadInfo = (CatalogViewDownloadInfo) obj;
                catalogView.applyDownloadInfo(downloadInfo);
            }
            break;
        }
    }
}
