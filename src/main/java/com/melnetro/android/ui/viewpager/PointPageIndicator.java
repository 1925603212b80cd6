/*
 * Draws a centred row of point drawables, one per page of the bound pager's adapter, with the
 * current page in the selected drawable. setViewPager registers this view as the pager's page
 * change listener. Each event is passed on to the listener set by setOnPageChangeListener, and
 * onPageSelected also moves the highlight. Nothing is drawn until both drawables are set and the
 * adapter has at least two pages.
 */
package com.melnetro.android.ui.viewpager;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of points, one a page, centred; the current page's point uses the selected drawable.
 */
public class PointPageIndicator extends View implements PageIndicator {

    private Drawable normalDrawable;
    private Drawable selectedDrawable;
    private int pointSpacing;
    /**
     * Index of the highlighted point. It is taken from the pager on bind and updated on a page
     * selection or setCurrentItem.
     */
    private int currentPage;

    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener pageChangeListener;

    public PointPageIndicator(Context context) {
        super(context);
    }

    public PointPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPointDrawables(int normalRes, int selectedRes) {
        // Layout is requested because the measured height comes from the normal drawable.
        normalDrawable = getResources().getDrawable(normalRes);
        selectedDrawable = getResources().getDrawable(selectedRes);
        requestLayout();
        invalidate();
    }

    public void setPointSpacing(int spacing) {
        pointSpacing = spacing;
        invalidate();
    }

    /**
     * Returns 0 when no pager or adapter is bound, and then nothing is drawn.
     */
    private int getCount() {
        PagerAdapter adapter = viewPager != null ? viewPager.getAdapter() : null;
        return adapter != null ? adapter.getCount() : 0;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height is the normal point's height plus vertical padding, e.g. 12 + 4 + 4 = 20 when
        // the spec allows it; the width takes whatever the parent offers.
        int height = normalDrawable != null ? normalDrawable.getIntrinsicHeight() : 0;
        height += getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getCount();
        // One page needs no indicator.
        if (count <= 1 || normalDrawable == null || selectedDrawable == null) {
            return;
        }
        // Sizes come from the normal drawable alone, clamped to at least 1 pixel, and the selected
        // point is drawn in the same bounds.
        int pointWidth = Math.max(normalDrawable.getIntrinsicWidth(), 1);
        int pointHeight = Math.max(normalDrawable.getIntrinsicHeight(), 1);
        int total = count * pointWidth + (count - 1) * pointSpacing;
        // Centres the row. For example, 3 points 10 wide with spacing 6 total 42, so in a
        // 100-pixel view they start at 29, 45 and 61.
        int left = (getWidth() - total) / 2;
        int top = (getHeight() - pointHeight) / 2;
        for (int i = 0; i < count; i++) {
            Drawable point = i == currentPage ? selectedDrawable : normalDrawable;
            point.setBounds(left, top, left + pointWidth, top + pointHeight);
            point.draw(canvas);
            left += pointWidth + pointSpacing;
        }
    }

    @Override
    public void setViewPager(ViewPager view) {
        // Rebinding the same pager returns early, so this listener is not added twice.
        if (viewPager == view) {
            return;
        }
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(this);
        }
        viewPager = view;
        viewPager.addOnPageChangeListener(this);
        currentPage = viewPager.getCurrentItem();
        invalidate();
    }

    @Override
    public void setCurrentItem(int item) {
        if (viewPager == null) {
            throw new IllegalStateException("ViewPager has not been bound.");
        }
        viewPager.setCurrentItem(item);
        // Also set here so the highlight is right even if no selection event arrives for this
        // item.
        currentPage = item;
        invalidate();
    }

    @Override
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        pageChangeListener = listener;
    }

    @Override
    public void notifyDataSetChanged() {
        // Only redraws; the count is read from the adapter on each draw.
        invalidate();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (pageChangeListener != null) {
            pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        currentPage = position;
        invalidate();
        if (pageChangeListener != null) {
            pageChangeListener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (pageChangeListener != null) {
            pageChangeListener.onPageScrollStateChanged(state);
        }
    }
}
