/*
 * Delegate for feed items with a small image to the right of the text, view type 2. It reuses
 * BigImgFeedItem's binding and image handling, but every creation path returns a
 * RightImgViewHolder built from its own layout. That holder sizes its image to a fixed width and
 * height.
 */
package com.melnetro.android.features.discovery.view;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melnetro.android.R;
import com.melnetro.android.features.discovery.FeedUtils;
import com.melnetro.android.utils.ViewUtils;

public class RightImgFeedItem extends BigImgFeedItem {

	public static class RightImgViewHolder extends BigImgViewHolder {

		/**
		 * Shared by all holders of this type; a negative value means not yet computed.
		 */
		private static int imageWidth = -99999;
		private static int imageHeight = -99999;

		public RightImgViewHolder(View itemView) {
			super(itemView);
		}

		@Override
		protected void initImageSize() {
			if(imageWidth < 0 || imageHeight < 0) {
				// Width is cell width times the small ratio; height is that width divided by the
				// standard ratio. For example, 984 × 0.3 gives 295, and 295 / 1.5 gives 196, each
				// truncated to int.
				int cellWidth = (int) (FeedItemTemplate.calcCellWidth(mContext) * FeedUtils.getSmallRatio());
				int cellHeight = (int) (cellWidth / FeedUtils.getStandardRatio());
				if (cellWidth > 0 && cellHeight > 0) {
					imageWidth = cellWidth;
					imageHeight = cellHeight;
				} else {
					// If either value is not positive, both are reset, so the next holder
					// recomputes them.
					imageWidth = imageHeight = -99999;
				}
			}
			ViewUtils.setSize(imageView, imageWidth, imageHeight);
			imageView.setDefaultImage(R.color.feed_cell_image_bg);
		}
	}
	@Override
	public Object getItemKey() {
		return getViewType();
	}

	@Override
	public FeedTextViewHolder createViewHolder(LayoutInflater inflater,
                                            ViewGroup parent, int viewType) {
		return createRightImgHolder(inflater, parent, viewType);
	}
	@Override
	public FeedTextViewHolder createViewHolder2(LayoutInflater inflater,
			ViewGroup parent, int viewType) {
		return createRightImgHolder(inflater, parent, viewType);
	}
	@Override
	public BigImgViewHolder createBigImgHolder(LayoutInflater inflater,
			ViewGroup parent, int viewType) {
		// Overriding this too means the inherited creation paths also produce RightImgViewHolder.
		// Because it extends BigImgViewHolder, the parent's bindView cast still holds.
		return createRightImgHolder(inflater, parent, viewType);
	}

	public RightImgViewHolder createRightImgHolder(LayoutInflater inflater,
                                                   ViewGroup parent, int viewType) {
		View itemView = inflater.inflate(R.layout.view_feed_item_right_img,
				parent, false);
		RightImgViewHolder holder = new RightImgViewHolder(itemView);
		return holder;
	}

	@Override
	public Integer getViewType() {
		return 2;
	}

}
