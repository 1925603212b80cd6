/*
 * Runs on each global layout pass of the dialog window: when keyboard watching is on it makes one
 * KeyboardWatcher for the builder on first use and checks the keyboard.
 */
package com.melnetro.android.ui.dialog;

import android.view.ViewTreeObserver;

class GlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final AlertDialog.Builder builder;
    final AlertDialog dialog;

    GlobalLayoutListener(AlertDialog.Builder builder, AlertDialog dialog) {
        this.builder = builder;
        this.dialog = dialog;
    }

    @Override
    public void onGlobalLayout() {
        if (builder.mWatchKeyboardStatus) {
            if (builder.keyboardWatcher == null) {
                builder.keyboardWatcher = builder.new KeyboardWatcher();
            }
            builder.keyboardWatcher.checkKeyboard(dialog);
        }
        // Reapplied on every pass, so new height or maxHeight values take effect at the next
        // layout.
        builder.contentRootView.setHeight(builder.height);
        builder.contentRootView.setMaxHeight(builder.maxHeight);
    }
}
