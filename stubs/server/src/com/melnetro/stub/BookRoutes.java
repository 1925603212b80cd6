/*
 * Stand-in server (stubs/server): bookshelf cloud sync, update and discount checks, and the book
 * store, book detail, search and comment pages. Books come from data/books (see
 * ReaderRoutes).
 *
 *   POST bookcloud /andapi/v1            the user's cloud shelf: pushed marks (action 1 add, 2 update,
 *                                        3 delete) are kept in User.attrs "cloudMarks"; with getData
 *                                        "1" the marks newer than the client's (clientBids) come back,
 *                                        and books deleted in the cloud come back with action 3
 *   POST walden /andapi/book/checkup     per book: updateType 1 when it has more chapters than the
 *                                        client's chapterNum, 2 when only its catalog time is newer
 *   POST spend /andapi/book/disinfo      disType of each book asked for
 *   /web/bookStore, /web/bookDetailNovel/bid/<id>, /web/bookDetailPublish/bid/<id>,
 *   /web/searchSuggest?keyword=, /web/searchResult/keyword/<kw>: pages and JSON made from the books;
 *                                        the store's and search results' links open a book's screen
 *                                        through melnetro.openAppPage (route bookCover)
 *   /web/shareBookDetailNovel/bid/<id>, /web/shareBookDetailPublish/bid/<id>: the page a shared book
 *                                        link opens outside the app
 *   /web/bookCommentList/bid/<id>/source/<s>, /web/bookCommentDetail/mid/<mid>: comment pages (a
 *                                        listed comment opens its screen, route bookCommentDetail); their
 *                                        insert functions (named under "_callBack") take the app's
 *                                        JSON string with URL-encoded values
 *   POST /web/sendBookComment, /web/replyBookComment: plain forms (bookId, text, tsid, ...); the
 *                                        comments are kept in the "comments" table, which
 *                                        LaunchRoutes reads for the message center
 */
package com.melnetro.stub;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Routes for shelf sync, update and discount checks, store, search and book pages, and comments.
 * State lives in the user's attrs (cloud marks, last comment time) and the store's shared
 * "comments" list; book data is read through ReaderBooks.
 */
final class BookRoutes {
    /** User.attrs key: Map<String, JSONObject> of the user's cloud bookmarks by book id. */
    static final String ATTR_CLOUD_MARKS = "cloudMarks";
    /** User.attrs key: the time (ms) of the user's last comment. */
    static final String ATTR_LAST_COMMENT = "lastCommentAt";
    /**
     * Counted in Unicode code points by postComment, so a character outside the BMP, such as an
     * emoji, counts as one rather than two chars.
     */
    static final int COMMENT_MAX_LENGTH = 1000;
    /**
     * Minimum gap between two accepted comments of one user, measured from the last comment that
     * passed every earlier check.
     */
    static final long COMMENT_MIN_INTERVAL_MS = 1000;

    private BookRoutes() {
    }

    /**
     * api handlers return the reply's data or throw Call.Status; page handlers build the whole
     * Reply themselves (HTML or JSON, or notFound).
     */
    static void register(StubServer server) {
        server.api("/andapi/v1", BookRoutes::syncBookMarks);
        server.api("/andapi/book/checkup", BookRoutes::checkUpdates);
        server.api("/andapi/book/disinfo", BookRoutes::discounts);
        server.api("/web/sendBookComment", call -> postComment(call, false));
        server.api("/web/replyBookComment", call -> postComment(call, true));
        server.page("/web/bookStore", BookRoutes::bookStore);
        server.page("/web/bookDetailNovel/*", BookRoutes::bookDetail);
        server.page("/web/bookDetailPublish/*", BookRoutes::bookDetail);
        server.page("/web/shareBookDetailNovel/*", BookRoutes::shareBook);
        server.page("/web/shareBookDetailPublish/*", BookRoutes::shareBook);
        server.page("/web/searchSuggest", BookRoutes::searchSuggest);
        server.page("/web/searchResult/*", BookRoutes::searchResult);
        server.page("/web/bookCommentList/*", BookRoutes::commentList);
        server.page("/web/bookCommentDetail/*", BookRoutes::commentDetail);
    }

