/*
 * Click listener that dismisses the NoticeLayout it was built with each time the bound view is
 * clicked.
 */
package com.melnetro.android.features.notice;

import android.view.View;

/**
 * Notice的点击监听
 */
class NoticeClickListener implements View.OnClickListener {
	final NoticeLayout layout;

	NoticeClickListener(NoticeLayout layout) {
		this.layout = layout;
	}

	@Override
	public void onClick(View v) {
		layout.dismiss();
	}
}
