/*
 * Account manager that builds an Account from the "melnetro_account" preferences on demand and
 * starts the network flows that change it. logout runs the guest activation chain, clearAccount
 * runs the daily session extension chain and requestAccount runs the logout chain. Each chain
 * fetches on a worker thread and applies the result on the UI thread. Login opens LoginActivity
 * and keeps one pending listener in a static field until fireLoginResult or a newer login request
 * settles it.
 */
package com.melnetro.android.core.account;

import android.content.Context;
import android.content.Intent;

import com.melnetro.android.DebugSwitch;
import com.melnetro.android.app.ActivityUtils;
import com.melnetro.android.app.BaseApplication;
import com.melnetro.android.app.MelneTroApplication;
import com.melnetro.android.task.Task;
import com.melnetro.android.task.TaskManager;
import com.melnetro.android.ui.ResultCallback;
import com.melnetro.android.utils.NetworkUtils;
import com.melnetro.android.utils.StringUtils;

/**
 * Account manager backed by the "melnetro_account" preferences. The assembled Account is cached
 * until resetStorage drops it.
 */
class AccountManager extends BaseAccountManager {
    private static final boolean DEBUG = DebugSwitch.DEBUG;

    /**
     * Created lazily by getStorage on its first call and reused afterwards.
     */
    protected AccountCallbacks accountStorage;
    /**
     * Listener of the login flow still waiting for a result; it is static, so every instance
     * shares it and it outlives the activity that started the login.
     */
    private static OnLoginResultListener sPendingLoginListener;

    public AccountManager(Context context) {
        super(context);
    }

    @Override
    protected AccountCallbacks getStorage() {
        if (accountStorage == null) {
            accountStorage = new AccountPreferenceStorage(mContext);
        }
        return accountStorage;
    }

    @Override
    protected void resetStorage() {
        // Drops the in-memory portrait too, so the next portrait load starts with no bitmap and
        // with the loading flag reset.
        PortraitManager.getInstance().clearPortrait();
        // Writing null through the editor removes the key, so later getString2 reads fall back to
        // their null default.
        AccountPrefs.putString(mContext, "key_account_phone", null);
        AccountPrefs.putString(mContext, "key_account_email", null);
        AccountPrefs.putString(mContext, "key_account_portrait", null);
        AccountPrefs.putString(mContext, "key_account_portrait2", null);
        AccountPrefs.putString(mContext, "key_account_gender_id", null);
        AccountPrefs.putString(mContext, "key_account_province", null);
        AccountPrefs.putString(mContext, "key_account_city", null);
        AccountPrefs.putString(mContext, "key_account_tao_dou", null);
        AccountPrefs.putString(mContext, "key_account_tao_yin_dou", null);
        AccountPrefs.putString(mContext, "key_account_src", null);

        // Dropping the cache is what makes these removals visible; without it getAccount would
        // keep returning the old profile.
        cachedAccountInfo = null;
    }

    @Override
    public void logout() {
        // Runs guest activation only for a non-activated account while the network is up; the
        // fetch task gets the guest account on a worker thread and ActivateTask stores it on the
        // UI thread.
        if (!isActivated()
                && NetworkUtils.isNetworkAvailable()) {
            new TaskManager("accout-activate").addTask(
                    new ActivateFetchTask(this, Task.RunningStatus.WORK_THREAD)).addTask(
                    new ActivateTask(this, Task.RunningStatus.UI_THREAD)).execute();
        }
    }

    @Override
    public void clearAccount() {
        // Also requires network and at least 86400000 ms (24 hours) since the last stored
        // extension time; a missing time reads as 0, so the first check passes.
        if (isActivated() // 已经activate的帐户才做更新
                && NetworkUtils.isNetworkAvailable()
                && System.currentTimeMillis() - AccountPrefs.getLong2(getContext(), "key_account_extension_session_last_time", 0L)
                >= 86400000L) {
            // The worker task calls the server and the UI task stores a returned Account and
            // refreshes the extension time; a null result leaves the time unchanged, so the next
            // call retries.
            new TaskManager("accout-extension-session").addTask(
                    new ExtensionSessionTask(this, Task.RunningStatus.WORK_THREAD)).addTask(
                    new ExtensionSessionResultTask(this, Task.RunningStatus.UI_THREAD)).execute();
        }
    }

    @Override
    public void loginWithCallback(Context context, LoginIntent loginIntent, OnLoginResultListener listener) {
        // A null context falls back to the application context.
        if (context == null) {
            context = MelneTroApplication.getAppContext();
        }
        Intent intent = LoginIntent.createLoginIntent(context, loginIntent);
        intent.setClass(context, LoginActivity.class);
        ActivityUtils.startActivityFromContext(context, intent);
        // The transition is applied after the activity is started: type 2 slides in from the
        // bottom, 3 uses no animation, and any other type or a null loginIntent slides in from the
        // right.
        if (loginIntent != null) {
            switch (loginIntent.transitionType) {
                case 2:
                    ActivityUtils.slideInBottomAnimation();
                    break;

                case 3:
                    ActivityUtils.noAnimation();
                    break;

                default:
                    ActivityUtils.slideInRightAnimation();
                    break;
            }
        } else {
            ActivityUtils.slideInRightAnimation();
        }

        // A different listener already waiting gets -2 before it is replaced, so each listener
        // receives a result; passing the same listener again sends nothing. With a null listener,
        // as loginWithAccount passes, the old one is notified and the slot ends up empty.
        if (sPendingLoginListener != listener && sPendingLoginListener != null) {
            notifyLoginResult(-2, sPendingLoginListener);
        }
        sPendingLoginListener = listener;
    }

