/*
 * Delegate for feed items with one large image over the text, view type 1, built on
 * FeedTextItemAdapter's text binding. Both creation entry points go through createBigImgHolder;
 * RightImgFeedItem overrides that method to reuse this binding with its own holder and layout.
 * Binding starts loading the first image's URL, binding with a scroll state may resume the load,
 * and recycling cancels it.
 */
package com.melnetro.android.features.discovery.view;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melnetro.android.DebugSwitch;
import com.melnetro.android.R;
import com.melnetro.android.app.MelneTroApplication;
import com.melnetro.android.core.cache.api.NetImageView;
import com.melnetro.android.features.discovery.FeedUtils;
import com.melnetro.android.features.discovery.model.ArticleItem;
import com.melnetro.android.utils.CollectionUtils;
import com.melnetro.android.utils.ViewUtils;

public class BigImgFeedItem extends FeedTextItemAdapter {

	public static class BigImgViewHolder extends FeedTextViewHolder {
		/**
		 * Static, so it is shared by all holders. A negative value means not yet computed, so the
		 * size is worked out once and then reused.
		 */
		private static int imageSize = -99999;
		NetImageView imageView;

		public BigImgViewHolder(View itemView) {
			super(itemView);
			imageView = (NetImageView) itemView.findViewById(R.id.content_image);
			// Runs from the constructor, so an overriding initImageSize in a subclass runs here
			// instead.
			initImageSize();
		}

		protected void initImageSize() {
			if(imageSize < 0) {
				// Cell width divided by the wide ratio; for example, a 984 px cell and a ratio of
				// 2.0 give 492. The result is truncated to int.
				int cellWidth = (int) (FeedItemTemplate.calcCellWidth(mContext) / FeedUtils.getWideRatio());
				if (cellWidth > 0) {
					imageSize = cellWidth;
				} else {
					// A non-positive result keeps the not-computed marker, so the next holder
					// tries again.
					imageSize = -99999;
				}
			}
			ViewUtils.setSize(imageView, -99999, imageSize);
			imageView.setDefaultImage(R.color.feed_cell_image_bg);
		}
	}
	@Override
	public Object getItemKey() {
		return getViewType();
	}

	@Override
	public void bindView(FeedTextViewHolder viewHolder, ArticleItem item, int position) {
		// The cast holds because every holder from this delegate comes from createBigImgHolder.
		bindView((BigImgViewHolder)viewHolder, item, position);
	}
	@Override
	public FeedTextViewHolder createViewHolder2(LayoutInflater inflater,
                                                ViewGroup parent, int viewType) {
		return createBigImgHolder(inflater, parent, viewType);
	}
	@Override
	public FeedTextViewHolder createViewHolder(LayoutInflater inflater,
                                            ViewGroup parent, int viewType) {
		return createBigImgHolder(inflater, parent, viewType);
	}

	@Override
	public void onBindScrollState(RecyclerView.ViewHolder viewHolder, int position) {
		// The int arriving here is what FeedItemTemplate.onItemBound passes: the helper's scroll
		// state.
		loadImageIfIdle((BigImgViewHolder) viewHolder, position);
	}

	@Override
	public void onViewRecycled(RecyclerView.ViewHolder holder) {
		recycleImage((BigImgViewHolder) holder);
	}

	public BigImgViewHolder createBigImgHolder(LayoutInflater inflater,
                                               ViewGroup parent, int viewType) {
		View itemView = inflater.inflate(R.layout.view_feed_item_big_img,
				parent, false);
		BigImgViewHolder holder = new BigImgViewHolder(itemView);
		return holder;
	}

	public void bindView(BigImgViewHolder viewHolder, ArticleItem feedItem, int position) {
		super.bindView(viewHolder, feedItem, position);
		// A null URL is passed on when the item has no images.
		String imageUrl = !CollectionUtils.isEmpty(feedItem.images) ? feedItem.images.get(0).url : null;
		// forceReload is the negation of isScrolling.
		boolean forceReload = !isScrolling();
		viewHolder.imageView.loadImageCached(imageUrl, forceReload);
		// Debug builds show missing image data in red in the author view. The else branch restores
		// the normal color, because holders are reused and could still be red from an earlier
		// item.
		if (DebugSwitch.DEBUG
        		&& CollectionUtils.isEmpty(feedItem.images)) {
        	viewHolder.authorView.setTextColor(Color.RED);
            viewHolder.authorView.setText("server url data is missing!");
        } else {
        	viewHolder.authorView.setTextColor(MelneTroApplication
                    .getAppContext().getResources().getColor(R.color.feed_cell_author));
        }
	}

	public void recycleImage(BigImgViewHolder viewHolder) {
		viewHolder.imageView.cancelLoad();
	}
	
	public void loadImageIfIdle(BigImgViewHolder viewHolder, int scrollState) {
		// The paused load resumes only when FeedUtils.isNotSubscribe returns true for the given
		// state.
		if (FeedUtils.isNotSubscribe(scrollState)) {
			viewHolder.imageView.resumeLoad();
		}
	}

	@Override
	public Integer getViewType() {
		return 1;
	}

}
