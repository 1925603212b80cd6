/*
 * Linear layout manager whose smooth scrolls move faster the farther away the target is, and which
 * can report start and stop to a ScrollStateListener. setStopListener holds the listener weakly,
 * and the next smoothScrollToPosition call uses it up by passing it strongly to a new
 * PositionSmoothScroller. The scroller calls onStart before scrolling begins and onStop once after
 * it ends, then drops the listener. scrollToPositionSmoothly clamps the target into the item range
 * before starting.
 */
package com.melnetro.android.ui.recyclerview;

import android.content.Context;
import android.graphics.PointF;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.DisplayMetrics;

import java.lang.ref.WeakReference;

public class ExtendLinearLayoutManager extends LinearLayoutManager {

    public ExtendLinearLayoutManager(Context context) {
        super(context);
    }

    public ExtendLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public ExtendLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Returning false turns off the pre-layout pass RecyclerView runs for predictive item
     * animations.
     */
    @Override
    public boolean supportsPredictiveItemAnimations() {
        return false;
    }

    /**
     * The weak listener notified when the next smooth scroll starts and stops.
     */
    private WeakReference<ScrollStateListener> listenerRef;

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        //使用当前设置的listener滑动，然后清理掉该listener
        scrollToPositionSmoothly(recyclerView, state, position, listenerRef == null ? null : listenerRef.get());
        // Clearing afterwards makes a stored listener single-use; the scroller keeps its own
        // strong reference for the scroll it is running.
        setStopListener(null);
    }

    public void setStopListener(ScrollStateListener listener) {
        // The old reference is cleared even when the new listener is null, so passing null
        // discards any pending listener.
        if (listenerRef != null) {
            listenerRef.clear();
        }
        if (listener != null) {
            listenerRef = new WeakReference<>(listener);
        }
    }

    public void scrollToPositionSmoothly(RecyclerView recyclerView, RecyclerView.State state, int position, ScrollStateListener listener) {
        // Without a State, the manager's own item count is used. Example: position 50 with 20
        // items becomes 19 and -3 becomes 0; with 0 items, min gives -1 and max raises it to 0.
        int itemCount = state != null ? state.getItemCount() : getItemCount();
        int sanitizedPosition = Math.max(Math.min(position, itemCount - 1), 0);
        PositionSmoothScroller scroller = new PositionSmoothScroller(recyclerView.getContext(), sanitizedPosition, listener);
        startSmoothScroll(scroller);
    }

    private class PositionSmoothScroller extends LinearSmoothScroller {
        private ScrollStateListener listener;

        private final float scaleFactor;

        public PositionSmoothScroller(Context context, int targetPosition, ScrollStateListener listener) {
            super(context);
            setTargetPosition(targetPosition);
            // Computed after setTargetPosition, so the speed reflects the distance from the first
            // visible item at the moment the scroller is created.
            scaleFactor = calculateSpeedPerPixel(context.getResources().getDisplayMetrics());
            this.listener = listener;
        }

        @Override
        protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
            // The farther the target is from the first visible item, the less time per pixel, down to a floor of 1.
            int target = getTargetPosition();
            int first = findFirstVisibleItemPosition();
            // Example: target 40 with first visible item 4 gives 10 - 36/12 = 7, so at 480 dpi
            // each pixel takes 7/480 ms; a gap of 108 or more items reaches the floor of 1/480.
            return Math.max(10F - Math.abs(target - first) / 12F, 1F) / displayMetrics.densityDpi;
        }

        @Override
        protected int calculateTimeForScrolling(int dx) {
            // Milliseconds rounded up from the stored per-pixel time; dx 1000 at 7/480 ms per
            // pixel gives 14.58, which rounds up to 15.
            return (int) Math.ceil(Math.abs(dx) * scaleFactor);
        }

        @Override
        public PointF computeScrollVectorForPosition(int targetPosition) {
            // Delegates to the outer manager, which knows the orientation and layout direction, so
            // the scroller moves the right way.
            return ExtendLinearLayoutManager.this.computeScrollVectorForPosition(targetPosition);
        }

        @Override
        protected void onStart() {
            // The listener hears the start before the superclass start work runs.
            if (listener != null) {
                listener.onStart();
            }
            super.onStart();
        }

        @Override
        protected void onStop() {
            // The listener is nulled after its single onStop, so it fires only once and the
            // scroller no longer holds it.
            super.onStop();
            if (listener != null) {
                listener.onStop();
                listener = null;
            }
        }
    }
}
