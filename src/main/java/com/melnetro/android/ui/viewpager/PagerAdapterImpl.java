/*
 * Base ViewPager adapter that uses each page's View itself as the page object; subclasses supply
 * the count, createView and bindView. instantiateItem takes a view from one shared pool when
 * recycling is on, or creates one otherwise, then adds it to the container and binds it.
 * destroyItem detaches the view and, when recycling is on, returns it to the pool. activeViews
 * maps positions to attached views for getViewAt.
 */
package com.melnetro.android.ui.viewpager;

import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.melnetro.android.DebugSwitch;

public abstract class PagerAdapterImpl extends PagerAdapter {

    /**
     * ANDed with true, so this equals DebugSwitch.DEBUG.
     */
    private static final boolean DEBUG = true & DebugSwitch.DEBUG;

    /**
     * One pool serves all pages, so recycling assumes any view can be rebound to any position.
     */
    private ObjectPool<View> recycledViews = new ObjectPool<View>(5);
    private SparseArray<View> activeViews = new SparseArray<View>();
    private boolean recycleEnabled = false;

    public View getViewAt(int position) {
        return activeViews.get(position);
    }

    public void setRecycleEnabled(boolean enabled) {
        this.recycleEnabled = enabled;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if(DEBUG) Log.i("PagerAdapterImpl", "destroyItem    position = " + position + "    recycle a view~~~~~~~");
        View view = (View)object;
        if (view instanceof PagerStateListener) {
            ((PagerStateListener)view).recycle();
        }
        container.removeView(view);
        if (recycleEnabled) {
            // The view is pooled only after it has been removed from the container.
            recycledViews.put(view);
        }
        activeViews.remove(position);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = recycleEnabled ? recycledViews.get() : null;
        if(view == null) {
            if(DEBUG) Log.i("PagerAdapterImpl", "instantiateItem    create view!!!, position = " + position);
            view = createView(container, position);
        }
        activeViews.put(position, view);
        if(view.getParent() != null) {
            if(DEBUG) Log.d("PagerAdapterImpl", "instantiateItem,  remove view, position = " + position);
            container.removeView(view);
        }
        container.addView(view);
        // Binding happens on every instantiate, so recycled views receive the new position's
        // content.
        bindView(view, position);
        return view;
    }

    @Override
    public int getItemPosition(Object object) {
        // Every page is recreated on notifyDataSetChanged.
        return POSITION_NONE;
    }

    protected abstract View createView(ViewGroup container, int position);

    @Override
    public abstract int getCount();

    protected abstract void bindView(View view, int position);

}
