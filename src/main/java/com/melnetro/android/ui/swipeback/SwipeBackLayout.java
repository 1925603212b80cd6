/*
 * Hosts an activity's content and lets ViewDragHelper drag it from one enabled edge. An
 * ACTION_DOWN inside an enabled edge strip fixes trackingEdge, which gates interception, touch
 * handling and view capture. While moving, scrollPercent drives the scrim, the one-time threshold
 * callback and the finish once the content is fully out. On release, velocity or distance past the
 * threshold settles the content either out or back, and computeScroll runs that settle animation
 * frame by frame. Listeners are always iterated over a copy, so one may add another during a
 * callback.
 */
package com.melnetro.android.ui.swipeback;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds an activity's content and lets the user drag it away from a tracked edge; dragged past
 * the threshold and released, the content slides out and the activity finishes.
 */
public class SwipeBackLayout extends FrameLayout {

    /**
     * These are ViewDragHelper's own flag values, so they can be or-ed together and tested with
     * bit masks.
     */
    public static final int EDGE_LEFT = ViewDragHelper.EDGE_LEFT;
    public static final int EDGE_RIGHT = ViewDragHelper.EDGE_RIGHT;
    public static final int EDGE_BOTTOM = ViewDragHelper.EDGE_BOTTOM;

    /**
     * These are the helper's states, passed unchanged to onScrollStateChange.
     */
    public static final int STATE_IDLE = ViewDragHelper.STATE_IDLE;
    public static final int STATE_DRAGGING = ViewDragHelper.STATE_DRAGGING;
    public static final int STATE_SETTLING = ViewDragHelper.STATE_SETTLING;

    /**
     * A fraction of the content's width or height; a release beyond it slides the content out.
     */
    private static final float DEFAULT_SCROLL_THRESHOLD = 0.3f;
    /**
     * The alpha byte is 0x99 (153); drawChild scales it by scrimOpacity.
     */
    private static final int DEFAULT_SCRIM_COLOR = 0x99000000;

    public interface SwipeListener {
        /** The drag state and how far (0 to 1) the content has moved. */
        void onScrollStateChange(int state, float scrollPercent);

        /** A drag began at the given edge. */
        void onEdgeTouch(int edgeFlag);

        /** The content was dragged past the threshold for the first time in this drag. */
        void onScrollOverThreshold();
    }

    public interface SwipeListenerEx extends SwipeListener {
        /** The content has left the screen; the activity finishes next. */
        void onContentViewSwipedBack();
    }

    private final ViewDragHelper dragHelper;
    private final List<SwipeListener> listeners = new ArrayList<SwipeListener>();

    private Activity activity;
    private View contentView;
    private boolean enableGesture = true;
    /**
     * By default only the left edge starts a drag.
     */
    private int edgeFlags = EDGE_LEFT;
    private int edgeSize;
    /**
     * This is the edge of the current gesture, or 0 when the down fell outside every enabled
     * strip; 0 blocks every drag path.
     */
    private int trackingEdge;
    /**
     * Ranges from 0 to 1 and is set in onViewPositionChanged.
     */
    private float scrollPercent;
    private float scrimOpacity;
    private boolean overThreshold;

    public SwipeBackLayout(Context context) {
        super(context);
        dragHelper = ViewDragHelper.create(this, new DragCallback());
        // 20 dp, rounded to nearest; at density 1.5 this is 30.5, truncated to 30 px.
        edgeSize = (int) (20 * getResources().getDisplayMetrics().density + 0.5f);
    }

    public void setEnableGesture(boolean enable) {
        enableGesture = enable;
    }

    /** Which edges (EDGE_LEFT, EDGE_RIGHT, EDGE_BOTTOM, or-ed) a drag may start from. */
    public void setEdgeTrackingEnabled(int edgeFlags) {
        this.edgeFlags = edgeFlags;
    }

    /** How far from a tracked edge, in pixels, a drag may start. */
    public void setEdgeSize(int size) {
        edgeSize = size;
    }

    public void addSwipeListener(SwipeListener listener) {
        listeners.add(listener);
    }

    /**
     * Moves the activity's content into this layout, which takes its place in the decor view.
     */
    public void attachToActivity(Activity activity) {
        // This takes the decor's first child, so it must run after the content view is set, which
        // is why the helper calls it in onPostCreate.
        this.activity = activity;
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        View decorChild = decor.getChildAt(0);
        decor.removeView(decorChild);
        addView(decorChild);
        contentView = decorChild;
        decor.addView(this);
    }

