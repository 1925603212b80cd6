/*
 * Talks to the account server for login and profile refresh and keeps the local account in step
 * with it. syncAccountToServer posts a signed login request on the calling thread and, when the
 * resulting account is logged in, hands it to the account manager's updateAccount. refreshAccount
 * chains a worker-thread RefreshRequestTask with a UI-thread RefreshResultTask, or reports
 * straight to the UI thread when offline or not logged in. updateTaoDou patches only the two
 * balance fields of the cached account.
 */
package com.melnetro.android.core.account;

import android.text.TextUtils;

import com.melnetro.android.DebugSwitch;
import com.melnetro.android.app.MelneTroApplication;
import com.melnetro.android.app.api.ApiUrls;
import com.melnetro.android.core.network.crypto.HttpHelper;
import com.melnetro.android.core.network.crypto.HttpRequestUtils;
import com.melnetro.android.core.network.loader.SignKeys;
import com.melnetro.android.core.network.loader.StringLoader;
import com.melnetro.android.core.network.model.StringResponseInfo;
import com.melnetro.android.task.Task;
import com.melnetro.android.task.TaskManager;
import com.melnetro.android.ui.ResultCallback;
import com.melnetro.android.utils.Logger;
import com.melnetro.android.utils.NetworkUtils;
import com.melnetro.android.utils.StringUtils;

import java.util.HashMap;

public class AccountSyncManager implements ResultHolder {
    private static AccountSyncManager instance = null;

    /**
     * Creates the single instance on first use; synchronized so two threads cannot each create
     * one.
     */
    public static synchronized AccountSyncManager getInstance() {
        if (instance == null) {
            instance = new AccountSyncManager();
        }
        return instance;
    }

    private AccountSyncManager() {
    }

    /**
     * 将账号sync到服务端
     *
     * @param thirdAccount
     */
    public Result syncAccountToServer(Account thirdAccount) {
        // The request is made on the calling thread and its reply is awaited here; LoginSyncTask
        // calls this from a worker thread.
        HashMap<String, String> data = new HashMap<String, String>();
        data.put("thirdKey", thirdAccount.openId);
        data.put("loginType", String.valueOf(thirdAccount.loginType));
        // Nickname and photo fall back to username and portraitUri2 when the first value is empty.
        data.put("thirdNickname",
                StringUtils.firstNotEmpty(thirdAccount.displayName, thirdAccount.username));
        data.put("thirdPhoto",
                StringUtils.firstNotEmpty(thirdAccount.portraitUri, thirdAccount.portraitUri2));
        data.put("thirdGender", String.valueOf(thirdAccount.genderId));
        data.put("thirdToken", thirdAccount.accessToken);

        // 登录时需要的校验参数
        //领取时间戳
        data.put("timestamp", String.valueOf(HttpHelper.getTimestamp()));

        // Parameters are signed with sign key 5; the guest and refresh requests use keys 2 and 4.
        HashMap<String, String> urlParams = HttpRequestUtils.getRequestParams(data,
                SignKeys.getSignKey(5));
        String url = ApiUrls.getLoginUrl();
        StringResponseInfo responseInfo = StringLoader.loadPostInfo(url, urlParams);

        String errorMsg = null;
        // A fresh Account stays in place when the response is missing, failed or has no data.
        Account account = new Account();
        // A null response leaves errorMsg null, so LoginResultTask shows its generic failure text.
        if (responseInfo != null) {
            if (responseInfo.isSuccess()) {
                // 登录成功
                String data2 = responseInfo.getData();
                if (!TextUtils.isEmpty(data2)) {
                    // Built by Account.fromJson from the third-party account passed in and the
                    // response data.
                    account = Account.fromJson(thirdAccount, data2);
                }
            } else {
                // 登录失败
                errorMsg = AccountErrors.getErrorMessage(responseInfo.getCode(), responseInfo.getMessage());
            }
        }

        if (DebugSwitch.DEBUG) {
            Logger.debug("TRLogin", "AccountLocalSync.syncAccount2Server completed, response = " + responseInfo);
        }

        BaseAccountManager accountService = AccountProvider.getAccountManager();
        // Success is judged by the same isEnterprise test that isLogin uses, not by the response
        // status, so a successful reply whose data gives no such account still fails.
        boolean success = account.isEnterprise();
        if (success) {// 登录成功则更新本地账号
            // The session time is saved only on success, after the local account has been
            // replaced.
            accountService.updateAccount(account);
            // 保存这次会话的时间
            AccountPrefs.putLong(MelneTroApplication.getAppContext(),
                    "key_account_extension_session_last_time", System.currentTimeMillis());
        }
        Result result = new Result();
        result.success = success;
        result.msg = errorMsg;
        return result;
    }


    /**
     * 刷新账号信息，使用异步回调才保证Activity或者Fragment有效，才安全
     *
     * @param callback
     */
    public void refreshAccount(ResultCallback<Account> callback, Integer... dataTypes) {
        BaseAccountManager accountManager = AccountProvider.getAccountManager();

        // Without network or a logged-in account no request is made, and the callback gets the
        // cached account with code 2 on the UI thread.
        if (NetworkUtils.isNetworkAvailable() && accountManager.isLogin()) {
            // 有网络且是登录后的账户，则尝试从服务器获取账户信息
            new TaskManager("account-refresh")
                    .addTask(new RefreshRequestTask(this, Task.RunningStatus.WORK_THREAD, dataTypes, accountManager))
                    .addTask(new RefreshResultTask(this, Task.RunningStatus.UI_THREAD, accountManager, callback))
                    .execute();
        } else {
            // The runnable is posted even when callback is null; it checks for null itself.
            MelneTroApplication.runOnUiThread(new AccountCallbackRunnable(this, callback, accountManager));
        }
    }

    /**
     * 由于会员异步数据，这里单独提供一种机制进行缓存
     */
    public void updateTaoDou(float tDou, float tYDou) {
        // -1 in one argument leaves that balance unchanged, and both negative skips the call
        // entirely.
        if (tYDou < 0 && tDou < 0) {
            return;
        }
        BaseAccountManager accountManager = AccountProvider.getAccountManager();
        Account olaAccount = accountManager.getAccount();
        boolean loggedIn = olaAccount.isEnterprise();
        // && binds tighter than ||, so this needs a logged-in account and at least one supplied
        // balance that differs, e.g. tDou 5 and tYDou -1 against cached 3 and 2 sets tDou to 5 and
        // keeps tYDou at 2.
        if (loggedIn && (tDou != -1 && olaAccount.tDou != tDou || tYDou != -1 && olaAccount.tYDou != tYDou)) {
            // 刷新的缓存的数据，这个是非全量刷新的时候的单独的刷新
            Account.Builder newAccount = new Account.Builder(olaAccount);
            if (tDou != -1)
                newAccount.setTDou(tDou);
            if (tYDou != -1)
                newAccount.setTYDou(tYDou);
            // updateAccount persists the rebuilt account and notifies listeners if it differs from
            // the current one.
            accountManager.updateAccount(newAccount.build());
        }
    }
}
