/*
 * Background step of the price request: loads prices for the given price id through the price view
 * and returns the boolean outcome as the task result, the value PriceResultTask reads from its
 * param.
 */
package com.melnetro.android.core.recharge.view;

import com.melnetro.android.task.Task;
import com.melnetro.android.task.TaskManager;

//获取价格的Task
class PriceLoadTask extends Task {
    final RechargePriceView priceView;
    final String priceId;

    PriceLoadTask(RechargePriceView priceView, RunningStatus runningStatus, String priceId) {
        super(runningStatus);
        this.priceView = priceView;
        this.priceId = priceId;
    }

    @Override
    public Object onExecute(TaskManager taskMgr, Object param) {
        boolean loadSuccess = priceView.loadPrice(priceId);
        return loadSuccess;
    }
}