    /**
     * Left is checked before right, so on a view narrower than two strips the left wins. With
     * width 1080, edgeSize 40 and only right enabled, x = 1050 gives EDGE_RIGHT.
     */
    private int edgeAt(float x, float y) {
        int result = 0;
        if ((edgeFlags & EDGE_LEFT) != 0 && x < edgeSize) {
            result = EDGE_LEFT;
        } else if ((edgeFlags & EDGE_RIGHT) != 0 && x > getWidth() - edgeSize) {
            result = EDGE_RIGHT;
        } else if ((edgeFlags & EDGE_BOTTOM) != 0 && y > getHeight() - edgeSize) {
            result = EDGE_BOTTOM;
        }
        return result;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!enableGesture || contentView == null) {
            return false;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // The edge is chosen only on ACTION_DOWN; later events of the gesture reuse it.
            trackingEdge = edgeAt(event.getX(), event.getY());
            if (trackingEdge != 0) {
                for (SwipeListener listener : new ArrayList<SwipeListener>(listeners)) {
                    listener.onEdgeTouch(trackingEdge);
                }
                // Re-arms the threshold callback for this new drag.
                overThreshold = false;
            }
        }
        try {
            // If the helper throws this exception, this event is simply not intercepted, rather
            // than crashing.
            return trackingEdge != 0 && dragHelper.shouldInterceptTouchEvent(event);
        } catch (ArrayIndexOutOfBoundsException e) {
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!enableGesture || contentView == null || trackingEdge == 0) {
            return false;
        }
        dragHelper.processTouchEvent(event);
        // Returning true keeps the rest of the gesture coming here.
        return true;
    }

    @Override
    public void computeScroll() {
        // The scrim fades as the content moves out. The loop keeps posting frames while the helper
        // is still settling.
        scrimOpacity = 1 - scrollPercent;
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        boolean result = super.drawChild(canvas, child, drawingTime);
        if (child == contentView && scrimOpacity > 0 && dragHelper.getViewDragState() != STATE_IDLE) {
            // For example, 153 × 0.5 = 76.5, which truncates to an alpha of 76; the RGB part stays
            // black.
            int alpha = (int) (((DEFAULT_SCRIM_COLOR & 0xff000000) >>> 24) * scrimOpacity);
            int color = alpha << 24 | (DEFAULT_SCRIM_COLOR & 0xffffff);
            canvas.save();
            // The clip covers only the area the content has uncovered, such as the strip left of
            // the content for a left drag.
            if ((trackingEdge & EDGE_LEFT) != 0) {
                canvas.clipRect(0, 0, child.getLeft(), getHeight());
            } else if ((trackingEdge & EDGE_RIGHT) != 0) {
                canvas.clipRect(child.getRight(), 0, getRight(), getHeight());
            } else {
                canvas.clipRect(0, child.getBottom(), getRight(), getHeight());
            }
            canvas.drawColor(color == 0 ? Color.TRANSPARENT : color);
            canvas.restore();
        }
        return result;
    }

    private class DragCallback extends ViewDragHelper.Callback {

        @Override
        public boolean tryCaptureView(View view, int pointerId) {
            // Only the content view is captured, and only during a tracked edge gesture.
            return view == contentView && trackingEdge != 0;
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            // Any nonzero range lets the helper accept horizontal drags; the value 1 is only a
            // flag.
            return (edgeFlags & (EDGE_LEFT | EDGE_RIGHT)) != 0 ? 1 : 0;
        }

        @Override
        public int getViewVerticalDragRange(View child) {
            return (edgeFlags & EDGE_BOTTOM) != 0 ? 1 : 0;
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            if ((trackingEdge & EDGE_LEFT) != 0) {
                // Keeps left within 0 to the width; with width 1080, -20 becomes 0 and 1200
                // becomes 1080.
                return Math.min(child.getWidth(), Math.max(left, 0));
            } else if ((trackingEdge & EDGE_RIGHT) != 0) {
                return Math.min(0, Math.max(left, -child.getWidth()));
            }
            return 0;
        }

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            if ((trackingEdge & EDGE_BOTTOM) != 0) {
                // A bottom-edge drag moves the content up only, keeping top within -height to 0.
                return Math.min(0, Math.max(top, -child.getHeight()));
            }
            return 0;
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            if ((trackingEdge & (EDGE_LEFT | EDGE_RIGHT)) != 0) {
                // For example, left 540 with width 1080 gives 0.5.
                scrollPercent = Math.abs((float) left / contentView.getWidth());
            } else {
                scrollPercent = Math.abs((float) top / contentView.getHeight());
            }
            invalidate();
            // Dropping back below the threshold re-arms it, so crossing it again notifies once
            // more.
            if (scrollPercent < DEFAULT_SCROLL_THRESHOLD && overThreshold) {
                overThreshold = false;
            }
            if (dragHelper.getViewDragState() == STATE_DRAGGING
                    && scrollPercent >= DEFAULT_SCROLL_THRESHOLD && !overThreshold) {
                overThreshold = true;
                for (SwipeListener listener : new ArrayList<SwipeListener>(listeners)) {
                    listener.onScrollOverThreshold();
                }
            }
            // Fully out, the activity finishes with no exit animation; isFinishing stops this from
            // repeating on later moves.
            if (scrollPercent >= 1 && activity != null && !activity.isFinishing()) {
                for (SwipeListener listener : new ArrayList<SwipeListener>(listeners)) {
                    if (listener instanceof SwipeListenerEx) {
                        ((SwipeListenerEx) listener).onContentViewSwipedBack();
                    }
                }
                activity.finish();
                activity.overridePendingTransition(0, 0);
            }
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            int left = 0;
            int top = 0;
            // The test is strict, so exactly 0.3 does not count as out, though any velocity toward
            // the edge does.
            boolean out = scrollPercent > DEFAULT_SCROLL_THRESHOLD;
            if ((trackingEdge & EDGE_LEFT) != 0) {
                // Any rightward fling slides the content out; with xvel 0 and percent 0.2, it
                // returns to 0.
                left = xvel > 0 || out ? releasedChild.getWidth() : 0;
            } else if ((trackingEdge & EDGE_RIGHT) != 0) {
                left = xvel < 0 || out ? -releasedChild.getWidth() : 0;
            } else if ((trackingEdge & EDGE_BOTTOM) != 0) {
                top = yvel < 0 || out ? -releasedChild.getHeight() : 0;
            }
            // The helper animates this settle through computeScroll.
            dragHelper.settleCapturedViewAt(left, top);
            invalidate();
        }

        @Override
        public void onViewDragStateChanged(int state) {
            for (SwipeListener listener : new ArrayList<SwipeListener>(listeners)) {
                listener.onScrollStateChange(state, scrollPercent);
            }
        }
    }
}
