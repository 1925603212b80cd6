/*
 * Worker-thread task that picks the chapter list to show. If the data source's full chapter info
 * is missing or has no chapters, it falls back to the reader controller's page list. Otherwise it
 * uses the data source's chapter list, loading chapters first when that list is null or empty, and
 * returns the result to the next task.
 */
package com.melnetro.android.reader.business;

import com.melnetro.android.reader.model.ChapterItem;
import com.melnetro.android.task.Task;
import com.melnetro.android.task.TaskManager;

import java.util.List;

class LoadCatalogTask extends Task {
    final ReaderDataManager dataManager;

    LoadCatalogTask(ReaderDataManager dataManager, RunningStatus status) {
        super(status);
        this.dataManager = dataManager;
    }

    @Override
    public Object onExecute(TaskManager taskManager, Object o) {
        CatalogResult catalog = dataManager.catalogModel.getChapterInfo(true);
        List<ChapterItem> items;
        if (catalog == null || catalog.chapters == null || catalog.chapters.isEmpty()) {
            items = dataManager.readerController.getPageList();
        }
        else {
            items = dataManager.catalogModel.getChapterList();
            if (items == null || items.isEmpty()) {
                dataManager.catalogModel.loadChapters();
                items = dataManager.catalogModel.getChapterList();
            }
        }

        return items;
    }
}
