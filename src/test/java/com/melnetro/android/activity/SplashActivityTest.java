/*
 * Drives SplashActivity through its four routes by launching it with different intents and reading
 * which activity it starts next. On first run it goes to the introduction video. On a first launch
 * after the introduction it shows the splash logo and moves to main two seconds later. A later
 * launch in the same process goes straight to main, and an intent with jumpFromExternal skips both
 * the introduction and the splash. The route depends on VersionPreferences' introduction flag and
 * on the static sShowSplash field, which is reset by reflection to imitate a new process.
 */
package com.melnetro.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.melnetro.android.R;
import com.melnetro.android.app.VersionPreferences;
import com.melnetro.android.features.introduction.IntroductionVideoActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Before
    public void firstLaunchInProcess() throws Exception {
        // The splash is shown once per process; each test starts as a new process would.
        Field field = SplashActivity.class.getDeclaredField("sShowSplash");
        field.setAccessible(true);
        // sShowSplash is static, so setBoolean takes null as the instance.
        field.setBoolean(null, true);
    }

    private static SplashActivity launch(Intent intent) {
        // setup() runs the lifecycle through resume, so any routing decision made while the
        // activity starts is already in the shadow's started-activity queue when this returns.
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class, intent);
        return controller.setup().get();
    }

    /**
     * Polls for up to 5000 ms. Each round idles the main looper so main-thread steps of the
     * preload can run, then sleeps 5 ms so background work can progress. The final assertion fails
     * the test if the deadline came first.
     */
    private static void finishPreload(SplashActivity splash) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (!splash.getTaskManager().isFinished() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(5);
        }
        assertTrue(splash.getTaskManager().isFinished());
    }

    private static String nextStarted(SplashActivity splash) {
        // getNextStartedActivity removes the intent it returns, so each call reports only
        // activities started since the last call. Null means nothing was started.
        Intent next = shadowOf(splash).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void routesFirstRunSplashRelaunchAndExternalJump() throws Exception {
        // First run: the introduction.
        VersionPreferences.getInstance().setAppIntroductionShown(false);
        SplashActivity first = launch(new Intent(Intent.ACTION_MAIN));
        assertEquals(IntroductionVideoActivity.class.getName(), nextStarted(first));
        assertTrue(first.isFinishing());

        // Introduction seen, first launch in the process: the splash, then main after 2 s.
        VersionPreferences.getInstance().setAppIntroductionShown(true);
        firstLaunchInProcess();
        long start = System.currentTimeMillis();
        SplashActivity splash = launch(new Intent(Intent.ACTION_MAIN));
        assertNotNull(splash.findViewById(R.id.img_channel_logo));
        finishPreload(splash);
        // The check that main has not started yet runs only when under 1500 ms of wall time has
        // passed since launch, which leaves a margin before the 2-second delay.
        if (System.currentTimeMillis() - start < 1500) {
            assertNull(nextStarted(splash));
        }
        // Advances the main looper's clock by 2000 ms so the delayed move to MainActivity runs
        // without real waiting.
        ShadowLooper.idleMainLooper(2000, TimeUnit.MILLISECONDS);
        assertEquals(MainActivity.class.getName(), nextStarted(splash));
        assertTrue(splash.isFinishing());

        // Later launches in the same process go straight to main.
        SplashActivity again = launch(new Intent(Intent.ACTION_MAIN));
        assertEquals(MainActivity.class.getName(), nextStarted(again));

        // An external jump skips the introduction and the splash.
        VersionPreferences.getInstance().setAppIntroductionShown(false);
        // The introduction flag is cleared again and the process flag reset, so only the
        // jumpFromExternal extra can explain going straight to main.
        firstLaunchInProcess();
        Intent external = new Intent(Intent.ACTION_VIEW);
        external.putExtra("jumpFromExternal", true);
        SplashActivity jump = launch(external);
        assertEquals(MainActivity.class.getName(), nextStarted(jump));
    }
}
