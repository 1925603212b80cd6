package com.melnetro.android.features.msgcenter;

import android.text.TextUtils;

import com.melnetro.android.core.account.Account;
import com.melnetro.android.core.account.OnAccountStatusChangedListener;

class AccountStatusListener implements OnAccountStatusChangedListener {
    final MessageDataManager dataManager;

    AccountStatusListener(MessageDataManager dataManager) {
        this.dataManager = dataManager;
    }

    @Override
    public void onAccountChanged(Account oldAccount, Account newAccount) {
        // Only a change of uid marks the list dirty. The cached pages are cleared later, in
        // resetIfDirty.
        if (!TextUtils.equals(oldAccount.uid, newAccount.uid)) {
            MessageDataManager.markDirty();
        }
    }
}
