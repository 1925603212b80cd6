/*
 * Runs the recharge screens against StubServer. RechargeManager.start opens RechargeModeActivity,
 * a pay way opens RechargePriceActivity, and a price click creates an order and hands it to a pay
 * SDK class. Static flags on those classes, PayTask.userPays and WXPayStandIn.paidNotifyUrl,
 * decide whether the payment succeeds. Success is checked on the server user's balance,
 * BuyBalanceHelper's balance, the result code given to the callback and the default pay way stored
 * in RechargeCache. Each test signs in a user and polls asynchronous effects with
 * BuyHelperTest.waitFor. tearDown resets both flags so one test's payment cannot carry into the
 * next.
 */
package com.melnetro.android.core.recharge.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.melnetro.android.R;
import com.melnetro.android.core.account.AccountUtils;
import com.melnetro.android.core.buy.api.BuyBalanceHelper;
import com.melnetro.android.core.buy.api.BuyHelperTest;
import com.melnetro.android.core.recharge.data.RechargeCache;
import com.melnetro.android.core.recharge.data.model.RechargePriceItem;
import com.melnetro.android.core.recharge.manager.RechargeManager;
import com.melnetro.android.wxapi.WXPayEntryActivity;
import com.melnetro.stub.Store;
import com.melnetro.stub.StubServer;
import com.tencent.mm.sdk.modelpay.WXPayStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * Recharge: pay ways, prices, an order on the stand-in server, then Alipay or WeChat Pay. The
 * billing stand-ins answer "cancelled" unless the test lets the user pay.
 */
