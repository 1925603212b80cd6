/*
 * Receives first-page results from ChangeTaskManager and hands them to WmListFragment. The pending
 * mark is cleared for every result. Only the current category's result is applied and shown; a
 * successful result for another category is stored only if that category has no entries yet, so
 * selecting it later shows cached data.
 */
package com.melnetro.android.features.subscribe.category.wmlist;

import com.melnetro.android.features.subscribe.category.WmCategory;
import com.melnetro.android.features.subscribe.category.task.ChangeWmCategoryTask;
import com.melnetro.android.utils.Logger;

import java.util.List;

class WmListLoadCallback implements ChangeWmCategoryTask.ResultCallback {

	final WmListFragment fragment;

	WmListLoadCallback(WmListFragment arg1) {
		this.fragment = arg1;
	}

	@Override
	public void onResult(WmCategory wmCategory, WmCategoryResult wmResult,
			boolean isResult) {
		if (WmListFragment.DEBUG) {
			Logger.debug("WmListState", "category name=" + wmCategory.getName()
					+ ";isSuccess==" + isResult);
		}
		this.fragment.updateLoadingState(wmCategory.getId(), 1);
		// With no current category, clearing the mark is all that happens.
		if (fragment.currentCategory != null) {
			String CateId = wmCategory.getId();
			if (CateId != null) {
				if (CateId.equals(fragment.currentCategory.getId())) {
					fragment.applyResult(true, wmCategory, wmResult);
					fragment.showResult(true, wmCategory, isResult);
					return;
				} else {
					// another category finished loading: only cache its result
					if ((wmResult != null) && (isResult)) {
						List localList = wmCategory.getWmList();
						if ((localList == null) || (localList.isEmpty())) {
							fragment.applyResult(true, wmCategory, wmResult);
							return;
						}
					}
				}
			}
		}
	}

}
