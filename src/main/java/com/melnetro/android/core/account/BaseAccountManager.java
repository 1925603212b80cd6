/*
 * Base for the account manager: subclasses supply the storage and the current account, and this
 * class answers login checks from that account, keeps the listener set and applies account
 * changes. updateAccount replaces the stored account only when it differs, then posts an
 * AccountChangedNotifier to the UI thread. requestGuestAccount fetches a guest uid and session
 * from the server on the calling thread. Listener add and remove share one lock, while
 * notification iterates a snapshot.
 */
package com.melnetro.android.core.account;

import android.content.Context;

import com.melnetro.android.DebugSwitch;
import com.melnetro.android.app.MelneTroApplication;
import com.melnetro.android.app.api.ApiUrls;
import com.melnetro.android.core.account.service.AccountService;
import com.melnetro.android.core.network.crypto.HttpHelper;
import com.melnetro.android.core.network.crypto.HttpRequestUtils;
import com.melnetro.android.core.network.loader.SignKeys;
import com.melnetro.android.core.network.loader.StringLoader;
import com.melnetro.android.core.network.model.StringResponseInfo;
import com.melnetro.android.utils.Logger;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 账号管理类(提供)
 */
public abstract class BaseAccountManager implements AccountService {
    /**
     * Guards add and remove on listeners.
     */
    private final Object listenerLock = new Object();
    protected Context mContext; // 全局上下文
    private boolean initialized = false; // 是否初始化了
    /**
     * Package-visible so AccountChangedNotifier can read it; a HashSet, so each listener is held
     * once.
     */
    Collection<OnAccountStatusChangedListener> listeners;

    /**
     * 判断账号是否合法
     *
     * @return 账号是否合法
     */
    @Override
    public boolean isActivated() {
        // isActivated tests isValid while isLogin tests isEnterprise, so an account can be
        // activated without being logged in.
        return getAccount().isValid();
    }

    /**
     * 是不是已经登录成功
     *
     * @return
     */
    @Override
    public boolean isLogin() {
        return getAccount().isEnterprise();
    }


    /**
     * 获取数据持久层
     * @return
     */
    protected abstract AccountCallbacks getStorage();

    /**
     * 重置数据持久层
     */
    protected abstract void resetStorage();


    public String getStringValue(String key) {
        // Reads straight from the storage; for AccountPreferenceStorage a missing key gives null.
        return getStorage().translate(key);
    }

    /**
     * 添加账号状态监听器
     *
     * @param listener 状态监听器
     */
    @Override
    public void addStatusListener(OnAccountStatusChangedListener listener) {
        // Null listeners are ignored, and the contains check keeps a listener from being
        // registered twice.
        if (listener != null) {
            synchronized (listenerLock) {
                if (!listeners.contains(listener)) {
                    listeners.add(listener);
                }
            }
        }

    }

    /**
     * 移除账号状态监听器
     *
     * @param listener 状态监听器
     */
    @Override
    public void removeStatusListener(OnAccountStatusChangedListener listener) {
        if (listener != null) {
            synchronized (listenerLock) {
                listeners.remove(listener);
            }
        }
    }

    protected Context getContext() {
        return mContext;
    }

    public BaseAccountManager(Context context) {
        // Keeps the application context so the manager does not hold the activity that created it.
        this.mContext = context.getApplicationContext();
        this.listeners = new HashSet<OnAccountStatusChangedListener>();
    }

    protected void notifyAccountChanged(final Account oldAccount, final Account newAccount) {
        // Nothing is posted when the set is empty at call time.
        if (listeners != null && !listeners.isEmpty()) {
            // Listeners are called later on the UI thread, not on the thread that changed the
            // account.
            MelneTroApplication.runOnUiThread(new AccountChangedNotifier(this, oldAccount, newAccount));
        }
    }

    /**
     * Synchronized so two updates cannot interleave their clear and write steps.
     */
    synchronized void updateAccount(Account account) {
        // A null account is replaced by an empty Account, so null writes a blank account and still
        // notifies if it differs.
        if (account == null) {
            account = new Account();
        }
        Account oldAccount = getAccount();
        // An account that isSameAs the current one causes no write and no notification.
        if (!account.isSameAs(oldAccount)) {
            AccountCallbacks storage = getStorage();
            // Order matters: clear the stored keys, reset the cache, write the new account, then
            // read getAccount again so listeners get the reloaded account rather than the
            // argument.
            storage.clearAccount();
            resetStorage(); // 重置缓存
            storage.onAccountChanged(account);
            notifyAccountChanged(oldAccount, getAccount());
        }
    }

    /**
     * 同步请求访客账号
     */
    Account requestGuestAccount() {
        // Returns null on a missing, failed or unparsable response, or when the built account is
        // not valid.
        Account account = null;
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("timestamp", String.valueOf(HttpHelper.getTimestamp()));
        HashMap<String, String> urlParams = HttpRequestUtils.getRequestParams(params, SignKeys.getSignKey(2));
        String url = ApiUrls.getAccountGenerateUrl();
        StringResponseInfo responseInfo = StringLoader.loadPostInfo(url, urlParams);
        if (DebugSwitch.DEBUG) {
            Logger.debug("AccountAPI", "syncRequestGuestAccount response = " + responseInfo);
        }
        if (responseInfo != null && responseInfo.isSuccess()) {
            String data = responseInfo.getData();
            try {
                JSONObject result = new JSONObject(data);
                String uid = result.optString("userId");
                String tsid = result.optString("tsid");
                // The guest is built with type 1 from the userId and tsid fields; optString turns
                // missing fields into empty strings.
                account = new Account.Builder().setType(1).setUid(uid).setSession(tsid).build();
                // An invalid result is discarded, so callers get a valid guest account or null.
                account = account.isValid() ? account : null;
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (DebugSwitch.DEBUG)
                Logger.debug("AccountAPI", "syncRequestGuestAccount result = " + account);
        }
        return account;
    }
}
