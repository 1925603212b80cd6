/*
 * Forwards a child-row click to CatalogView.onCatalogItemClick with its group and child positions.
 * Returning true marks the click as handled, so ExpandableListView does no further work for it.
 */
package com.melnetro.android.reader.business.view;

import android.view.View;
import android.widget.ExpandableListView;

class ChildClickListener implements ExpandableListView.OnChildClickListener {

    final CatalogView catalogView;

    ChildClickListener(CatalogView catalogView) {
        this.catalogView = catalogView;
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View view,
                int firstPosition, int subPosition, long id) {
        catalogView.onCatalogItemClick(firstPosition, subPosition);
        return true;
    }
}