    // ------------------------------------------------------------------ shelf

    @SuppressWarnings("unchecked")
    private static Map<String, JSONObject> cloudMarks(Store.User user) {
        // The map is made on the user's first sync and kept in attrs from then on. It is a
        // ConcurrentHashMap because one user's requests may overlap. The cast relies on nothing
        // else storing another type under this key.
        return (Map<String, JSONObject>) user.attrs.computeIfAbsent(ATTR_CLOUD_MARKS, k -> new ConcurrentHashMap<String, JSONObject>());
    }

    /**
     * Pushed marks are stored first and the pull runs afterwards, so marks pushed in this same
     * request are also measured against clientBids and come back only when they are newer than the
     * client's time.
     */
    private static Object syncBookMarks(Call call) throws Exception {
        Store.User user = call.requireUser();
        Map<String, JSONObject> marks = cloudMarks(user);
        // A missing "bookmarks" parameter reads as an empty array, so a pull-only request is
        // valid.
        JSONArray pushed = new JSONArray(call.params().optString("bookmarks", "[]"));
        for (int i = 0; i < pushed.length(); i++) {
            JSONObject mark = pushed.getJSONObject(i);
            String bookId = mark.optString("bookId");
            // A delete keeps only a tombstone (bookId, action 3, source, updateTime) in place of
            // the mark; a later add or update for the book overwrites it.
            if (mark.optInt("action") == 3) {
                marks.put(bookId, new JSONObject().put("bookId", bookId).put("action", 3)
                        .put("source", mark.optInt("source")).put("updateTime", mark.optLong("updateTime")));
            } else {
                marks.put(bookId, mark);
            }
        }
        JSONArray result = new JSONArray();
        // Without getData "1" the push is still applied, but the answer's bookmarks array is
        // empty.
        if ("1".equals(call.params().optString("getData"))) {
            JSONObject clientBids = new JSONObject(call.params().optString("clientBids", "{}"));
            for (JSONObject mark : marks.values()) {
                String bookId = mark.optString("bookId");
                boolean known = clientBids.has(bookId);
                // A tombstone is sent only when the client still lists the book. A live mark is
                // sent when the client lacks the book or has an older time. Example: clientBids
                // {"7":100}; a mark for 7 with updateTime 120 is sent, with updateTime 100 it is
                // skipped.
                if (mark.optInt("action") == 3 ? !known
                        : known && mark.optLong("updateTime") <= clientBids.optLong(bookId)) {
                    continue;
                }
                // A copy made through its JSON text, so adding bookName and cover does not change
                // the stored mark.
                JSONObject out = new JSONObject(mark.toString());
                JSONObject book = ReaderBooks.book(call.store, bookId);
                // A mark for a book no longer in the data still comes back, only without name and
                // cover.
                if (book != null) {
                    out.put("bookName", book.optString("bookName"));
                    out.put("cover", StubServer.BASE_URL + "/books/cover/" + bookId + ".png");
                }
                result.put(out);
            }
        }
        return new JSONObject().put("bookmarks", result);
    }

    /**
     * Result is keyed by bookId, and books not found are left out. Example: 12 chapters against
     * the client's chapterNum 10 gives updateType 1, upChapterNum 2; 10 against 10 with
     * lastInsTime 500 and anyUpTime 400 gives 2; otherwise 0.
     */
    private static Object checkUpdates(Call call) throws Exception {
        JSONArray checkBooks = new JSONArray(call.params().optString("checkBooks", "[]"));
        JSONObject result = new JSONObject();
        for (int i = 0; i < checkBooks.length(); i++) {
            JSONObject item = checkBooks.getJSONObject(i);
            JSONObject book = ReaderBooks.book(call.store, item.optString("bookId"));
            if (book == null) {
                continue;
            }
            int count = ReaderBooks.chapters(book).size();
            long catalogTime = book.optLong("lastInsTime");
            // Negative when the client claims more chapters than exist; upChapterNum clamps this
            // to 0, and updateType then falls to the time check.
            int newChapters = count - item.optInt("chapterNum");
            int updateType = newChapters > 0 ? 1 : catalogTime > item.optLong("anyUpTime") ? 2 : 0;
            result.put(item.optString("bookId"), new JSONObject().put("updateType", updateType)
                    .put("anyUpTime", catalogTime).put("chapterNum", count).put("upChapterNum", Math.max(newChapters, 0)));
        }
        return result;
    }

