/*
 * Before each draw, asks a shown, unfocused MarqueeTextView to take focus, making it focusable
 * first.
 */
package com.melnetro.android.ui;

import android.view.ViewTreeObserver;

class MarqueeFocusListener implements ViewTreeObserver.OnPreDrawListener {
    final MarqueeTextView marqueeView;
    private boolean focusRequested;

    MarqueeFocusListener(MarqueeTextView view) {
        marqueeView = view;
    }

    public boolean onPreDraw() {
        if (focusRequested || marqueeView.isFocused() || !marqueeView.isShown()) {
            return true;
        }
        marqueeView.setFocusable(true);
        marqueeView.setFocusableInTouchMode(true);
        boolean focused = marqueeView.requestFocus();
        focusRequested = !focused;
        // A successful request returns false and skips this frame; a failed one sets
        // focusRequested, so later passes stop trying and draw normally.
        return !focused;
    }
}
