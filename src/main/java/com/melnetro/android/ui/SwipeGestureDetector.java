/*
 * Turns flings reported by a GestureDetector into swipe codes for a SwipeListener: 2 for a
 * rightward swipe and 1 for a leftward one. The owner must pass every touch event to onTouchEvent,
 * because the detector sees only the events fed to it.
 */
package com.melnetro.android.ui;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

public class SwipeGestureDetector {
    private final int touchSlop;
    private SwipeListener listener;

    private GestureDetector detector;

    public SwipeGestureDetector(Context context) {
        // Minimum horizontal travel, in pixels, before a fling counts as a swipe.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        detector = new GestureDetector(context, new FlingDetector());
    }

    public void setListener(SwipeListener listener) {
        this.listener = listener;
    }

    public void onTouchEvent(MotionEvent ev) {
        detector.onTouchEvent(ev);
    }

    private boolean dispatchSwipe(int swipeType) {
        // With no listener set, each swipe is reported as unhandled.
        return listener != null ? listener.onSwipe(swipeType) : false;
    }

    public interface SwipeListener {
        boolean onSwipe(int swipeType);
    }

    private class FlingDetector extends GestureDetector.SimpleOnGestureListener {
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            boolean keyHandled = false;
            // e1 may be null; such flings are ignored.
            if (e1 != null) {
                // Example: with a slop of 16, a 120 px move right with 30 px of vertical drift and
                // velocityY 500 gives code 2; a drift of 100 or more, or a velocityY of 1000 or
                // more, gives nothing. velocityY is compared with its sign, so any upward velocity
                // passes.
                int xPos = (int) (e2.getX() - e1.getX());
                int yPos = (int) (e2.getY() - e1.getY());
                // 2 表示向右滑动，1 表示向左滑动
                if ((xPos > touchSlop) && (Math.abs(yPos) < 100) && (velocityY < 1000)) {
                    keyHandled = dispatchSwipe(2);
                } else if ((xPos < -touchSlop) && (Math.abs(yPos) < 100) && (velocityY < 1000)) {
                    keyHandled = dispatchSwipe(1);
                }
            }
            return keyHandled;
        }
    }
}
