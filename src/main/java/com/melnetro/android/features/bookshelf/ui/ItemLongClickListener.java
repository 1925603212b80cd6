/*
 * Passes grid long presses to BookShelfLayout.handleItemLongClick and always returns true,
 * consuming the press so no ordinary item click follows it.
 */
package com.melnetro.android.features.bookshelf.ui;

import android.view.View;
import android.widget.AdapterView;

class ItemLongClickListener implements AdapterView.OnItemLongClickListener {
    final BookShelfLayout bookShelfLayout;

    ItemLongClickListener(BookShelfLayout bookShelfLayout) {
        this.bookShelfLayout = bookShelfLayout;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        bookShelfLayout.handleItemLongClick(parent, view, position);
        return true;
    }
}
