package com.melnetro.android.features.msgcenter;

import com.melnetro.android.task.Task;
import com.melnetro.android.task.TaskManager;

class FetchPageTask extends Task {
    final MessageDataManager dataManager;
    FetchPageTask(MessageDataManager dataManager, RunningStatus status) {
        super(status);
        this.dataManager = dataManager;
    }

    @Override
    public Object onExecute(TaskManager taskManager, Object object) {
        // Runs on the worker thread. Its return value, a Pair or null, becomes the object passed
        // to LoadResultTask.
        return dataManager.fetchPage();
    }
}
