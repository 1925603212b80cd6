package com.melnetro.android.features.msgcenter;

import com.melnetro.android.task.Task;
import com.melnetro.android.task.TaskManager;
import com.melnetro.android.ui.ResultCallback;

import java.util.List;

/**
 * UI-thread step that passes FetchPageTask's result to deliverResult.
 */
class LoadResultTask extends Task {
    final MessageDataManager dataManager;
    final int requestId;
    final ResultCallback<List<MessageItem>> callback;
    LoadResultTask(MessageDataManager dataManager, RunningStatus status,
                   int requestId, ResultCallback<List<MessageItem>> callback) {
        super(status);
        this.dataManager = dataManager;
        this.requestId = requestId;
        this.callback = callback;
    }

    @Override
    public Object onExecute(TaskManager taskManager, Object object) {
        // If loadMessages was called again meanwhile, the result is dropped and this callback is
        // never called.
        if (dataManager.requestSeq.get() == requestId) {
            dataManager.deliverResult(object, callback);
        }
        return null;
    }

}
