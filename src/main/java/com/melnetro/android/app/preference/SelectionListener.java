/*
 * Applies a tap on a MultiStatePreference choice. A tap on the current item is ignored; otherwise
 * currentIndex moves, all items are redrawn and the new index is reported. savedIndex is left as
 * it was, so hasChanged becomes true.
 */
package com.melnetro.android.app.preference;

import android.view.View;

import com.melnetro.android.ui.AdapterLinearLayout;

class SelectionListener implements AdapterLinearLayout.OnItemClickListener {
    final MultiStatePreference owner;

    SelectionListener(MultiStatePreference preference) {
        owner = preference;
    }

    @Override
    public void onItemClick(AdapterLinearLayout parent, View view, int position) {
        if (position != owner.currentIndex) {
            owner.currentIndex = position;
            owner.itemAdapter.notifyDataSetChanged();
            owner.notifyIndexChanged(owner.currentIndex);
        }
    }
}
