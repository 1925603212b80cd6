/*
 * Shows the purchase history page in the shared browser screen. When the page reports that login
 * is needed, it starts a login whose result reloads the page on code 0 and closes the screen on
 * any other code.
 */
package com.melnetro.android.activity;

import android.app.Activity;
import android.os.Bundle;

import com.melnetro.android.R;
import com.melnetro.android.app.api.ApiUrls;
import com.melnetro.android.core.account.AccountProvider;
import com.melnetro.android.core.account.OnLoginResultListener;
import com.melnetro.android.core.browser.BrowserActivity;
import com.melnetro.android.utils.ReflectProxyFactory;

import org.json.JSONObject;

public class PurchaseHistoryActivity extends BrowserActivity {

    private OnLoginResultListener loginListener;

    public static void start(Activity context) {
        startWithClass(context, PurchaseHistoryActivity.class,
                ApiUrls.getPurchaseHistoryUrl(), context.getString(R.string.purchase_record_title), true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setLoginCheckEnabled(true);

        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onHandleNeedLogin2(JSONObject result) {
        super.onHandleNeedLogin2(result);

        // The listener is built once and reused on repeated login requests. It holds the activity
        // through its outer reference.
        if (loginListener == null) {
            loginListener = new OnLoginResultListener() {
                @Override
                public void onResult(int resultCode) {
                    if (resultCode == 0) {
                        reload();
                    } else {
                        finish();
                    }
                }
            };
        }

        // The listener goes to the account manager wrapped by ReflectProxyFactory, with the
        // application as context.
        AccountProvider.getAccountManager().loginWithCallback(
                getApplication(), null,
                ReflectProxyFactory.wrap(loginListener));

    }
}
