/*
 * Worker-thread step of the catalog load. It fills the activity's data source and chapter list
 * through prepareCatalog, then passes its parameter on unchanged. It touches no views, since
 * loadCatalog runs it on the worker thread.
 */
package com.melnetro.android.features.bookdetail.catalog;

import com.melnetro.android.task.Task;
import com.melnetro.android.task.TaskManager;

class PrepareCatalogTask extends Task {
    final BookCatalogActivity activity;

    PrepareCatalogTask(BookCatalogActivity activity, RunningStatus runningStatus) {
        super(runningStatus);
        this.activity = activity;
    }

    @Override
    public Object onExecute(TaskManager taskManager, Object param) {
        activity.prepareCatalog();
        return param;
    }
}
