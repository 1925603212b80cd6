/*
 * Forwards a GestureDetector's down and single-tap-up events to the AdapterLinearLayout and
 * returns its answer, so the layout decides whether each of these gestures is consumed.
 */
package com.melnetro.android.ui;

import android.view.GestureDetector;
import android.view.MotionEvent;

class GestureForwarder extends GestureDetector.SimpleOnGestureListener {
    final AdapterLinearLayout layout;

    GestureForwarder(AdapterLinearLayout layout) {
        this.layout = layout;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return layout.onDown(e);
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return layout.onSingleTapUp(e);
    }
}
