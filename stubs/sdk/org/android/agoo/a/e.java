// Stand-in for the agoo push SDK's state recorder (obfuscated name "e"): keeps the last vendor
// channel state (e.g. enableMipush with the xmsf version) in prefs.
package org.android.agoo.a;

import android.content.Context;

public class e {
    public static void q(Context context, String state, String value) {
        context.getSharedPreferences("agoo_standin", Context.MODE_PRIVATE).edit()
                .putString("channel_state", state).putString("channel_value", value).apply();
    }
}
