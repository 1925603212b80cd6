/*
 * Step four: closes the loading dialog first, then lets BuyManager.handleBuyResult fire the
 * callback, and passes the same ResultInfo on to step five.
 */
package com.melnetro.android.core.buy.manager;

import com.melnetro.android.task.Task;
import com.melnetro.android.task.TaskManager;

class BuyResultTask extends Task {
    final BuyManager buyManager;

    BuyResultTask(BuyManager buyManager, RunningStatus status) {
        super(status);
        this.buyManager = buyManager;
    }

    @Override
    public Object onExecute(TaskManager tm, Object data) {
        buyManager.dismissLoading();
        return buyManager.handleBuyResult(tm, data);
    }
}
