/*
 * Hides the soft keyboard when a touch starts on the web view; returning false leaves the event to
 * the web view for scrolling and taps.
 */
package com.melnetro.android.core.browser;

import android.view.MotionEvent;
import android.view.View;

class ViewTouchListener implements View.OnTouchListener {
    final BrowserView view;

    ViewTouchListener(BrowserView view) {
        this.view = view;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        view.hideKeyboardOnTouch(event, v);
        return false;
    }
}
