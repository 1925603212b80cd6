package com.melnetro.android.core.account.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.view.View;
import android.widget.TextView;

import com.melnetro.android.R;
import com.melnetro.android.core.account.Account;
import com.melnetro.android.core.account.AccountManagerTest;
import com.melnetro.android.core.account.AccountProvider;
import com.melnetro.android.core.account.AccountSyncManager;
import com.melnetro.android.core.account.BaseAccountManager;
import com.melnetro.android.core.account.LoginActivity;
import com.melnetro.android.utils.LazyHolder;
import com.melnetro.stub.StubServer;

import org.junit.Before;
import org.robolectric.shadows.ShadowLooper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

/**
 * The personal tab's header for a guest and for a signed-in user.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountHeaderViewTest {
    private Application app;
    private BaseAccountManager am;

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        app = RuntimeEnvironment.getApplication();
        Field holder = AccountProvider.class.getDeclaredField("holder");
        holder.setAccessible(true);
        ((LazyHolder<?>) holder.get(null)).clear();
        am = AccountProvider.getAccountManager();
        am.logout();
        AccountManagerTest.waitFor(() -> am.isActivated());
    }

    @Test
    public void guestSeesTheirIdAndALoginButton() {
        AccountHeaderView header = new AccountHeaderView(app);
        header.refresh(false);

        assertEquals(View.VISIBLE, header.findViewById(R.id.account_unlogin_layout).getVisibility());
        assertEquals(View.GONE, header.findViewById(R.id.account_login_layout).getVisibility());
        assertEquals(app.getString(R.string.user_id, am.getAccount().uid),
                ((TextView) header.findViewById(R.id.guest_user_id)).getText().toString());

        // The double-tap guard measures from uptime 0; a device has been up longer than a tap.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        header.findViewById(R.id.login_btn).performClick();
        assertEquals(LoginActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void signedInUserSeesNameAndId() {
        Account third = new Account.Builder().setLoginType(1).setOpenId("HEADER-OPENID")
                .setDisplayName("Header Reader").setAccessToken("HEADER-OPENID").build();
        assertTrue(AccountSyncManager.getInstance().syncAccountToServer(third).success);

        AccountHeaderView header = new AccountHeaderView(app);
        header.refresh(false);

        assertEquals(View.VISIBLE, header.findViewById(R.id.account_login_layout).getVisibility());
        assertEquals("Header Reader", ((TextView) header.findViewById(R.id.user_name)).getText().toString());
        assertEquals(app.getString(R.string.user_id, am.getAccount().uid),
                ((TextView) header.findViewById(R.id.user_id)).getText().toString());
    }
}
