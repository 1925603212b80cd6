/*
 * Shows the authors of the selected category in a list that loads further pages on scroll.
 * loadWmList selects a category and either shows its cached entries or submits a first-page load
 * through ChangeTaskManager, whose result returns via WmListLoadCallback. Scrolling to the end
 * chains WmLoadTask on a worker thread with WmMoreResultTask on the UI thread. Both paths merge
 * data through applyResult and redraw through showResult, and the fragment also keeps, per author
 * id, the category names seen in loaded results.
 */
package com.melnetro.android.features.subscribe.category.wmlist;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.melnetro.android.DebugSwitch;
import com.melnetro.android.R;
import com.melnetro.android.app.ActionBarInterface;
import com.melnetro.android.app.PullRefreshListFragment;
import com.melnetro.android.features.discovery.feed.entity.WmInfo;
import com.melnetro.android.features.subscribe.category.WmCategory;
import com.melnetro.android.features.subscribe.category.task.ChangeTaskManager;
import com.melnetro.android.features.subscribe.category.task.ChangeWmCategoryTask;
import com.melnetro.android.task.Task;
import com.melnetro.android.task.TaskManager;
import com.melnetro.android.ui.EmptyView;
import com.melnetro.android.ui.pullrefresh.PullRefreshListener;
import com.melnetro.android.utils.CommonUtils;
import com.melnetro.android.utils.Logger;
import com.melnetro.android.utils.NetworkUtils;
import com.melnetro.android.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class WmListFragment extends PullRefreshListFragment {

	static final boolean DEBUG = DebugSwitch.DEBUG;

	WmCategory currentCategory;
	/**
	 * Counts load-more requests for the current category; only a result whose id still equals it
	 * is applied. Created in createView, so it must exist before loadWmList runs.
	 */
	AtomicInteger requestId;
	private WmListAdapter wmListAdapter;
	/**
	 * Ids of categories whose first-page request is pending; only key presence is read, never the
	 * stored Boolean.
	 */
	private ConcurrentHashMap<String, Boolean> loadedCategoryIds = new ConcurrentHashMap<String, Boolean>();
	private ChangeWmCategoryTask.ResultCallback loadCallback = new WmListLoadCallback(
			this);
	/**
	 * Author id to the category names seen for it across loaded results, kept in first-seen order
	 * without duplicates.
	 */
	private final Map<String, List<String>> categoryWmNames = new HashMap<String, List<String>>();

	public WmListFragment() {
	}

	@Override
	public View createView(ViewGroup paramViewGroup, Bundle paramBundle) {
		setActionBarMode(ActionBarInterface.ActionBarMode.NONE);
		setPullRefreshEnabled(false);
		setScrollLoadEnabled(true);
		View localView = super.createView(paramViewGroup,
				paramBundle);
		// Created after the parent view is built and before any category can be selected, because
		// setCurrentCategory resets it.
		initRequestId();
		return localView;
	}

	private void initRequestId() {
		requestId = new AtomicInteger(0);
	}

	@Override
	protected void onInitView() {
		super.onInitView();
		mListView.setDivider(null);
		setEmptyViewParams(new EmptyView.EmptyViewBuilder()
				.setTextRes(R.string.empty_view_string).setIconRes(
						R.drawable.img_wm_empty));
	}

	@Override
	protected BaseAdapter createAdapter() {
		this.wmListAdapter = new WmListAdapter(mListView, mContext);
		this.wmListAdapter.setGapLineLeftMargin(0);
		int leftMargin = CommonUtils.dpToPx(mContext, 10.0f);
		this.wmListAdapter.setItemContentLeftMargin(leftMargin);

		return this.wmListAdapter;
	}

	@Override
	public void onPullUpToRefresh(PullRefreshListener<ListView> paramT) {
		loadMore();
	}

	@Override
	protected void onRetryClicked(View view) {
		if (currentCategory != null) {
			loadWmList(currentCategory);
		}
	}

	/**
	 * Each early return still calls onPullUpRefreshComplete so the scroll-load that triggered this
	 * is closed.
	 */
	public void loadMore() {
		if (currentCategory == null) {
			this.pullRefreshLayout.onPullUpRefreshComplete();
			return;
		}
		if (!NetworkUtils.isNetworkAvailable()) {
			this.pullRefreshLayout.onPullUpRefreshComplete();
			ToastUtils.show(R.string.no_network);
			return;
		}
		requestMoreWmList(currentCategory);
	}

	private void requestMoreWmList(WmCategory category) {
		// results of older requests are ignored by WmMoreResultTask
		int i = requestId.incrementAndGet();

		if (DEBUG) {
			Logger.debug("WmListState", "requestMoreWmList=====" + "requestId"
					+ "=======" + i);
		}
		// The worker-thread task's returned result is what the UI-thread task casts and applies;
		// both are queued on the same named task manager in this order.
		WmLoadTask loadTask = new WmLoadTask(this,
				Task.RunningStatus.WORK_THREAD, category);

		WmMoreResultTask moreResultTask = new WmMoreResultTask(this,
				Task.RunningStatus.UI_THREAD, i, category);

		TaskManager taskManager = getTaskManager("wmcategory_request_more_wmlist");

		taskManager.addTask(loadTask).addTask(moreResultTask).execute();
	}

	/**
	 * Cached entries are shown at once without a request; with none and no network the error view
	 * replaces the list, and onRetryClicked calls this again.
	 */
	public void loadWmList(WmCategory Category) {
		WmCategory localWmCategory = Category;
		setCurrentCategory(localWmCategory);
		List localList = localWmCategory.getWmList();
		if ((localList != null) && (!localList.isEmpty())) {
			showResult(true, localWmCategory, true);
		} else if (!NetworkUtils.isNetworkAvailable()) {
			ToastUtils.show(R.string.no_network);
			hideListState();
			showNetErrorView();
		} else {
			requestWmList(localWmCategory);
		}
	}

	private void setCurrentCategory(WmCategory WmCategory) {
		this.currentCategory = WmCategory;
		// Later load-more ids for the new category start again from 1.
		requestId.set(0);
		pullRefreshLayout.onPullUpRefreshComplete();
	}

	private void requestWmList(WmCategory WmCategory) {
		hideListState();
		dismissEmptyView();
		dismissNetErrorView();
		showLoadingView();
		// A pending category is not submitted twice: its queued task only has its priority
		// changed, and WmListLoadCallback clears the mark when the result arrives.
		if (!isCategoryLoaded(WmCategory.getId())) {
			updateLoadingState(WmCategory.getId(), -1);
			ChangeTaskManager.submit(WmCategory, this.loadCallback);
		} else {
			ChangeTaskManager.changePriority(WmCategory, this.loadCallback);
		}
	}

	// -1 marks a category as requested, 1 clears the mark
	final void updateLoadingState(String WmName, int paramInt) {
		if (TextUtils.isEmpty(WmName))
			return;
		if (paramInt == -1)
			this.loadedCategoryIds.put(WmName, Boolean.valueOf(true));
		else if ((paramInt == 1)
				&& (loadedCategoryIds.containsKey(WmName))) {
			this.loadedCategoryIds.remove(WmName);
		}
	}

	/**
	 * Key presence means a first-page request is still pending; an empty id counts as not pending.
	 */
	private boolean isCategoryLoaded(String WmName) {
		if (TextUtils.isEmpty(WmName))
			return false;
		return this.loadedCategoryIds.containsKey(WmName);
	}

	/**
	 * isContinue true replaces the category's list with this page (first load); false appends it
	 * (load-more). A null result changes nothing, so the category keeps its entries and enabled
	 * flag.
	 */
	void applyResult(boolean isContinue, WmCategory WmCategory,
			WmCategoryResult wmResult) {
		if (wmResult == null) {
			return;
		}
		WmCategory.setEnabled(wmResult.isLoaded());
		final List<WmInfo> wmList = wmResult.getWmList();
		recordWmNames(wmResult);
		if (isContinue) {
			WmCategory.resetWmList(wmList);
		} else {
			WmCategory.addWmList(wmList);
		}
	}

	/**
	 * Skips entries with an empty id or no category list; the inner loop advances until an entry
	 * qualifies or the iterator runs out.
	 */
	private void recordWmNames(WmCategoryResult wmCategoryResult) {
		if (wmCategoryResult != null) {
			List wmList = wmCategoryResult.getWmList();
			if ((wmList != null) && (!wmList.isEmpty())) {
				Iterator iterator = wmList.iterator();
				while (true) {
					WmInfo wmInfo;
					String wmId;
					List cateList;
					do {
						if (!iterator.hasNext()) {
							return;
						}
						wmInfo = (WmInfo) iterator.next();
						wmId = wmInfo.getWmId();
						cateList = wmInfo.getCateList();
					} while ((TextUtils.isEmpty(wmId))
							|| (cateList == null) || (cateList.isEmpty()));
					if (this.categoryWmNames.containsKey(wmId)) {
						List localList1 = (List) this.categoryWmNames.get(wmId);
						this.categoryWmNames.put(wmId,
								mergeNames(localList1, cateList));
					} else {
						this.categoryWmNames.put(wmId,
								mergeNames(null, cateList));
					}
				}
			}
		}
	}

	/**
	 * Adds each name from the second list not already present, changing and returning the first
	 * list itself, or a new list when it is null: [a, b] merged with [b, c] gives [a, b, c].
	 */
	private List<String> mergeNames(List<String> paramList1,
			List<String> paramList2) {
		List localObject = paramList1;
		if (localObject == null) {
			localObject = new ArrayList();
		}
		Iterator iterator = paramList2.iterator();
		while (true) {
			if (!iterator.hasNext()) {
				return localObject;
			}
			String str = (String) iterator.next();
			if (!localObject.contains(str))
				localObject.add(str);
		}
	}

	public void clearWmNames() {
		this.categoryWmNames.clear();
	}

	/**
	 * Does nothing once the activity is gone or finishing, since results can arrive after the
	 * screen closes.
	 */
	void showResult(boolean isContinue, WmCategory WmCategory, boolean isResult) {
		Activity localActivity = getActivity();
		if ((localActivity == null) || (localActivity.isFinishing())) {
			return;
		}

		dismissEmptyView();
		dismissLoadingView();
		dismissNetErrorView();
		pullRefreshLayout.onPullUpRefreshComplete();
		hideListState();
		List localList3 = WmCategory.getWmList();
		// A non-empty list is always shown; with isContinue the list also scrolls to the top
		// because a first page replaced its contents.
		if ((localList3 != null) && (!localList3.isEmpty())) {
			showListState();
			setWmList(localList3);
			setLoadMoreState(WmCategory.isEnabled());
			if (isContinue) {
				mListView.setSelection(0);
			}
		} else if (isContinue) {
			if (isResult)
				showEmptyView();
			else {
				showNetErrorView();
			}
		} else {
			showListState();
			setLoadMoreState(WmCategory.isEnabled());
		}
	}

	private void hideListState() {
		pullRefreshLayout.setVisibility(View.GONE);
	}

	private void showListState() {
		pullRefreshLayout.setVisibility(View.VISIBLE);
	}

	public void setWmList(List<WmInfo> paramList) {
		this.wmListAdapter.setWmList(paramList);
	}

	/**
	 * The scroll trigger and the has-more indicator both follow the category's enabled flag, set
	 * from the server's hasMore value.
	 */
	private void setLoadMoreState(boolean paramBoolean) {
		pullRefreshLayout.setScrollLoadEnabled(paramBoolean);
		pullRefreshLayout.setHasMoreData(paramBoolean);
	}

	public boolean isEmpty() {
		return this.wmListAdapter.isEmpty();
	}

	public void notifyDataChanged() {
		this.wmListAdapter.notifyDataSetChanged();
	}

	public WmCategory getCurrentCategory() {
		return currentCategory;
	}

	/**
	 * Returns the stored list itself, so changes to it alter the recorded names; null for an empty
	 * id or an author never recorded.
	 */
	public List<String> getWmNames(String paramString) {
		if ((TextUtils.isEmpty(paramString))
				|| (!this.categoryWmNames.containsKey(paramString))) {
			return null;
		}
		return (List) this.categoryWmNames.get(paramString);
	}

	public boolean hasWmNames(String paramString) {
		List localList = getWmNames(paramString);
		return (localList != null) && (!localList.isEmpty());
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
