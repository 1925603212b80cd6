/*
 * Turns a parent's height measure spec into one capped at a fixed maximum and keeps the width spec
 * as given. The getters return the resulting measure specs, not pixel sizes, and throw
 * IllegalStateException until measure() has stored them.
 */
package com.melnetro.android.ui;

import android.view.View;

/**
 * 用于设置View的最大高度。
 */
public class MaxHeightMeasurer {
    /**
     * Both stay null until measure() runs with a positive maximum.
     */
    private Integer measuredWidth = null;
    private Integer measuredHeight = null;
    private final int mMaxHeight;

    public MaxHeightMeasurer(int maxHeight) {
        mMaxHeight = maxHeight;
    }

    /**
     * 对给定大小进行限制设置。
     * @param widthMeasureSpec The width measurement spec
     * @param heightMeasureSpec The height measurement spec
     */
    public void measure(int widthMeasureSpec, int heightMeasureSpec) {
        // With a maximum of zero or less nothing is stored, so a later getter call throws.
        if (mMaxHeight > 0) {
            final int heightSpecSize = View.MeasureSpec.getSize(heightMeasureSpec);
            switch (View.MeasureSpec.getMode(heightMeasureSpec)) {
                // EXACTLY keeps its mode but shrinks: EXACTLY 500 with a cap of 300 gives EXACTLY
                // 300, while EXACTLY 200 stays 200.
                case View.MeasureSpec.EXACTLY:
                    measuredHeight = View.MeasureSpec.makeMeasureSpec(
                            Math.min(heightSpecSize, mMaxHeight), View.MeasureSpec.EXACTLY);
                    break;
                // The parent sets no limit, so the cap becomes an AT_MOST bound: a cap of 300
                // gives AT_MOST 300.
                case View.MeasureSpec.UNSPECIFIED:
                    measuredHeight = View.MeasureSpec.makeMeasureSpec(
                            Math.max(0, mMaxHeight), View.MeasureSpec.AT_MOST);
                    break;
                // Takes the smaller bound: AT_MOST 800 with a cap of 300 gives AT_MOST 300.
                case View.MeasureSpec.AT_MOST:
                    measuredHeight = View.MeasureSpec.makeMeasureSpec(
                            Math.min(heightSpecSize, mMaxHeight), View.MeasureSpec.AT_MOST);
                    break;
            }
            measuredWidth = widthMeasureSpec;  //不限制宽度
        }
    }

    /**
     * 返回测量后的宽度
     */
    public int getMeasuredWidth() {
        if (measuredWidth == null) {
            throw new IllegalStateException(
                    "You need to run measure() before trying to get measured dimensions");
        }
        return measuredWidth;
    }

    /**
     * 返回测量后的高度
     */
    public int getMeasuredHeight() {
        if (measuredHeight == null) {
            throw new IllegalStateException(
                    "You need to run measure() before trying to get measured dimensions");
        }
        return measuredHeight;
    }
}
