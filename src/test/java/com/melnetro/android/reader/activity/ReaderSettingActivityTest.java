/*
 * Checks that leaving the reader settings screen writes the changed choices and nothing for
 * untouched ones. Settings are reset and the screen is built, then one switch is flipped and the
 * first timeout row is clicked. Pausing the controller is what makes the screen save. The prefs
 * are then read both directly and through ReaderSettings, so the two must agree.
 */
package com.melnetro.android.reader.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import com.melnetro.android.R;
import com.melnetro.android.app.preference.SwitchPreference;
import com.melnetro.android.reader.ReaderTestSupport;
import com.melnetro.android.reader.api.ReaderSettings;
import com.melnetro.android.ui.AdapterLinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The reader settings screen: its switches and the screen timeout choice are saved to the
 * config_reader prefs when it is left, and only those the user changed.
 */
@RunWith(RobolectricTestRunner.class)
public class ReaderSettingActivityTest {

    @Test
    public void changedSettingsAreSavedWhenLeaving() throws Exception {
        // Clears reader settings left by earlier tests so that the defaults asserted below hold.
        ReaderTestSupport.resetReaderSettings();
        ActivityController<ReaderSettingActivity> controller =
                Robolectric.buildActivity(ReaderSettingActivity.class).setup();
        ReaderSettingActivity screen = controller.get();
        SharedPreferences prefs = screen.getSharedPreferences("config_reader", Context.MODE_PRIVATE);
        SwitchPreference horizontal = (SwitchPreference) screen.findPreference("horizontal_mode");
        SwitchPreference volumeKeys = (SwitchPreference) screen.findPreference("volume_key_page_turning");
        assertFalse("portrait reading by default", horizontal.isChecked());
        assertTrue("volume keys turn pages by default", volumeKeys.isChecked());

        horizontal.setChecked(true);
        AdapterLinearLayout timeouts = (AdapterLinearLayout) screen.findViewById(R.id.item_layout);
        // Calls the row listener directly with position 0, the first timeout choice, which the
        // assertion below expects to be stored as 36000000.
        timeouts.onItemClickListener.onItemClick(timeouts, timeouts.getChildAt(0), 0);
        // Saving happens on pause, so nothing is asserted about the prefs before this call.
        controller.pause();

        // The horizontal switch is stored inverted under screen_orientation: checked horizontal
        // becomes false. The default of true proves the key was actually written.
        assertFalse(prefs.getBoolean("screen_orientation", true));
        assertFalse(ReaderSettings.getInstance(screen).isVerticalLayout());
        // A default of -2 tells a missing key apart from any stored timeout.
        assertEquals("always on", 36000000, prefs.getInt("screen_time", -2));
        assertFalse("an untouched switch writes nothing", prefs.contains("volume_key_page_turning"));
    }
}
