/*
 * Posted to the UI thread by refreshAccount when no refresh is attempted, it reports result code 2
 * with no message and the manager's current account.
 */
package com.melnetro.android.core.account;

import com.melnetro.android.ui.ResultCallback;

class AccountCallbackRunnable implements Runnable {
    final AccountSyncManager owner;
    final ResultCallback listener;
    final BaseAccountManager account;

    AccountCallbackRunnable(AccountSyncManager accountmanager, ResultCallback resultcallback, BaseAccountManager baseaccountmanager) {
        owner = accountmanager;
        listener = resultcallback;
        account = baseaccountmanager;
    }

    @Override
    public void run() {
        // A null callback is skipped, so callers may pass none.
        if (listener != null) {
            listener.onResult(2, null, account.getAccount());
        }
    }
}
