/*
 * Turns a tap on a price grid cell into a call to the price view with the RechargePriceItem found
 * at that position.
 */
package com.melnetro.android.core.recharge.view;

import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;

import com.melnetro.android.core.recharge.data.model.RechargePriceItem;
import com.melnetro.android.ui.SafeItemClickListener;

class PriceItemClickListener extends SafeItemClickListener {
    final RechargePriceView priceView;

    PriceItemClickListener(RechargePriceView priceView) {
        this.priceView = priceView;
    }

    @Override
    public void onValidItemClick(AdapterView<?> parent, View view, int position, long id) {
        Adapter adapter = parent.getAdapter();
        // Without an adapter the click is dropped; if the adapter is a PriceAdapter, an
        // out-of-range position throws from the list rather than returning null.
        if (adapter != null) {
            RechargePriceItem item = (RechargePriceItem) adapter.getItem(position);
            priceView.dispatchPriceClick(item);
        }
    }
}
