/*
 * Activity that receives a click on a MiPush notification, takes the "custom" field from the
 * nested body object of the intent's JSON body, and hands it to onClickMiPush for subclasses to
 * override; the base version only logs a reminder in debug mode.
 */
package com.bravadex.android.push;

import android.content.Intent;
import android.util.Log;

import com.umeng.message.UmengNotifyClickActivity;

import org.json.JSONObject;

public class MiPushClickActivity extends UmengNotifyClickActivity {

    @Override
    public void onMessage(Intent intent) {
        super.onMessage(intent);
        String body = intent.getStringExtra("body");
        if (PushManager.DEBUG) {
            Log.i("MiPushClickActivity", "MiPush body= " + body);
        }
        JSONObject obj;
        try {
            obj = new JSONObject(body);
            obj = obj.optJSONObject("body");
            String content = "";
            // A missing nested body gives an empty string, while malformed JSON is caught below
            // and skips onClickMiPush.
            if (obj != null) {
                content = obj.optString("custom");
            }
            onClickMiPush(content);
        } catch (Exception e) {
            e.printStackTrace();
            if (PushManager.DEBUG) {
                Log.i("MiPushClickActivity", "MiPush body= " + body);
            }
        }
    }

    protected void onClickMiPush(String content) {
        if (PushManager.DEBUG) {
            Log.e("MiPushClickActivity",
                    "需要复写 onClickMiPushMessage 方法,实现离现时,通过小米推送消息的点击处理");
        }
    }
}
