/*
 * Covers buying a chapter when a recharge is needed inside the buy dialog. BuyHelper.buy starts
 * BuyAssistActivity, whose dialog shows the pay-way and price grids. With PayTask.userPays set, a
 * paid recharge lets the purchase continue without another click until onBuySuccess records the
 * order. The server user's balance is checked after the recharge and the chapter charge. tearDown
 * turns the static PayTask.userPays back off.
 */
package com.melnetro.android.core.recharge.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.AdapterView;

import com.alipay.sdk.app.PayTask;
import com.melnetro.android.R;
import com.melnetro.android.core.buy.api.BuyAssistActivity;
import com.melnetro.android.core.buy.api.BuyHelper;
import com.melnetro.android.core.buy.api.BuyHelperTest;
import com.melnetro.android.core.buy.api.BuyInfo;
import com.melnetro.android.core.buy.api.BuyListenerAdapter;
import com.melnetro.android.core.buy.api.BuyOrder;
import com.melnetro.stub.Store;
import com.melnetro.stub.StubServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

/**
 * The recharge embedded in the buy dialog when the balance is short: pay way, price, Alipay, then
 * the purchase goes on by itself.
 */
@RunWith(RobolectricTestRunner.class)
public class RechargeEnterViewTest {
    /**
     * Filled in by onBuySuccess; it stays null until the purchase completes.
     */
    private BuyOrder bought;

    @After
    public void tearDown() {
        PayTask.userPays = false;
    }

    /**
     * The grid is looked up inside the wait, since it may not be in the dialog yet; the method
     * returns once the adapter holds exactly count items.
     */
    private static AdapterView<?> grid(Dialog dialog, int id, int count) throws Exception {
        BuyHelperTest.waitFor(() -> {
            AdapterView<?> grid = (AdapterView<?>) dialog.findViewById(id);
            return grid != null && grid.getAdapter() != null && grid.getAdapter().getCount() == count;
        });
        return (AdapterView<?>) dialog.findViewById(id);
    }

    private static void click(AdapterView<?> grid, int position) {
        // Moving the clock a second before each click keeps the two clicks at different times.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, 0);
    }

    @Test
    public void aPaidRechargeInTheBuyDialogBuysTheChapter() throws Exception {
        StubServer server = StubServer.start();
        BuyHelperTest.resetAccount();
        Store.User user = BuyHelperTest.signIn(server, 0);
        Activity host = Robolectric.setupActivity(Activity.class);
        BuyInfo info = new BuyInfo();
        info.setViewType(2);
        info.setBookId("10002");
        info.setChapterId("2004");
        info.setChapterName("第四章 旧船");
        info.setDiscount(10f);
        // onNoNeedBuy is overridden to do nothing, so if that outcome came, bought would stay null
        // and the wait below would fail.
        new BuyHelper(host).buy(info, new BuyListenerAdapter() {
            @Override
            public void onNoNeedBuy(String code) {
            }

            @Override
            public void onBuySuccess(BuyOrder buyOrder) {
                bought = buyOrder;
            }
        });
        Intent intent = shadowOf(host).getNextStartedActivity();
        // BuyHelper only launches BuyAssistActivity; building it from the captured intent shows
        // the buy dialog.
        Robolectric.buildActivity(BuyAssistActivity.class, intent).setup();
        Dialog dialog = ShadowDialog.getLatestDialog();

        // Picks the first of two pay ways, after which three prices load.
        click(grid(dialog, R.id.recharge_mode_gridview, 2), 0);
        AdapterView<?> prices = grid(dialog, R.id.recharge_price_gridview, 3);
        PayTask.userPays = true;
        click(prices, 0);

        // Only the recharge price was clicked; the chapter purchase follows from it.
        BuyHelperTest.waitFor(() -> bought != null);
        assertEquals("2004", bought.getChapterIds().get(0));
        // After the recharge credit and the chapter charge, the server balance reads 590.
        assertEquals(590, ((Number) user.attrs.get("balance")).intValue());
    }
}
