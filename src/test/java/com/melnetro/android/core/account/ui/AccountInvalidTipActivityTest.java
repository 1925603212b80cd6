/*
 * Checks that ending a signed-in user's session on the server makes an account refresh open
 * AccountInvalidTipActivity once, and that a valid session opens nothing. setUp rebuilds the
 * account manager by reflection, waits for guest activation, and then signs in with a login-type 4
 * account synced to StubServer. refresh turns the callback-based refreshAccount into a blocking
 * call that returns the code the callback reports.
 */
package com.melnetro.android.core.account.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.melnetro.android.core.account.Account;
import com.melnetro.android.core.account.AccountManagerTest;
import com.melnetro.android.core.account.AccountProvider;
import com.melnetro.android.core.account.AccountSyncManager;
import com.melnetro.android.core.account.BaseAccountManager;
import com.melnetro.android.utils.LazyHolder;
import com.melnetro.stub.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/**
 * A signed-in user's session that the server no longer knows (103001) opens the tip once.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountInvalidTipActivityTest {
    private StubServer server;
    private Application app;
    private BaseAccountManager am;

    @Before
    public void setUp() throws Exception {
        // Kept so that a test can change the server's sessions behind the app's back.
        server = StubServer.start();
        app = RuntimeEnvironment.getApplication();
        Field holder = AccountProvider.class.getDeclaredField("holder");
        holder.setAccessible(true);
        ((LazyHolder<?>) holder.get(null)).clear();
        am = AccountProvider.getAccountManager();
        am.logout();
        AccountManagerTest.waitFor(() -> am.isActivated());
        Account third = new Account.Builder().setLoginType(4).setOpenId("TIP-OPENID")
                .setDisplayName("Tip").setAccessToken("token").build();
        assertTrue(AccountSyncManager.getInstance().syncAccountToServer(third).success);
    }

    private int refresh() throws Exception {
        // A one-element array, because the lambda may only capture effectively final locals, yet
        // it has to hand the code back.
        final int[] code = {0};
        AccountSyncManager.getInstance().refreshAccount((c, msg, account) -> code[0] = c, 2);
        // The wait ends only when the callback sets a nonzero code; this test reads 1 as a valid
        // session and 2 as an ended one.
        AccountManagerTest.waitFor(() -> code[0] != 0);
        return code[0];
    }

    @Test
    public void invalidSessionOpensTheTipOnce() throws Exception {
        // The session ends on the server side (e.g. signed in elsewhere).
        server.store().newSession(server.store().userByUid(am.getAccount().uid));

        // newSession gives the user a new session on the server, so the session the app holds is
        // no longer current and the refresh reports 2.
        assertEquals(2, refresh());
        Intent tip = shadowOf(app).getNextStartedActivity();
        assertEquals(AccountInvalidTipActivity.class.getName(), tip.getComponent().getClassName());
        // Building the tip from its own intent runs its setup, as the first display would; the
        // second refresh must then start nothing.
        Robolectric.buildActivity(AccountInvalidTipActivity.class, tip).setup();

        assertEquals(2, refresh());
        assertNull(shadowOf(app).getNextStartedActivity());
        // The ended session opens the tip but leaves the app signed in.
        assertTrue(am.isLogin());
    }

    @Test
    public void validSessionOpensNoTip() throws Exception {
        assertEquals(1, refresh());
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
