/*
 * Turns a click on a category row into a selection by passing the clicked position to the view,
 * which highlights that row and notifies its select listener.
 */
package com.melnetro.android.features.subscribe.category;

import android.view.View;
import android.widget.AdapterView;

import com.melnetro.android.ui.SafeItemClickListener;

class CategoryItemClickListener extends SafeItemClickListener {
    final WmCategoryView categoryView;

    CategoryItemClickListener(WmCategoryView categoryView) {
        this.categoryView = categoryView;
    }

    @Override
    public void onValidItemClick(AdapterView<?> parent, View view, int position, long id) {
        categoryView.setSelectedPosition(position);
    }
}
