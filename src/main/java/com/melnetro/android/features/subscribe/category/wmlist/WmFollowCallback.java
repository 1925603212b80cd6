/*
 * Forwards each follow result from a row's follow button to the adapter, which rebinds the
 * matching on-screen row with the returned data.
 */
package com.melnetro.android.features.subscribe.category.wmlist;

import com.melnetro.android.features.discovery.feed.entity.WmInfo;

class WmFollowCallback implements FollowWmManager.FollowResultCallback {

	final WmListAdapter adapter;

	WmFollowCallback(WmListAdapter arg1) {
		this.adapter = arg1;
	}

	@Override
	public void onFollowResult(WmInfo paramWmInfo, int paramInt) {
		adapter.refreshItem(paramWmInfo);
	}
}
