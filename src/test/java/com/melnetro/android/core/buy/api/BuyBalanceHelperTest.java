/*
 * Checks the balance that BuyBalanceHelper caches, how it formats that balance, and how it
 * refreshes it from StubServer. fetch resets a two-slot array, calls fetchBalance, and waits until
 * the callback writes a success flag of 1 or 0 into slot 0 and the balance into slot 1.
 */
package com.melnetro.android.core.buy.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.melnetro.stub.Store;
import com.melnetro.stub.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The balance the buy and recharge screens show: read from the account, formatted, refreshed from
 * the stand-in server's profile.
 */
@RunWith(RobolectricTestRunner.class)
public class BuyBalanceHelperTest {
    private StubServer server;
    /**
     * Slot 0 stays -1 until the callback answers, which is what fetch's wait watches for.
     */
    private final float[] answer = {-1, -1};

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        BuyHelperTest.resetAccount();
    }

    private void fetch() throws Exception {
        answer[0] = -1;
        BuyBalanceHelper.fetchBalance((success, balance) -> {
            answer[0] = success ? 1 : 0;
            answer[1] = balance;
        });
        BuyHelperTest.waitFor(() -> answer[0] >= 0);
    }

    @Test
    public void balanceIsShownFormattedAndRefreshed() throws Exception {
        Store.User user = BuyHelperTest.signIn(server, 12);
        // The server holds 12, but the cached value stays 0 until a fetch.
        assertEquals(0f, BuyBalanceHelper.getBalance(), 0);

        fetch();
        assertEquals(1, answer[0], 0);
        assertEquals(12f, answer[1], 1e-6);
        assertEquals(12f, BuyBalanceHelper.getBalance(), 1e-6);
        // A positive whole balance keeps one decimal: 12f formats as "12.0".
        assertEquals("12.0", BuyBalanceHelper.formatPrice(BuyBalanceHelper.getBalance()));

        // A purchase's reply updates the local balance without a fetch.
        BuyBalanceHelper.updateBalance(11.5f);
        assertEquals(11.5f, BuyBalanceHelper.getBalance(), 1e-6);
        // updateBalance changes only the local value; the server's 12 is untouched.
        assertEquals(12, ((Number) user.attrs.get("balance")).intValue());
    }

    @Test
    public void nothingOrLessThanNothingFormatsAsZero() {
        // Zero and negative amounts both give "0", with no decimal; 0.1 keeps its fraction.
        assertEquals("0", BuyBalanceHelper.formatPrice(0f));
        assertEquals("0", BuyBalanceHelper.formatPrice(-3f));
        assertEquals("0.1", BuyBalanceHelper.formatPrice(0.1f));
    }

    @Test
    public void aFailedRefreshReportsNoBalance() throws Exception {
        Store.User user = BuyHelperTest.signIn(server, 12);
        // The server ended the session: the refresh fails and reports 0, not a stale balance.
        server.store().newSession(user);
        fetch();
        assertFalse(answer[0] == 1);
        assertEquals(0f, answer[1], 0);
        // Only a nonnegative cache is required after a failure, whether it kept 12 or was cleared.
        assertTrue(BuyBalanceHelper.getBalance() >= 0);
    }
}
