/*
 * Worker-thread half of a load-more: fetches the next page for its category and returns the result
 * for WmMoreResultTask. Any failure in signing, the request or reading the response is printed and
 * turned into a null return.
 */
package com.melnetro.android.features.subscribe.category.wmlist;

import com.melnetro.android.features.subscribe.category.WmCategory;
import com.melnetro.android.task.Task;
import com.melnetro.android.task.TaskManager;

class WmLoadTask extends Task {

	final WmListFragment fragment;
	final WmCategory category;

	WmLoadTask(WmListFragment paramWmListFragment,
			Task.RunningStatus paramRunningStatus, WmCategory paramWmCategory) {
		super(paramRunningStatus);
		this.fragment = paramWmListFragment;
		this.category = paramWmCategory;
	}

	@Override
	public Object onExecute(TaskManager paramTaskManager, Object paramObject) {

		WmCategoryResult fetchWmList = null;
		try {
			fetchWmList = WmListFetcher.fetchWmList(category);
		} catch (Exception paramTaskManager1) {
			paramTaskManager1.printStackTrace();
		}
		return fetchWmList;
	}
}
