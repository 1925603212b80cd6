/*
 * Backs the author list: it holds WmInfo entries, builds or reuses WmListItemView rows for them,
 * and lets a follow result rebind just the matching row on screen. Each row is configured once
 * when created with margins, a follow callback pointing back here, and a click wrapper that runs
 * the row's own listener and then the list's item listener. getView tags each row with its
 * position so the wrapper can report it. refreshItem and the wrapper both use the listView given
 * at construction.
 */
package com.melnetro.android.features.subscribe.category.wmlist;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;

import com.melnetro.android.features.discovery.feed.entity.WmInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class WmListAdapter extends BaseAdapter {

	/**
	 * Starts empty; setWmList stores the caller's list object itself, so later appendWmList and
	 * resetWmList change that same list.
	 */
	private List<WmInfo> wmList = new ArrayList();
	private final Context mContext;
	private final AbsListView listView;
	private int gapLineLeftMargin;
	private int itemContentLeftMargin;
	/**
	 * A margin is applied to new rows only after its setter has run, so even an explicit 0
	 * overrides the layout's own value.
	 */
	private boolean hasGapLineMargin = false;
	private boolean hasContentMargin = false;

	@Override
	public Object getItem(int arg0) {
		return getItemAt(arg0);
	}

	public WmListAdapter(AbsListView wmListView, Context paramContext) {
		this.listView = wmListView;
		this.mContext = paramContext;
	}

	public List<WmInfo> getWmList() {
		return wmList;
	}

	/**
	 * Linear scan that returns the first entry whose id equals wmId and skips null entries; a null
	 * id, an empty list or no match gives null.
	 */
	public WmInfo getWmInfoById(String wmId) {
		if ((wmList == null) || (wmList.isEmpty()) || (wmId == null)) {
			return null;
		}
		Iterator localIterator = wmList.iterator();
		WmInfo localWmInfo;
		do {
			if (!localIterator.hasNext()) {
				return null;
			}
			localWmInfo = (WmInfo) localIterator.next();
		} while ((localWmInfo == null)
				|| (!wmId.equals(localWmInfo.getWmId())));
		return localWmInfo;
	}

	public void setGapLineLeftMargin(int leftMargin) {
		this.hasGapLineMargin = true;
		this.gapLineLeftMargin = leftMargin;

	}

	public void setItemContentLeftMargin(int leftMargin) {
		this.hasContentMargin = true;
		this.itemContentLeftMargin = leftMargin;
	}

	public void setWmList(List<WmInfo> paramList) {
		this.wmList = paramList;
		notifyDataSetChanged();

	}

	public void appendWmList(List<WmInfo> paramList) {
		if ((paramList == null) || (paramList.isEmpty())) {
			return;
		}
		wmList.addAll(paramList);
		notifyDataSetChanged();
	}

	public void resetWmList(List<WmInfo> paramList) {
		wmList.clear();
		if ((paramList == null) || (paramList.isEmpty())) {
			notifyDataSetChanged();
			return;
		}
		wmList.addAll(paramList);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return wmList.size();
	}

	/**
	 * getItem delegates here, so getItem also returns null for out-of-range positions instead of
	 * throwing.
	 */
	public WmInfo getItemAt(int paramInt) {
		if ((paramInt < 0) || (paramInt >= wmList.size())) {
			return null;
		}
		return (WmInfo) wmList.get(paramInt);
	}

	@Override
	public long getItemId(int paramInt) {
		// The id is the position, matching the Integer tag getView stores on each row.
		return paramInt;
	}

	@Override
	public View getView(int paramInt, View paramView, ViewGroup paramViewGroup) {
		View localView = null;
		// Setup below runs only for new rows; a recycled row keeps the margins, callback and
		// wrapper from when it was built, and only its data and tag change.
		if (paramView == null) {
			localView = new WmListItemView(this.mContext);
			if (this.hasGapLineMargin) {
				((WmListItemView) localView)
						.setGapLineLeftMargin(this.gapLineLeftMargin);
			}
			if (this.hasContentMargin) {
				((WmListItemView) localView)
						.setItemContentLeftMargin(this.itemContentLeftMargin);
			}
			((WmListItemView) localView)
					.setFollowCallBack(new WmFollowCallback(this));
			// The wrapper receives the row's own listener before replacing it, so both the
			// profile-opening click and the list's item listener still run.
			WmItemClickWrapper wrapper = new WmItemClickWrapper(listView,
					((WmListItemView) localView).getOnClickListener());
			((WmListItemView) localView).setOnClickListenerWrapper(wrapper);
		} else {
			localView = paramView;
		}
		((WmListItemView) localView).setData(wmList.get(paramInt));
		// the position is read back by WmItemClickWrapper
		localView.setTag(paramInt);
		return localView;
	}

	/**
	 * Only rows currently attached to the list are checked; the first whose bound entry isSameWm
	 * the given one is rebound, and wmList itself is not changed.
	 */
	public void refreshItem(WmInfo wmInfo) {
		if (this.listView != null) {
			int i = this.listView.getChildCount();
			for (int j = 0; j < i; j++) {
				View localView = this.listView.getChildAt(j);
				if (localView instanceof WmListItemView) {
					WmListItemView itemView = (WmListItemView) localView;
					if (wmInfo.isSameWm(itemView.getWmInfo())) {
						itemView.setData(wmInfo);
						return;
					}
				}
			}
		}
	}

	/**
	 * Sends a row click to the row's own listener first, then to the list's OnItemClickListener
	 * with a position computed from the row's tag.
	 */
	public static class WmItemClickWrapper implements View.OnClickListener {

		private AbsListView listView;
		private View.OnClickListener listener;

		public WmItemClickWrapper(AbsListView wmListView,
				View.OnClickListener wmlistener) {
			this.listView = wmListView;
			this.listener = wmlistener;
		}

		@Override
		public void onClick(View paramView) {
			if (this.listener != null) {
				this.listener.onClick(paramView);
			}
			if ((this.listView != null)
					&& (this.listView.getOnItemClickListener() != null)) {
				Object localObject = paramView.getTag();
				if ((localObject instanceof Integer)) {
					int i = 0;
					Adapter localAdapter = this.listView.getAdapter();
					// Header views shift list positions by the header count: a row tagged 3 under
					// 2 headers is reported as position 5 with id 3.
					if ((localAdapter instanceof HeaderViewListAdapter)) {
						i = ((HeaderViewListAdapter) localAdapter)
								.getHeadersCount();
					}
					AdapterView.OnItemClickListener itemClilkListener = this.listView
							.getOnItemClickListener();
					Integer localInteger = (Integer) localObject;

					itemClilkListener.onItemClick(this.listView, paramView,
							localInteger.intValue() + i,
							localInteger.intValue());
				}
			}
		}
	}
}
