/*
 * Reports a long click as consumed unless BrowserView.longClickEnabled is true, so by default long
 * presses go no further.
 */
package com.melnetro.android.core.browser;

import android.view.View;

class ViewLongClickListener implements View.OnLongClickListener {
    final BrowserView view;

    ViewLongClickListener(BrowserView browserView) {
        this.view = browserView;
    }

    @Override
    public boolean onLongClick(View v) {
        return !view.longClickEnabled;
    }
}
