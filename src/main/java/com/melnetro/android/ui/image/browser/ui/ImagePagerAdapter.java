/*
 * Pager adapter that shows a list of items as ImageBrowseView pages. createView builds each page
 * with the current loader, a click listener tied to its position and a load listener. bindView
 * then looks up the item and passes it to bindImage, which loads only String items as image
 * sources.
 */
package com.melnetro.android.ui.image.browser.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.melnetro.android.core.cache.api.ImageLoader;
import com.melnetro.android.ui.viewpager.PagerAdapterImpl;

import java.util.ArrayList;
import java.util.List;

public class ImagePagerAdapter<T> extends PagerAdapterImpl {

    private final Context mContext;

    private ArrayList<T> mItems = new ArrayList<T>();

    private ImageLoader mImageLoader;

    public ImagePagerAdapter(Context context) {
        mContext = context;
    }

    public void setImageLoader(ImageLoader loader) {
        mImageLoader = loader;
    }

    public void setItems(List<T> items) {
        // A null list leaves the current items untouched; otherwise the items are copied, so later
        // changes to the caller's list don't affect the pager.
        if (items != null) {
            mItems.clear();
            mItems.addAll(items);
            notifyDataSetChanged();
        }
    }

    protected T getItem(int position) {
        return (mItems != null && position>= 0 && position < mItems.size()) ? mItems.get(position) : null;
    }

    @Override
    public int getCount() {
        return (mItems != null) ? mItems.size() : 0;
    }

    @Override
    protected View createView(ViewGroup parent, int position) {
        ImageBrowseView view = new ImageBrowseView(mContext);
        // Set the loader before pages are created, because views already built keep the loader
        // they got here.
        view.setImageLoader(mImageLoader);
        view.setOnClickListener(new PageClickListener(this, position));
        view.addLoadListener(new PagerLoadListener(this));
        return view;
    }

    protected void onPageRecycled() {
    }

    protected void onBindView(View view, int position) {
    }

    @Override
    protected void bindView(View view, int position) {
        T item = getItem(position);
        bindImage((ImageBrowseView) view, item, position);
    }

    protected void bindImage(ImageBrowseView view, T item, int position) {
        if (item instanceof String) {
            view.setImageSource((String) item, null);
        }
    }
}
