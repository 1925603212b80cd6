/*
 * Checks FollowListLoader, which pages through the accounts the current session follows. A guest
 * sees its follows. A session that StubServer no longer accepts yields null with getNeedLogin set,
 * and FollowActivity then starts LoginActivity. A signed-in user gets pages of 10, latest follow
 * first, and an unfollowed account is gone after clear and a reload. Follows are made through
 * FollowWmManager.followAsync and waited on with SubscribeTestSupport.waitFor.
 */
package com.melnetro.android.features.subscribe.follow;

import static com.melnetro.android.features.subscribe.SubscribeTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.melnetro.android.core.account.AccountManagerTest;
import com.melnetro.android.core.account.AccountUtils;
import com.melnetro.android.core.account.LoginActivity;
import com.melnetro.android.features.discovery.feed.entity.WmInfo;
import com.melnetro.android.features.subscribe.SubscribeTestSupport;
import com.melnetro.android.features.subscribe.category.wmlist.FollowWmManager;
import com.melnetro.stub.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * Follow list (job 3): a guest gets the accounts it follows, an unknown session is sent to sign
 * in; a signed-in user pages through followed accounts, latest follow first, and an unfollowed
 * account is gone after a reload.
 */
@RunWith(RobolectricTestRunner.class)
public class FollowListLoaderTest {

    /**
     * Kept so each test can change the server's stored user and its sessions directly.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = SubscribeTestSupport.startAsGuest();
    }

    @Test
    public void aGuestGetsItsFollowListAnUnknownSessionMustSignIn() throws Exception {
        // followAsync reports 1 when the follow succeeds.
        assertEquals(1, follow("w3", 1));
        FollowListLoader loader = new FollowListLoader();
        List<WmInfo> page = loader.fetchFollowList();
        assertEquals(1, page.size());
        assertEquals("w3", page.get(0).getWmId());
        assertFalse(loader.getNeedLogin());

        // The server no longer knows the app's session.
        server.store().newSession(server.store().userByUid(AccountUtils.getUserId()));
        // Resets the loader's paging so the next fetch starts again from the first page.
        loader.clear();
        assertNull(loader.fetchFollowList());
        assertTrue(loader.getNeedLogin());

        // The list screen with that session sends the user to sign in.
        Robolectric.buildActivity(FollowActivity.class).setup();
        // The activity decides asynchronously, so the test waits until a started activity has been
        // recorded before reading it.
        AccountManagerTest.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void followedAccountsPagedAndUnfollowRemoves() throws Exception {
        // The guest signs in: the stand-in server now treats this session as a signed-in user.
        server.store().userByUid(AccountUtils.getUserId()).userType = 2;
        // Twelve follows in order w1 to w12. With the latest first, the first page is w12 down to
        // w3 and the second page is w2, w1.
        for (int i = 1; i <= 12; i++) {
            assertEquals(1, follow("w" + i, 1));
        }

        FollowListLoader loader = new FollowListLoader();
        List<WmInfo> page = loader.fetchFollowList();
        assertEquals(10, page.size());
        assertEquals("w12", page.get(0).getWmId());
        assertTrue(page.get(0).isFollowed());
        assertTrue(loader.getHasMore());
        // The second call continues where the first stopped, returning the remaining two with w1
        // last, after which getHasMore is false.
        page = loader.fetchFollowList();
        assertEquals(2, page.size());
        assertEquals("w1", page.get(1).getWmId());
        assertFalse(loader.getHasMore());

        // followType 0 unfollows w12, so after clear the reloaded first page starts at w11.
        assertEquals(1, follow("w12", 0));
        loader.clear();
        page = loader.fetchFollowList();
        assertEquals("w11", page.get(0).getWmId());
        assertFalse(loader.getNeedLogin());
    }

    /**
     * Follows (1) or unfollows (0) one account by id and blocks until the callback delivers its
     * result code, for example 1 on success.
     */
    private static int follow(String wmId, int followType) throws Exception {
        WmInfo wm = new WmInfo();
        wm.setWmId(wmId);
        final Object[] done = new Object[1];
        FollowWmManager.followAsync(wm, followType, new FollowWmManager.FollowResultCallback() {
            @Override
            public void onFollowResult(WmInfo wmInfo, int result) {
                done[0] = result;
            }
        });
        waitFor(done);
        // The callback stored the int result boxed in the Object array, so it is unboxed here as
        // an Integer.
        return (Integer) done[0];
    }

}