    /**
     * Ids of unknown books are dropped silently; the answer keeps the order of the ids asked for.
     */
    private static Object discounts(Call call) throws Exception {
        JSONArray bookIds = new JSONArray(call.params().optString("bookIds", "[]"));
        JSONArray infos = new JSONArray();
        for (int i = 0; i < bookIds.length(); i++) {
            JSONObject book = ReaderBooks.book(call.store, bookIds.optString(i));
            if (book != null) {
                infos.put(new JSONObject().put("bookId", book.optString("bookId")).put("disType", book.optInt("disType")));
            }
        }
        return new JSONObject().put("disInfos", infos);
    }

    // ------------------------------------------------------------------ pages

    /** The value after a "/<key>/" segment of the path, URL-decoded. */
    static String pathValue(String path, String key) throws Exception {
        // The key must be a whole segment. Example: "/web/bookDetailNovel/bid/12" splits into "",
        // "web", "bookDetailNovel", "bid", "12", giving "12". The first match wins, and a key in
        // the last segment or nowhere gives "".
        String[] parts = path.split("/");
        for (int i = 0; i + 1 < parts.length; i++) {
            if (key.equals(parts[i])) {
                return URLDecoder.decode(parts[i + 1], "UTF-8");
            }
        }
        return "";
    }

    /**
     * Order follows books/list.json. Books that fail onShelf are hidden from the store and search,
     * though bookDetail still serves them by id.
     */
    private static List<JSONObject> shelfBooks(Store store) throws Exception {
        List<JSONObject> books = new ArrayList<>();
        JSONArray ids = store.jsonArray("books/list.json");
        for (int i = 0; i < ids.length(); i++) {
            JSONObject book = ReaderBooks.book(store, ids.getString(i));
            if (book != null && ReaderBooks.onShelf(book)) {
                books.add(book);
            }
        }
        return books;
    }

    private static String bookLink(JSONObject book) {
        // formats "2" opens the publish detail page; any other value, missing included, opens the
        // novel page.
        String kind = "2".equals(book.optString("formats")) ? "bookDetailPublish" : "bookDetailNovel";
        return link("href=\"" + StubServer.BASE_URL + "/web/" + kind + "/bid/" + book.optString("bookId") + "\"", book);
    }

    /** A store or search result link: the app opens the book's screen (route bookCover) through the bridge. */
    private static String storeLink(JSONObject book) throws Exception {
        // Only bookName is URL-encoded in the route params; bookId and topClass go in as they are.
        JSONObject params = new JSONObject().put("bookId", book.optString("bookId"))
                .put("topClass", book.optString("topClass")).put("bookName", URLEncoder.encode(book.optString("bookName"), "UTF-8"));
        return link(appPage("bookCover", params), book);
    }

    /** An anchor's attributes that open the app's screen for the route's page through the bridge. */
    private static String appPage(String page, JSONObject params) throws Exception {
        // The route is {"route":[{"page":...,"params":...}]}. It is made a JS string literal first
        // and then HTML-escaped, because the browser decodes the attribute's entities before the
        // onclick script runs.
        String route = new JSONObject().put("route", new JSONArray().put(new JSONObject().put("page", page)
                .put("params", params))).toString();
        // "return false" cancels following href "#", so only the bridge call takes effect.
        return "href=\"#\" onclick=\"window.melnetro.openAppPage(" + WebPages.escape(WebPages.jsString(route))
                + "); return false;\"";
    }

