/*
 * Receives the previous and the new account together whenever the account changes.
 */
package com.melnetro.android.core.account;

/**
 * 账号状态变化监听器。账号有变化时在UI线程回调。
 */
public interface OnAccountStatusChangedListener {
    void onAccountChanged(Account oldAccount, Account newAccount);
}
