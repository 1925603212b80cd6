// Stand-in for the Umeng Push SDK's UmengNotificationClickHandler: a tapped notification is handed
// to dealWithCustomAction, which apps override.
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

public class UmengNotificationClickHandler {

    public void handleMessage(Context context, UMessage msg) {
        dealWithCustomAction(context, msg);
    }

    public void dealWithCustomAction(Context context, UMessage msg) {
    }
}
