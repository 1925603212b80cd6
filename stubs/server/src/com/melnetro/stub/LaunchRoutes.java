/*
 * Stand-in server (stubs/server): launch actions, messages, feedback pages.
 *
 * operation /andapi/launch answers each action the app asks for (api, config, update, notice,
 * tpl) from data/launch/actions.json, and only when the data's updatetime is newer than the one
 * the app sent. The tpl action points at SubscribeRoutes' article template zip; its sign is the
 * zip's MD5.
 * message /andapi/msg/msglist and /andapi/msg/newmsg are made from the replies to the user's
 * comments that BookRoutes keeps in the "comments" table. The feedback page keeps each user's
 * feedback; the stand-in support answers it, and /web/feedBackUnread counts the answers the user
 * has not seen (opening the page again sees them).
 */
package com.melnetro.stub;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

final class LaunchRoutes {
    /** User.attrs key: the newest reply id that the user's message list has shown. */
    static final String ATTR_MSG_SEEN = "msgSeenId";
    /** User.attrs key: List<JSONObject> of the user's feedback and its answers. */
    static final String ATTR_FEEDBACK = "feedback";
    /** The salt of the feedback check's code, as the app has it. */
    static final String FEEDBACK_SALT = "FEEDBACK_SALT_PLACEHOLDER";

    private LaunchRoutes() {
    }

    static void register(StubServer server) {
        server.api("/andapi/launch", LaunchRoutes::launch);
        server.api("/andapi/msg/msglist", LaunchRoutes::messageList);
        server.api("/andapi/msg/newmsg", LaunchRoutes::newMessages);
        server.page("/files/update/melnetro-1.1.0.0.apk",
                call -> Reply.bytes("application/vnd.android.package-archive", call.store.bytes("launch/melnetro-1.1.0.0.apk")));
        server.page("/web/feedBack", LaunchRoutes::feedbackPage);
        server.page("/web/feedBackUnread", LaunchRoutes::feedbackUnread);
    }

    private static Object launch(Call call) throws Exception {
        JSONObject asked = new JSONObject(call.params().optString("params", "{}"));
        JSONObject actions = call.store.json("launch/actions.json");
        JSONObject result = new JSONObject();
        for (Iterator<String> it = asked.keys(); it.hasNext(); ) {
            String action = it.next();
            JSONObject data = actions.optJSONObject(action);
            if (data == null) {
                continue;
            }
            long clientTime = parseLong(asked.optJSONObject(action).optString("updatetime", "0"));
            if (parseLong(data.optString("updatetime")) <= clientTime) {
                continue;
            }
            if ("tpl".equals(action)) {
                data.put("downUrl", StubServer.BASE_URL + SubscribeRoutes.TEMPLATE_ZIP_PATH)
                        .put("sign", Keys.md5Hex(SubscribeRoutes.templateZip(call.store)));
            }
            result.put(action, data);
        }
        return result;
    }

