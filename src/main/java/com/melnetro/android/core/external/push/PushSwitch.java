/*
 * Turns push on or off by registering or unregistering with PushManager, and stores the choice
 * inverted as "close_push" in VersionPreferences.
 */
package com.melnetro.android.core.external.push;

import android.content.Context;

import com.bravadex.android.push.PushManager;
import com.melnetro.android.app.VersionPreferences;

/**
 * 描述：消息推送的开关处理
 */
public class PushSwitch {

    public static void setPushEnabled(Context context, boolean enabled) {
        if (enabled) {
            PushManager.registerMi(context, "YOUR_MI_APP_ID", "YOUR_MI_APP_KEY");
        } else {
            PushManager.unregisterMi(context);
        }
        VersionPreferences.getInstance().setBoolean("close_push", !enabled);
    }

    public static boolean isPushEnabled() {
        // The default false means push counts as enabled until it is switched off.
        return !VersionPreferences.getInstance().getBoolean("close_push", false);
    }
}
