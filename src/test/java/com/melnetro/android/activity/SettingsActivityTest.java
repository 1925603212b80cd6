/*
 * Exercises two settings-area screens under Robolectric. In the first test a guest sees the
 * settings list without a logout entry, and calling onChange on the push preference writes through
 * to PushSwitch. In the second, the sixth click on the about screen's app name shows the toast
 * with the given text. Each activity is built with setup(), which runs create, start and resume
 * before any assertion.
 */
package com.melnetro.android.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.melnetro.android.R;
import com.melnetro.android.app.preference.Preference;
import com.melnetro.android.core.external.push.PushSwitch;
import com.melnetro.android.features.developer.DevelopUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    @Test
    public void guestSeesNoLogoutAndPushSwitchIsStored() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertNotNull(settings.findPreference("item_push_switcher"));
        assertNotNull(settings.findPreference("item_clear_cache"));
        assertNotNull(settings.findPreference("item_update"));
        // The test name treats the default state as a guest, and for a guest the logout entry must
        // be absent while the other three entries exist.
        assertNull(settings.findPreference("item_logout"));

        Preference push = settings.findPreference("item_push_switcher");
        assertTrue(PushSwitch.isPushEnabled());
        // onChange is called directly with Boolean.FALSE rather than through a click, so this
        // checks only the write from the preference to PushSwitch, starting from the enabled state
        // asserted just above.
        settings.onChange(push, Boolean.FALSE);
        assertFalse(PushSwitch.isPushEnabled());
    }

    @Test
    public void sixQuickTapsOnAboutTurnOnDeveloperMode() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        View name = about.findViewById(R.id.about_app_name);
        for (int i = 0; i < 5; i++) {
            name.performClick();
        }
        // Idling the looper after five clicks lets any posted toast appear, so the check that it
        // has not been shown is meaningful and not just early.
        ShadowLooper.idleMainLooper();
        assertFalse(ShadowToast.showedCustomToast("已开启预DEBUG模式", R.id.toast_text));
        name.performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(ShadowToast.showedCustomToast("已开启预DEBUG模式", R.id.toast_text));
        // The forced-debug flag turned on by the sixth click is switched back off, so later tests
        // in the same process don't start with it set.
        DevelopUtils.setForceDebug(false);
    }
}
