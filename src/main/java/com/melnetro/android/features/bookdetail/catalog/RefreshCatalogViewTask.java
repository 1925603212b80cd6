/*
 * First UI-thread step of the catalog load. It switches the catalog view to its loading state
 * before the worker step starts, then passes its parameter on unchanged. catalogView must already
 * exist, which onCreate ensures before any load.
 */
package com.melnetro.android.features.bookdetail.catalog;

import com.melnetro.android.task.Task;
import com.melnetro.android.task.TaskManager;

class RefreshCatalogViewTask extends Task {
    final BookCatalogActivity activity;

    RefreshCatalogViewTask(BookCatalogActivity activity, RunningStatus runningStatus) {
        super(runningStatus);
        this.activity = activity;
    }

    @Override
    public Object onExecute(TaskManager taskManager, Object param) {
        activity.catalogView.showLoading();
        return param;
    }
}
