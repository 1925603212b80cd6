/*
 * Menu click handler for the recommendation activity: only an item with id 100 opens the
 * bookshelf, and clicks on any other item are ignored.
 */
package com.melnetro.android.reader.activity;

import com.melnetro.android.ui.menu.MenuItem;

class RecomMenuItemListener implements MenuItem.OnMenuItemClickListener {
    final ReaderRecomActivity activity;

    RecomMenuItemListener(ReaderRecomActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onMenuItemClick(MenuItem item) {
        if (100 == item.getItemId()) {
            activity.openBookshelf();
        }
    }
}
