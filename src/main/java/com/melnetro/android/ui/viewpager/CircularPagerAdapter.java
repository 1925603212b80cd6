/*
 * Wraps another PagerAdapterImpl so that a CircularViewPager can scroll as if it never ends.
 * getCount repeats the inner pages loopMultiplier times. Positions passed to instantiateItem,
 * destroyItem and getViewAt are folded back with toRealPosition before they reach the inherited
 * view cache, so the inner adapter's createView and bindView only ever see real positions.
 * setViewPager lets a pager whose isCircular is false get the plain inner count; with no pager
 * set, the count is always looped.
 */
package com.melnetro.android.ui.viewpager;

import android.view.View;
import android.view.ViewGroup;

public class CircularPagerAdapter extends PagerAdapterImpl {

	private PagerAdapterImpl innerAdapter;

	/**
	 * The pages to repeat come from innerAdapter.
	 */
	public CircularPagerAdapter(PagerAdapterImpl innerAdapter) {
		this.innerAdapter = innerAdapter;
	}

	public int getInnerCount() {
		return innerAdapter.getCount();
	}

	@Override
	public final int getCount() {
		if((viewPager != null) && !viewPager.isCircular()) {
			return getInnerCount();
		} else {
			// repeat the pages to emulate an endless loop
			int innerCount = getInnerCount();
			// With 4 inner pages this reports 20000; a single page is never repeated.
			return ((1 == innerCount) ? innerCount : loopMultiplier * innerCount);
		}
	}

    private CircularViewPager viewPager;
    private static int loopMultiplier = 5000;

	public void setViewPager(CircularViewPager pager) {
		viewPager = pager;
	}

    @Override
	public View getViewAt(int position) {
		return super.getViewAt(toRealPosition(position));
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// do not destroy any views if adapter is only having 3 pages to cycle
		if(getInnerCount() > 3) {
			super.destroyItem(container, toRealPosition(position), object);
		}
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		return super.instantiateItem(container, toRealPosition(position));
	}

	@Override
	protected View createView(ViewGroup container, int position) {
		return innerAdapter.createView(container, position);
	}

	@Override
	protected void bindView(View item, int position) {
		innerAdapter.bindView(item, position);
	}

	public final int toRealPosition(int position) {
		int realCount = getInnerCount();
		if(realCount <= 0) {
			return position;
		}

		// For example, position 20001 with 4 real pages maps to 20001 % 4 = 1.
		int realPosition = position % realCount;
		return realPosition;
	}

}
