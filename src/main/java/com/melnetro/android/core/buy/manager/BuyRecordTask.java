/*
 * Step five of a purchase: passes the ResultInfo from step four to BuyManager.handleRecordResult
 * and returns that same object.
 */
package com.melnetro.android.core.buy.manager;

import com.melnetro.android.task.Task;
import com.melnetro.android.task.TaskManager;

class BuyRecordTask extends Task {
    final BuyManager buyManager;

    BuyRecordTask(BuyManager buyManager, RunningStatus status) {
        super(status);
        this.buyManager = buyManager;
    }

    @Override
    public Object onExecute(TaskManager tm, Object data) {
        return buyManager.handleRecordResult(tm, data);
    }
}