    /** A list item linking the book's name (the anchor's attributes given), then its author. */
    private static String link(String anchor, JSONObject book) {
        return "<li><a " + anchor + ">" + WebPages.escape(book.optString("bookName")) + "</a> "
                + WebPages.escape(book.optString("authorName")) + "</li>";
    }

    private static Reply bookStore(Call call) throws Exception {
        StringBuilder list = new StringBuilder("<ul>");
        for (JSONObject book : shelfBooks(call.store)) {
            list.append(storeLink(book));
        }
        list.append("</ul>");
        // Besides the list, the page asks the app through the bridge to open its title bar with a
        // fixed configuration.
        return Reply.html(WebPages.page("书城", list
                + WebPages.callBridge("controlTitleBarAction", "{\"action\":\"open\",\"mode\":1,\"config\":{\"offsetHeight\":200}}")));
    }

    private static Reply bookDetail(Call call) throws Exception {
        JSONObject book = ReaderBooks.book(call.store, pathValue(call.path, "bid"));
        if (book == null) {
            return Reply.notFound();
        }
        // Reuses ReaderRoutes.bookInfo on the same call with its params replaced by the bookId
        // alone. The cast relies on that answer being a JSONObject. bookInfo is passed to the
        // bridge as a JSON string nested inside the argument object.
        JSONObject info = (JSONObject) ReaderRoutes.bookInfo(call.withParams(new JSONObject().put("bookId", book.optString("bookId"))));
        String body = "<p>" + WebPages.escape(book.optString("authorName")) + "</p><p>"
                + WebPages.escape(book.optString("desc")) + "</p>";
        return Reply.html(WebPages.page(book.optString("bookName"), body
                + WebPages.callBridge("onPageLoadSuccess", new JSONObject().put("bookInfo", info.toString()).toString())));
    }

    private static Reply shareBook(Call call) throws Exception {
        JSONObject book = ReaderBooks.book(call.store, pathValue(call.path, "bid"));
        // Unlike bookDetail, the shared page also answers not found for a book that is off the
        // shelf.
        if (book == null || !ReaderBooks.onShelf(book)) {
            return Reply.notFound();
        }
        return Reply.html(WebPages.page(book.optString("bookName"), "<p>" + WebPages.escape(book.optString("authorName"))
                + "</p><p>" + WebPages.escape(book.optString("desc")) + "</p><ul>" + bookLink(book) + "</ul>"));
    }

    private static Reply searchSuggest(Call call) throws Exception {
        // Read from the query string. An empty keyword gives an empty list, not every book. The
        // match is a case-sensitive substring of name or author.
        String keyword = call.query.getOrDefault("keyword", "");
        JSONArray names = new JSONArray();
        for (JSONObject book : shelfBooks(call.store)) {
            String name = book.optString("bookName");
            if (!keyword.isEmpty() && (name.contains(keyword) || book.optString("authorName").contains(keyword))) {
                names.put(name);
            }
        }
        return Reply.json(new JSONObject().put("status", "1").put("data", names));
    }

    private static Reply searchResult(Call call) throws Exception {
        // Taken from the path and already URL-decoded by pathValue; like the suggestions, an empty
        // keyword matches nothing.
        String keyword = pathValue(call.path, "keyword");
        StringBuilder list = new StringBuilder("<ul>");
        int found = 0;
        for (JSONObject book : shelfBooks(call.store)) {
            if (!keyword.isEmpty() && (book.optString("bookName").contains(keyword) || book.optString("authorName").contains(keyword))) {
                list.append(storeLink(book));
                found++;
            }
        }
        list.append("</ul>");
        // With no match the page shows a notice in place of an empty list. The bridge always
        // receives the keyword and the count, 0 included.
        return Reply.html(WebPages.page("搜索：" + keyword, (found == 0 ? "<p>没有找到相关书籍</p>" : list.toString())
                + WebPages.callBridge("onPageLoadSuccess", new JSONObject().put("keyword", keyword).put("count", found).toString())));
    }

    // ------------------------------------------------------------------ comments

