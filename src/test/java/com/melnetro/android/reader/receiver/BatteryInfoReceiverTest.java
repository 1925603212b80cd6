/*
 * Checks that the battery and time receivers pass their broadcasts on to their listeners, and stop
 * doing so after clearListener. Both receivers are registered on the test application, broadcasts
 * are sent to it, and the main looper is idled so the queued deliveries run before the counts are
 * read.
 */
package com.melnetro.android.reader.receiver;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/**
 * The page header's receivers: the battery level as a percentage and the clock ticks, until the
 * listener is cleared.
 */
@RunWith(RobolectricTestRunner.class)
public class BatteryInfoReceiverTest {

    @Test
    public void batteryAndTimeBroadcastsReachThePageHeader() {
        Application app = RuntimeEnvironment.getApplication();
        final List<Float> levels = new ArrayList<>();
        // A one-element array lets the anonymous listener bump a counter that the test reads
        // afterwards.
        final int[] ticks = {0};
        BatteryInfoReceiver battery = new BatteryInfoReceiver(new BatteryListener() {
            @Override
            public void onBatteryChanged(float charge) {
                levels.add(charge);
            }
        });
        TimeReceiver time = new TimeReceiver(new TimeListener() {
            @Override
            public void onTimeChanged() {
                ticks[0]++;
            }
        });
        app.registerReceiver(battery, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        app.registerReceiver(time, new IntentFilter(Intent.ACTION_TIME_TICK));

        // A level of 37 on a scale of 50 is 37 / 50 = 0.74 of a full charge, which is the 74
        // percent asserted below.
        app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 37).putExtra(BatteryManager.EXTRA_SCALE, 50));
        app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        // Robolectric queues these broadcasts on the main looper, so the listeners have not been
        // called until it is idled.
        ShadowLooper.idleMainLooper();
        assertEquals(1, levels.size());
        assertEquals(74f, levels.get(0), 0.001f);
        assertEquals(1, ticks[0]);

        // The receivers stay registered, so the broadcasts below still arrive; only the listeners
        // are gone, and both counts stay at one.
        time.clearListener();
        battery.clearListener();
        app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 10));
        ShadowLooper.idleMainLooper();
        assertEquals(1, ticks[0]);
        assertEquals(1, levels.size());
    }
}
