/*
 * Runs BaseAccountManager and AccountSyncManager against StubServer to check the guest account
 * lifecycle. It covers activation after logout, the once-a-day session extension triggered by
 * clearAccount, renewal of a session the server has ended, sign-in through syncAccountToServer,
 * sign-out through requestAccount with null, and profile refresh. Each test resets
 * AccountProvider's cached manager by reflection. It reads the account's SharedPreferences
 * directly, so the stored uid, session and last-extension time can be compared with the server's
 * Store. Server calls finish asynchronously, so tests wait with waitFor while idling the main
 * looper.
 */
package com.melnetro.android.core.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import org.robolectric.RuntimeEnvironment;

import com.melnetro.android.utils.LazyHolder;
import com.melnetro.stub.Store;
import com.melnetro.stub.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

/**
 * Guest account, session extension, logout and profile refresh against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountManagerTest {
    private StubServer server;
    private BaseAccountManager am;
    /**
     * The tests read the account preferences file directly to compare its keys with the in-memory
     * account and the server.
     */
    private SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        // The provider keeps one manager per process; each test gets one built on its own app.
        Field holder = AccountProvider.class.getDeclaredField("holder");
        holder.setAccessible(true);
        ((LazyHolder<?>) holder.get(null)).clear();
        am = AccountProvider.getAccountManager();
        prefs = RuntimeEnvironment.getApplication()
                .getSharedPreferences("melnetro_account", Context.MODE_PRIVATE);
    }

    /**
     * Polls the condition every 10 ms for up to 10 s, idling the main looper each round so
     * callbacks posted there can run. It fails with "timed out" once the deadline passes. After
     * success it idles once more so work posted along with the result has also run.
     * LoginActivityTest reuses it, which is why it is public and static.
     */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        ShadowLooper.idleMainLooper();
    }

    private void activateGuest() throws Exception {
        // On a fresh manager, logout ends in guest activation, and the helper waits until
        // isActivated turns true.
        am.logout();
        waitFor(() -> am.isActivated());
    }

    private Account signIn(String openId) {
        // Builds an account with login type 4 and syncs it to the server. The manager then holds
        // the signed-in account, which is returned for the tests to compare uid and session.
        Account third = new Account.Builder().setLoginType(4).setOpenId(openId)
                .setDisplayName("Reader").setAccessToken("token").build();
        assertTrue(AccountSyncManager.getInstance().syncAccountToServer(third).success);
        return am.getAccount();
    }

    @Test
    public void firstStartMakesAGuestAccount() throws Exception {
        assertFalse(am.isActivated());

        activateGuest();

        Account guest = am.getAccount();
        assertFalse(am.isLogin());
        assertEquals(1, guest.type);
        assertEquals(guest.uid, prefs.getString("key_account_uid", null));
        assertEquals(guest.session, prefs.getString("key_account_tsid", null));
        assertEquals(guest.uid, server.store().userByTsid(guest.session).uid);
        // Activation stamps the last-extension time. The next test relies on that stamp to keep
        // clearAccount from extending at once.
        assertTrue(prefs.getLong("key_account_extension_session_last_time", 0) > 0);
    }

    @Test
    public void sessionIsExtendedAtMostOnceADay() throws Exception {
        activateGuest();
        String firstSession = am.getAccount().session;

        // Activation stamped the time, so a call within 24 h does nothing.
        am.clearAccount();
        // With no changed value to wait for, a fixed 300 ms sleep and one idle give any background
        // extension time to finish before checking that the session is unchanged.
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
        assertEquals(firstSession, am.getAccount().session);

        // Setting the stamp to exactly 24 h ago (86 400 000 ms) makes the next clearAccount due to
        // extend, so a new session is expected.
        prefs.edit().putLong("key_account_extension_session_last_time",
                System.currentTimeMillis() - 86400000L).commit();
        am.clearAccount();
        waitFor(() -> !firstSession.equals(am.getAccount().session));

        // Extension replaces the session. The old tsid no longer maps to a user, and the new one
        // maps to the same uid.
        assertNull(server.store().userByTsid(firstSession));
        assertEquals(am.getAccount().uid, server.store().userByTsid(am.getAccount().session).uid);
    }

    @Test
    public void expiredGuestSessionIsRenewedForTheSameGuest() throws Exception {
        activateGuest();
        Account guest = am.getAccount();
        // The server ends the session (state "2"): the device's guest is fetched again.
        server.store().newSession(server.store().userByUid(guest.uid));
        // A zero stamp makes extension due, so clearAccount contacts the server and meets the
        // ended session.
        prefs.edit().putLong("key_account_extension_session_last_time", 0L).commit();

        am.clearAccount();
        waitFor(() -> !guest.session.equals(am.getAccount().session));

        // The renewed session belongs to the same uid, and the account stays a guest.
        assertEquals(guest.uid, am.getAccount().uid);
        assertEquals(1, am.getAccount().type);
    }

    @Test
    public void logoutReturnsANewGuest() throws Exception {
        activateGuest();
        Account user = signIn("LOGOUT-OPENID");
        assertTrue(am.isLogin());
        // Only the code and account slots are filled; index 1 stays unused.
        final Object[] result = new Object[3];

        // A null request is treated here as sign-out, which reports code 1 with a new guest
        // account.
        am.requestAccount(null, (code, msg, account) -> {
            result[0] = code;
            result[2] = account;
        });
        waitFor(() -> result[0] != null);

        assertEquals(1, result[0]);
        Account guest = (Account) result[2];
        assertFalse(am.isLogin());
        assertTrue(am.isActivated());
        assertEquals(1, guest.type);
        // Sign-out gives a guest with a different uid, and the signed-in user's session no longer
        // exists on the server.
        assertNotEquals(user.uid, guest.uid);
        assertNull(server.store().userByTsid(user.session));
    }

    @Test
    public void logoutWhileNotSignedInKeepsTheAccount() throws Exception {
        activateGuest();
        Account guest = am.getAccount();
        final Object[] result = new Object[3];

        am.requestAccount(null, (code, msg, account) -> {
            result[0] = code;
            result[2] = account;
        });
        waitFor(() -> result[0] != null);

        // Code 2 reports that nobody was signed in; the guest and its session are returned
        // unchanged.
        assertEquals(2, result[0]);
        assertEquals(guest.session, ((Account) result[2]).session);
    }

    @Test
    public void profileRefreshBringsTheServerBalance() throws Exception {
        activateGuest();
        Account user = signIn("REFRESH-OPENID");
        Store.User serverUser = server.store().userByUid(user.uid);
        // The server-side attributes change after sign-in, so only a refresh can bring balance 25
        // and the new nickname to the device.
        serverUser.attrs.put("balance", 25);
        serverUser.attrs.put("nickName", "Renamed");
        final Object[] result = new Object[3];

        AccountSyncManager.getInstance().refreshAccount((code, msg, account) -> {
            result[0] = code;
            result[2] = account;
        }, 2);
        waitFor(() -> result[0] != null);

        assertEquals(1, result[0]);
        // The server's integer balance 25 is read back into tDou and compared as 25f with zero
        // tolerance.
        assertEquals(25f, am.getAccount().tDou, 0f);
        assertEquals("Renamed", am.getAccount().displayName);
        assertTrue(am.isLogin());
    }

    @Test
    public void signInGivesTheSameServerUserForTheSameIdentity() throws Exception {
        activateGuest();
        Account first = signIn("SAME-OPENID");
        // Signs out with an empty listener and waits on isLogin instead.
        am.requestAccount(null, (code, msg, account) -> { });
        waitFor(() -> !am.isLogin());

        Account second = signIn("SAME-OPENID");

        // The same openId maps to the same server uid, but each sign-in gets a new session.
        assertEquals(first.uid, second.uid);
        assertNotEquals(first.session, second.session);
        assertNotNull(server.store().userByTsid(second.session));
    }
}
