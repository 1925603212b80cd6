/*
 * Base service for incoming push messages. onMessage rebuilds a UMessage from the intent's JSON
 * "body" extra, copies the message and task ids from the "id" and "task_id" extras, and passes the
 * message to the subclass's onCustomMessage. A subclass that does not treat the message as custom
 * calls dispatchMessage, which forwards it to the message handler registered on the agent, such as
 * the one set by PushManager.setMessageProvider.
 */
package com.bravadex.android.push;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.umeng.message.PushAgent;
import com.umeng.message.UmengMessageService;
import com.umeng.message.entity.UMessage;

import org.json.JSONObject;

public abstract class PushMessageBaseService extends UmengMessageService {

    @Override
    public void onMessage(final Context context, Intent intent) {
        try {
            String message = intent.getStringExtra("body");
            // A missing or malformed body throws here and is caught below, so onCustomMessage is
            // skipped and the message is dropped after the stack trace is printed.
            UMessage msg = new UMessage(new JSONObject(message));
            msg.message_id = intent.getStringExtra("id");
            msg.task_id = intent.getStringExtra("task_id");
            if (PushManager.DEBUG) {
                Log.i("PushMessageServiceBase",
                        "============ onMessage() start =============");
                Log.d("PushMessageServiceBase",
                        "    message=" + message);
                Log.d("PushMessageServiceBase",
                        "    display_type=" + msg.display_type);
                Log.i("PushMessageServiceBase",
                        "============ onMessage() end =============");
            }
            onCustomMessage(context, msg);
        } catch (Exception e) {
            e.printStackTrace();
            if (PushManager.DEBUG) {
                Log.e("PushMessageServiceBase",
                        "onMessage() Exception: " + e);
            }
        }
    }

    /**
     * 是否为自定义消息，子类自行实现, 如果不是，则调用
     * {@link #dispatchMessage(Context, UMessage)} 投递给进程默认Receiver
     */
    protected abstract void onCustomMessage(Context context, UMessage msg);

    /**
     * 投递消息给默认Receiver处理
     */
    public void dispatchMessage(Context context, UMessage msg) {
        try {
            PushAgent.getInstance(context).getMessageHandler()
                    .handleMessage(context, msg);
        } catch (Exception e) {
            e.printStackTrace();
            if (PushManager.DEBUG) {
                Log.e("PushMessageServiceBase",
                        "onMessage() Exception: " + e);
            }
        }
    }
}
