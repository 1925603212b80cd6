/*
 * UI-thread half of a load-more: applies the page fetched by WmLoadTask, but only while its
 * request id still equals the fragment's counter, so a superseded request's result is dropped.
 */
package com.melnetro.android.features.subscribe.category.wmlist;

import com.melnetro.android.features.subscribe.category.WmCategory;
import com.melnetro.android.task.Task;
import com.melnetro.android.task.TaskManager;
import com.melnetro.android.utils.Logger;

class WmMoreResultTask extends Task {

	final WmListFragment fragment;
	final int requestId;
	final WmCategory category;

	WmMoreResultTask(WmListFragment paramWmListFragment,
			Task.RunningStatus paramRunningStatus, int paramInt,
			WmCategory paramWmCategory) {
		super(paramRunningStatus);
		this.fragment = paramWmListFragment;
		this.requestId = paramInt;
		this.category = paramWmCategory;
	}

	@Override
	public Object onExecute(TaskManager paramTaskManager, Object paramObject) {
		if (WmListFragment.DEBUG) {
			Logger.debug("WmListState", "requestMoreWmList=====" + "requestId"
					+ "=======" + fragment.requestId.get() + "   " + requestId);
		}
		if (fragment.requestId.get() == requestId) {
			WmCategoryResult wmCategoryResult = (WmCategoryResult) paramObject;
			// A null result, from any fetch failure, leaves the category untouched and only ends
			// the load-more state; a page is appended before the list is redrawn.
			if (wmCategoryResult == null) {
				fragment.showResult(false, category, false);
			} else {
				fragment.applyResult(false, category, wmCategoryResult);
				fragment.showResult(false, category, true);
			}
		}
		return null;
	}
}
