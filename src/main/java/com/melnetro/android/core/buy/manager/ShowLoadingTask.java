/*
 * Step one: shows the loading dialog, then returns the BuyParams built from BuyManager's current
 * buyItem, which SendRequestTask expects as its input.
 */
package com.melnetro.android.core.buy.manager;

import com.melnetro.android.task.Task;
import com.melnetro.android.task.TaskManager;

class ShowLoadingTask extends Task {
    final BuyManager buyManager;

    ShowLoadingTask(BuyManager buyManager, RunningStatus status) {
        super(status);
        this.buyManager = buyManager;
    }

    @Override
    public Object onExecute(TaskManager tm, Object data) {
        buyManager.showLoading();
        return buyManager.buildRequestParams(buyManager.buyItem);
    }
}
