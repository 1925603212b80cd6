/*
 * Receives a third-party sign-in outcome: the signed-in account, an error code with its message,
 * or a cancellation.
 */
package com.melnetro.android.core.account.service;

import com.melnetro.android.core.account.Account;

/**
 * 第三方登录回调
 */
public interface LoginListener {
    void onSuccess(Account account);

    void onError(int errCode, String message);

    void onCancel();
}
