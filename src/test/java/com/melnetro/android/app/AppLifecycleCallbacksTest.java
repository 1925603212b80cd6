/*
 * Checks two application-wide hooks. The first is lifecycle tracking, which records the resumed
 * activity as current and applies the reader's brightness to that activity's window. The second is
 * the CrashHandler installed as the default uncaught-exception handler, which hands a crash on to
 * the handler that was the default when it registered. The brightness settings in ReaderPrefs and
 * ReaderBrightnessManager must be in place before the activity resumes, because the window is
 * adjusted on resume.
 */
package com.melnetro.android.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.WindowManager;

import com.melnetro.android.activity.AboutActivity;
import com.melnetro.android.reader.util.ReaderPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppLifecycleCallbacksTest {

    @Test
    public void resumedActivityIsCurrentAndGetsReaderBrightness() {
        // The reader is open with its own brightness (51 of 255).
        ReaderPrefs.setSystemBrightness(BaseApplication.getAppContext(), false);
        // The reader brightness is on a 0–255 scale, so 51 / 255 = 0.2 is the window brightness
        // asserted after resume.
        ReaderPrefs.setBrightness(BaseApplication.getAppContext(), 51);
        ReaderBrightnessManager.setBrightnessEnabled(true);

        ActivityController<AboutActivity> controller = Robolectric.buildActivity(AboutActivity.class).setup();
        AboutActivity about = controller.get();
        assertSame(about, BaseApplication.getInstance().getCurrentActivity());
        assertEquals(0.2f, about.getWindow().getAttributes().screenBrightness, 0.001f);

        // Once the reader closes, screens use the system brightness again.
        ReaderBrightnessManager.setBrightnessEnabled(false);
        // Pausing and resuming reapplies brightness without recreating the activity. With the
        // reader's brightness disabled, the window returns to BRIGHTNESS_OVERRIDE_NONE, which
        // means the system value.
        controller.pause().resume();
        assertEquals(WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE,
                about.getWindow().getAttributes().screenBrightness, 0.001f);

        controller.pause().stop().destroy();
        // After destroy, no current activity is reported any more.
        assertNull(BaseApplication.getInstance().getCurrentActivity());
    }

    @Test
    public void crashHandlerIsInstalledAndPassesUnsavedCrashesOn() {
        Thread.UncaughtExceptionHandler installed = Thread.getDefaultUncaughtExceptionHandler();
        assertTrue(installed instanceof CrashHandler);

        final List<Throwable> passedOn = new ArrayList<>();
        // A recording handler becomes the default before register(), so the new CrashHandler picks
        // it up as the handler to pass crashes on to. Exactly one call with the same Throwable is
        // expected.
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                passedOn.add(e);
            }
        });
        try {
            CrashHandler handler = new CrashHandler();
            handler.register();
            RuntimeException crash = new RuntimeException("boom");
            handler.uncaughtException(Thread.currentThread(), crash);
            assertEquals(1, passedOn.size());
            assertSame(crash, passedOn.get(0));
        } finally {
            // Restoring the app's handler in finally keeps the replaced default from leaking into
            // later tests, even when an assertion fails.
            Thread.setDefaultUncaughtExceptionHandler(installed);
        }
    }
}
