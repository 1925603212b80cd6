// Stand-in for the Umeng Push SDK's UmengMessageHandler: shows a notification message in the
// notification bar; its tap goes to NotificationProxyBroadcastReceiver, then the click handler.
package com.umeng.message;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.umeng.message.entity.UMessage;

public class UmengMessageHandler {
    static final String CHANNEL_ID = "umeng_push";

    public void handleMessage(Context context, UMessage msg) {
        // Any other display type, such as a custom message, is dropped here; Umeng's handler
        // passes custom messages to dealWithCustomMessage.
        if (!"notification".equals(msg.display_type)) {
            return;
        }
        Notification notification = getNotification(context, msg);
        if (notification == null) {
            notification = buildDefault(context, msg);
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify(msg.message_id == null ? 0 : msg.message_id.hashCode(), notification);
    }

    /**
     * Returns null to use the default notification.
     */
    public Notification getNotification(Context context, UMessage msg) {
        return null;
    }

    private Notification buildDefault(Context context, UMessage msg) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Push", NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        Intent click = new Intent(context, NotificationProxyBroadcastReceiver.class);
        click.putExtra("body", msg.getRaw().toString());
        click.putExtra("id", msg.message_id);
        click.putExtra("task_id", msg.task_id);
        int requestCode = msg.message_id == null ? 0 : msg.message_id.hashCode();
        PendingIntent pending = PendingIntent.getBroadcast(context, requestCode, click,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        return builder.setSmallIcon(context.getApplicationInfo().icon != 0 ? context.getApplicationInfo().icon : android.R.drawable.stat_notify_chat)
                .setContentTitle(msg.title)
                .setContentText(msg.text)
                .setTicker(msg.ticker)
                .setAutoCancel(true)
                .setContentIntent(pending)
                .build();
    }
}
