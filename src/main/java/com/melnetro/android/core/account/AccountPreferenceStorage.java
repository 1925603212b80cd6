/*
 * Persists the current account as string preferences. onAccountChanged writes each field under its
 * own key, clearAccount nulls keys, and translate reads a key back with a null default.
 * BaseAccountManager.updateAccount calls clearAccount before onAccountChanged, so a null account
 * leaves the cleared keys empty. Numeric fields are stored as text through String.valueOf, so
 * readers must parse them.
 */
package com.melnetro.android.core.account;

import android.content.Context;

import com.melnetro.android.app.MelneTroApplication;

class AccountPreferenceStorage implements AccountCallbacks {
    /**
     * Holds the application context, not the caller's, so keeping this object does not keep an
     * activity alive.
     */
    private Context mContext;

    public AccountPreferenceStorage(Context context) {
        mContext = context.getApplicationContext();
    }

    @Override
    public boolean clearAccount() {
        // Only the nine core keys are cleared; the keys from phone onward that onAccountChanged
        // writes are not touched here.
        AccountPrefs.putString(mContext, "key_account_uid", null);
        AccountPrefs.putString(mContext, "key_account_tsid", null);
        AccountPrefs.putString(mContext, "key_account_user_type", null);
        AccountPrefs.putString(mContext, "key_account_access_token", null);
        AccountPrefs.putString(mContext, "key_account_openid", null);
        AccountPrefs.putString(mContext, "key_account_displayname", null);
        AccountPrefs.putString(mContext, "key_account_username", null);
        AccountPrefs.putString(mContext, "key_account_login_type", null);
        AccountPrefs.putString(mContext, "key_account_expires_in", null);
        return true;
    }

    public String getStringWithDefault(String key, String defaultValue) {
        return AccountPrefs.getString2(mContext, key, defaultValue);
    }

    @Override
    public String translate(String key) {
        // A key with no stored value reads as null.
        return getStringWithDefault(key, null);
    }

    @Override
    public void onAccountChanged(Account account) {
        // A null account writes nothing, so after clearAccount the core keys stay cleared.
        if (account != null) {
            AccountPrefs.putString(mContext, "key_account_uid", account.uid);
            AccountPrefs.putString(mContext, "key_account_tsid", account.session);
            // Numbers are stored as text, e.g. a loginType of 3 is stored as "3".
            AccountPrefs.putString(mContext, "key_account_user_type", String.valueOf(account.type));
            AccountPrefs.putString(mContext, "key_account_access_token", account.accessToken);
            AccountPrefs.putString(mContext, "key_account_openid", account.openId);
            AccountPrefs.putString(mContext, "key_account_displayname", account.displayName);
            AccountPrefs.putString(mContext, "key_account_username", account.username);
            AccountPrefs.putString(mContext, "key_account_login_type", String.valueOf(account.loginType));
            AccountPrefs.putString(mContext, "key_account_expires_in", String.valueOf(account.expiresIn));
            AccountPrefs.putString(mContext, "key_account_phone", account.phone);
            AccountPrefs.putString(mContext, "key_account_email", account.email);
            AccountPrefs.putString(mContext, "key_account_portrait", account.portraitUri);
            AccountPrefs.putString(mContext, "key_account_portrait2", account.portraitUri2);
            AccountPrefs.putString(mContext, "key_account_gender_id", String.valueOf(account.genderId));
            AccountPrefs.putString(mContext, "key_account_province", account.province);
            AccountPrefs.putString(mContext, "key_account_city", account.city);
            AccountPrefs.putString(mContext, "key_account_tao_dou", String.valueOf(account.tDou));
            AccountPrefs.putString(mContext, "key_account_tao_yin_dou", String.valueOf(account.tYDou));
            // The account source is saved through Account's own helper with the global app context
            // instead of under these keys.
            Account.saveAccountSrc(MelneTroApplication.getAppContext(), account.accountSrc);
        }
    }
}
