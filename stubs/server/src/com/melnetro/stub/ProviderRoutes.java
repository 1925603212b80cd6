/*
 * Stand-in server (stubs/server) for the sign-in providers' open APIs that the app's own code calls
 * after their SDKs: Weibo's api.weibo.com and WeChat's api.weixin.qq.com. The test JVM's
 * hosts file points those names at this machine and its trust store holds the stand-in's own
 * certificate (pom.xml argLine, made by build/android.sh); StubServer answers them over HTTPS.
 *
 * The grants stand in for the providers' apps, which hold the user's session: the Weibo and WeChat
 * SDK stand-ins ask them for a token or code for the install's identity. The first grant of an
 * identity makes its profile (name and portrait), which the server then holds.
 * Tables: "weibo.users" uid -> profile, "weibo.tokens" token -> uid, "weixin.users" openid ->
 * profile, "weixin.codes" code -> openid (used once), "weixin.tokens" token -> openid.
 */
package com.melnetro.stub;

import org.json.JSONObject;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

final class ProviderRoutes {
    private static final String PORTRAIT = StubServer.BASE_URL + "/files/portrait.png";

    private ProviderRoutes() {
    }

    static void register(StubServer server) {
        // Weibo app's grant: a token for the uid, whose profile is made at its first grant.
        server.page("/oauth2/authorize", call -> {
            String uid = call.form.getOrDefault("uid", "");
            if (uid.isEmpty()) {
                return weiboError("invalid_request", 21323, call);
            }
            users(call, "weibo.users").computeIfAbsent(uid, id -> {
                JSONObject user = new JSONObject();
                put(user, "idstr", id);
                put(user, "screen_name", "微博用户" + tail(id));
                put(user, "gender", (id.charAt(id.length() - 1) & 1) == 0 ? "m" : "f");
                put(user, "profile_image_url", PORTRAIT);
                put(user, "avatar_large", PORTRAIT);
                return user;
            });
            JSONObject token = new JSONObject();
            token.put("access_token", issue(call, "weibo.tokens", uid));
            token.put("uid", uid);
            token.put("expires_in", "157679999");
            return Reply.json(token);
        });

        // The user a token was granted for; another uid or an unknown token gets Weibo's error.
        server.page("/2/users/show.json", call -> {
            String uid = tables(call, "weibo.tokens").get(call.query.getOrDefault("access_token", ""));
            if (uid == null || !uid.equals(call.query.get("uid"))) {
                return weiboError("invalid_access_token", 21332, call);
            }
            return Reply.json(users(call, "weibo.users").get(uid));
        });

        // WeChat app's grant: a sign-in code for the openid, whose profile is made at its first grant.
        server.page("/connect/oauth2/authorize", call -> {
            String openId = call.form.getOrDefault("openid", "");
            if (openId.isEmpty()) {
                return weixinError(40013, "invalid appid");
            }
            users(call, "weixin.users").computeIfAbsent(openId, id -> {
                JSONObject user = new JSONObject();
                put(user, "openid", id);
                put(user, "unionid", "u" + id);
                put(user, "nickname", "微信用户" + tail(id));
                put(user, "sex", (id.charAt(id.length() - 1) & 1) == 0 ? 1 : 2);
                put(user, "headimgurl", PORTRAIT);
                return user;
            });
            JSONObject code = new JSONObject();
            code.put("code", issue(call, "weixin.codes", openId));
            return Reply.json(code);
        });

        // A code is exchanged once for a token.
        server.page("/sns/oauth2/access_token", call -> {
            String openId = tables(call, "weixin.codes").remove(call.query.getOrDefault("code", ""));
            if (openId == null) {
                return weixinError(40029, "invalid code");
            }
            JSONObject token = new JSONObject();
            token.put("access_token", issue(call, "weixin.tokens", openId));
            token.put("expires_in", 7200);
            token.put("refresh_token", UUID.randomUUID().toString().replace("-", ""));
            token.put("openid", openId);
            token.put("scope", "snsapi_userinfo");
            token.put("unionid", users(call, "weixin.users").get(openId).optString("unionid"));
            return Reply.json(token);
        });

        // The user a token was granted for.
        server.page("/sns/userinfo", call -> {
            String openId = tables(call, "weixin.tokens").get(call.query.getOrDefault("access_token", ""));
            if (openId == null || !openId.equals(call.query.get("openid"))) {
                return weixinError(40001, "invalid credential, access_token is invalid or not latest");
            }
            return Reply.json(users(call, "weixin.users").get(openId));
        });
    }

    private static String issue(Call call, String table, String identity) {
        String value = UUID.randomUUID().toString().replace("-", "");
        tables(call, table).put(value, identity);
        return value;
    }

    private static Map<String, String> tables(Call call, String name) {
        return call.store.table(name, ConcurrentHashMap::new);
    }

    private static Map<String, JSONObject> users(Call call, String name) {
        return call.store.table(name, ConcurrentHashMap::new);
    }

    private static String tail(String id) {
        return id.length() > 4 ? id.substring(id.length() - 4) : id;
    }

    private static void put(JSONObject json, String key, Object value) {
        try {
            json.put(key, value);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static Reply weiboError(String error, int code, Call call) throws Exception {
        JSONObject json = new JSONObject();
        json.put("error", error);
        json.put("error_code", code);
        json.put("request", call.path);
        return Reply.json(json);
    }

    private static Reply weixinError(int code, String message) throws Exception {
        JSONObject json = new JSONObject();
        json.put("errcode", code);
        json.put("errmsg", message);
        return Reply.json(json);
    }
}
