package com.melnetro.android.features.subscribe;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.melnetro.android.core.account.AccountUtils;
import com.melnetro.android.ui.ResultCallback;
import com.melnetro.stub.Store;
import com.melnetro.stub.StubServer;

/**
 * Shared set-up of the subscription and discovery tests: the stand-in server and a guest session
 * made through the app's own activation, and a wait that runs the main looper meanwhile.
 */
public final class SubscribeTestSupport {

    private SubscribeTestSupport() {
    }

    /** Starts the stand-in server and activates a guest account; returns the server. */
    public static StubServer startAsGuest() throws Exception {
        StubServer server = StubServer.start();
        final Object[] done = new Object[1];
        AccountUtils.forceReactivate(new ResultCallback<Void>() {
            @Override
            public void onResult(int code, String msg, Void bundle) {
                done[0] = code;
            }
        });
        waitFor(done);
        // The device keeps its guest across tests of one run: start each test as a new reader,
        // following nothing, with no tags bound and not signed in.
        Store.User user = server.store().userByUid(AccountUtils.getUserId());
        user.attrs.remove("subscribe.follows");
        user.attrs.remove("subscribe.tags");
        user.userType = 1;
        return server;
    }

    /** Waits up to 15 s for done[0] to be set, running main-looper work meanwhile. */
    public static void waitFor(Object[] done) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (done[0] == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        assertNotNull("no result", done[0]);
    }
}
