package com.melnetro.android.app;

import android.text.TextUtils;

import com.melnetro.android.app.config.AppConfig;

/**
 * Settings kept across app versions: the introduction flag, the first-install channel, push and
 * preset-book flags.
 */
public class VersionPreferences extends BaseSettings {

    private static final String KEY_INTRODUCTION_SHOWN = "app_introduction_shown";
    private static final String KEY_FIRST_PLACE_ID = "first_place_id";

    private static VersionPreferences sInstance;

    public static synchronized VersionPreferences getInstance() {
        if (sInstance == null) {
            sInstance = new VersionPreferences();
        }
        return sInstance;
    }

    /** Whether this process started before any channel was recorded: a fresh install. */
    private final boolean mNewUser;

    private VersionPreferences() {
        super("version_preferences");
        mNewUser = !containsKey(KEY_FIRST_PLACE_ID);
    }

    public boolean isAppIntroductionShown() {
        return getBoolean(KEY_INTRODUCTION_SHOWN, false);
    }

    public void setAppIntroductionShown(boolean shown) {
        setBoolean(KEY_INTRODUCTION_SHOWN, shown);
    }

    /** True in the first run after install. */
    public boolean isNewUser() {
        return mNewUser;
    }

    /** The channel the app was first installed from; recorded on first use. */
    public String getFirstPlaceId() {
        String placeId = getString(KEY_FIRST_PLACE_ID, null);
        if (placeId == null) {
            placeId = AppConfig.getPlaceId();
            if (!TextUtils.isEmpty(placeId)) {
                setString(KEY_FIRST_PLACE_ID, placeId);
            }
        }
        return placeId;
    }
}
