/*
 * Bridges the image loader to NoticeDialog: when the notice image load completes, it stores the
 * bitmap on the NoticeItem if one was returned and then shows the dialog. A failed load still
 * shows the dialog, just without the top image.
 */
package com.melnetro.android.features.notice;

import android.content.Context;

import com.melnetro.android.core.cache.api.LoadListener;
import com.melnetro.android.core.cache.model.ImageCacheEntry;
import com.melnetro.android.features.popup.DialogStateListener;

final class NoticeImageLoadCallback implements LoadListener {
    final NoticeItem noticeItem;
    final Context context;
    final DialogStateListener dialogListener;

    NoticeImageLoadCallback(NoticeItem noticeItem, Context context, DialogStateListener dialogListener) {
        this.noticeItem = noticeItem;
        this.context = context;
        this.dialogListener = dialogListener;
    }

    @Override
    public void onComplete(Object key, ImageCacheEntry entry) {
        if (entry != null) {
            noticeItem.bitmap = entry.bitmap;
        }
        NoticeDialog.showDialog(context, noticeItem, dialogListener);
    }
}
