// Stand-in for the agoo push SDK's AgooSettings. There is no agoo registration on this machine.
package org.android.agoo;

import android.content.Context;

public class AgooSettings {
    public static boolean isRegistered(Context context) {
        return false;
    }

    public static boolean hasRegisterTimeout(Context context) {
        return false;
    }
}
