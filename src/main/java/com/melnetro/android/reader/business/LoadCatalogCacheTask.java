/*
 * Worker-thread task that loads the catalog's chapters through the data source and returns them as
 * a list. It substitutes an empty list for null, so the next task in the chain receives a list
 * rather than null.
 */
package com.melnetro.android.reader.business;

import com.melnetro.android.reader.model.ChapterItem;
import com.melnetro.android.task.Task;
import com.melnetro.android.task.TaskManager;

import java.util.ArrayList;
import java.util.List;

class LoadCatalogCacheTask extends Task {
    final ReaderDataManager dataManager;

    LoadCatalogCacheTask(ReaderDataManager dataManager, RunningStatus status) {
        super(status);
        this.dataManager = dataManager;
    }

    @Override
    public Object onExecute(TaskManager taskManager, Object o) {
        dataManager.catalogModel.loadChapters();
        List<ChapterItem> items = dataManager.catalogModel.getChapterList();
        if (items == null) {
            return new ArrayList<>();
        }

        return items;
    }
}
