/*
 * Account listener for UserProfileActivity: on an account change it refreshes the activity's
 * header view. It reads the field directly and skips the refresh while the field is still null.
 */
package com.melnetro.android.features.personal;

import com.melnetro.android.core.account.Account;
import com.melnetro.android.core.account.OnAccountStatusChangedListener;

/**
 * 用户中心的账户监听
 */
class UserProfileAccountListener implements OnAccountStatusChangedListener {
	final UserProfileActivity activity;

	UserProfileAccountListener(UserProfileActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAccountChanged(Account oldAccount, Account newAccount) {
		if (activity.headerView != null) {
			activity.headerView.refresh(true);
		}
	}
}
