/*
 * Builds a custom Notification for an incoming push message instead of the SDK's default one.
 */
package com.bravadex.android.push;

import android.app.Notification;
import android.content.Context;

import com.umeng.message.entity.UMessage;

public interface NotificationProvider {

    public Notification getNotification(Context c, UMessage msg);

}
