/*
 * Step three: gives the request's ResultInfo to BuyManager.handleCheckResult to update local
 * records and forwards the same ResultInfo to step four.
 */
package com.melnetro.android.core.buy.manager;

import com.melnetro.android.task.Task;
import com.melnetro.android.task.TaskManager;

class CheckResultTask extends Task {
    final BuyManager buyManager;

    CheckResultTask(BuyManager buyManager, RunningStatus status) {
        super(status);
        this.buyManager = buyManager;
    }

    @Override
    public Object onExecute(TaskManager tm, Object data) {
        return buyManager.handleCheckResult(tm,data);
    }
}
