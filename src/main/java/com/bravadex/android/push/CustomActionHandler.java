/*
 * Callback that takes over handling of a notification click with a custom action, in place of the
 * SDK's default handling.
 */
package com.bravadex.android.push;

import android.content.Context;

import com.umeng.message.entity.UMessage;

/**
 * 当用户自己处理了消息点击反馈时使用
 * 
 * 如果设置到 NotificationProvider中返回的notification 中时，需要自己处理点击反馈
 * 否则 Callback为空，NotificationProvider必须配合 CustomActionHandler作为pair使用
 * 
 */
public interface CustomActionHandler {

    public void dealWithCustomAction(Context context, UMessage msg);

}
