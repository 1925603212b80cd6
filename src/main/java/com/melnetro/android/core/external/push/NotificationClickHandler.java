/*
 * Handles a click on a push notification that carries a custom action by opening PushClickActivity
 * with the message's custom payload. Logging depends on PushManager's DEBUG flag.
 */
package com.melnetro.android.core.external.push;

import android.content.Context;

import com.bravadex.android.push.CustomActionHandler;
import com.bravadex.android.push.PushManager;
import com.melnetro.android.activity.PushClickActivity;
import com.melnetro.android.utils.Logger;
import com.umeng.message.entity.UMessage;

/**
 * 自定义消息点击事件处理
 */
public class NotificationClickHandler implements CustomActionHandler {
    public static final boolean DEBUG = PushManager.DEBUG;

    @Override
    public void dealWithCustomAction(Context context, UMessage message) {

        // 这里处理消息点击事件
        if (DEBUG) {
            Logger.info("PushClickActivity", "NotificationClickHandler dealWithCustomAction() --> 打开 PushClickActivity");
        }

        // message.custom is passed on unparsed, and PushClickActivity receives it as is.
        PushClickActivity.startWithData(context, message.custom);
    }
}
