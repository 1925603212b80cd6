/*
 * Drives chapter purchases from start to finish. BuyHelper starts BuyAssistActivity, the test
 * builds it from the recorded intent, and ShadowDialog supplies the buy dialog it shows. A
 * BuyListener appends event names to a list and keeps the successful order, so the tests check
 * event order together with the balance and bought set the server keeps in Store attrs.
 * resetAccount, waitFor and signIn are static, so BuyBalanceHelperTest reuses them. The guest test
 * also walks through LoginActivity and LoginAssistActivity to show that the purchase resumes only
 * when sign-in keeps the guest's uid.
 */
package com.melnetro.android.core.buy.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import com.melnetro.android.R;
import com.melnetro.android.core.account.Account;
import com.melnetro.android.core.account.AccountProvider;
import com.melnetro.android.core.account.AccountManagerTest;
import com.melnetro.android.core.account.BaseAccountManager;
import com.melnetro.android.core.account.AccountSyncManager;
import com.melnetro.android.core.account.LoginActivity;
import com.melnetro.android.core.account.login.LoginAssistActivity;
import com.melnetro.android.utils.LazyHolder;
import com.melnetro.stub.Store;
import com.melnetro.stub.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/**
 * Buying a chapter or a whole book through BuyHelper and the buy dialog, against the stand-in
 * server's /andapi/buy/index and the book data (10002: chapters 2003 and 2004 cost 10 each).
 */
@RunWith(RobolectricTestRunner.class)
public class BuyHelperTest {
    private StubServer server;
    private Activity host;
    /**
     * A synchronized list, so a callback on another thread can add to it while waitFor reads it.
     */
    private final List<String> events = Collections.synchronizedList(new ArrayList<String>());
    /**
     * Set only by onBuySuccess; it stays null when a purchase fails.
     */
    private BuyOrder order;

