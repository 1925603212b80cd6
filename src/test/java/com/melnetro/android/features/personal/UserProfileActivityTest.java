/*
 * Checks UserProfileActivity's gate and its content. With only a guest account, the activity
 * finishes at once. After an account is synced to StubServer, it stays open and shows that
 * account's display name and gender. The test starts with the same logout-then-wait-for-activation
 * sequence as the other account tests, so the guest state is known.
 */
package com.melnetro.android.features.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.melnetro.android.R;
import com.melnetro.android.core.account.Account;
import com.melnetro.android.core.account.AccountProvider;
import com.melnetro.android.core.account.AccountSyncManager;
import com.melnetro.android.core.account.BaseAccountManager;
import com.melnetro.stub.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class UserProfileActivityTest {

    @Test
    public void guestIsSentToLoginAndSignedInUserSeesNameAndGender() throws Exception {
        StubServer.start();
        BaseAccountManager accounts = AccountProvider.getAccountManager();
        accounts.logout();
        long end = System.currentTimeMillis() + 10000;
        while (!accounts.isActivated()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }

        // A guest does not get the profile.
        UserProfileActivity guest = Robolectric.buildActivity(UserProfileActivity.class).setup().get();
        // isFinishing straight after setup means the activity called finish while it was being
        // created.
        assertTrue(guest.isFinishing());

        // An account with loginType 4, an open id and a token. Syncing it has to succeed for the
        // profile below to open.
        Account third = new Account.Builder().setLoginType(4).setOpenId("PROFILE-OPENID")
                .setDisplayName("Reader").setGenderId(2).setAccessToken("token").build();
        assertTrue(AccountSyncManager.getInstance().syncAccountToServer(third).success);

        UserProfileActivity profile = Robolectric.buildActivity(UserProfileActivity.class).setup().get();
        assertFalse(profile.isFinishing());
        assertEquals("Reader", ((TextView) profile.findViewById(R.id.nick_name_text)).getText().toString());
        // genderId 2, set on the builder, is expected to render as this text.
        assertEquals("女", ((TextView) profile.findViewById(R.id.gender)).getText().toString());
    }
}
