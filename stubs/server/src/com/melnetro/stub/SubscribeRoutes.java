/*
 * Stand-in server (stubs/server): subscription accounts, feeds, tags, articles.
 * Accounts, categories, tags and articles come from stubs/server/data/subscribe; what each user
 * follows and the tags the user bound are kept in Store.User.attrs. Feeds are computed from them:
 * the suggested feed holds the articles of accounts that share a bound tag (all accounts while
 * none is bound), the subscribed feed those of followed accounts, newest first.
 */
package com.melnetro.stub;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Binds each subscription path to a handler, and handlers that use data/subscribe re-read its JSON
 * on each request, so edits to those files show at once, while follows and bound tags live only in
 * memory per user. Account lists page the same way: after() drops everything up to the lastId key,
 * a page takes pageCount items (10 when absent or not positive), and hasMore is 1 only when more
 * remain beyond it. Feed pages instead use a lastPtime/lastId cursor that follows the newest-first
 * order articles() sorts by, so articles tied on pTime are placed by articleId. Offline accounts
 * are left out of category lists, feeds and search, and deleted articles out of feeds and search.
 * Search matches case-insensitively and marks each hit in the names, descriptions and titles it
 * returns. templateZip sorts the files and zeroes every entry time, so the same template files
 * give the same bytes, and the same md5, on each run.
 */
final class SubscribeRoutes {
    static final String FOLLOWS = "subscribe.follows";
    static final String TAGS = "subscribe.tags";
    /** Path of the article template zip that the launch "tpl" action names as downUrl. */
    static final String TEMPLATE_ZIP_PATH = "/subscription/html/article.zip";

    private SubscribeRoutes() {
    }

    static void register(StubServer server) {
        Store store = server.store();
        server.api("/andapi/category/catelist", call -> store.json("subscribe/categories.json"));
        server.api("/andapi/wm/list", SubscribeRoutes::wmList);
        server.api("/andapi/user/changefollow", SubscribeRoutes::changeFollow);
        server.api("/andapi/user/followstate", SubscribeRoutes::followState);
        server.api("/andapi/user/followlist", SubscribeRoutes::followList);
        server.api("/andapi/tag/taglist", SubscribeRoutes::tagList);
        server.api("/andapi/user/boundtaglist", call -> new JSONObject().put("tagList", new JSONArray(tags(call.requireUser()))));
        server.api("/andapi/tag/bindtag", SubscribeRoutes::bindTag);
        server.api("/andapi/search/list", SubscribeRoutes::search);
        server.api("/andapi/article/detail", SubscribeRoutes::articleDetail);
        server.api("/andapi/feed/listv2", SubscribeRoutes::feedList);
        server.api("/andapi/wm/info", SubscribeRoutes::wmInfo);
        server.api("/andapi/article/checkupdatev2", SubscribeRoutes::checkUpdate);
        server.page("/web/shareArticleDetail/*", SubscribeRoutes::sharePage);
        server.page(TEMPLATE_ZIP_PATH, call -> Reply.bytes("application/zip", templateZip(call.store)));
        server.page("/subscription/img/*", call -> Reply.bytes("image/png", call.store.bytes("subscribe/image.png")));
    }

