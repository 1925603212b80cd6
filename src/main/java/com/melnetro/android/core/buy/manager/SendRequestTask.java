/*
 * Step two: casts its input to the BuyParams built by step one and sends them through BuyManager's
 * BuyRequest. The returned value becomes the data that the later steps cast to ResultInfo.
 */
package com.melnetro.android.core.buy.manager;

import com.melnetro.android.core.buy.model.BuyParams;
import com.melnetro.android.task.Task;
import com.melnetro.android.task.TaskManager;

class SendRequestTask extends Task {
    final BuyManager buyManager;

    SendRequestTask(BuyManager buyManager, RunningStatus status) {
        super(status);
        this.buyManager = buyManager;
    }

    @Override
    public Object onExecute(TaskManager tm, Object data) {
        BuyParams params = (BuyParams) data;
        return buyManager.buyApi.requestBuy(params);
    }
}
