/*
 * Worker-thread step of the logout chain: it posts a signed, timestamped logout request and builds
 * the next account from the reply, falling back to a guest account. It always returns a
 * two-element array whose second slot is null, the shape LogoutResultTask checks.
 */
package com.melnetro.android.core.account;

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

import org.json.JSONObject;

class LogoutTask extends Task {

    final AccountManager accountManager;
    LogoutTask(AccountManager accountManager, RunningStatus runningStatus) {
        super(runningStatus);
        this.accountManager = accountManager;
    }

    @Override
    public Object onExecute(TaskManager host, Object param) {
        HashMap<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("timestamp", String.valueOf(HttpHelper.getTimestamp()));
        paramsMap = HttpRequestUtils.getRequestParams(paramsMap, SignKeys.getSignKey(5));
        StringResponseInfo mResponse = StringLoader.loadPostInfo(ApiUrls.getLogoutUrl(), paramsMap);

        if (DebugSwitch.DEBUG) {
            Logger.debug("AccountAPI", "logout response = " + mResponse);
        }

        Account info = null;
        if (mResponse != null && mResponse.isSuccess()) {
            String response = mResponse.getData();
            try {
                JSONObject data = new JSONObject(response);
                String uid = data.optString("userId");
                String tsid = data.optString("tsid");
                // The reply becomes a type-1 account with only uid and session set; missing fields
                // read as empty strings, and an account that fails isValid is dropped.
                info = new Account.Builder().setType(1).setUid(uid).setSession(tsid).build();
                if (!info.isValid()) {
                    info = null;
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        // A failed or invalid reply falls back to a guest account; if that is null too, the first
        // slot is null and the result task reports failure.
        if (info == null) {
            info = accountManager.requestGuestAccount();
        }
        return new Object[] { info, null };
    }

}
