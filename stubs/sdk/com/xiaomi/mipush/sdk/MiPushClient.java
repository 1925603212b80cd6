// Stand-in for the Xiaomi MiPush SDK's MiPushClient. There is no Xiaomi push service on this
// machine (registration is tried only on a Xiaomi device, see MiPushRegistar.checkDevice): the
// stand-in keeps the app id and key it was given and forgets them on unregister.
package com.xiaomi.mipush.sdk;

import android.content.Context;

public class MiPushClient {
    public static void registerPush(Context context, String appId, String appKey) {
        context.getSharedPreferences("mipush_standin", Context.MODE_PRIVATE).edit()
                .putString("app_id", appId).putString("app_key", appKey).commit();
    }

    public static void unregisterPush(Context context) {
        context.getSharedPreferences("mipush_standin", Context.MODE_PRIVATE).edit().clear().commit();
    }
}
