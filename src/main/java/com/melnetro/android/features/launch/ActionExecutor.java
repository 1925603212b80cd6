/*
 * Batches several ActionHandlers into one signed POST to the launch endpoint. Each handler writes
 * its own section into a shared JSON object; the response is then split by action name, and each
 * matching section goes back to its handler. Everything runs synchronously on the calling thread,
 * and nothing happens without a network.
 */
package com.melnetro.android.features.launch;

import android.content.Context;
import android.text.TextUtils;

import com.melnetro.android.DebugSwitch;
import com.melnetro.android.app.MelneTroApplication;
import com.melnetro.android.app.api.ApiUrls;
import com.melnetro.android.core.network.loader.SignKeys;
import com.melnetro.android.core.network.loader.StringLoader;
import com.melnetro.android.core.network.model.StringResponseInfo;
import com.melnetro.android.core.network.crypto.HttpHelper;
import com.melnetro.android.core.network.crypto.HttpRequestUtils;
import com.melnetro.android.utils.Logger;
import com.melnetro.android.utils.NetworkUtils;
import com.melnetro.android.utils.PackageUtils;
import com.melnetro.android.utils.UrlUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ActionExecutor {

    private static final boolean DEBUG = DebugSwitch.DEBUG;

    /**
     * Insertion order is kept, and both filling and parsing walk the handlers in that order.
     */
    private ArrayList<ActionHandler> actions = new ArrayList<>();

    public void execute() {

        if (!NetworkUtils.isNetworkAvailable()) {
            return;
        }

        String url = ApiUrls.getLaunchUrl();

        // Index 0 holds the install time and index 1 the update time; they are sent as the aft and
        // aut query parameters.
        long[] appTimes = PackageUtils.getInstallAndUpdateTimes();
        long appInstallTime = appTimes[0];
        long appUpdateTime = appTimes[1];

        url = UrlUtils.appendParam(url, "aft", String.valueOf(appInstallTime));
        url = UrlUtils.appendParam(url, "aut", String.valueOf(appUpdateTime));

        HashMap<String, String> params = new HashMap<>();

        JSONObject jsonObject = new JSONObject();

        String timestamp = String.valueOf(HttpHelper.getTimestamp());

        fillParams(jsonObject);

        params.put("params", jsonObject.toString());
        params.put("timestamp", timestamp);

        // The raw params and timestamp are turned into the final signed request parameters using
        // sign key 0.
        HashMap<String, String> parameters = HttpRequestUtils.getRequestParams(params, SignKeys.getSignKey(0));

        StringResponseInfo rInfo = StringLoader.loadPostInfo(url, parameters);

        // On a null or failed response, no handler is called, so handlers must cope with getting
        // no result on a given launch.
        if (rInfo != null && rInfo.isSuccess()) {
            String data = rInfo.getData();

            if (DEBUG) {
                Logger.debug("ActionExecutor", "ActionExecutor#execute(), data = " + data);
                Logger.debug("ActionExecutor", "ActionExecutor#execute(), raw data = " + rInfo.getRawData());
            }

            parseData2(data);
        } else {

            if (DEBUG) {
                Logger.error("ActionExecutor", "ActionExecutor#execute() network error");

                Logger.error("ActionExecutor", "ActionExecutor#execute(), raw data = " + (rInfo != null ? rInfo.getRawData() : null));
            }

        }

    }

    public void addAction(ActionHandler action) {

        // Null or equal handlers are ignored, so registering the same handler twice still means
        // one section and one callback.
        if (action == null || actions.contains(action)) {
            return;
        }

        actions.add(action);
    }

    private void fillParams(JSONObject jsonObject) {

        Context context = MelneTroApplication.getAppContext();

        for (ActionHandler action : actions) {

            // A handler that fails to write its params is skipped, and the other handlers still
            // fill theirs.
            try {
                action.fillParams(context, jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

    }

    /**
     * Hands each handler only its own section. For example, with handlers for actions "a" and "b"
     * and a response of {"a":{}}, only the "a" handler is called. Malformed top-level JSON throws
     * before the loop, so no handler runs.
     */
    private void parseData2(String data) {
        if (TextUtils.isEmpty(data)) {
            return;
        }

        if (DEBUG) {
            Logger.debug("ActionExecutor", "ActionExecutor#parseData() begin ======== ");
        }

        try {
            JSONObject jsonObject = new JSONObject(data);
            JSONObject object;
            String action;

            for (ActionHandler actionHandler : actions) {

                action = actionHandler.getAction();

                object = jsonObject.optJSONObject(action);

                if (object == null) {
                    continue;
                }

                if (DEBUG) {
                    Logger.debug("ActionExecutor", "    parseAction,  action = " + action + ",   jsonString = " + object);
                }

                actionHandler.handleAction(action, object);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (DEBUG) {
            Logger.debug("ActionExecutor", "ActionExecutor#parseData() end ========== ");
        }
    }
}