    private static long parseLong(String value) {
        try {
            return Long.parseLong(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The replies to the user's comments, newest first. */
    private static List<JSONObject> repliesTo(Store store, String uid) {
        List<JSONObject> replies = new ArrayList<>();
        List<JSONObject> comments = BookRoutes.comments(store);
        synchronized (comments) {
            for (JSONObject comment : comments) {
                if (uid.equals(comment.optString("repliedUid")) && !uid.equals(comment.optString("uid"))) {
                    replies.add(0, comment);
                }
            }
        }
        return replies;
    }

    private static Object messageList(Call call) throws Exception {
        Store.User user = call.requireUser();
        int lastId = call.params().optInt("msgId", 0);
        int pageCount = Math.max(1, call.params().optInt("pageCount", 10));
        List<JSONObject> replies = repliesTo(call.store, user.uid);
        JSONArray list = new JSONArray();
        boolean more = false;
        for (JSONObject reply : replies) {
            int mid = reply.optInt("mid");
            if (lastId > 0 && mid >= lastId) {
                continue;
            }
            if (list.length() == pageCount) {
                more = true;
                break;
            }
            JSONObject origin = BookRoutes.findComment(call.store, reply.optString("repliedMid"));
            list.put(new JSONObject()
                    .put("msgId", mid)
                    .put("msgType", 2)
                    .put("userIconUrl", "")
                    .put("nickName", reply.optString("nickName"))
                    .put("pubTime", reply.optLong("pubTime"))
                    .put("replyContent", reply.optString("text"))
                    .put("originContent", origin == null ? "" : origin.optString("text"))
                    .put("rootId", reply.optString("rootMid"))
                    .put("replyId", String.valueOf(mid))
                    .put("originId", reply.optString("repliedMid"))
                    .put("bookId", reply.optString("bookId")));
        }
        if (!replies.isEmpty()) {
            user.attrs.put(ATTR_MSG_SEEN, replies.get(0).optInt("mid"));
        }
        return new JSONObject().put("hasMore", more ? 1 : 0).put("msgList", list);
    }

    private static Object newMessages(Call call) throws Exception {
        Store.User user = call.requireUser();
        int seen = (Integer) user.attrs.getOrDefault(ATTR_MSG_SEEN, 0);
        int count = 0;
        for (JSONObject reply : repliesTo(call.store, user.uid)) {
            if (reply.optInt("mid") > seen) {
                count++;
            }
        }
        return new JSONObject().put("msgInfo", new JSONArray().put(new JSONObject().put("num", count)));
    }

    @SuppressWarnings("unchecked")
    private static List<JSONObject> feedbackOf(Store.User user) {
        return (List<JSONObject>) user.attrs.computeIfAbsent(ATTR_FEEDBACK, k -> new ArrayList<JSONObject>());
    }

    private static Reply feedbackPage(Call call) throws Exception {
        Store.User user = call.user();
        StringBuilder items = new StringBuilder();
        if (user != null) {
            List<JSONObject> feedback = feedbackOf(user);
            synchronized (feedback) {
                String text = call.form.get("text");
                if ("POST".equals(call.method) && text != null && !text.trim().isEmpty()) {
                    long now = System.currentTimeMillis() / 1000;
                    feedback.add(new JSONObject().put("from", "user").put("text", text).put("read", true).put("time", now));
                    feedback.add(new JSONObject().put("from", "support").put("read", false).put("time", now)
                            .put("text", "已收到您的反馈：" + text));
                }
                for (JSONObject item : feedback) {
                    items.append("<p class=\"").append(item.optString("from")).append("\">")
                            .append(WebPages.escape(item.optString("text"))).append("</p>\n");
                    if ("GET".equals(call.method)) {
                        item.put("read", true);
                    }
                }
            }
        }
        return Reply.html(WebPages.page("意见反馈", items
                + "<form method=\"post\"><textarea name=\"text\"></textarea><button type=\"submit\">提交</button></form>"));
    }

    /**
     * The app asks with sn = its uid AES-encrypted (M9) and code = md5(salt + uid); a guest sends no
     * session, so the user is found by the uid.
     */
    private static Reply feedbackUnread(Call call) throws Exception {
        Store.User user = null;
        String sn = call.form.getOrDefault("sn", "");
        if (!sn.isEmpty()) {
            String uid = Keys.decrypt(sn);
            if (Keys.md5(FEEDBACK_SALT + uid).equals(call.form.get("code"))) {
                user = call.store.userByUid(uid);
            }
        }
        JSONObject reply = new JSONObject().put("status", "200").put("msg", "ok");
        int unread = 0;
        long lastTime = 0;
        StringBuilder ids = new StringBuilder();
        if (user != null) {
            List<JSONObject> feedback = feedbackOf(user);
            synchronized (feedback) {
                for (int i = 0; i < feedback.size(); i++) {
                    if (!feedback.get(i).optBoolean("read")) {
                        unread++;
                        lastTime = Math.max(lastTime, feedback.get(i).optLong("time"));
                        ids.append(ids.length() == 0 ? "" : ",").append(i);
                    }
                }
            }
        }
        return Reply.json(reply.put("isUnRead", unread > 0).put("unReadNum", unread)
                .put("unReadIds", ids.toString()).put("lastTime", String.valueOf(lastTime)));
    }
}
