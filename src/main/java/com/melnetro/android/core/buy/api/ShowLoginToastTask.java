/*
 * Shows the login-needed toast; BuyHelper posts it 500 ms after a buy starts for a user who is not
 * logged in.
 */
package com.melnetro.android.core.buy.api;

import com.melnetro.android.R;
import com.melnetro.android.utils.ToastUtils;

class ShowLoginToastTask implements Runnable {
	final BuyHelper helper;
	
	ShowLoginToastTask (BuyHelper helper) {
		this.helper = helper;
	}

	@Override
	public void run() {
		 ToastUtils.showOnUiThread(R.string.view_need_login, false);
	}
}