    @SuppressWarnings("unchecked")
    static List<JSONObject> comments(Store store) {
        // The shared list is made on first use as a plain ArrayList. Each reader and writer in
        // this class therefore holds the list's own monitor while iterating or adding.
        return store.table("comments", ArrayList::new);
    }

    /**
     * Linear scan; the first comment whose mid matches is returned, null when none does.
     */
    static JSONObject findComment(Store store, String mid) {
        List<JSONObject> comments = comments(store);
        synchronized (comments) {
            for (JSONObject comment : comments) {
                if (comment.optString("mid").equals(mid)) {
                    return comment;
                }
            }
        }
        return null;
    }

    /**
     * Authenticates by the form's tsid, not by call.user(). Checks run in order: login, empty text
     * or unknown book, length, rate. The time stamp is set before the reply lookup, so a reply to
     * a missing comment still starts a new interval.
     */
    private static Object postComment(Call call, boolean reply) throws Exception {
        Store.User user = call.store.userByTsid(call.form.getOrDefault("tsid", ""));
        if (user == null) {
            throw new Call.Status("103001", "need login");
        }
        String text = call.form.getOrDefault("text", "").trim();
        JSONObject book = ReaderBooks.book(call.store, call.form.get("bookId"));
        if (text.isEmpty() || book == null) {
            throw new Call.Status("20900001", "bad comment");
        }
        if (text.codePointCount(0, text.length()) > COMMENT_MAX_LENGTH) {
            throw new Call.Status("20900004", "too long");
        }
        long now = System.currentTimeMillis();
        // Stored as a Long by the put below, since now is a long autoboxed.
        Long last = (Long) user.attrs.get(ATTR_LAST_COMMENT);
        if (last != null && now - last < COMMENT_MIN_INTERVAL_MS) {
            throw new Call.Status("20900005", "too fast");
        }
        user.attrs.put(ATTR_LAST_COMMENT, now);
        List<JSONObject> comments = comments(call.store);
        JSONObject comment = new JSONObject();
        synchronized (comments) {
            // The mid is the list size plus one, computed under the lock, so appended comments get
            // 1, 2, 3 in order.
            comment.put("mid", String.valueOf(comments.size() + 1))
                    .put("uid", user.uid)
                    .put("nickName", String.valueOf(user.attrs.getOrDefault("nickName", "用户" + user.uid)))
                    .put("bookId", book.optString("bookId"))
                    .put("text", text)
                    .put("score", call.form.getOrDefault("score", ""))
                    .put("pubTime", now / 1000);
            if (reply) {
                // A reply from the comment page's input with no reply picked answers the root comment.
                String repliedMid = call.form.getOrDefault("repliedMid", "");
                // findComment locks the same list again; Java monitors are reentrant, so this
                // nested lock does not block.
                JSONObject replied = findComment(call.store, repliedMid.isEmpty() ? call.form.get("rootMid") : repliedMid);
                if (replied == null) {
                    throw new Call.Status("20900001", "no such comment");
                }
                // rootMid is the form's value when given, else the replied comment's mid. Example:
                // answering reply 5 under root 2 with rootMid 2 stores rootMid 2, repliedMid 5.
                // With no repliedMid the replied comment is the root itself.
                comment.put("rootMid", call.form.getOrDefault("rootMid", replied.optString("mid")))
                        .put("repliedMid", replied.optString("mid"))
                        .put("repliedUid", replied.optString("uid"));
            }
            comments.add(comment);
        }
        // level and levelMsg are fixed values; pubTime is in seconds, as stored above.
        return new JSONObject().put("mid", comment.optString("mid")).put("level", 1).put("levelMsg", "")
                .put("pubTime", comment.optLong("pubTime"));
    }

    /** The pages' decoder for the app's URL-encoded values (URLEncoder writes a space as '+'). */
    private static final String DECODE = "function decode(value) {"
            + " return decodeURIComponent(String(value || '').replace(/\\+/g, ' ')); } ";

