/*
 * Builds one child row per adapter item and rebuilds the rows whenever the adapter reports a
 * change, passing the current child at each index to the adapter as the view to reuse. populate
 * keeps child index equal to adapter position, and the selected, pressed and hit-test code all
 * rely on that. Touches go through a GestureDetector whose forwarder reaches onDown and
 * onSingleTapUp. A down posts the press task after the tap timeout; a tap runs it at once if it is
 * still pending, then posts the item click and a delayed press reset. Dividers and the pressed-row
 * selector are drawn over the children after they draw.
 */
package com.melnetro.android.ui;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * A LinearLayout whose children come from a ListAdapter, with item clicks, a pressed-item
 * selector drawn over the pressed row, dividers between rows and a selected position.
 */
public class AdapterLinearLayout extends LinearLayout {

    public interface OnItemClickListener {
        void onItemClick(AdapterLinearLayout parent, View view, int position);
    }

    /**
     * A task for the row at a position; the layout sets the position before posting it.
     */
    public abstract class PositionedTask implements Runnable {
        /**
         * Stays -1 until the layout sets the row, so a task run before that carries no position.
         */
        private int position = -1;

        void setPosition(int position) {
            this.position = position;
        }

        public int getPosition() {
            return position;
        }
    }

    public OnItemClickListener onItemClickListener;

    /** True from a down until the pressed state has been shown. */
    boolean pressPending;

