/*
 * Handles a mode tap by recording the item's mode type on RechargeEnterView and showing its price
 * list; it returns true even for a null item, so RechargeModeView never runs its own
 * handlePayMode.
 */
package com.melnetro.android.core.recharge.view;

import com.melnetro.android.core.recharge.data.model.RechargeModeItem;

class RechargeModeSelectListener implements RechargeModeView.ModeClickListener {
    final RechargeEnterView enterView;

    RechargeModeSelectListener(RechargeEnterView view) {
        enterView = view;
    }

    @Override
    public boolean onModeClick(RechargeModeItem item) {
        if (item != null) {
            enterView.rechargeType = item.getModeType();
            enterView.showPriceView(enterView.rechargeType);
        }

        return true;
    }
}
