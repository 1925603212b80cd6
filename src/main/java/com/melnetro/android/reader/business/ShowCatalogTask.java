/*
 * UI-thread step of the open chain. It casts its input to the chapter list produced by the
 * previous task, sets that list as the controller's catalog, and passes nothing on.
 */
package com.melnetro.android.reader.business;

import com.melnetro.android.reader.model.ChapterItem;
import com.melnetro.android.task.Task;
import com.melnetro.android.task.TaskManager;

import java.util.List;

class ShowCatalogTask extends Task {
    final ReaderDataManager dataManager;
    ShowCatalogTask(ReaderDataManager dataManager, RunningStatus status) {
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
