/*
 * For views wrapped by LollipopTintManager, strips the top system-window inset before the view
 * applies insets, keeping left, right and bottom, so the view gets no top padding from the status
 * bar. Insets whose top is already 0 pass through unchanged to the default handling.
 */
package com.melnetro.android.app;

import android.support.v4.view.OnApplyWindowInsetsListener;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.WindowInsetsCompat;
import android.view.View;

class WindowInsetsListener implements OnApplyWindowInsetsListener {
    final SystemBarTintManager.LollipopTintManager manager;

    WindowInsetsListener(SystemBarTintManager.LollipopTintManager manager) {
        this.manager = manager;
    }

    @Override
    public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets) {
        if(insets.getSystemWindowInsetTop() != 0) {
            insets = insets.replaceSystemWindowInsets(insets.getSystemWindowInsetLeft(), 0, insets.getSystemWindowInsetRight(), insets.getSystemWindowInsetBottom());
        }

        return ViewCompat.onApplyWindowInsets(view, insets);
    }
}
