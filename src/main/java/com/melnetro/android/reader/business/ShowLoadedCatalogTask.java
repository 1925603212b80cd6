/*
 * UI-thread step of the release chain. It casts its input to the chapter list from the cache load,
 * sets it as the controller's catalog, and passes nothing on.
 */
package com.melnetro.android.reader.business;

import com.melnetro.android.reader.model.ChapterItem;
import com.melnetro.android.task.Task;
import com.melnetro.android.task.TaskManager;

import java.util.List;

class ShowLoadedCatalogTask extends Task {
    final ReaderDataManager dataManager;

    ShowLoadedCatalogTask(ReaderDataManager dataManager, RunningStatus status) {
        super(status);
        this.dataManager = dataManager;
    }

    @Override
    public Object onExecute(TaskManager taskManager, Object o) {
        List<ChapterItem> items = (List<ChapterItem>) o;
        dataManager.readerController.setCatalogs(items);
        return null;
    }
}