    private final BuyListener listener = new BuyListener() {
        @Override
        public void onBuyStart() {
            events.add("start");
        }

        @Override
        public void onBuyFail() {
            events.add("fail");
        }

        @Override
        public void onNoNeedBuy(String code) {
            // The code is kept in the event text so a test can assert on the exact value.
            events.add("noNeed:" + code);
        }

        @Override
        public void onBuySuccess(BuyOrder buyOrder) {
            order = buyOrder;
            events.add("success");
        }
    };

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        resetAccount();
        host = Robolectric.setupActivity(Activity.class);
    }

    /** The provider keeps one manager per process; each test starts with a fresh one. */
    public static void resetAccount() throws Exception {
        Field holder = AccountProvider.class.getDeclaredField("holder");
        holder.setAccessible(true);
        ((LazyHolder<?>) holder.get(null)).clear();
    }

    public static void waitFor(Callable<Boolean> condition) throws Exception {
        AccountManagerTest.waitFor(condition);
    }

    /** Signs in through the app's own account sync, with the given balance on the server. */
    public static Store.User signIn(StubServer server, Object balance) {
        // System.nanoTime makes each open id different, so no sign-in reuses an identity from an
        // earlier call.
        Account third = new Account.Builder().setLoginType(4).setOpenId("buyer" + System.nanoTime())
                .setDisplayName("Reader").setAccessToken("token").build();
        assertTrue(AccountSyncManager.getInstance().syncAccountToServer(third).success);
        // Finds the server-side user through the uid the app now holds, so the balance lands on
        // the signed-in user.
        Store.User user = server.store().userByUid(AccountProvider.getAccountManager().getAccount().uid);
        // The balance is stored as given, an Integer in these tests, and read back through Number.
        user.attrs.put("balance", balance);
        return user;
    }

    private BuyInfo chapter(float price) {
        BuyInfo info = new BuyInfo();
        // View type 2, source 0, book 10002 and chapter 2003; the price the dialog shows comes
        // from the discount.
        info.setViewType(2);
        info.setSource(0);
        info.setBookId("10002");
        info.setBookName("长河夜话");
        info.setChapterId("2003");
        info.setChapterName("第三章 夜雾");
        info.setDiscount(price);
        return info;
    }

    /** BuyHelper opens BuyAssistActivity, which shows the buy dialog. */
    private Dialog openDialog(BuyInfo info) {
        new BuyHelper(host).buy(info, listener);
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(BuyAssistActivity.class.getName(), intent.getComponent().getClassName());
        // Building the assist activity from the intent that BuyHelper started is what makes it
        // show the dialog.
        Robolectric.buildActivity(BuyAssistActivity.class, intent).setup();
        ShadowLooper.idleMainLooper();
        return ShadowDialog.getLatestDialog();
    }

    /** The dialog first judges by the cached balance, then by the one it fetches. */
    private static void clickBuy(Dialog dialog) throws Exception {
        // The buy button exists only once the dialog has chosen to offer buying, so the click
        // waits for it.
        waitFor(() -> dialog.findViewById(R.id.buy_btn) != null);
        dialog.findViewById(R.id.buy_btn).performClick();
    }

    @Test
    public void buyingAChapterChargesTheBalanceAndMarksItBought() throws Exception {
        // Enough for two chapters, so the second dialog still offers buying, not recharge.
        Store.User user = signIn(server, 25);
        Dialog dialog = openDialog(chapter(10f));

        String price = ((TextView) dialog.findViewById(R.id.price_value_text)).getText().toString();
        // The price text should read 10.0 followed by the pay unit string, so only its start and
        // end are checked.
        assertTrue(price, price.startsWith("10.0") && price.endsWith(host.getString(R.string.pay_unit)));
        clickBuy(dialog);
        waitFor(() -> events.contains("success"));

        // onBuyStart fires before the outcome, so "start" comes first.
        assertEquals("start", events.get(0));
        assertEquals(Collections.singletonList("2003"), order.getChapterIds());
        assertEquals(2, order.getViewType());
        // 25 minus 10 leaves 15, on the server and in the local cache alike.
        assertEquals(15, ((Number) user.attrs.get("balance")).intValue());
        assertEquals(15f, BuyBalanceHelper.getBalance(), 1e-6);
        // The server records each book's bought chapters as a set under "bought:" plus the book
        // id.
        assertTrue(((Set<?>) user.attrs.get("bought:10002")).contains("2003"));

        // Bought already: the caller hears "no need to buy" with the code, not a success.
        events.clear();
        clickBuy(openDialog(chapter(10f)));
        waitFor(() -> events.size() > 1);
        // Index 0 holds "start" again, so the no-need event should be the second entry.
        assertEquals("noNeed:20601030", events.get(1));
    }

    @Test
    public void aChangedPriceIsConfirmedBeforeTheRetry() throws Exception {
        Store.User user = signIn(server, 15);
        // The dialog asks for 8, but the server charges 10 for chapter 2003, so a price-change
        // dialog appears instead of a purchase.
        clickBuy(openDialog(chapter(8f)));
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.price_change_buy_btn) != null);
        // Nothing is charged until the new price is confirmed.
        assertEquals(15, ((Number) user.attrs.get("balance")).intValue());

        ShadowDialog.getLatestDialog().findViewById(R.id.price_change_buy_btn).performClick();
        waitFor(() -> events.contains("success"));
        // The retry charges the server's price: 15 minus 10 leaves 5, not 15 minus 8.
        assertEquals(5, ((Number) user.attrs.get("balance")).intValue());
    }

    @Test
    public void aFailedOrClosedBuyIsNoSuccess() throws Exception {
        Store.User user = signIn(server, 15);
        // The book went off sale between showing and buying: the server refuses.
        BuyInfo gone = chapter(10f);
        // Book 10003 is refused by the server, so the buy ends in "fail".
        gone.setBookId("10003");
        clickBuy(openDialog(gone));
        waitFor(() -> events.contains("fail"));
        assertTrue(!events.contains("success"));
        assertEquals(15, ((Number) user.attrs.get("balance")).intValue());

        events.clear();
        // Closing the dialog unbought reports only "fail", with no "start" before it.
        openDialog(chapter(10f)).cancel();
        ShadowLooper.idleMainLooper();
        assertEquals(Collections.singletonList("fail"), events);
    }

    @Test
    public void aShortBalanceOffersRechargeInTheDialog() throws Exception {
        signIn(server, 5);
        Dialog dialog = openDialog(chapter(10f));
        waitFor(() -> dialog.findViewById(R.id.recharge_layout) != null);
        // The pause lets background work post its result, which the idle then runs before the
        // views are checked.
        Thread.sleep(200);
        ShadowLooper.idleMainLooper();
        assertNotNull(dialog.findViewById(R.id.recharge_enter_view));
        // With 5 against a price of 10, the recharge entry takes the place of the buy button.
        assertEquals(null, dialog.findViewById(R.id.buy_btn));
    }

    /** A guest taps pay: the login screen opens; the user signs in with the TaoBao stand-in. */
    private void buyAndSignIn(BaseAccountManager am) throws Exception {
        new BuyHelper(host).buy(chapter(10f), listener);
        Intent login = shadowOf(host).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // A guest's buy goes to login first and calls the listener zero times.
        assertTrue(events.isEmpty());
        LoginActivity screen = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
        screen.findViewById(R.id.taobao_login).performClick();
        Robolectric.buildActivity(LoginAssistActivity.class, shadowOf(screen).getNextStartedActivity()).setup();
        // Half a second lets the assist screen show its confirmation dialog, whose positive button
        // completes the sign-in.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(am::isLogin);
        // As in the recharge test, the pause and idle let the work queued after sign-in reach the
        // main looper.
        Thread.sleep(200);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void aGuestsPurchaseGoesOnAfterSigningInWithANewIdentityOnly() throws Exception {
        BaseAccountManager am = AccountProvider.getAccountManager();
        am.logout();
        waitFor(am::isActivated);
        // The uid of the first guest, compared after each sign-in below.
        String guest = am.getAccount().uid;

        // An identity the server has not seen: the guest keeps its uid and the purchase goes on.
        buyAndSignIn(am);
        // Signing in with an identity the server has not seen keeps the guest's uid, and
        // BuyAssistActivity is started so the purchase goes on.
        assertEquals(guest, am.getAccount().uid);
        assertEquals(BuyAssistActivity.class.getName(),
                shadowOf(host).getNextStartedActivity().getComponent().getClassName());

        // The device's next guest signs in with that identity: a switch to its user, no purchase.
        am.requestAccount(null, (code, msg, account) -> { });
        // requestAccount with no identity leaves a guest that is not logged in, so the wait ends
        // there.
        waitFor(() -> !am.isLogin());
        buyAndSignIn(am);
        assertEquals(guest, am.getAccount().uid);
        // The identity now belongs to the first guest, so sign-in switches to that uid, which
        // equals guest, and no buy screen is started.
        assertNull(shadowOf(host).getNextStartedActivity());
    }
}
