/*
 * Click listener that asks its NoticeLayout to open the notice's jump link on each click that
 * SafeClickListener passes to onValidClick.
 */
package com.melnetro.android.features.notice;

import android.view.View;

import com.melnetro.android.ui.SafeClickListener;

/**
 * Notice的点击监听，打开跳转链接
 */
class NoticeCloseListener extends SafeClickListener {
	final NoticeLayout layout;

	NoticeCloseListener(NoticeLayout layout) {
		this.layout = layout;
	}

	@Override
	public void onValidClick(View v) {
		layout.openJumpUrl();
	}
}
