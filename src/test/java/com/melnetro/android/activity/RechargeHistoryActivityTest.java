/*
 * Walks the recharge bar through the page lifecycle by calling the bridge methods the page would
 * call. The order matters: the bar is checked hidden before any load callback, and shown after
 * closeLoading and onPageLoadSuccess. The reload check comes next, driven through RechargeManager
 * rather than the recharge screens. Last, showErrorPage hides the bar again.
 */
package com.melnetro.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;

import com.melnetro.android.R;
import com.melnetro.android.core.browser.js.WebBaseJavascriptObject;
import com.melnetro.android.core.browser.webkit.BaseWebView;
import com.melnetro.android.core.buy.api.BuyHelperTest;
import com.melnetro.android.core.recharge.activity.RechargeModeActivity;
import com.melnetro.android.core.recharge.manager.RechargeManager;
import com.melnetro.android.core.recharge.manager.RechargeResult;
import com.melnetro.stub.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

/**
 * The recharge history page: its recharge bar shows once the page has loaded, hides on the error
 * page, opens the recharge screens, and a successful recharge reloads the records.
 */
@RunWith(RobolectricTestRunner.class)
public class RechargeHistoryActivityTest {

    @Test
    public void theRechargeBarOpensRechargeAndASuccessReloads() throws Exception {
        StubServer server = StubServer.start();
        BuyHelperTest.resetAccount();
        // A fresh account with no recharges, so the records request below returns an empty array.
        BuyHelperTest.signIn(server, 0);
        Activity host = Robolectric.setupActivity(Activity.class);
        RechargeHistoryActivity.start(host);
        Intent intent = shadowOf(host).getNextStartedActivity();
        RechargeHistoryActivity activity = Robolectric.buildActivity(RechargeHistoryActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        ShadowWebView web = shadowOf((BaseWebView) activity.findViewById(R.id.common_webview));
        WebBaseJavascriptObject melnetro = (WebBaseJavascriptObject) web.getJavascriptInterface("melnetro");
        FrameLayout bar = (FrameLayout) activity.findViewById(R.id.bottom_view_container);
        assertEquals(View.GONE, bar.getVisibility());
        // pageRecords is reused with the recharge records path, and it must return zero entries.
        assertEquals(0, PurchaseHistoryActivityTest.pageRecords(melnetro, "/web/rechargeHistory/records").length());

        melnetro.closeLoading("{}");
        melnetro.onPageLoadSuccess("{}");
        // The bar stays hidden until this idle runs the work posted by the two callbacks.
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, bar.getVisibility());
        // Tapping the bar starts RechargeModeActivity, which is read from the history activity's
        // own shadow.
        bar.performClick();
        assertEquals(RechargeModeActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // The recharge flow ends paid (RechargeBaseActivity.finishRecharge): the records reload.
        int reloads = web.getReloadInvocations();
        // The result is set before finishAll. The reload count taken just before must then rise by
        // exactly one.
        RechargeResult paid = new RechargeResult();
        paid.setResultCode(1);
        RechargeManager.getInstance().setResult(paid);
        RechargeManager.getInstance().finishAll();
        assertEquals(reloads + 1, web.getReloadInvocations());
        // Finishing the recharge reloads the history but leaves it open.
        assertTrue(!activity.isFinishing());

        // The error page hides the bar once the looper has run.
        melnetro.showErrorPage("{}");
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, bar.getVisibility());
    }
}
