/*
 * Returns the account manager kept by a LazyHolder whose factory builds an AccountManager on the
 * application context.
 */
package com.melnetro.android.core.account;

import com.melnetro.android.utils.LazyHolder;

/**
 * 账号提供者
 */
public final class AccountProvider {
    private static final LazyHolder<BaseAccountManager> holder =
            new AccountProviderFactory();

    public static BaseAccountManager getAccountManager() {
        return holder.getOrCreate();
    }

}
