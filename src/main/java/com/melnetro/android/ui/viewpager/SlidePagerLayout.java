/*
 * Builds a frame that holds a wrap-content-height ViewPager and a dot indicator, both inflated
 * from a layout resource. The indicator is given point drawables, 8 dp spacing and a
 * PageChangeForwarder, so page events reach whatever listener is stored here through
 * setOnPageChangeListener. Callers set a PagerAdapterImpl first, then notify data changes or jump
 * to pages through this layout.
 */
package com.melnetro.android.ui.viewpager;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.melnetro.android.lib.R;
import com.melnetro.android.utils.CommonUtils;

/**
 * 封装 ViewPager 的滑动展示布局
 */
public class SlidePagerLayout extends FrameLayout {

    private WrapContentHeightViewPager viewPager;
    private PointPageIndicator pageIndicator;

    /**
     * PageChangeForwarder reads this field on each event; while it is null, events are not passed
     * on.
     */
    ViewPager.OnPageChangeListener pageChangeListener;

    public SlidePagerLayout(Context context) {
        super(context);
        init(context);
    }

    /**
     * init the view
     */
    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.slide_pager_layout, this);
        viewPager = (WrapContentHeightViewPager) findViewById(R.id.slide_view_pager);
        pageIndicator = (PointPageIndicator) findViewById(R.id.slide_page_indicator);

        // init indicator
        pageIndicator.setPointDrawables(R.drawable.icon_indicator_normal_shape, R.drawable.icon_indicator_select_shape);
        pageIndicator.setPointSpacing(CommonUtils.dpToPx(context, 8.0F));
        // The forwarder is attached to the indicator, not to the pager, so page events are
        // reported through the indicator.
        pageIndicator.setOnPageChangeListener(new PageChangeForwarder(this));
    }

    /**
     * set pager adapter
     */
    public void setPagerAdapter(PagerAdapterImpl adapter) {
        viewPager.setAdapter(adapter);
        // The indicator is bound only after the pager already has its adapter.
        pageIndicator.setViewPager(viewPager);
    }

    /**
     * notify data changed
     */
    public void notifyDataSetChanged() {
        // notify viewPager data changed
        PagerAdapter adapter = viewPager.getAdapter();
        // Does nothing before an adapter is set; otherwise the indicator is also redrawn so that
        // it reflects the changed data.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
            pageIndicator.invalidate();
        }
    }

    /**
     * set viewPager page change listener
     */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        pageChangeListener = listener;
    }

    /**
     * set current Item
     */
    public void setCurrentItem(int position) {
        viewPager.setCurrentItem(position);
    }
}
