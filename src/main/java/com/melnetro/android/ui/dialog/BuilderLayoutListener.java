/*
 * Forwards each layout pass of the dialog's root view to the builder's LayoutListener, dropping
 * the changed flag and reading the listener anew each time, so one set after create() still gets
 * called.
 */
package com.melnetro.android.ui.dialog;

import com.melnetro.android.ui.LayoutWatchFrameLayout;

class BuilderLayoutListener implements LayoutWatchFrameLayout.OnLayoutListener {
    final AlertDialog.Builder builder;
    BuilderLayoutListener(AlertDialog.Builder builder){
        this.builder= builder;
    }
    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        if (builder.layoutListener != null) {
            builder.layoutListener.onLayoutChanged(l, t, r, b);
        }
    }
}
