/*
 * Factory for AccountProvider's holder: create ignores its parameters and always builds an
 * AccountManager on the application context.
 */
package com.melnetro.android.core.account;

import com.melnetro.android.app.MelneTroApplication;
import com.melnetro.android.utils.LazyHolder;

final class AccountProviderFactory extends LazyHolder {
    @Override
    protected Object create(Object... params) {
        // The params are passed on, but newAccountManager does not use them.
        return newAccountManager(params);
    }

    protected BaseAccountManager newAccountManager(Object... params) {
        return new AccountManager(MelneTroApplication.getAppContext());
    }
}
