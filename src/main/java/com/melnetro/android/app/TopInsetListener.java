/*
 * For views wrapped by KitKatTintManager, zeroes the top of the fitted system-window rect so the
 * wrapped content gets no top inset; the other sides pass through unchanged.
 */
package com.melnetro.android.app;

import android.graphics.Rect;

import com.melnetro.android.ui.widget.FitSystemWindows;

class TopInsetListener implements FitSystemWindows.FitSystemWindowsListener {
    final SystemBarTintManager.KitKatTintManager manager;

    TopInsetListener(SystemBarTintManager.KitKatTintManager manager) {
        this.manager = manager;
    }

    @Override
    public void onFitSystemWindows(Rect rect) {
        rect.top = 0;
    }
}
