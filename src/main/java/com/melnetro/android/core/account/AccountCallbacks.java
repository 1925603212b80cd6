package com.melnetro.android.core.account;

/**
 * Package-private hooks for text translation, account change notice and clearing the stored account.
 */
interface AccountCallbacks {

    String translate(String origin);

    void onAccountChanged(Account account);

    boolean clearAccount();

}
