/*
 * Wraps one mutable UserAccountAction; toString falls back to Object's form when it is null.
 */
package com.melnetro.android.core.account;

public final class AccountHolder {

    public UserAccountAction account;

    @Override
    public String toString() {
        return null != account ? account.toString() : super.toString();
    }
}
