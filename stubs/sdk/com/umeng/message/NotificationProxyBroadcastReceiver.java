// Stand-in for the Umeng Push SDK's receiver behind a notification's tap: it rebuilds the message
// and hands it to the PushAgent's click handler.
package com.umeng.message;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.umeng.message.entity.UMessage;

import org.json.JSONObject;

public class NotificationProxyBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            UMessage msg = new UMessage(new JSONObject(intent.getStringExtra("body")));
            msg.message_id = intent.getStringExtra("id");
            msg.task_id = intent.getStringExtra("task_id");
            PushAgent.getInstance(context).getNotificationClickHandler().handleMessage(context, msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
