/*
 * Final step of the price request: shows prices for the id with the load outcome, then reports it
 * to the callback unless PriceStartTask already reported a cached result.
 */
package com.melnetro.android.core.recharge.view;

import com.melnetro.android.task.Task;
import com.melnetro.android.task.TaskManager;

//表现层处理Task
class PriceResultTask extends Task {
    final RechargePriceView priceView;
    final RechargePriceView.PriceRequestCallback callback;
    final String priceId;

    PriceResultTask(RechargePriceView priceView, RunningStatus runningStatus, String priceId, RechargePriceView.PriceRequestCallback callback) {
        super(runningStatus);
        this.priceView = priceView;
        this.priceId = priceId;
        this.callback = callback;
    }

    @Override
    public Object onExecute(TaskManager taskMgr, Object param) {
        // A null param means failure; a non-Boolean value would fail the cast.
        boolean success = param != null ? (boolean) param : false;

        priceView.showPrices(priceId, success);

        if (!priceView.unusedFlag && callback != null) {
            callback.onRequestFinish(success);
        }

        // Cleared every time, so each true set by the start task suppresses only one report.
        priceView.unusedFlag = false;

        return param;
    }
}
