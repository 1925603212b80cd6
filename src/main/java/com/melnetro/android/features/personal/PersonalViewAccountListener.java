/*
 * Account listener for PersonalView: on any account change it refreshes the account header and
 * then the balance, whatever the old and new accounts are.
 */
package com.melnetro.android.features.personal;

import com.melnetro.android.core.account.Account;
import com.melnetro.android.core.account.OnAccountStatusChangedListener;

/**
 * PersonalView的账户监听
 */
class PersonalViewAccountListener implements OnAccountStatusChangedListener {
	final PersonalView personalView;

	PersonalViewAccountListener(PersonalView personalView) {
		this.personalView = personalView;
	}

	@Override
	public void onAccountChanged(Account oldAccount, Account newAccount) {
		personalView.refreshAccountHeader();
		personalView.refreshBalance();
	}
}