    private static Reply commentList(Call call) throws Exception {
        JSONObject book = ReaderBooks.book(call.store, pathValue(call.path, "bid"));
        if (book == null) {
            return Reply.notFound();
        }
        String source = pathValue(call.path, "source");
        StringBuilder list = new StringBuilder("<ul id=\"comments\">");
        List<JSONObject> comments = comments(call.store);
        synchronized (comments) {
            for (JSONObject comment : comments) {
                // Only top-level comments are listed: a comment with repliedMid is a reply and
                // shows on its root's detail page.
                if (comment.optString("bookId").equals(book.optString("bookId")) && !comment.has("repliedMid")) {
                    JSONObject params = new JSONObject().put("bookId", book.optString("bookId")).put("commentId", comment.optString("mid"))
                            .put("bookName", URLEncoder.encode(book.optString("bookName"), "UTF-8"))
                            .put("authorName", URLEncoder.encode(book.optString("authorName"), "UTF-8"))
                            .put("source", source);
                    list.append("<li><a ").append(appPage("bookCommentDetail", params)).append(">")
                            .append(WebPages.escape(comment.optString("nickName")))
                            .append("：").append(WebPages.escape(comment.optString("text"))).append("</a></li>");
                }
            }
        }
        // insertComment prepends, so a comment written on the page shows at the top. innerText
        // keeps the decoded values as plain text rather than HTML.
        list.append("</ul><script>" + DECODE + "function insertComment(json) { var data = JSON.parse(json);"
                + " var li = document.createElement('li'); li.innerText = decode(data.nickName) + '：' + decode(data.comment);"
                + " document.getElementById('comments').prepend(li); }</script>");
        // _callBack names the page function that the app calls with the new comment's JSON after
        // posting.
        JSONObject args = new JSONObject().put("showWriteComment", true)
                .put("_callBack", new JSONObject().put("insertCommentJs", "insertComment"))
                .put("bookId", book.optString("bookId")).put("bookName", book.optString("bookName"))
                .put("authorName", book.optString("authorName")).put("source", source);
        return Reply.html(WebPages.page(book.optString("bookName") + " 的评论", list
                + WebPages.callBridge("onPageLoadSuccess", args.toString())));
    }

    private static Reply commentDetail(Call call) throws Exception {
        // Any mid is accepted, including a reply's, whose detail page would then list only
        // comments that name it as their root.
        JSONObject root = findComment(call.store, pathValue(call.path, "mid"));
        if (root == null) {
            return Reply.notFound();
        }
        JSONObject book = ReaderBooks.book(call.store, root.optString("bookId"));
        StringBuilder list = new StringBuilder("<p>" + WebPages.escape(root.optString("nickName")) + "："
                + WebPages.escape(root.optString("text")) + "</p><ul id=\"replies\">");
        List<JSONObject> comments = comments(call.store);
        synchronized (comments) {
            for (JSONObject comment : comments) {
                // Replies are matched by rootMid, so replies to replies appear flat under the root
                // in insertion order.
                if (root.optString("mid").equals(comment.optString("rootMid"))) {
                    list.append("<li>").append(WebPages.escape(comment.optString("nickName"))).append("：")
                            .append(WebPages.escape(comment.optString("text"))).append("</li>");
                }
            }
        }
        // Appended at the end, matching the order of the server-rendered replies.
        list.append("</ul><script>" + DECODE + "function insertReply(json) { var data = JSON.parse(json);"
                + " var li = document.createElement('li'); li.innerText = decode(data.nickName) + '：' + decode(data.comment);"
                + " document.getElementById('replies').append(li); }</script>");
        JSONObject args = new JSONObject().put("showWriteComment", true)
                .put("_callBack", new JSONObject().put("insertReplyJs", "insertReply"))
                .put("bookId", root.optString("bookId")).put("bookName", book == null ? "" : book.optString("bookName"))
                .put("authorName", book == null ? "" : book.optString("authorName")).put("source", "14")
                .put("rootUid", root.optString("uid")).put("rootMid", root.optString("mid"));
        return Reply.html(WebPages.page("评论详情", list + WebPages.callBridge("onPageLoadSuccess", args.toString())));
    }
}
