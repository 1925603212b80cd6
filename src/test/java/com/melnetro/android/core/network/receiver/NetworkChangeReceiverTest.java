/*
 * Checks that the app has a receiver for CONNECTIVITY_ACTION. On each broadcast it updates
 * ParamsManager's net environment: nonet while disconnected, wifi once connected on Wi-Fi. Going
 * online with no activated account should also lead AccountProvider's manager to become activated
 * through the server. That happens asynchronously and is polled for. The connectivity state is set
 * through the Robolectric shadow before each broadcast.
 */
package com.melnetro.android.core.network.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.melnetro.android.core.account.AccountProvider;
import com.melnetro.android.core.network.model.ParamsManager;
import com.melnetro.stub.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * A connectivity change refreshes the network params; once online, a device without an account
 * gets its guest account from the server.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkChangeReceiverTest {

    /**
     * Builds a NetworkInfo whose detailed state, connected flag and state all agree, so code
     * reading any of them sees the same answer; the subtype is 0.
     */
    private static void setNetwork(Application app, NetworkInfo.State state, int type) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                state == NetworkInfo.State.CONNECTED ? NetworkInfo.DetailedState.CONNECTED
                        : NetworkInfo.DetailedState.DISCONNECTED,
                type, 0, state == NetworkInfo.State.CONNECTED, state));
    }

    @Test
    public void refreshesParamsAndActivatesAGuestWhenOnline() throws Exception {
        StubServer.start();
        Application app = RuntimeEnvironment.getApplication();
        Intent change = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);
        // A receiver must already be registered for the action before anything is sent.
        assertTrue(shadowOf(app).hasReceiverForIntent(change));

        setNetwork(app, NetworkInfo.State.DISCONNECTED, ConnectivityManager.TYPE_WIFI);
        app.sendBroadcast(change);
        // Broadcasts are delivered on the main looper, so it is idled before ParamsManager is
        // read.
        ShadowLooper.idleMainLooper();
        assertEquals("nonet", ParamsManager.getInstance().getNetEnv());
        // While offline no guest is activated.
        assertFalse(AccountProvider.getAccountManager().isActivated());

        setNetwork(app, NetworkInfo.State.CONNECTED, ConnectivityManager.TYPE_WIFI);
        app.sendBroadcast(change);
        ShadowLooper.idleMainLooper();
        assertEquals("wifi", ParamsManager.getInstance().getNetEnv());
        // Activation needs a server round trip; this polls for about five seconds, idling the
        // looper so posted results are applied.
        for (int i = 0; i < 200 && !AccountProvider.getAccountManager().isActivated(); i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(AccountProvider.getAccountManager().isActivated());
    }
}
