/*
 * Worker-thread step of the session extension chain that posts a signed, timestamped request and
 * turns the reply into a refreshed Account or null. The reply's state field decides the outcome,
 * and each branch ends with a validity check, so the result task receives either a valid Account
 * or null. A failed request or a reply that is not JSON also gives null.
 */
package com.melnetro.android.core.account;

import android.text.TextUtils;

import com.melnetro.android.DebugSwitch;
import com.melnetro.android.core.network.loader.SignKeys;
import com.melnetro.android.core.network.loader.StringLoader;
import com.melnetro.android.core.network.model.StringResponseInfo;
import com.melnetro.android.core.network.crypto.HttpHelper;
import com.melnetro.android.core.network.crypto.HttpRequestUtils;
import com.melnetro.android.app.api.ApiUrls;
import com.melnetro.android.task.Task;
import com.melnetro.android.task.TaskManager;
import com.melnetro.android.utils.Logger;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

class ExtensionSessionTask extends Task {

    final AccountManager accountManager;
    ExtensionSessionTask(AccountManager accountManager, RunningStatus runningStatus) {
        super(runningStatus);
        this.accountManager = accountManager;
    }

    @Override
    public Object onExecute(TaskManager host, Object param) {
        Account info = null;
        HashMap<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("timestamp", String.valueOf(HttpHelper.getTimestamp()));
        paramsMap = HttpRequestUtils.getRequestParams(paramsMap,
                SignKeys.getSignKey(3));
        StringResponseInfo mResponse = StringLoader.loadPostInfo(ApiUrls.getAccountMakeUrl(), paramsMap);

        if (DebugSwitch.DEBUG) {
            Logger.debug("AccountAPI", "extension session response = " + mResponse);
        }

        // The current cached account is the base for both successful branches.
        Account account = accountManager.getAccount();
        if (mResponse != null && mResponse.isSuccess()) {
            String response = mResponse.getData();
            try {
                JSONObject data = new JSONObject(response);
                String state = data.optString("state");
                Account result;
                // State 1 keeps every field of the current account and only swaps in the new tsid;
                // a missing tsid becomes an empty string before the validity check.
                if ("1".equals(state)) {
                    String tsid = data.optString("tsid");
                    result = new Account.Builder(account).setSession(tsid).build();
                } else if ("2".equals(state)
                        && account.isPersonal()) {
                    // 延期返回缓存帐号失败，则返回游客帐号
                    result = accountManager.requestGuestAccount();

                    // 重新获取的帐号与原帐号不一致，则为无效
                    if (result == null || !result.isPersonal()
                            || !TextUtils.equals(account.uid, result.uid)) {
                        // For example, with cached uid 42 a fresh personal account with uid 42 is
                        // kept, while uid 7, a non-personal account or null gives null.
                        result = null;
                    }
                } else {
                    // Any other state, including a missing one read as an empty string, or state 2
                    // for a non-personal account, yields null.
                    result = null;
                }

                // 无效帐号返回null
                if (result != null && !result.isValid()) {
                    result = null;
                }
                info = result;
            } catch (JSONException e) {
                // A reply that is not JSON leaves info null, the same as a failed request.
                e.printStackTrace();
            }

            if (DebugSwitch.DEBUG) {
                Logger.debug("AccountAPI", "extension session result = " + info);
            }
        }

        return info;
    }
}
