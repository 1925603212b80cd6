/*
 * Forwards list item clicks that pass the SafeItemClickListener check to PersonalView.onItemClick
 * unchanged, so the view's own row handling runs for each accepted tap.
 */
package com.melnetro.android.features.personal;

import android.view.View;
import android.widget.AdapterView;

import com.melnetro.android.ui.SafeItemClickListener;

class ItemClickListener extends SafeItemClickListener {
    final PersonalView personalView;

    ItemClickListener(PersonalView view) {
        this.personalView = view;
    }

    @Override
    public void onValidItemClick(AdapterView<?> parent, View view, int position, long id) {
        this.personalView.onItemClick(parent, view, position, id);
    }
}
