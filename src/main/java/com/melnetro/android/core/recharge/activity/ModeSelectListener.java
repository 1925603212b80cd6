/*
 * Opens the price page for the mode the user taps, passing along the clicked item's mode id.
 */
package com.melnetro.android.core.recharge.activity;

import com.melnetro.android.core.recharge.data.model.RechargeModeItem;
import com.melnetro.android.core.recharge.view.RechargeModeView;

/**
 * 充值方式的选择监听器
 */
class ModeSelectListener implements RechargeModeView.ModeClickListener {

    final RechargeModeActivity activity;

    ModeSelectListener(RechargeModeActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onModeClick(RechargeModeItem modeItem) {
        // A null item opens nothing, but the click is still reported as handled by returning true.
        if (modeItem != null) {
            RechargePriceActivity.start(activity, modeItem.getModeId());
        }
        return true;
    }
}
