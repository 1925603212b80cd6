/*
 * Runnable that reports an unchanged account: when run it passes status 2, no message and the
 * account read from accountSource to the callback, and does nothing if the callback is null.
 */
package com.melnetro.android.core.account;

import com.melnetro.android.ui.ResultCallback;

class AccountInfoNotifier implements Runnable {

    final ResultCallback callback;
    final AccountManager accountManager;
    final BaseAccountManager accountSource;
    AccountInfoNotifier(AccountManager accountManager, ResultCallback callback, BaseAccountManager accountSource) {
        this.accountManager = accountManager;
        this.callback = callback;
        this.accountSource = accountSource;
    }

    @Override
    public void run() {
        if (callback != null) {
            callback.onResult(2, null, accountSource.getAccount());
        }
    }

}
