/*
 * Turns the keyboard's search, done, go and send actions into a search on the box's current text
 * through its callback.
 */
package com.melnetro.android.features.search;

import android.util.Log;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class SearchBoxEditorActionListener implements TextView.OnEditorActionListener {
    final SearchBoxView searchBox;

    SearchBoxEditorActionListener(SearchBoxView searchBox) {
        this.searchBox = searchBox;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (SearchBoxView.DEBUG) Log.d("SearchBoxView", "onEditorAction: " + actionId + " event: " + event);
        boolean handled = false;
        // Only these four action IDs return true and so are consumed; every other action returns
        // false and is left to the editor's default handling.
        switch (actionId) {
            case EditorInfo.IME_ACTION_SEARCH:
            case EditorInfo.IME_ACTION_DONE:
            case EditorInfo.IME_ACTION_GO:
            case EditorInfo.IME_ACTION_SEND:
                if (searchBox.callback != null) {
                    searchBox.callback.onSearch(searchBox.inputView.getText());
                }
                // This is set even when no callback exists, so the action is still consumed.
                handled = true;
                break;
        }
        return handled;
    }
}
