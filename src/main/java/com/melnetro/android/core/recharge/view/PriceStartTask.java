/*
 * First step of the price request: hides the price view, signals onStart, and tries the cached
 * prices for the id. On a cache hit it shows them and reports success straight away, setting the
 * flag that makes PriceResultTask skip its own report; the param passes through unchanged.
 */
package com.melnetro.android.core.recharge.view;

import android.view.View;

import com.melnetro.android.task.Task;
import com.melnetro.android.task.TaskManager;

class PriceStartTask extends Task {
    final RechargePriceView priceView;
    final RechargePriceView.PriceRequestCallback callback;
    final String priceId;

    PriceStartTask(RechargePriceView priceView, RunningStatus runningStatus, RechargePriceView.PriceRequestCallback callback, String priceId) {
        super(runningStatus);
        this.priceView = priceView;
        this.callback = callback;
        this.priceId = priceId;
    }

    @Override
    public Object onExecute(TaskManager taskMgr, Object param) {
        priceView.setVisibility(View.GONE);
        if (callback != null) {
            callback.onStart();
        }

        boolean success = priceView.restoreCachedPrice(priceId);
        // On a cache miss nothing is reported and the flag is left alone, so only PriceResultTask
        // reports.
        if (success) {
            priceView.showPrices(priceId, success);

            // the finish callback was already delivered here, so the result task skips it once
            priceView.unusedFlag = true;

            if (callback != null) {
                callback.onRequestFinish(success);
            }
        }

        return param;
    }
}
