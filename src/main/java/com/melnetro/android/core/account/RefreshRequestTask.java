/*
 * Worker-thread step of the account refresh. It posts a signed profile-detail request and turns
 * the reply into an Object[] holding an updated Account or null, plus an error message or null,
 * which RefreshResultTask reads next.
 */
package com.melnetro.android.core.account;

import android.text.TextUtils;

import com.melnetro.android.DebugSwitch;
import com.melnetro.android.app.api.ApiUrls;
import com.melnetro.android.core.network.crypto.HttpHelper;
import com.melnetro.android.core.network.crypto.HttpRequestUtils;
import com.melnetro.android.core.network.loader.SignKeys;
import com.melnetro.android.core.network.loader.StringLoader;
import com.melnetro.android.core.network.model.StringResponseInfo;
import com.melnetro.android.task.Task;
import com.melnetro.android.task.TaskManager;
import com.melnetro.android.utils.ArrayUtils;
import com.melnetro.android.utils.Logger;

import java.util.HashMap;

class RefreshRequestTask extends Task {
    final AccountSyncManager owner;
    final Integer dataTypes[];
    final BaseAccountManager account;

    RefreshRequestTask(AccountSyncManager accountsyncmanager, RunningStatus runningstatus, Integer ainteger[], BaseAccountManager baseaccountmanager) {
        super(runningstatus);
        owner = accountsyncmanager;
        dataTypes = ainteger;
        account = baseaccountmanager;
    }

    @Override
    public Object onExecute(TaskManager taskmanager, Object obj) {
        String msg = null;
        HashMap<String, String> params = new HashMap<String, String>();
        // 根据数据范围，来启动详情加载
        if (!ArrayUtils.isEmpty(dataTypes)) {
            // Data types are joined with underscores, e.g. {1, 3} becomes "1_3"; with none, no
            // dataType parameter is sent.
            params.put("dataType", TextUtils.join("_", dataTypes));
        }
        params.put("timestamp", String.valueOf(HttpHelper.getTimestamp()));
        // Signed with sign key 4, unlike login (5) and guest (2).
        HashMap<String, String> urlParams = HttpRequestUtils.getRequestParams(params, SignKeys.getSignKey(4));
        String url = ApiUrls.getProfileDetailUrl();
        StringResponseInfo responseInfo = StringLoader.loadPostInfo(url, urlParams);
        if (DebugSwitch.DEBUG) {
            Logger.debug("AccountSync", "refresh account response = " + responseInfo);
        }
        // The cached account is the base for parsing and the reference for the uid check.
        Account newAccount = account.getAccount();
        Account tmpAccount = null;
        if (responseInfo != null) {
            if (responseInfo.isSuccess()) {
                String data = responseInfo.getData();
                if (!TextUtils.isEmpty(data)) {
                    tmpAccount = Account.fromJson(newAccount, data);
                    // The parsed account is kept only if it is logged in and has the cached uid,
                    // so a reply for another user is dropped.
                    tmpAccount = tmpAccount.isEnterprise() && TextUtils.equals(newAccount.uid, tmpAccount.uid) ? tmpAccount : null;
                }
            } else {
                tmpAccount = null;
                // Only a failed response carries a message; a null response or empty data gives
                // null for both entries.
                msg = AccountErrors.getErrorMessage(responseInfo.getCode(), responseInfo.getMessage());
            }
        } else {
            tmpAccount = null;
        }

        // Index 0 holds the account or null, index 1 the message or null; RefreshResultTask relies
        // on this order.
        return new Object[]{tmpAccount, msg};
    }

}
