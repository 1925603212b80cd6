/*
 * Base for feed item delegates. The view type doubles as the delegate key, and bindData forwards
 * to bindView. After each bind, onItemBound passes the helper's scroll state through
 * onBindScrollState to loadImages; recycling calls cancelImages. Clicking an item marks it read in
 * two FeedDao instances and posts a refresh of that row. A cached cell width helps image holders
 * size their images.
 */
package com.melnetro.android.features.discovery.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melnetro.android.R;
import com.melnetro.android.features.discovery.FeedUtils;
import com.melnetro.android.features.discovery.db.FeedDao;
import com.melnetro.android.features.discovery.model.FeedItem;
import com.melnetro.android.ui.recyclerview.AdapterDelegate;
import com.melnetro.android.utils.DisplayUtils;

/**
 * 非常重要的顶级抽象类，定义单个Item的模板
 */
public abstract class FeedItemTemplate<DATA extends FeedItem, VH extends FeedItemTemplate.FeedItemViewHolder> extends AdapterDelegate<DATA, VH> {
	/**
	 * Static and computed on first use; it stays 0 until then.
	 */
	private static int cachedCellWidth;
	/**
	 * Bits are only ever added. Bit 2 turns off read marking on click.
	 */
	private int flags;
	
	public void addFlags(int flags) {
        this.flags |= flags;
    }

    public boolean isFlagOneSet() {
        return (this.flags & 1) == 1;
    }

    public boolean isFlagTwoSet() {
        return (this.flags & 2) == 2;
    }


    @Override
    public boolean onItemClick(RecyclerView.Adapter<VH> adapter, VH holder, int position) {
        FeedItem item = (FeedItem) viewHelper.getItem(position);
        // Only the first click on an item that is not dirty does anything; setting dirty first
        // makes repeat clicks skip. The row refresh is posted so it runs after the current click
        // handling. The method returns false in every case.
        if (item != null && !item.dirty && !isFlagTwoSet()) {
            item.dirty = true;
            FeedDao.getInstance(1).markHasRead(item);
            FeedDao.getInstance(2).markHasRead(item);
			holder.itemView.post(new ScrollToPositionTask(this, position));
        }
        return false;
    }

    /**
     * Delegate key; the adapter picks this delegate for items whose display type equals it.
     */
    public abstract Integer getViewType();

    @Override
    public Object getItemKey() {
        return getViewType();
    }

    public abstract void bindView(VH holder, DATA item, int position);

    @Override
    public void bindData(VH holder, DATA item, int position) {
        bindView(holder, item, position);
    }

    /**
     * Second creation entry point; by default it does the same as createViewHolder.
     */
    public VH createViewHolder2(LayoutInflater inflater, ViewGroup parent, int viewType) {
        return createViewHolder(inflater, parent, viewType);
    }

    /**
     * After a bind, images resume loading unless the list is flinging.
     */
    @Override
    public void onItemBound(VH holder, int position) {
        onBindScrollState(holder, viewHelper.getScrollState());
    }

    @SuppressWarnings("unchecked")
    public void onBindScrollState(RecyclerView.ViewHolder holder, int scrollState) {
        loadImages((VH) holder, scrollState);
    }

    public void loadImages(VH holder, int scrollState) {
    }

    public void cancelImages(VH holder) {
    }

    @Override
    public void onViewRecycled(VH holder) {
        cancelImages(holder);
    }

    protected boolean isScrolling() {
        return FeedUtils.isNotSubscribe(viewHelper.getScrollState());
    }

    static int calcCellWidth(Context applicationContext) {
        if (cachedCellWidth <= 0) {
            // Screen width minus two horizontal margins, floored at 0; for example, 1080 − 2 × 48
            // = 984. Because the check is <= 0, a 0 result is recomputed on the next call.
            cachedCellWidth = Math.max(
                    DisplayUtils.getScreenWidth(applicationContext)
                            - 2
                            * applicationContext
                            .getResources()
                            .getDimensionPixelSize(
                                    R.dimen.activity_horizontal_margin), 0);
        }
        return cachedCellWidth;
    }

    public static class FeedItemViewHolder extends RecyclerView.ViewHolder {
		/**
		 * Kept so subclasses can read resources while sizing their views.
		 */
		protected Context mContext;

		public FeedItemViewHolder(View itemView) {
			super(itemView);
			mContext = itemView.getContext();
		}
	}
}
