/*
 * Forwards bottom-bar clicks unchanged to BookDetailActivity.onBottomButtonClicked: 1 bookmark, 2
 * read, 3 buy or download.
 */
package com.melnetro.android.features.bookdetail;

class TabSelectListener implements BookActionBar.ActionListener {
    final BookDetailActivity activity;

    TabSelectListener(BookDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onActionClick(int actionId) {
        activity.onBottomButtonClicked(actionId);
    }
}