    @Override
    public void loginWithAccount(Context context, LoginIntent loginIntent) {
        loginWithCallback(context, loginIntent, null);
    }

    /**
     * Account built by getAccount; null means it must be rebuilt from preferences.
     */
    private Account cachedAccountInfo;

    @Override
    public synchronized Account getAccount() {
        // Built once under the instance lock. Missing string fields become null, and the numeric
        // parses are given -1 (type, expiresIn, loginType) or 0.0 (the two dou amounts) as
        // fallback.
        if (cachedAccountInfo == null) {
            Account.Builder builder = new Account.Builder();
            builder.uid = getStringValue("key_account_uid");
            builder.session = getStringValue("key_account_tsid");
            builder.type = StringUtils.parseInt(getStringValue("key_account_user_type"), -1);
            builder.accessToken = getStringValue("key_account_access_token");
            builder.openId = getStringValue("key_account_openid");
            builder.expiresIn = StringUtils.parseLong(getStringValue("key_account_expires_in"), -1L);
            builder.displayName = getStringValue("key_account_displayname");
            builder.username = getStringValue("key_account_username");
            builder.loginType = StringUtils.parseInt(getStringValue("key_account_login_type"), -1);

            builder.accountSrc = Account.loadAccountSrc(mContext);

            builder.phone = AccountPrefs.getString2(mContext, "key_account_phone", null);
            builder.email = AccountPrefs.getString2(mContext, "key_account_email", null);
            builder.province = AccountPrefs.getString2(mContext, "key_account_province", null);
            builder.city = AccountPrefs.getString2(mContext, "key_account_city", null);
            builder.portraitUri = AccountPrefs.getString2(mContext, "key_account_portrait", null);
            builder.portraitUri2 = AccountPrefs.getString2(mContext, "key_account_portrait2", null);
            builder.tDou = StringUtils.parseFloat(AccountPrefs.getString2(mContext, "key_account_tao_dou", null), 0.0F);
            builder.tYDou = StringUtils.parseFloat(AccountPrefs.getString2(mContext, "key_account_tao_yin_dou", null), 0.0F);

            // A missing gender id is parsed with fallback 3 before normalizing, and the text form
            // is derived from the normalized id so both fields agree.
            builder.genderId = Gender.GenderUtils.normalizeGender(StringUtils.parseInt(AccountPrefs.getString2(mContext, "key_account_gender_id", null), 3));
            builder.gender = Gender.GenderUtils.toString(builder.genderId);

            cachedAccountInfo = builder.build();
        }

        return cachedAccountInfo;
    }

    @Override
    public void requestAccount(AccountHolder holder, ResultCallback<Account> callback) {
        // Login state is checked on the manager returned by AccountProvider, not necessarily this
        // instance.
        BaseAccountManager accountManager = AccountProvider.getAccountManager();

        if (NetworkUtils.isNetworkAvailable()
                && accountManager.isLogin()) { // 先获取登录帐号，然后做帐号logout逻辑
            // Logout chain: LogoutTask posts the request on a worker thread and returns {account,
            // null}, then LogoutResultTask stores it and reports status 1 or 2 to the callback on
            // the UI thread.
            new TaskManager("account-logout").addTask(
                    new LogoutTask(this, Task.RunningStatus.WORK_THREAD)).addTask(
                    new LogoutResultTask(this, Task.RunningStatus.UI_THREAD, callback)).execute();
        } else {
            // 由于调用该方法不会修改帐户信息，但是为了保持该接口的回调机制，故在UI线程回调通知
            // 没有网络或者未登录时，帐号信息不变
            MelneTroApplication.runOnUiThread(
                    new AccountInfoNotifier(this, callback, accountManager));
        }
    }

    /**
     * Delivers the result to the waiting listener, if any, and clears it; the notifier captures
     * the listener before the field is nulled, so clearing cannot drop the delivery.
     */
    public static void fireLoginResult(int result) {
        notifyLoginResult(result, sPendingLoginListener);
        sPendingLoginListener = null;
    }

    /**
     * Posted rather than called directly, so the listener runs later from the main handler's queue
     * and never inside the caller's stack.
     */
    private static void notifyLoginResult(int result, OnLoginResultListener listener) {
        BaseApplication.getMainHandler().post(
                new LoginResultNotifier(listener, result));
    }

}
