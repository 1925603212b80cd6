/*
 * Forwards each list row click to the given SingleChoiceDialog, passing only the clicked view and
 * its position; the row id is dropped.
 */
package com.melnetro.android.ui.dialog;

import android.view.View;
import android.widget.AdapterView;

/**
 * 将列表项点击转发给单选对话框
 */
class ItemClickForwarder implements AdapterView.OnItemClickListener {
    final SingleChoiceDialog dialog;

    ItemClickForwarder(SingleChoiceDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view,
                            int position, long id) {
        this.dialog.onItemClicked(view, position);
    }
}
