/*
 * Applies the simulated network type chosen in the dialog, updates the entry's description and
 * records the choice in DeveloperConfig.
 */
package com.melnetro.android.features.developer;

import com.melnetro.android.ui.dialog.SingleChoiceDialog;
import com.melnetro.android.utils.NetworkUtils;

class NetworkTypeSelectListener implements SingleChoiceDialog.OnChoiceListener {

    final DebugSettingsFragment fragment;
    final DeveloperInfoAdapter.InfoItem item;

    NetworkTypeSelectListener(DebugSettingsFragment fragment, DeveloperInfoAdapter.InfoItem item) {
        this.fragment = fragment;
        this.item = item;
    }

    @Override
    public void onChoice(int which) {
        // Dialog ids were assigned as list positions, so which indexes networkTypes directly.
        String type = fragment.networkTypes.get(which);
        NetworkUtils.setNetworkType(type);
        // Read back from NetworkUtils so the description shows the value actually in effect.
        item.desc = NetworkUtils.getNetworkType(fragment.getContext());

        fragment.notifyChanged(null);

        DeveloperConfig.getInstance().setNetType(type);
    }
}
