// Stand-in for the agoo push SDK's Huawei channel registration. There is no Huawei push service on
// this machine, so nothing is registered.
package org.android.agoo.huawei;

import android.content.Context;

public class HuaWeiRegister {
    public static void register(Context context) {
    }
}
