/*
 * Recharge button listener: on each click that SafeClickListener passes on, it starts the recharge
 * flow with the stored context and records a click statistic.
 */
package com.melnetro.android.features.personal;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.melnetro.android.core.recharge.manager.RechargeManager;
import com.melnetro.android.core.a.b.statistics.Statistics;
import com.melnetro.android.ui.SafeClickListener;

/**
 * 充值按钮的点击监听
 */
class RechargeClickListener extends SafeClickListener {
	final PersonalItemList itemList;
	final Context context;

	RechargeClickListener(PersonalItemList itemList, Context context) {
		this.itemList = itemList;
		this.context = context;
	}

	@Override
	public void onValidClick(View v) {
		// The context is cast to Activity, so a non-Activity context throws ClassCastException
		// here.
		RechargeManager.getInstance().start((Activity)context, null);
		Statistics.trackClick("380", "4000");
	}
}
