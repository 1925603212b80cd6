/*
 * Turns a tap on a mode list row into a call to the mode view, passing the RechargeModeItem the
 * adapter holds at that position.
 */
package com.melnetro.android.core.recharge.view;

import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;

import com.melnetro.android.core.recharge.data.model.RechargeModeItem;
import com.melnetro.android.ui.SafeItemClickListener;

class ModeItemClickListener extends SafeItemClickListener {
    final RechargeModeView modeView;

    ModeItemClickListener(RechargeModeView modeView) {
        this.modeView = modeView;
    }

    @Override
    public void onValidItemClick(AdapterView<?> parent, View view, int position, long id) {
        Adapter adapter = parent.getAdapter();
        // Without an adapter the click is dropped; if the adapter is a RechargeModeAdapter, an
        // out-of-range position yields null, which is still dispatched.
        if (adapter != null) {
            RechargeModeItem item = (RechargeModeItem) adapter.getItem(position);
            modeView.dispatchModeClick(item);
        }
    }
}
