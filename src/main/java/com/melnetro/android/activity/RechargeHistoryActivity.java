/*
 * Shows the recharge history page in the shared browser screen, with an extra bottom view that
 * starts hidden and gets a click listener holding this activity. Load success and error-page
 * callbacks each post a runnable to the UI thread. A need-login response starts a login whose
 * result reloads the page on code 0 and finishes the screen otherwise.
 */
package com.melnetro.android.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.melnetro.android.R;
import com.melnetro.android.app.api.ApiUrls;
import com.melnetro.android.core.account.AccountProvider;
import com.melnetro.android.core.account.OnLoginResultListener;
import com.melnetro.android.core.browser.BrowserActivity;
import com.melnetro.android.core.a.b.statistics.Statistics;
import com.melnetro.android.core.recharge.manager.RechargeManager;
import com.melnetro.android.utils.ReflectProxyFactory;
import com.melnetro.android.utils.ViewUtils;

import org.json.JSONObject;

public class RechargeHistoryActivity extends BrowserActivity {

    private OnLoginResultListener loginListener;

    /**
     * Set in initContent; null before that runs.
     */
    View rechargeBottomView;

    public static void start(Activity context) {
        startWithClass(context, RechargeHistoryActivity.class,
                ApiUrls.getRechargeHistoryUrl(), context.getString(R.string.rechare_record_title), true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initContent() {
        super.initContent();
        FrameLayout container = getBottomContainer();
        // inflate with a non-null root attaches the layout to the container and returns that root.
        // So this field holds the bottom container itself, and the click listener and GONE below
        // apply to the whole container.
        rechargeBottomView = LayoutInflater.from(this).inflate(R.layout.view_recharge_bottom_layout,
                container);
        rechargeBottomView.setOnClickListener(new RechargeHistoryRetryClickListener(this));
        ViewUtils.setVisible(rechargeBottomView, View.GONE);
    }

    @Override
    protected void onPageLoadSuccess2(String url) {
        super.onPageLoadSuccess2(url);
        // The follow-up work is posted to the UI instead of run inline, with one runnable after
        // load success and another after the error page.
        postToUi(new RechargeHistoryNetErrorRunnable(this));
    }

    @Override
    protected void onShowErrorPage2(String url) {
        super.onShowErrorPage2(url);
        postToUi(new RechargeHistoryHideLoadingRunnable(this));
    }

    @Override
    protected void onHandleNeedLogin2(JSONObject result) {
        super.onHandleNeedLogin2(result);

        // Built once and reused. Result 0 reloads the page, and any other code finishes the
        // activity.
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

        // The listener is wrapped by ReflectProxyFactory before it reaches the account manager.
        AccountProvider.getAccountManager().loginWithCallback(
                getApplication(), null,
                ReflectProxyFactory.wrap(loginListener));
    }

    final void queryRechargeRecord() {
        // Starts the recharge flow with a listener holding this activity, then records the click.
        RechargeManager.getInstance().start(this, new RechargeResultListener(this));
        Statistics.trackClick("380", "4003");
    }
}
