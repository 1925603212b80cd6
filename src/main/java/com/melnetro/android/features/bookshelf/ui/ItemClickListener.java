/*
 * Routes grid item taps to BookShelfLayout.handleItemClick. Taps that ClickUtils.isNotDoubleTap()
 * rejects are dropped before any selection or open logic runs.
 */
package com.melnetro.android.features.bookshelf.ui;

import android.view.View;
import android.widget.AdapterView;

import com.melnetro.android.utils.ClickUtils;

class ItemClickListener implements AdapterView.OnItemClickListener {
    final BookShelfLayout bookShelfLayout;

    ItemClickListener(BookShelfLayout bookShelfLayout) {
        this.bookShelfLayout = bookShelfLayout;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (ClickUtils.isNotDoubleTap()) {
            bookShelfLayout.handleItemClick(parent, view, position);
        }
    }
}
