package com.melnetro.android.app;

import android.app.Activity;
import android.content.Context;
import android.view.WindowManager;

import com.melnetro.android.reader.util.ReaderPrefs;

/**
 * Carries the reader's brightness and night mode to every screen opened while the reader is
 * open. Outside the reader, screens use the system brightness.
 */
public class ReaderBrightnessManager {

    private static boolean sEnabled;
    /** The reader's brightness as a window value (0..1), or BRIGHTNESS_OVERRIDE_NONE. */
    private static float sBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
    private static boolean sNightMode;

    /** Back to the system brightness, as at app start. */
    public static void reset() {
        sEnabled = false;
        sNightMode = false;
        sBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
    }

    /** The reader turns this on when it opens and off when it closes. */
    public static void setBrightnessEnabled(boolean enabled) {
        sEnabled = enabled;
        if (enabled) {
            refreshBrightness();
        } else {
            reset();
        }
    }

    /** Reads the reader's brightness and night mode again from its settings. */
    public static void refreshBrightness() {
        Context context = BaseApplication.getAppContext();
        sNightMode = ReaderPrefs.isNightMode(context);
        if (ReaderPrefs.isSystemBrightness(context)) {
            sBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
        } else {
            int value = ReaderPrefs.getBrightness(context);
            sBrightness = Math.max(0, Math.min(255, value)) / 255f;
        }
    }

    /** Gives the activity the reader's brightness while the reader is open. */
    public static void applyBrightnessTo(Activity activity) {
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).setScreenBrightness(sEnabled ? sBrightness
                    : WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE);
        }
    }

    /**
     * True while the reader is open in night mode; callers then show their dialogs and toasts in
     * the night style.
     */
    public static boolean isAutoBrightnessEnabled() {
        return sEnabled && sNightMode;
    }
}
