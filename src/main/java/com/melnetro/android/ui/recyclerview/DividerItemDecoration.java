/*
 * Item decoration that draws a divider drawable after each child of a linear list and reserves
 * matching space for it. The drawable comes either from the theme's listDivider attribute or from
 * an explicit resource. In vertical orientation it draws a horizontal strip of the drawable's
 * intrinsic height below each child; in horizontal orientation it draws a vertical strip of its
 * intrinsic width to the right. getItemOffsets and onDraw use the same size, so the strip fills
 * the gap the offsets open, and header and footer rows of an ExtendRecyclerView can be skipped in
 * both.
 */
package com.melnetro.android.ui.recyclerview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * A single-attribute array, so the drawable is read at index 0 of the TypedArray.
     */
    private static final int[] ATTRS = { android.R.attr.listDivider };

    private int orientation = LinearLayoutManager.HORIZONTAL;

    /**
     * Null when neither the theme nor the resource supplies a drawable; then no strip is drawn and
     * no space is reserved.
     */
    private Drawable divider;

    private int dividerPadding;

    private boolean skipHeaderFooter;

    public DividerItemDecoration(Context context, int orientation, int dividerId) {
        // An id of 0 or below falls back to the theme divider; the TypedArray is recycled straight
        // after reading because it comes from a shared pool.
        if (dividerId <= 0) {
            final TypedArray a = context.obtainStyledAttributes(ATTRS);
            divider = a.getDrawable(0);
            a.recycle();
        } else {
            divider = ContextCompat.getDrawable(context, dividerId);
        }
        // Routed through setOrientation, so an invalid value also throws from the constructor.
        setOrientation(orientation);
    }

    public void setOrientation(int orientation) {
        // Only the two LinearLayoutManager constants are accepted; any other value throws
        // IllegalArgumentException.
        if (orientation != LinearLayoutManager.HORIZONTAL && orientation != LinearLayoutManager.VERTICAL) {
            throw new IllegalArgumentException("invalid orientation");
        }
        this.orientation = orientation;
    }

    /**
     * @param padding inset in pixels applied at both ends of each divider.
     */
    public void setDividerPadding(int padding) {
        dividerPadding = padding;
    }

    /**
     * @param skip whether to skip draw division lines for header or footer elements.
     */
    public void setSkipHeaderFooter(boolean skip) {
        skipHeaderFooter = skip;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (orientation == LinearLayoutManager.VERTICAL) {
            drawVertical(c, parent);
        } else {
            drawHorizontal(c, parent);
        }
    }

    private void drawVertical(Canvas canvas, RecyclerView parent) {
        if (divider == null) {
            return;
        }
        // The strip spans the parent's width inside its padding, shortened by dividerPadding at
        // each end; for example, width 1080, no padding and dividerPadding 16 give left 16 and
        // right 1064.
        final int left = parent.getPaddingLeft() + dividerPadding;
        final int right = parent.getWidth() - parent.getPaddingRight() - dividerPadding;
        final int intrinsic = divider.getIntrinsicHeight();

        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Skipped children get no strip, matching the zero offset getItemOffsets gives them.
            if (skipHeaderFooter && isHeaderOrFooter(parent, params.getViewLayoutPosition())) {
                continue;
            }
            // The strip starts below the child's bottom margin: bottom 300, margin 4 and intrinsic
            // height 2 give a strip from 304 to 306.
            final int top = child.getBottom() + params.bottomMargin;
            final int bottom = top + intrinsic;
            divider.setBounds(left, top, right, bottom);
            divider.draw(canvas);
        }
    }

    private void drawHorizontal(Canvas canvas, RecyclerView parent) {
        if (divider == null) {
            return;
        }
        // Same inset rule as drawVertical, applied to the parent's height.
        final int top = parent.getPaddingTop() + dividerPadding;
        final int bottom = parent.getHeight() - parent.getPaddingBottom() - dividerPadding;
        final int intrinsic = divider.getIntrinsicWidth();

        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            if (skipHeaderFooter && isHeaderOrFooter(parent, params.getViewLayoutPosition())) {
                continue;
            }
            // The strip starts just right of the child's right margin and is as wide as the
            // drawable's intrinsic width.
            final int left = child.getRight() + params.rightMargin;
            final int right = left + intrinsic;
            divider.setBounds(left, top, right, bottom);
            divider.draw(canvas);
        }
    }

    /**
     * Only an ExtendRecyclerView whose installed adapter is a HeaderFooterAdapter can report
     * header or footer positions; any other parent yields false, so skipHeaderFooter has no effect
     * there.
     */
    private boolean isHeaderOrFooter(RecyclerView parent, int pos) {
        return parent instanceof ExtendRecyclerView
                && (((ExtendRecyclerView) parent).isHeaderPosition(pos)
                || ((ExtendRecyclerView) parent).isFooterPosition(pos));
    }

    /**
     * All offset goes on the bottom or right edge, and it is zero for skipped rows or a missing
     * drawable, so no space is reserved where nothing is drawn.
     */
    @Override
    public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
        if (divider == null || (skipHeaderFooter && isHeaderOrFooter(parent, itemPosition))) {
            outRect.set(0, 0, 0, 0);
        } else if (orientation == LinearLayoutManager.VERTICAL) {
            outRect.set(0, 0, 0, divider.getIntrinsicHeight());
        } else {
            outRect.set(0, 0, divider.getIntrinsicWidth(), 0);
        }
    }
}
