/*
 * Final UI-thread step of the catalog load: hands the chapters gathered by the worker step to the
 * activity's view and returns null. If loading found nothing, the view receives null or an empty
 * list.
 */
package com.melnetro.android.features.bookdetail.catalog;

import com.melnetro.android.task.Task;
import com.melnetro.android.task.TaskManager;

class LoadCatalogTask extends Task {
    final BookCatalogActivity activity;

    LoadCatalogTask(BookCatalogActivity activity, RunningStatus runningStatus) {
        super(runningStatus);
        this.activity = activity;
    }

    @Override
    public Object onExecute(TaskManager taskManager, Object param) {
        activity.showCatalog(activity.catalogItems);
        return null;
    }
}
