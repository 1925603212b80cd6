/*
 * Declares the account API the app uses. It covers login state checks, starting a login from a
 * Context and LoginIntent with or without an OnLoginResultListener, logout, reading the current
 * Account, and registering listeners for status changes.
 */
package com.melnetro.android.core.account.service;

import android.content.Context;

import com.melnetro.android.core.account.Account;
import com.melnetro.android.core.account.AccountHolder;
import com.melnetro.android.core.account.LoginIntent;
import com.melnetro.android.core.account.OnAccountStatusChangedListener;
import com.melnetro.android.core.account.OnLoginResultListener;
import com.melnetro.android.ui.ResultCallback;

/**
 * 账号服务
 */
public interface AccountService {
    /**
     * 是否已经登录过，登录过说明账号信息是有效的。
     */
    boolean isActivated();

    /**
     * 是否已经登录
     */
    boolean isLogin();

    /**
     * 登录
     */
    void loginWithAccount(Context context, LoginIntent loginIntent);

    /**
     * 登录
     */
    void loginWithCallback(Context context, LoginIntent loginIntent, OnLoginResultListener listener);

    /**
     * 注销
     */
    void logout();

    /**
     * 获取账号信息。账号不存在返回null。
     *
     * @return 账号信息
     */
    Account getAccount();

    /**
     * 添加账号状态变化监听器。当状态有变化是，会通知给监听器。
     */
    void addStatusListener(OnAccountStatusChangedListener listener);

    /**
     * 删除账号状态变化监听器
     */
    void removeStatusListener(OnAccountStatusChangedListener listener);

    /**
     * Returns nothing; the Account result is delivered through the ResultCallback.
     */
    void requestAccount(AccountHolder holder, ResultCallback<Account> callback);

    void clearAccount();
}