    /** The zip of data/subscribe/article_tpl, whose md5 the launch "tpl" action sends as sign. */
    static byte[] templateZip(Store store) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            java.io.File[] files = store.file("subscribe/article_tpl").listFiles();
            if (files != null) {
                java.util.Arrays.sort(files);
                for (java.io.File file : files) {
                    ZipEntry entry = new ZipEntry(file.getName());
                    entry.setTime(0L);
                    zip.putNextEntry(entry);
                    zip.write(store.bytes("subscribe/article_tpl/" + file.getName()));
                    zip.closeEntry();
                }
            }
        }
        return out.toByteArray();
    }

    // ---- data

    private static List<JSONObject> list(Store store, String file, String key) throws Exception {
        JSONArray array = store.json("subscribe/" + file).getJSONArray(key);
        List<JSONObject> result = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            result.add(array.getJSONObject(i));
        }
        return result;
    }

    private static List<JSONObject> accounts(Store store) throws Exception {
        return list(store, "accounts.json", "wmList");
    }

    private static JSONObject account(Store store, String wmId) throws Exception {
        for (JSONObject account : accounts(store)) {
            if (account.getString("wmId").equals(wmId)) {
                return account;
            }
        }
        return null;
    }

    /** Articles still published, newest first (pTime, then id). */
    private static List<JSONObject> articles(Store store) throws Exception {
        List<JSONObject> result = new ArrayList<>();
        for (JSONObject article : list(store, "articles.json", "feedList")) {
            if (!article.optBoolean("deleted")) {
                result.add(article);
            }
        }
        Collections.sort(result, (a, b) -> {
            int byTime = Long.compare(b.optLong("pTime"), a.optLong("pTime"));
            return byTime != 0 ? byTime : b.optString("articleId").compareTo(a.optString("articleId"));
        });
        return result;
    }

    @SuppressWarnings("unchecked")
    private static Set<String> follows(Store.User user) {
        if (user == null) {
            return new LinkedHashSet<>();
        }
        return (Set<String>) user.attrs.computeIfAbsent(FOLLOWS,
                k -> Collections.synchronizedSet(new LinkedHashSet<String>()));
    }

    @SuppressWarnings("unchecked")
    private static List<String> tags(Store.User user) {
        Object tags = user == null ? null : user.attrs.get(TAGS);
        return tags == null ? new ArrayList<String>() : new ArrayList<>((List<String>) tags);
    }

    /** An account as the app reads it: wmId, wmName, desc, avatar, cateList, followState. */
    private static JSONObject wmJson(JSONObject account, Store.User user, String highlight) throws Exception {
        JSONObject wm = new JSONObject();
        wm.put("wmId", account.getString("wmId"));
        wm.put("wmName", mark(account.getString("wmName"), highlight));
        wm.put("desc", mark(account.optString("desc"), highlight));
        wm.put("avatar", account.optString("avatar"));
        wm.put("cateList", account.optJSONArray("cateList"));
        wm.put("followState", follows(user).contains(account.getString("wmId")) ? 1 : 0);
        return wm;
    }

    /** An article as a feed entry: the article without its body, with its account's name. */
    private static JSONObject feedJson(Store store, JSONObject article, String highlight) throws Exception {
        JSONObject item = new JSONObject(article.toString());
        item.remove("content");
        item.put("title", mark(article.getString("title"), highlight));
        JSONObject account = account(store, article.getString("wmId"));
        item.put("wmName", account == null ? "" : account.getString("wmName"));
        return item;
    }

    /** Wraps each match of the query in a highlight tag (the app shows such text as HTML). */
    private static String mark(String text, String query) {
        if (query == null || query.isEmpty() || text == null) {
            return text;
        }
        StringBuilder out = new StringBuilder();
        String lower = text.toLowerCase();
        String q = query.toLowerCase();
        int from = 0;
        int at;
        while ((at = lower.indexOf(q, from)) >= 0) {
            out.append(text, from, at).append("<font color=\"#E8A317\">")
                    .append(text, at, at + q.length()).append("</font>");
            from = at + q.length();
        }
        return out.append(text.substring(from)).toString();
    }

    private static boolean matches(String text, String query) {
        return text != null && text.toLowerCase().contains(query.toLowerCase());
    }

    private static int pageCount(Call call) {
        int count = call.params().optInt("pageCount", 10);
        return count > 0 ? count : 10;
    }

    /** The items after the one whose key is lastId ("0" or unknown: from the start). */
    private static <T> List<T> after(List<T> items, List<String> keys, String lastId) {
        if ("0".equals(lastId) || lastId.isEmpty()) {
            return new ArrayList<>(items);
        }
        int at = keys.indexOf(lastId);
        return at < 0 ? new ArrayList<T>() : new ArrayList<>(items.subList(at + 1, items.size()));
    }

    // ---- accounts and follows

    private static Object wmList(Call call) throws Exception {
        String cateId = call.param("cateId");
        Store.User user = call.user();
        List<JSONObject> inCategory = new ArrayList<>();
        List<String> ids = new ArrayList<>();
        for (JSONObject account : accounts(call.store)) {
            if (!account.optBoolean("offline") && contains(account.optJSONArray("cateList"), cateId)) {
                inCategory.add(account);
                ids.add(account.getString("wmId"));
            }
        }
        return wmPage(inCategory, ids, call.param("lastId"), pageCount(call), user, null);
    }

    private static JSONObject wmPage(List<JSONObject> accounts, List<String> ids, String lastId, int count,
                                     Store.User user, String highlight) throws Exception {
        List<JSONObject> rest = after(accounts, ids, lastId);
        JSONArray page = new JSONArray();
        for (int i = 0; i < Math.min(count, rest.size()); i++) {
            page.put(wmJson(rest.get(i), user, highlight));
        }
        return new JSONObject().put("wmList", page).put("hasMore", rest.size() > count ? 1 : 0);
    }

    /** Per account: 1 followed, 3 already followed, 4 unfollowed, 5 account offline, 0 unknown. */
    private static Object changeFollow(Call call) throws Exception {
        Store.User user = call.requireUser();
        boolean follow = "1".equals(call.param("followType"));
        JSONArray ids = new JSONArray(call.param("wmIdList"));
        Set<String> follows = follows(user);
        JSONObject result = new JSONObject();
        for (int i = 0; i < ids.length(); i++) {
            String wmId = ids.getString(i);
            JSONObject account = account(call.store, wmId);
            int code;
            if (account == null) {
                code = 0;
            } else if (account.optBoolean("offline")) {
                code = 5;
            } else if (follow) {
                code = follows.add(wmId) ? 1 : 3;
            } else {
                follows.remove(wmId);
                code = 4;
            }
            result.put(wmId, code);
        }
        return result;
    }

    private static Object followState(Call call) throws Exception {
        Set<String> follows = follows(call.user());
        JSONArray ids = new JSONArray(call.param("wmIdList"));
        JSONObject result = new JSONObject();
        for (int i = 0; i < ids.length(); i++) {
            String wmId = ids.getString(i);
            if (account(call.store, wmId) != null) {
                result.put(wmId, new JSONObject().put("followState", follows.contains(wmId) ? 1 : 0));
            }
        }
        return result;
    }

    /** Followed accounts, latest follow first; 21101001 for a session the server doesn't know. */
    private static Object followList(Call call) throws Exception {
        Store.User user = call.user();
        if (user == null) {
            throw new Call.Status("21101001", "not logged in");
        }
        List<String> ids;
        Set<String> follows = follows(user);
        synchronized (follows) {
            ids = new ArrayList<>(follows);
        }
        Collections.reverse(ids);
        List<JSONObject> accounts = new ArrayList<>();
        for (String wmId : ids) {
            accounts.add(account(call.store, wmId));
        }
        return wmPage(accounts, ids, call.param("lastId"), pageCount(call), user, null);
    }

    // ---- tags

    /** The whole tag list, or an empty one when the app already holds this updateTime. */
    private static Object tagList(Call call) throws Exception {
        JSONObject tags = call.store.json("subscribe/tags.json");
        if (tags.getString("updateTime").equals(call.param("updateTime"))) {
            tags.put("tagList", new JSONArray());
        }
        return tags;
    }

    private static Object bindTag(Call call) throws Exception {
        Store.User user = call.requireUser();
        JSONArray ids = new JSONArray(call.param("tagList"));
        Set<String> known = new LinkedHashSet<>();
        for (JSONObject tag : list(call.store, "tags.json", "tagList")) {
            known.add(tag.getString("tagId"));
        }
        List<String> bound = new ArrayList<>();
        for (int i = 0; i < ids.length(); i++) {
            if (!known.contains(ids.getString(i))) {
                throw new Call.Status("21102001", "unknown tag");
            }
            bound.add(ids.getString(i));
        }
        user.attrs.put(TAGS, bound);
        return null;
    }

    // ---- feeds

    /** The feed of one kind: 1 suggested (bound tags, all when none), 2 followed accounts. */
    private static List<JSONObject> feed(Store store, Store.User user, int feedType) throws Exception {
        List<String> tags = tags(user);
        Set<String> follows = follows(user);
        List<JSONObject> result = new ArrayList<>();
        for (JSONObject article : articles(store)) {
            JSONObject account = account(store, article.getString("wmId"));
            if (account == null || account.optBoolean("offline")) {
                continue;
            }
            boolean in;
            if (feedType == 2) {
                in = follows.contains(account.getString("wmId"));
            } else if (tags.isEmpty()) {
                in = true;
            } else {
                in = false;
                JSONArray accountTags = account.optJSONArray("tags");
                for (int i = 0; accountTags != null && i < accountTags.length(); i++) {
                    in |= tags.contains(accountTags.getString(i));
                }
            }
            if (in) {
                result.add(article);
            }
        }
        return result;
    }

    /** mode 2: the newest page; mode 1: the page after the lastId/lastPtime cursor. */
    private static JSONObject feedPage(Store store, List<JSONObject> feed, Call call) throws Exception {
        List<JSONObject> rest = new ArrayList<>();
        if ("1".equals(call.param("mode"))) {
            long lastPtime = Long.parseLong(call.param("lastPtime").isEmpty() ? "0" : call.param("lastPtime"));
            String lastId = call.param("lastId");
            for (JSONObject article : feed) {
                long pTime = article.getLong("pTime");
                if (pTime < lastPtime || (pTime == lastPtime && article.getString("articleId").compareTo(lastId) < 0)) {
                    rest.add(article);
                }
            }
        } else {
            rest.addAll(feed);
        }
        int count = pageCount(call);
        JSONArray page = new JSONArray();
        for (int i = 0; i < Math.min(count, rest.size()); i++) {
            page.put(feedJson(store, rest.get(i), null));
        }
        return new JSONObject().put("feedList", page).put("hasMore", rest.size() > count ? 1 : 0);
    }

    private static Object feedList(Call call) throws Exception {
        int feedType = call.params().optInt("feedType", 1);
        return feedPage(call.store, feed(call.store, call.user(), feedType), call);
    }

    /** One account and a page of its articles; wmExist 0 when it is unknown or offline. */
    private static Object wmInfo(Call call) throws Exception {
        JSONObject account = account(call.store, call.param("wmId"));
        if (account == null || account.optBoolean("offline")) {
            return new JSONObject().put("wmExist", 0).put("feedList", new JSONArray()).put("hasMore", 0);
        }
        List<JSONObject> own = new ArrayList<>();
        for (JSONObject article : articles(call.store)) {
            if (article.getString("wmId").equals(account.getString("wmId"))) {
                own.add(article);
            }
        }
        return feedPage(call.store, own, call).put("wmExist", 1).put("wmInfo", wmJson(account, call.user(), null));
    }

    /** How many articles of each feed are newer than the newest one the app has shown. */
    private static Object checkUpdate(Call call) throws Exception {
        Store.User user = call.user();
        return new JSONObject()
                .put("recomCount", newer(feed(call.store, user, 1), call.param("lastPtime")))
                .put("followCount", newer(feed(call.store, user, 2), call.param("subsLastPtime")));
    }

    private static int newer(List<JSONObject> feed, String lastPtime) {
        long since = lastPtime.isEmpty() ? 0L : Long.parseLong(lastPtime);
        int count = 0;
        for (JSONObject article : feed) {
            if (article.optLong("pTime") > since) {
                count++;
            }
        }
        return count;
    }

    // ---- search

    /** queryType 3: first result (recommended accounts when nothing matches); 2: more articles; 1: more accounts. */
    private static Object search(Call call) throws Exception {
        String query = call.param("queryContent").trim();
        String queryType = call.param("queryType");
        String lastId = call.param("lastId");
        int count = pageCount(call);
        Store.User user = call.user();
        List<JSONObject> wms = new ArrayList<>();
        List<String> wmIds = new ArrayList<>();
        for (JSONObject account : accounts(call.store)) {
            if (!query.isEmpty() && !account.optBoolean("offline")
                    && (matches(account.getString("wmName"), query) || matches(account.optString("desc"), query))) {
                wms.add(account);
                wmIds.add(account.getString("wmId"));
            }
        }
        List<JSONObject> arts = new ArrayList<>();
        List<String> artIds = new ArrayList<>();
        for (JSONObject article : articles(call.store)) {
            JSONObject account = account(call.store, article.getString("wmId"));
            if (!query.isEmpty() && account != null && !account.optBoolean("offline")
                    && matches(article.getString("title"), query)) {
                arts.add(article);
                artIds.add(article.getString("articleId"));
            }
        }
        JSONObject result = new JSONObject();
        if ("3".equals(queryType) && wms.isEmpty() && arts.isEmpty()) {
            JSONArray recommended = new JSONArray();
            for (JSONObject account : accounts(call.store)) {
                if (!account.optBoolean("offline") && recommended.length() < 3) {
                    recommended.put(wmJson(account, user, null));
                }
            }
            return result.put("recomWmInfos", new JSONObject().put("wmList", recommended));
        }
        if ("3".equals(queryType) || "2".equals(queryType)) {
            List<JSONObject> rest = after(arts, artIds, "3".equals(queryType) ? "0" : lastId);
            JSONArray page = new JSONArray();
            for (int i = 0; i < Math.min(count, rest.size()); i++) {
                page.put(feedJson(call.store, rest.get(i), query));
            }
            result.put("artInfos", new JSONObject().put("feedList", page).put("hasMore", rest.size() > count ? 1 : 0));
        }
        if ("3".equals(queryType) || "1".equals(queryType)) {
            result.put("wmInfos", wmPage(wms, wmIds, "3".equals(queryType) ? "0" : lastId, count, user, query));
        }
        return result;
    }

    // ---- articles

    /** The whole article for the reader page; 21101002 unknown, 21101003 withdrawn. */
    private static Object articleDetail(Call call) throws Exception {
        String articleId = call.param("articleId");
        for (JSONObject article : list(call.store, "articles.json", "feedList")) {
            if (article.getString("articleId").equals(articleId)) {
                if (article.optBoolean("deleted")) {
                    throw new Call.Status("21101003", "article withdrawn");
                }
                JSONObject detail = new JSONObject(article.toString());
                JSONObject account = account(call.store, article.getString("wmId"));
                detail.put("wmName", account == null ? "" : account.getString("wmName"));
                return detail;
            }
        }
        throw new Call.Status("21101002", "article not found");
    }

    /** The shared link's page: /web/shareArticleDetail/articleid/<id>. */
    private static Reply sharePage(Call call) throws Exception {
        String id = call.path.substring(call.path.lastIndexOf('/') + 1);
        for (JSONObject article : list(call.store, "articles.json", "feedList")) {
            if (article.getString("articleId").equals(id) && !article.optBoolean("deleted")) {
                JSONObject account = account(call.store, article.getString("wmId"));
                return Reply.html("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>"
                        + escape(article.getString("title")) + "</title></head><body><h1>"
                        + escape(article.getString("title")) + "</h1><p>"
                        + escape(account == null ? "" : account.getString("wmName")) + "</p>"
                        + article.optString("content") + "</body></html>");
            }
        }
        return Reply.notFound();
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static boolean contains(JSONArray array, String value) throws Exception {
        for (int i = 0; array != null && i < array.length(); i++) {
            if (array.getString(i).equals(value)) {
                return true;
            }
        }
        return false;
    }
}
