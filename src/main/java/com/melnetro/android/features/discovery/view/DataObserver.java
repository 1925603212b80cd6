/*
 * Forwards data controller events to BaseFeedState's adapter and ignores them once the fragment is
 * destroyed. A removal or change gets a ranged notification only when the list is idle and the
 * range overlaps the visible rows. Any other removal or change, and every insertion, falls back to
 * a full notifyDataSetChanged.
 */
package com.melnetro.android.features.discovery.view;

import com.melnetro.android.features.discovery.model.IDataController;
import com.melnetro.android.utils.ArrayUtils;

class DataObserver implements IDataController.DataObserver {
    
    final BaseFeedState feedState;
    
    DataObserver(BaseFeedState feedState) {
        this.feedState = feedState;
    }

    private boolean isRangeVisible(int position, int count) {
        // scroll state 0: idle
        if (feedState.mRecyclerView != null && feedState.mRecyclerView.getScrollState() == 0) {
        	int[] visibleRange = {feedState.mRecyclerView.getFirstVisiblePosition(), feedState.mRecyclerView.getLastVisiblePosition()};
			// For example, position 10 and count 3 give rows 10–12, which are compared with the
			// first and last visible positions.
			int[] itemRange = {position, position + count - 1};
			return ArrayUtils.rangesOverlap(visibleRange, itemRange);
        }
        return false;
    }

    @Override
    public void onChanged() {
        if (!feedState.isDestroyed()) {
            feedState.mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemRangeRemoved(int positionStart, int itemCount) {
        if (!feedState.isDestroyed()) {
            if (!isRangeVisible(positionStart, itemCount)) {
                onChanged();
            } else {
            	feedState.mAdapter.notifyItemsRemoved(positionStart, itemCount);
            }
        }
    }

    @Override
    public void onItemRangeInserted(int positionStart, int itemCount) {
        if (!feedState.isDestroyed()) {
                onChanged();
        }
    }

    @Override
    public void onItemRangeChanged(int positionStart, int itemCount) {
        if (!feedState.isDestroyed()) {
            if (!isRangeVisible(positionStart, itemCount)) {
                onChanged();
            } else {
            	feedState.mAdapter.notifyItemsChanged(positionStart, itemCount);
            }
            // A change that leaves the controller empty brings up the empty view through the
            // normal stop-loading path.
            if (feedState.mDataController.isEmpty()) {
                feedState.updateUI(BaseFeedState.UI_STATE.STATE_STOP_LOADING);
            }
        }
    }
    
}
