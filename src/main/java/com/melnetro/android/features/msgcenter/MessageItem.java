package com.melnetro.android.features.msgcenter;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息.
 */
public class MessageItem {
    int msgId;
    int msgType;
    String userIconUrl;
    String nickName;
    long pubTime;
    String replyContent;
    String originContent;
    String rootId;
    String replyId;
    String originId;
    String bookId;
    boolean hasRead;

    /**
     * Equality and hash use msgId only. Two items with the same id but different content are
     * equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        MessageItem that = (MessageItem) o;

        return msgId == that.msgId;
    }

    @Override
    public int hashCode() {
        return msgId;
    }

    /**
     * Returns null for null or empty JSON and when msgId is missing or not positive. Missing
     * strings become "" and a missing pubTime becomes 0.
     */
    public static MessageItem fromJson(JSONObject json) {
        MessageItem item = null;
        if (null != json && json.length() > 0) {
            item = new MessageItem();

            // optInt gives 0 when msgId is absent, so such entries are rejected below.
            item.msgId = json.optInt("msgId");
            if (item.msgId > 0) {
                item.msgType = json.optInt("msgType");
                item.userIconUrl = json.optString("userIconUrl");
                item.nickName = json.optString("nickName");
                item.pubTime = json.optLong("pubTime");
                item.replyContent = json.optString("replyContent");
                item.originContent = json.optString("originContent");
                item.rootId = json.optString("rootId");
                item.replyId = json.optString("replyId");
                item.originId = json.optString("originId");
                item.bookId = json.optString("bookId");
            } else {
                item = null;
            }
        }
        return item;
    }

    /**
     * Also writes hasRead, which fromJson never reads. Returns null on JSONException.
     */
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("msgId", msgId);
            json.put("msgType", msgType);
            json.put("userIconUrl", userIconUrl);
            json.put("nickName", nickName);
            json.put("pubTime", pubTime);
            json.put("replyContent", replyContent);
            json.put("originContent", originContent);
            json.put("rootId", rootId);
            json.put("replyId", replyId);
            json.put("originId", originId);
            json.put("bookId", bookId);
            json.put("hasRead", hasRead);
        } catch (JSONException e) {
            e.printStackTrace();
            json = null;
        }
        return json;
    }

    @Override
    public String toString() {
        final JSONObject json = toJson();
        // Empty string when toJson fails.
        return null != json ? json.toString() : "";
    }
}
