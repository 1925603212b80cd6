/*
 * Settings screen for the reader with three options: volume-key page turning, horizontal layout
 * and screen timeout. onCreate colors the screen and action bar for night or day mode.
 * createPreferences builds the items from ReaderSettings and ReaderPrefs. onPause writes back only
 * the items whose value changed and logs each change through Statistics. Each preference's string
 * key is how onPause finds it again, so a key must match in both places.
 */
package com.melnetro.android.reader.activity;

import android.os.Bundle;

import com.melnetro.android.R;
import com.melnetro.android.app.preference.MultiStatePreference;
import com.melnetro.android.app.preference.Preference;
import com.melnetro.android.app.preference.PreferenceActivity;
import com.melnetro.android.app.preference.SwitchPreference;
import com.melnetro.android.core.a.b.statistics.Statistics;
import com.melnetro.android.reader.api.ReaderSettings;
import com.melnetro.android.reader.util.ReaderPrefs;
import com.melnetro.android.reader.view.SettingOptionItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReaderSettingActivity extends PreferenceActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setSlideEnabled(false);

        super.onCreate(savedInstanceState);

        // Both branches set the same five properties and differ only in whether they use night or
        // day resources.
        if (ReaderSettings.getInstance(this).isNightMode()) {
            getRootContainer().setBackgroundColor(
                    getResources().getColor(R.color.title_bg_night));
            setActionBarBackgroundColor(
                    getResources().getColor(R.color.title_bg_night));
            setActionBarTitleColorResource(R.color.reader_textcolor_n_night);
            setActionBarLeftZoneImageSrc(R.drawable.reader_back_selector_night);
            setActionBarShadowColor(getResources().getColor(
                    R.color.item_line_dark));
        } else {
            getRootContainer().setBackgroundColor(
                    getResources().getColor(R.color.title_bg_day));
            setActionBarBackgroundColor(
                    getResources().getColor(R.color.title_bg_day));
            setActionBarTitleColorResource(R.color.reader_textcolor_n_day);
            setActionBarLeftZoneImageSrc(R.drawable.reader_back_selector_day);
            setActionBarShadowColor(getResources().getColor(
                    R.color.item_line_white));
        }

    }

    @Override
    protected List<Preference> createPreferences() {
        List<Preference> preferences = new ArrayList<>();

        ReaderSettings settings = ReaderSettings.getInstance(this);
        boolean isNight = settings.isNightMode();
        boolean volumKeyChecked = settings.isAutoFlip();
        // Checked and initial-checked both start from the stored setting, so the switch opens
        // unchanged; the activity itself is the change listener and no click listener is set.
        preferences
                .add(new SwitchPreference(this, "volume_key_page_turning")
                        .setNightMode(isNight)
                        .setChecked(volumKeyChecked)
                        .setInitialChecked(volumKeyChecked)
                        .setOnClickListener(null)
                        .setOnChangeListener(this)
                        .setTitle(getString(R.string.reader_more_volume_key_page_turning))
                        .setShowBottomDivider(true)
                        .setShowRightArrow(false)
                        .setBottomDividerFirst(false));

        // The switch shows the inverse of isVerticalLayout, on for horizontal; onPause inverts it
        // back when saving.
        boolean horizontalMode = !settings.isVerticalLayout();
        preferences.add(new SwitchPreference(this, "horizontal_mode")
                .setNightMode(isNight)
                .setChecked(horizontalMode)
                .setInitialChecked(horizontalMode)
                .setOnClickListener(null)
                .setOnChangeListener(this)
                .setTitle(getString(R.string.reader_more_horizontal_mode))
                .setShowBottomDivider(true)
                .setShowRightArrow(false)
                .setBottomDividerFirst(false));

        SettingOptionItem timeItem = new SettingOptionItem();
        // Index 0 (always light) is chosen only when the stored screen time equals 36000000; any
        // other stored value, such as -2, selects index 1 (follow system). This order must match
        // screenTimes below and the mapping in onPause.
        int currentExtra =36000000== ReaderPrefs.getScreenTime(this) ? 0 : 1;
        timeItem.setSelectedIndex(currentExtra);
        timeItem.setTitle(getResources().getString(
                R.string.reader_more_screen_time));
        String[] screenTimes = new String[] {
                getResources().getString(R.string.reader_more_screen_always_light),
                getResources().getString(R.string.reader_more_screen_system) };
        timeItem.setOptions(screenTimes);
        preferences
                .add(new MultiStatePreference(this, "brightness_item")
                        .setNightMode(isNight)
                        .setDataSource(timeItem)
                        .setShowBottomDivider(false)
                        .setLayoutResId(R.layout.view_setting_checked_itemview));
        return preferences;
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Each lookup uses the same key as in createPreferences and casts to the type created
        // there.
        MultiStatePreference brightnessPreference = (MultiStatePreference) findPreference("brightness_item");

        if (brightnessPreference.hasChanged()) {
            int extraPos = brightnessPreference.getCurrentIndex();
            // Index 0 writes 36000000 and index 1 writes -2. Example: picking follow system stores
            // -2, and since -2 is not 36000000, reading it back gives index 1.
            ReaderSettings.getInstance(this).setExtraPadding(extraPos == 0 ? 36000000 : -2);
            // 统计：常亮或跟随系统
            Map<String, String> extra = new HashMap<String, String>();
            // The statistic uses "1" for always light and "2" for follow system, unlike the
            // switches below, which use "1" and "0".
            extra.put("screen_timeout", String.valueOf(extraPos == 0 ? "1" : "2"));
            Statistics.trackClickWithParams("382", "22", extra);
        }
        SwitchPreference volumKeyPreference = (SwitchPreference) findPreference("volume_key_page_turning");
        if (volumKeyPreference.hasChanged()) {
            boolean isChecked = volumKeyPreference.isChecked();
            ReaderSettings.getInstance(this).setAutoFlip(isChecked);
            // 统计：音量键翻页
            Map<String, String> extra = new HashMap<String, String>();
            extra.put("volume_key_pt", isChecked ? "1" : "0");
            Statistics.trackClickWithParams("382", "34", extra);
        }
        SwitchPreference horizontalPreference = (SwitchPreference) findPreference("horizontal_mode");
        if (horizontalPreference.hasChanged()) {
            boolean isChecked = horizontalPreference.isChecked();
            // The switch is checked for horizontal, so its inverse is stored as the vertical flag.
            ReaderSettings.getInstance(this).setVerticalLayout(!isChecked, true);
            // 统计：横版模式
            Map<String, String> extra = new HashMap<String, String>();
            extra.put("horizontal_mode", isChecked ? "1" : "0");
            Statistics.trackClickWithParams("382", "33", extra);
        }
    }
}
