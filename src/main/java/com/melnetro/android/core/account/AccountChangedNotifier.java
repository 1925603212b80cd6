/*
 * Delivers one account change to every registered status listener, passing the account before and
 * after the update; notifyAccountChanged runs it on the UI thread.
 */
package com.melnetro.android.core.account;

class AccountChangedNotifier implements Runnable {
    final BaseAccountManager owner;
    final Account oldAccount;
    final Account newAccount;

    AccountChangedNotifier(BaseAccountManager baseaccountmanager, Account account, Account account1) {
        owner = baseaccountmanager;
        oldAccount = account;
        newAccount = account1;
    }

    @Override
    public void run() {
        // Collection.toArray returns a new array, so a listener may add or remove listeners during
        // its callback without disturbing this loop.
        for (Object listenerObj : owner.listeners.toArray()) {
            if (listenerObj instanceof OnAccountStatusChangedListener) {
                ((OnAccountStatusChangedListener) listenerObj).onAccountChanged(oldAccount, newAccount);
            }
        }
    }
}
