package com.melnetro.android.app;

import android.view.KeyEvent;

/**
 * Gets an activity's key events first; returning true consumes the event.
 */
public interface KeyEventHandler {
    boolean onKeyDown(int keyCode, KeyEvent event);

    boolean onKeyUp(int keyCode, KeyEvent event);
}
