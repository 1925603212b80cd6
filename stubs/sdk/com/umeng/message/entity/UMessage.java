// Stand-in for the Umeng Push SDK's com.umeng.message.entity.UMessage: a push message parsed from
// the JSON that Umeng delivers ({"display_type", "msg_id", "body": {"title", "text", "ticker", "custom"}}).
package com.umeng.message.entity;

import org.json.JSONObject;

public class UMessage {
    public String message_id;
    public String task_id;
    public String display_type;
    public String title;
    public String text;
    public String ticker;
    public String custom;

    private final JSONObject raw;

    public UMessage(JSONObject json) {
        raw = json;
        display_type = json.optString("display_type");
        message_id = json.optString("msg_id");
        JSONObject body = json.optJSONObject("body");
        if (body != null) {
            title = body.optString("title");
            text = body.optString("text");
            ticker = body.optString("ticker");
            custom = body.optString("custom");
        }
    }

    public JSONObject getRaw() {
        return raw;
    }
}
