/*
 * Shows a list of prepared page views in a ViewPager that fills the frame, with a
 * PointPageIndicator tied to the pager and drawn over its bottom edge. The adapter reads straight
 * from the pages list, so setPageViews replaces the list and then tells both the adapter and the
 * indicator to refresh.
 */
package com.melnetro.android.ui.introduction;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.melnetro.android.R;
import com.melnetro.android.ui.viewpager.PointPageIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * Introduction pages side by side in a pager, with a row of points under them unless turned off.
 */
public class IntroductionPageView extends FrameLayout {

    private final ViewPager viewPager;
    private final PointPageIndicator indicator;
    private final List<View> pages = new ArrayList<View>();

    public IntroductionPageView(Context context) {
        super(context);
        viewPager = new ViewPager(context);
        // A generated id gives the pager an id of its own, which Android needs to save and restore
        // the pager's state.
        viewPager.setId(generateViewId());
        addView(viewPager, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        float density = getResources().getDisplayMetrics().density;
        indicator = new PointPageIndicator(context);
        indicator.setPointDrawables(R.drawable.icon_indicator_normal_shape, R.drawable.icon_indicator_select_shape);
        indicator.setPointSpacing((int) (8 * density));
        // A full-width strip 16 dp high and 16 dp above the bottom. At density 2 that is 32 px
        // high and 32 px up, with 16 px between points.
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (16 * density),
                Gravity.BOTTOM);
        params.bottomMargin = (int) (16 * density);
        addView(indicator, params);

        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pages.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the page view itself as the key, so identity is the
                // test.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View page = pages.get(position);
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // The page is only taken off the pager, not out of the list, so it can be added
                // again when the user swipes back to it.
                container.removeView((View) object);
            }
        });
        indicator.setViewPager(viewPager);
    }

    public void setPageViews(List<View> views) {
        pages.clear();
        // A null list leaves no pages.
        if (views != null) {
            pages.addAll(views);
        }
        viewPager.getAdapter().notifyDataSetChanged();
        indicator.notifyDataSetChanged();
    }

    public void setIndicatorEnabled(boolean enabled) {
        indicator.setVisibility(enabled ? VISIBLE : GONE);
    }
}
