/*
 * Third-party sign-in: login reports to the given listener, and release is the separate teardown
 * call.
 */
package com.melnetro.android.core.account.service;

import android.content.Context;

/**
 * 第三方登录
 */
public interface LoginHandler {
    void login(Context context, LoginListener listener);

    void release();
}
