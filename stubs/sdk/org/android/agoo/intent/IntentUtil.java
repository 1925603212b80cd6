// Stand-in for the agoo push SDK's IntentUtil: reports a vendor channel's token (channel "1" Xiaomi,
// "3" YunOS) by broadcast inside this app.
package org.android.agoo.intent;

import android.content.Context;
import android.content.Intent;

public class IntentUtil {
    public static void sendOtherChannel(Context context, String token, String channel) {
        Intent intent = new Intent("org.agoo.android.intent.action.REPORT");
        intent.setPackage(context.getPackageName());
        intent.putExtra("token", token);
        intent.putExtra("channel", channel);
        context.sendBroadcast(intent);
    }
}
