/*
 * Stand-in server (stubs/server): account, sign-in and profile.
 *
 * Per-user state in Store.User.attrs (other areas read and change these keys too):
 *   "cuid"      String   the device a guest was made for (guests only)
 *   "thirdKey"  String   the sign-in provider's user id (openId) of a signed-in user
 *   "thirdId"   String   loginType + ":" + thirdKey, the sign-in identity looked up at login
 *   "loginType" Integer  1 TaoBao, 2 Weibo, 3 WeChat, 4 QQ
 *   "nickName"  String   display name, from the provider at the first sign-in
 *   "photo"     String   portrait URL, from the provider
 *   "gender"    Integer  1 male, 2 female, 3 undisclosed
 *   "balance"   Integer  tDou (the paid balance), 0 for a new user
 *   "balanceY"  Integer  tYDou (the gift balance), 0 for a new user
 * Server-wide table "account.deviceGuest" (Map cuid -> uid): the guest of each device.
 */
package com.melnetro.stub;

import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

final class AccountRoutes {
    private AccountRoutes() {
    }

    static void register(StubServer server) {
        // A device's guest: made at the first request, then the same uid with a fresh session.
        server.api("/andapi/account/generate", call -> guest(call, false));

        // Session extension: a session the server still knows gets a new one (state 1); an
        // unknown or replaced session is expired (state 2).
        server.api("/andapi/account/make", call -> {
            Store.User user = call.user();
            JSONObject data = new JSONObject();
            if (user == null) {
                data.put("state", "2");
            } else {
                data.put("state", "1");
                data.put("tsid", call.store.newSession(user));
            }
            return data;
        });

        // Sign-in with a provider's identity: the user with that thirdKey and loginType; an identity
        // the server has not seen is bound to the session's guest (same uid), else to a new user.
        server.api("/andapi/auth/login", call -> {
            String thirdKey = call.param("thirdKey");
            int loginType = parseInt(call.param("loginType"), -1);
            if (thirdKey.isEmpty() || loginType < 1 || loginType > 4) {
                throw new Call.Status("20101101", "invalid third account");
            }
            Store.User user;
            synchronized (AccountRoutes.class) {
                user = call.store.findUser("thirdId", loginType + ":" + thirdKey);
                if (user == null) {
                    user = call.user();
                    if (user != null && user.userType == 1) {
                        user.userType = 2;
                        call.store.<Map<String, String>>table("account.deviceGuest", ConcurrentHashMap::new)
                                .remove(user.attrs.remove("cuid"));
                        call.store.newSession(user);
                    } else {
                        user = call.store.createUser(2);
                    }
                    user.attrs.put("thirdKey", thirdKey);
                    user.attrs.put("thirdId", loginType + ":" + thirdKey);
                    user.attrs.put("loginType", loginType);
                    user.attrs.put("nickName", call.param("thirdNickname"));
                    user.attrs.put("photo", call.param("thirdPhoto"));
                    int gender = parseInt(call.param("thirdGender"), 3);
                    user.attrs.put("gender", gender < 1 || gender > 3 ? 3 : gender);
                    user.attrs.putIfAbsent("balance", 0);
                    user.attrs.putIfAbsent("balanceY", 0);
                } else {
                    call.store.newSession(user);
                }
            }
            return profile(user);
        });

        // Sign-out: the signed-in session ends and the device gets a new guest.
        server.api("/andapi/auth/logout", call -> {
            Store.User user = call.user();
            if (user != null && user.userType == 2) {
                call.store.newSession(user);
            }
            return guest(call, true);
        });

        // Profile and balances of the session's user (dataType, e.g. "2" balance, only narrows
        // what the real server reads; every field is returned).
        server.api("/andapi/profile/detail", call -> profile(call.requireUser()));
    }

    private static JSONObject guest(Call call, boolean fresh) throws Exception {
        String device = call.common("cuid");
        if (device.isEmpty()) {
            device = call.common("cdid");
        }
        Map<String, String> deviceGuest = call.store.table("account.deviceGuest",
                ConcurrentHashMap::new);
        Store.User user;
        synchronized (AccountRoutes.class) {
            user = fresh || device.isEmpty() ? null : call.store.userByUid(deviceGuest.get(device));
            if (user == null) {
                user = call.store.createUser(1);
                user.attrs.put("cuid", device);
                if (!device.isEmpty()) {
                    deviceGuest.put(device, user.uid);
                }
            } else {
                call.store.newSession(user);
            }
        }
        JSONObject data = new JSONObject();
        data.put("userId", user.uid);
        data.put("tsid", user.tsid);
        return data;
    }

    private static JSONObject profile(Store.User user) throws Exception {
        JSONObject data = new JSONObject();
        data.put("userId", user.uid);
        data.put("tsid", user.tsid);
        data.put("userType", user.userType);
        data.put("nickName", user.attrs.getOrDefault("nickName", ""));
        data.put("photo", user.attrs.getOrDefault("photo", ""));
        data.put("gender", user.attrs.getOrDefault("gender", 3));
        data.put("loginType", user.attrs.getOrDefault("loginType", -1));
        data.put("tDou", user.attrs.getOrDefault("balance", 0));
        data.put("tYDou", user.attrs.getOrDefault("balanceY", 0));
        return data;
    }

    private static int parseInt(String value, int def) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return def;
        }
    }
}
