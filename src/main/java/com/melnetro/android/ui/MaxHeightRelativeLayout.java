/*
 * RelativeLayout whose measure specs pass through a cached MaxHeightMeasurer whenever mMaxHeight
 * is positive, with the returned specs used for the real measure. setMaxHeight resets the measurer
 * on change, and setHeight fixes the height through the layout params.
 */
package com.melnetro.android.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * RelativeLayout高度控制
 * 
 */
public class MaxHeightRelativeLayout extends RelativeLayout {

	private int mMaxHeight = -1;
	private int mHeight = -1;
    private MaxHeightMeasurer measurer;

	public MaxHeightRelativeLayout(Context context) {
		super(context);
	}

	public MaxHeightRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public MaxHeightRelativeLayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = widthMeasureSpec;
        int h = heightMeasureSpec;
		if (mMaxHeight > 0) {
            // The measurer is created with the max height in effect on the first capped
            // measure after the max height is set.
            if(measurer == null)
                measurer = new MaxHeightMeasurer(mMaxHeight);
            measurer.measure(widthMeasureSpec, heightMeasureSpec);
            w = measurer.getMeasuredWidth();
            h = measurer.getMeasuredHeight();
		}

		super.onMeasure(w, h);
	}

	/**
	 * Changing the value clears the measurer and requests layout, and passing the current value
	 * does nothing. A value of 0 or below turns the cap off.
	 */
	public void setMaxHeight(int mMaxHeight) {
		if (mMaxHeight != this.mMaxHeight) {
			this.mMaxHeight = mMaxHeight;
			measurer = null;
			requestLayout();
		}
	}

	public void setHeight(int mHeight) {
		// A height of 0 or below, or one equal to the last accepted value, is ignored; the view
		// must already have layout params.
		if (this.mHeight != mHeight && mHeight > 0) {
			this.mHeight = mHeight;
			getLayoutParams().height = mHeight;
			requestLayout();
		}
	}
}
