package com.melnetro.android.ui.viewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * A ViewPager whose {@link CircularPagerAdapter} repeats the pages while circular is on.
 */
public class CircularViewPager extends ViewPager {

    private final boolean circular = true;

    public CircularViewPager(Context context) {
        super(context);
    }

    public CircularViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isCircular() {
        return circular;
    }
}
