/*
 * Filters incoming push messages and dispatches the ones it keeps. The custom payload is parsed
 * into a PushConfig. A message is dropped when pushes are switched off and the config marks it
 * ignorable, or when its version does not match. Of the rest, only notification-type messages go
 * to the base class's dispatchMessage, and custom-type ones are only logged. Logging happens only
 * if DebugSwitch.DEBUG was true when this class initialized.
 */
package com.melnetro.android;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.bravadex.android.push.PushMessageBaseService;
import com.melnetro.android.core.external.push.PushConfig;
import com.melnetro.android.core.external.push.PushSwitch;
import com.umeng.message.entity.UMessage;

public class PushMessageService extends PushMessageBaseService {

    /**
     * Copied once at class load, so changing DebugSwitch.DEBUG afterwards does not change logging
     * in this service.
     */
    private static final boolean DEBUG = DebugSwitch.DEBUG;

    @Override
    protected void onCustomMessage(Context context, UMessage message) {
        if (DEBUG) {
            Log.i("PushMessageService", "============ onMessage() start =============");
            Log.d("PushMessageService", "    display_type=" + message.display_type);
            Log.d("PushMessageService", "    title=" + message.title);
            Log.d("PushMessageService", "    text=" + message.text);
            Log.d("PushMessageService", "    ticker=" + message.ticker);
            Log.d("PushMessageService", "    custom=" + message.custom);
            Log.i("PushMessageService", "============ onMessage() end =============");
        }

        PushConfig pushConfig = new PushConfig(message.custom);
        // Push Switch is close and message is ignorable
        if (!PushSwitch.isPushEnabled() && pushConfig.isIgnorable()) {
            if (DEBUG) {
                Log.d("PushMessageService", "PUSH开关关闭, 且消息可忽略");
            }
            return;
        }

        // Checked even when pushes are enabled, so a version mismatch drops every message
        // regardless of the switch.
        if (!pushConfig.isVersionMatched()) {
            if (DEBUG) {
                Log.e("PushMessageService", "PUSH 版本不匹配, 忽略消息");
            }
            return;
        }

        // TextUtils.equals treats null as unequal, so a message with no display_type matches
        // neither branch and is silently dropped.
        if (TextUtils.equals("notification", message.display_type)) {
            if (DEBUG) {
                Log.d("PushMessageService", "通知消息, 使用默认方式处理");
            }
            dispatchMessage(context, message);
        } else if (TextUtils.equals("custom", message.display_type)) {
            if (DEBUG) {
                Log.e("PushMessageService", "暂不支持自定义消息 ");
            }
        }
    }
}
