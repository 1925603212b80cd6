/*
 * GridView that, while wrap content is enabled (the default), measures its height against an
 * effectively unbounded AT_MOST limit, so its height follows its rows instead of the height its
 * parent offers.
 */
package com.melnetro.android.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

public class WrapContentGridView extends GridView {
    private boolean wrapContentEnabled = true;

    private boolean inMeasure = false;

    public WrapContentGridView(Context context) {
        super(context);
    }

    public WrapContentGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WrapContentGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setWrapContentEnabled(boolean wrapEnabled) {
        // Only stores the flag: it takes effect on the next measure pass, and no relayout is
        // requested here.
        wrapContentEnabled = wrapEnabled;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        inMeasure = true;

        if (wrapContentEnabled) {
            // Integer.MAX_VALUE >> 2 is the largest size that fits beside the two mode bits of a
            // MeasureSpec, so it sets no practical limit; the parent's height spec is not used.
            super.onMeasure(widthMeasureSpec,
                    View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST));
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        inMeasure = false;

        super.onLayout(changed, l, t, r, b);
    }
}