    private ListAdapter adapter;
    /**
     * A change and an invalidation are handled alike: every row is rebuilt from the adapter.
     */
    private final DataSetObserver dataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            populate();
        }

        @Override
        public void onInvalidated() {
            populate();
        }
    };

    private final GestureDetector gestureDetector;
    /**
     * One instance of each task is made and reused, so removeCallbacks can cancel exactly the
     * instance that was posted.
     */
    private final PressRunnable pressTask;
    private final ResetPressRunnable resetPressTask;

    private Drawable selector;
    private Drawable dividerDrawable;
    private int dividerSize;
    private int space;
    private int selectedPosition = -1;
    private int pressedPosition = -1;
    private final Rect tempRect = new Rect();

    public AdapterLinearLayout(Context context) {
        this(context, null);
    }

    public AdapterLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestureDetector = new GestureDetector(context, new GestureForwarder(this));
        // With long-press off, the detector does not turn a long, still hold into a long press.
        gestureDetector.setIsLongpressEnabled(false);
        pressTask = new PressRunnable(this);
        resetPressTask = new ResetPressRunnable(this);
        setWillNotDraw(false);
    }

    public void setAdapter(ListAdapter adapter) {
        // Unregistering first stops the old adapter's changes from rebuilding this layout.
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(dataSetObserver);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(dataSetObserver);
        }
        // Runs with a null adapter too, which removes every row.
        populate();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    /** Gap in pixels between two rows, besides the divider. */
    public void setSpace(int space) {
        this.space = space;
        // The gap is written into each row's margin, so it takes a repopulate; the divider
        // drawable and selector only need a redraw.
        populate();
    }

    public void setDividerSize(int size) {
        dividerSize = size;
        populate();
    }

    @Override
    public void setDividerDrawable(Drawable divider) {
        dividerDrawable = divider;
        invalidate();
    }

    public void setSelector(Drawable selector) {
        this.selector = selector;
        invalidate();
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        // Child index i is adapter position i, so only the child at that index ends up selected;
        // -1 clears every row.
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == position);
        }
    }

    public void setPressedPosition(int position) {
        pressedPosition = position;
        for (int i = 0; i < getChildCount(); i++) {
            // Pressing one row unpresses all the others; -1 unpresses every row.
            getChildAt(i).setPressed(i == position);
        }
    }

    /** Drops a press that has not been shown yet. */
    public void reset() {
        // Only a press that has not run yet is cancelled; a pressed state already shown is left as
        // it is.
        removeCallbacks(pressTask);
        pressPending = false;
    }

    /**
     * Makes one child a row, from the adapter's views, keeping the views the adapter reuses.
     */
    private void populate() {
        int count = adapter != null ? adapter.getCount() : 0;
        for (int i = 0; i < count; i++) {
            View old = i < getChildCount() ? getChildAt(i) : null;
            // If the adapter hands back the same view, only its params are updated; otherwise the
            // new view replaces the old one at this index.
            View child = adapter.getView(i, old, this);
            // The child's own LinearLayout params are kept; otherwise the row fills the cross axis
            // and wraps along the orientation.
            LayoutParams params = child.getLayoutParams() instanceof LayoutParams
                    ? (LayoutParams) child.getLayoutParams()
                    : (getOrientation() == HORIZONTAL
                    ? new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT)
                    : new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            // Example: space 8 and dividerSize 2 give every row after the first a leading margin
            // of 10, while the first row gets 0.
            int gap = i > 0 ? space + dividerSize : 0;
            if (getOrientation() == HORIZONTAL) {
                params.leftMargin = gap;
            } else {
                params.topMargin = gap;
            }
            if (child != old) {
                if (old != null) {
                    removeViewAt(i);
                }
                addView(child, i, params);
            } else {
                child.setLayoutParams(params);
            }
            child.setSelected(i == selectedPosition);
        }
        // When the adapter shrinks, the surplus rows are removed from the end.
        while (getChildCount() > count) {
            removeViewAt(getChildCount() - 1);
        }
        requestLayout();
        invalidate();
    }

    private int findPosition(MotionEvent e) {
        // Child bounds are in scrolled content coordinates, so the scroll offset is added to the
        // touch point.
        int x = (int) e.getX() + getScrollX();
        int y = (int) e.getY() + getScrollY();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == VISIBLE && x >= child.getLeft() && x < child.getRight()
                    && y >= child.getTop() && y < child.getBottom()) {
                return i;
            }
        }
        return -1;
    }

    boolean onDown(MotionEvent e) {
        int position = findPosition(e);
        // With no row under the finger, or the layout disabled, the down is declined and no press
        // is scheduled.
        if (position < 0 || !isEnabled()) {
            return false;
        }
        pressTask.setPosition(position);
        pressPending = true;
        // The pressed state waits for the tap timeout and is dropped if reset runs first.
        postDelayed(pressTask, ViewConfiguration.getTapTimeout());
        return true;
    }

    boolean onSingleTapUp(MotionEvent e) {
        int position = findPosition(e);
        if (position < 0) {
            return false;
        }
        // A tap quicker than the timeout cancels the delayed press and runs it now for the tapped
        // row, so the row shows as pressed before the click.
        if (pressPending) {
            removeCallbacks(pressTask);
            pressTask.setPosition(position);
            pressTask.run();
        }
        // Posted rather than called, so the click runs after this touch event returns.
        post(new ItemClickRunnable(this, position, getChildAt(position)));
        // The press is cleared after the platform's pressed-state duration.
        postDelayed(resetPressTask, ViewConfiguration.getPressedStateDuration());
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = gestureDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        // The press is cleared on cancel, on an up the detector did not handle, or on a move that
        // leaves the pressed row.
        if (action == MotionEvent.ACTION_CANCEL
                || (action == MotionEvent.ACTION_UP && !handled)
                || (action == MotionEvent.ACTION_MOVE && pressedPosition >= 0
                && findPosition(event) != pressedPosition)) {
            resetPressTask.run();
        }
        // Events the detector did not handle fall through to LinearLayout.
        return handled || super.onTouchEvent(event);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (dividerDrawable != null && dividerSize > 0) {
            for (int i = 1; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (getOrientation() == HORIZONTAL) {
                    // The divider sits in the gap before each row after the first, with space/2
                    // between it and the row. Example: left 110, space 8, dividerSize 2 gives x
                    // 104 to 106 inside the gap 100 to 110.
                    int right = child.getLeft() - space / 2;
                    tempRect.set(right - dividerSize, getPaddingTop(), right, getHeight() - getPaddingBottom());
                } else {
                    int bottom = child.getTop() - space / 2;
                    tempRect.set(getPaddingLeft(), bottom - dividerSize, getWidth() - getPaddingRight(), bottom);
                }
                dividerDrawable.setBounds(tempRect);
                dividerDrawable.draw(canvas);
            }
        }
        // The bounds check matters because pressedPosition can outlive rows removed by a
        // repopulate.
        if (selector != null && pressedPosition >= 0 && pressedPosition < getChildCount()) {
            View child = getChildAt(pressedPosition);
            selector.setBounds(child.getLeft(), child.getTop(), child.getRight(), child.getBottom());
            // The selector copies the row's drawable state, so its pressed or selected look
            // follows the row.
            selector.setState(child.getDrawableState());
            selector.draw(canvas);
        }
    }
}
