package com.melnetro.android.core.account;

/**
 * Package-private hooks for text translation, account change notice and login state.
 */
interface AccountCallbacks {

    String translate(String origin);

    void onAccountChanged(Account account);

    boolean isLoggedIn();

}
