/*
 * Implements the push library's NotificationProvider by returning null for every message, so it
 * supplies no Notification object of its own.
 */
package com.melnetro.android.core.external.push;

import android.app.Notification;
import android.content.Context;

import com.bravadex.android.push.NotificationProvider;
import com.umeng.message.entity.UMessage;

/**
 * 用于发送默认的通知
 */

public class DefaultNotificationProvider implements NotificationProvider {

    @Override
    public Notification getNotification(Context context, UMessage msg) {
        return null;
    }
}
