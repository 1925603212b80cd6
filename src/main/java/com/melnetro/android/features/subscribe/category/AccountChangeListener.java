/*
 * Asks the activity to refresh its wm lists whenever the account status changes in a way that
 * matters.
 */
package com.melnetro.android.features.subscribe.category;

import android.text.TextUtils;

import com.melnetro.android.core.account.Account;
import com.melnetro.android.core.account.OnAccountStatusChangedListener;

class AccountChangeListener implements OnAccountStatusChangedListener {
    final WmCategoryActivity activity;

    AccountChangeListener(WmCategoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAccountChanged(Account oldAccount, Account newAccount) {
        // Refreshes when the uid differs or the wm list is still empty; a change that keeps the
        // same uid with data already loaded is ignored.
        if (!TextUtils.equals(oldAccount.uid, newAccount.uid) || activity.wmListModel.isEmpty()) {
            activity.refreshWmList();
        }
    }
}