@RunWith(RobolectricTestRunner.class)
public class RechargeModeActivityTest {
    /**
     * Kept so a test can reach the server's store, as the session test does.
     */
    private StubServer server;
    private Application app;
    private Activity host;
    /**
     * Result code passed to the RechargeManager callback; MIN_VALUE means the callback has not
     * run.
     */
    private final int[] delivered = {Integer.MIN_VALUE};

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        BuyHelperTest.resetAccount();
        app = RuntimeEnvironment.getApplication();
        // A started Activity acts as the launcher, so the intents it starts can be read through
        // its shadow.
        host = Robolectric.setupActivity(Activity.class);
    }

    @After
    public void tearDown() {
        PayTask.userPays = false;
        WXPayStandIn.paidNotifyUrl = null;
    }

    private static String lastToast() {
        Toast toast = ShadowToast.getLatestToast();
        // Toasts here use a custom view, so the text is read from R.id.toast_text; with no toast
        // yet it returns an empty string, which keeps waitFor predicates from throwing.
        return toast == null ? "" : ((TextView) toast.getView().findViewById(R.id.toast_text)).getText().toString();
    }

    private static void click(AdapterView<?> grid, int position) {
        // The clock moves a second forward before every click, so two clicks in one test never
        // happen at the same instant.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, 0);
    }

    private RechargePriceActivity openPrices(Activity from) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(RechargePriceActivity.class.getName(), intent.getComponent().getClassName());
        RechargePriceActivity prices = Robolectric.buildActivity(RechargePriceActivity.class, intent).setup().get();
        AdapterView<?> grid = (AdapterView<?>) prices.findViewById(R.id.recharge_price_gridview);
        // Waits until the price list has loaded; each price screen in these tests is expected to
        // show three items.
        BuyHelperTest.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 3);
        return prices;
    }

    @Test
    public void rechargeWithAlipayEndsCancelledUnlessTheUserPays() throws Exception {
        Store.User user = BuyHelperTest.signIn(server, 0);
        // The lambda stores the result code, which is checked after each payment attempt.
        RechargeManager.getInstance().start(host, result -> delivered[0] = result.getResultCode());
        Intent intent = shadowOf(host).getNextStartedActivity();
        RechargeModeActivity modes = Robolectric.buildActivity(RechargeModeActivity.class, intent).setup().get();

        // The pay ways come from the server once its version differs from the cached one.
        AdapterView<?> modeGrid = (AdapterView<?>) modes.findViewById(R.id.recharge_mode_gridview);
        // Waiting for the cached version to be 3 ensures the server's list was stored before the
        // grid count is read.
        BuyHelperTest.waitFor(() -> "3".equals(RechargeCache.getModesVersion(AccountUtils.getUserId())));
        assertEquals(2, modeGrid.getAdapter().getCount());
        click(modeGrid, 0);

        RechargePriceActivity prices = openPrices(modes);
        AdapterView<?> priceGrid = (AdapterView<?>) prices.findViewById(R.id.recharge_price_gridview);
        assertEquals("101", ((RechargePriceItem) priceGrid.getAdapter().getItem(0)).getPriceId());

        click(priceGrid, 0);
        // With userPays false the payment ends as cancelled: a cancel toast, no credit on the
        // server and the callback still not called.
        BuyHelperTest.waitFor(() -> app.getString(R.string.pay_cancel).equals(lastToast()));
        assertEquals(0, ((Number) user.attrs.get("balance")).intValue());
        assertEquals(Integer.MIN_VALUE, delivered[0]);

        PayTask.userPays = true;
        click(priceGrid, 0);
        // The same price again, now with userPays true, completes the recharge, and the callback
        // receives 1.
        BuyHelperTest.waitFor(() -> delivered[0] == 1);
        assertEquals(app.getString(R.string.recharge_suc), lastToast());
        // Server and client balances must agree after the paid order.
        assertEquals(600, ((Number) user.attrs.get("balance")).intValue());
        assertEquals(600f, BuyBalanceHelper.getBalance(), 1e-6);
        // Success closes both recharge screens.
        assertTrue(prices.isFinishing() && modes.isFinishing());
        // The pay way used is stored per user as the default; the first mode clicked above is
        // stored as id 1.
        assertEquals("1", RechargeCache.getDefaultModeId(user.uid));
    }

    @Test
    public void rechargeWithWeChatPayGoesThroughItsEntryActivity() throws Exception {
        Store.User user = BuyHelperTest.signIn(server, 0);
        // Starting the price screen directly with pay way 4 skips the mode screen.
        RechargePriceActivity.start(host, "4");
        RechargePriceActivity prices = openPrices(host);
        AdapterView<?> priceGrid = (AdapterView<?>) prices.findViewById(R.id.recharge_price_gridview);

        // Without WeChat the recharge ends as failed.
        click(priceGrid, 1);
        BuyHelperTest.waitFor(() -> app.getString(R.string.recharge_fail).equals(lastToast()));
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        // Installing this package in the shadow package manager lets the next attempts reach the
        // entry activity.
        shadowOf(app.getPackageManager()).installPackage(weChat);

        // Attempt 0 runs with no notify URL and ends cancelled; attempt 1 sets
        // WXPayStandIn.paidNotifyUrl first and is expected to credit the account.
        for (int attempt = 0; attempt < 2; attempt++) {
            if (attempt == 1) {
                WXPayStandIn.paidNotifyUrl = StubServer.BASE_URL + "/andapi/andpay/notify";
            }
            click(priceGrid, 1);
            // The answer arrives as a started WXPayEntryActivity; building it from that intent
            // delivers the result to the app.
            BuyHelperTest.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
            Intent answer = shadowOf(app).getNextStartedActivity();
            assertEquals(WXPayEntryActivity.class.getName(), answer.getComponent().getClassName());
            Robolectric.buildActivity(WXPayEntryActivity.class, answer).setup();
            if (attempt == 0) {
                BuyHelperTest.waitFor(() -> app.getString(R.string.pay_cancel).equals(lastToast()));
                assertEquals(0, ((Number) user.attrs.get("balance")).intValue());
            }
        }
        BuyHelperTest.waitFor(() -> app.getString(R.string.recharge_suc).equals(lastToast()));
        // Only the second attempt credited the server user.
        assertEquals(3000, ((Number) user.attrs.get("balance")).intValue());
        // The default pay way becomes the 4 used here.
        assertEquals("4", RechargeCache.getDefaultModeId(user.uid));
    }

    @Test
    public void anUnknownSessionFailsSilently() throws Exception {
        Store.User user = BuyHelperTest.signIn(server, 0);
        RechargePriceActivity.start(host, "1");
        RechargePriceActivity prices = openPrices(host);
        // Giving the user a new server session after the prices loaded leaves the client holding
        // the earlier one when it orders.
        server.store().newSession(user);
        PayTask.userPays = true;

        click((AdapterView<?>) prices.findViewById(R.id.recharge_price_gridview), 0);
        // No success or failure signal exists to wait for, so the test sleeps a fixed second and
        // idles before checking that nothing happened.
        Thread.sleep(1000);
        ShadowLooper.idleMainLooper();
        // 103001 is code 4: no Alipay, no toast of a failed recharge, no credit.
        assertTrue(!app.getString(R.string.recharge_fail).equals(lastToast()));
        assertEquals(0, ((Number) user.attrs.get("balance")).intValue());
        // The price screen stays open.
        assertTrue(!prices.isFinishing());
    }
}
