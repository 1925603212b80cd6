/*
 * Forwards a group-row click to CatalogView.onCatalogItemClick with child -1. Returning true
 * consumes the click, so tapping a group jumps to it and does not expand or collapse it.
 */
package com.melnetro.android.reader.business.view;

import android.view.View;
import android.widget.ExpandableListView;

class GroupClickListener implements ExpandableListView.OnGroupClickListener {

    final CatalogView catalogView;

    GroupClickListener(CatalogView catalogView) {
        this.catalogView = catalogView;
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View view,
                int firstPosition, long id) {
        catalogView.onCatalogItemClick(firstPosition, -1);
        return true;
    }
}
