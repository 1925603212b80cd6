/*
 * Receives the result of ArticleDetailFragment's loadMore and reports it back to the fragment.
 */
package com.melnetro.android.features.subscribe.articledetail;

import com.melnetro.android.features.discovery.model.IDataController;
import com.melnetro.android.ui.ResultCallback;

class LoadMoreCallback implements ResultCallback<IDataController.LoadResult> {

    final ArticleDetailFragment fragment;

    LoadMoreCallback(ArticleDetailFragment f) {
        fragment = f;
    }

    @Override
    public void onResult(int resultCode, String errormsg, IDataController.LoadResult result) {
        // The flag and the loading view are reset before the destroyed check, so even a late
        // result clears the loading state; only a live fragment gets onLoadMoreFinish.
        fragment.mLoadingMore.set(false);
        fragment.dismissLoadingView();
        if (!fragment.isDestroyed()) {
            fragment.onLoadMoreFinish(resultCode, errormsg, result);
        }
    }
}
