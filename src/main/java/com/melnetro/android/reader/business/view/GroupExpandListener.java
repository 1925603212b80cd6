/*
 * Keeps at most one group open in expand mode 1: when a group expands, every other group is
 * collapsed. Plain-format catalogs and mode 0 are left alone. It reads the adapter and the list
 * straight from CatalogView's package-private fields.
 */
package com.melnetro.android.reader.business.view;

import android.widget.ExpandableListView;

class GroupExpandListener implements ExpandableListView.OnGroupExpandListener {

    final CatalogView catalogView;

    GroupExpandListener(CatalogView catalogView) {
        this.catalogView = catalogView;
    }

    @Override
    public void onGroupExpand(int firstPosition) {
        if (catalogView.isPlainFormat) { //无格式目录不可设置展开模式
            return;
        }
        if (1 == catalogView.expandMode) { //折叠模式
            int groupCount = catalogView.adapter.getGroupCount();
            // The group that just expanded is skipped, so it stays open.
            for (int i = 0; i < groupCount; i ++) {
                if (i != firstPosition) {
                    catalogView.listView.collapseGroup(i);
                }
            }
        }
    }
}
