/*
 * Carries one task outcome to the UI thread and hands it to the owning task's callback there. The
 * fields are fixed at construction, so the delivered values do not change after the worker posts
 * them.
 */
package com.melnetro.android.features.subscribe.category.task;

import com.melnetro.android.features.subscribe.category.WmCategory;
import com.melnetro.android.features.subscribe.category.wmlist.WmCategoryResult;

class ResultDispatcher implements Runnable {
    final ChangeWmCategoryTask owner;
    final WmCategory categoryInfo;
    final WmCategoryResult result;
    final boolean success;

    ResultDispatcher(ChangeWmCategoryTask owner, WmCategory categoryInfo, WmCategoryResult result, boolean success) {
        this.owner = owner;
        this.categoryInfo = categoryInfo;
        this.result = result;
        this.success = success;
    }

    @Override
    public void run() {
        // The callback is read from the owner when this runs on the UI thread; a null callback
        // silently drops the result.
        if (owner.callback != null) {
            owner.callback.onResult(categoryInfo, result, success);
        }
    }
}
