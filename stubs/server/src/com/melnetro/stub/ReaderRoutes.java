/*
 * Stand-in server (stubs/server): books, catalogs, chapter content and packages (walden), read recommend page.
 *
 * Books data (stubs/server/data/books), read by the reader and by the other book areas:
 *   list.json                      ["10001", ...]: every book id, in shelf/recommend order
 *   <bookId>/book.json             bookId, bookName, authorName, desc, formats ("1" novel, "2" publication),
 *                                  payMode (0 free, 1 by chapter, 2 by book), finalPrice (per chapter for
 *                                  payMode 1, for the book otherwise), disType, topClass (502 novel, 503
 *                                  publication), state ("2" finished),
 *                                  wordCount, hide, readIsOpen, shelfStatus (2 = off shelf), lastInsTime,
 *                                  rcid (publications: the package key), and
 *                                  volumes [{volId, volName, chapters [{id, name, free}]}] in reading order
 *   <bookId>/chapters/<id>.txt     the chapter's text, one paragraph a line
 *   <bookId>/cover.png             the cover, served at /books/cover/<bookId>.png
 * Bought chapters: User.attrs "bought:<bookId>" = java.util.Set<String> of chapter ids, "all" for the
 * whole book (written by PayRoutes when a purchase goes through). ReaderBooks (below) reads the data
 * for the other routes.
 *
 * Endpoints:
 *   POST /andapi/book/info {bookId}                   the book, with "paid" for the session's user
 *   POST /andapi/book/chaplist {bookId, [chapterId, getNum=1]}  the catalog (updateType 0), or just
 *                                                     that chapter (updateType 1); isFreeRead and paid per user
 *   GET  /andapi/content/{free|charge}/<bookId>/<chapterId>.xml[?ntsid=]  the chapter as XML: status,
 *                                                     message, ChapterContent = ROT13(Base64(UTF-8 text with
 *                                                     <br> breaks)); a paid chapter not bought gives 20701004
 *   POST /andapi/down/downurl {bookId, type}          {url, rcid, fileSha1} of the user's package: type 3|4 for
 *                                                     publications, 1 (whole book) or 2 (readable chapters) for novels
 *   GET  /andapi/down/package/<token>.zip             that package: a publication's is a zip of package.toc
 *                                                     ("<file>\t<title>" lines) and chapters/<n>.ath = the text behind
 *                                                     "ATHENA\n", XOR'd with the repeated SHA-256 of (rcid, a 0 byte, uid);
 *                                                     a novel's is <chapterId>.sqc files (buildNovelPackage)
 *   GET  /web/readRecommend/bid/<bookId>/day_mode/<1 day|2 night>   the end-of-book page
 */
package com.melnetro.stub;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

final class ReaderRoutes {
    static final String NEED_BUY = "20701004";

    private ReaderRoutes() {
    }

    static void register(StubServer server) {
        server.api("/andapi/book/info", ReaderRoutes::bookInfo);
        server.api("/andapi/book/chaplist", ReaderRoutes::chapterList);
        server.api("/andapi/down/downurl", ReaderRoutes::downloadUrl);
        server.page("/andapi/content/*", ReaderRoutes::chapterContent);
        server.page("/andapi/down/package/*", ReaderRoutes::packageFile);
        server.page("/books/cover/*", ReaderRoutes::cover);
        server.page("/web/readRecommend/*", ReaderRoutes::readRecommend);
    }

    // ------------------------------------------------------------------ data

    static JSONObject book(Store store, String bookId) throws Exception {
        JSONObject book = ReaderBooks.book(store, bookId);
        if (book == null) {
            throw new Call.Status("20101001", "book not found");
        }
        return book;
    }

    @SuppressWarnings("unchecked")
    static Set<String> bought(Store.User user, String bookId) {
        if (user == null) {
            return Collections.emptySet();
        }
        Object value = user.attrs.get("bought:" + bookId);
        return value instanceof Set ? (Set<String>) value : Collections.<String>emptySet();
    }

    /** Whether the user may read the chapter: free books, free chapters and bought ones. */
    static boolean canRead(JSONObject book, JSONObject chapter, Store.User user) {
        if (ReaderBooks.isFree(book) || !ReaderBooks.isPaid(chapter)) {
            return true;
        }
        Set<String> bought = bought(user, book.optString("bookId"));
        return bought.contains("all") || bought.contains(chapter.optString("id"));
    }

    static JSONObject findChapter(JSONObject book, String chapterId) throws Exception {
        return ReaderBooks.chapter(null, book, chapterId);
    }

    static int chapterCount(JSONObject book) throws Exception {
        return ReaderBooks.chapters(book).size();
    }

    static String chapterText(Store store, String bookId, String chapterId) throws Exception {
        return store.text("books/" + bookId + "/chapters/" + chapterId + ".txt").trim();
    }

    // ------------------------------------------------------------------ walden APIs

    static Object bookInfo(Call call) throws Exception {
        JSONObject book = book(call.store, call.param("bookId"));
        String bookId = book.getString("bookId");
        String cover = StubServer.BASE_URL + "/books/cover/" + bookId + ".png";
        JSONObject first = book.getJSONArray("volumes").getJSONObject(0).getJSONArray("chapters").getJSONObject(0);
        Set<String> bought = bought(call.user(), bookId);
        JSONObject data = new JSONObject();
        for (String key : new String[]{"bookId", "bookName", "authorName", "desc", "formats", "payMode", "finalPrice",
                "disType", "topClass", "state", "wordCount", "hide", "readIsOpen", "shelfStatus", "lastInsTime"}) {
            data.put(key, book.get(key));
        }
        data.put("coverUrl", cover);
        data.put("coverUrlBig", cover);
        data.put("chapterNum", chapterCount(book));
        data.put("paid", ReaderBooks.isFree(book) || bought.contains("all"));
        data.put("firstChapter", new JSONObject().put("chapterId", first.getString("id"))
                .put("chapterName", first.getString("name")));
        return data;
    }

    static Object chapterList(Call call) throws Exception {
        JSONObject book = book(call.store, call.param("bookId"));
        String bookId = book.getString("bookId");
        String onlyChapter = call.param("chapterId");
        Store.User user = call.user();
        JSONArray volumes = book.getJSONArray("volumes");
        JSONArray list = new JSONArray();
        int order = 0;
        for (int i = 0; i < volumes.length(); i++) {
            JSONObject volume = volumes.getJSONObject(i);
            JSONArray chapters = volume.getJSONArray("chapters");
            JSONArray items = new JSONArray();
            for (int j = 0; j < chapters.length(); j++) {
                JSONObject chapter = chapters.getJSONObject(j);
                order++;
                if (!onlyChapter.isEmpty() && !onlyChapter.equals(chapter.getString("id"))) {
                    continue;
                }
                boolean free = ReaderBooks.isFree(book) || !ReaderBooks.isPaid(chapter);
                items.put(new JSONObject()
                        .put("id", chapter.getString("id"))
                        .put("name", chapter.getString("name"))
                        .put("orderId", order)
                        .put("zid", i + 1)
                        .put("isFreeRead", free)
                        .put("finalPrice", free ? "0" : book.optString("finalPrice"))
                        .put("paid", !free && canRead(book, chapter, user))
                        .put("contUrlSuffix", chapter.getString("id") + ".xml"));
            }
            if (onlyChapter.isEmpty() || items.length() > 0) {
                list.put(new JSONObject().put("volId", volume.getString("volId"))
                        .put("volName", volume.getString("volName")).put("volOrder", i + 1).put("volList", items));
            }
        }
        if (!onlyChapter.isEmpty() && list.length() == 0) {
            throw new Call.Status("20101002", "chapter not found");
        }
        return new JSONObject()
                .put("chapterNum", chapterCount(book))
                .put("anyUpTime", book.optLong("lastInsTime"))
                .put("updateType", onlyChapter.isEmpty() ? 0 : 1)
                .put("freeContUrlPrefix", StubServer.BASE_URL + "/andapi/content/free/" + bookId + "/")
                .put("chargeContUrlPrefix", StubServer.BASE_URL + "/andapi/content/charge/" + bookId + "/")
                .put("chapterList", list);
    }

    static Object downloadUrl(Call call) throws Exception {
        Store.User user = call.requireUser();
        JSONObject book = book(call.store, call.param("bookId"));
        String bookId = book.getString("bookId");
        String type = call.param("type");
        boolean novel = "1".equals(book.optString("formats"));
        if (novel ? !("1".equals(type) || "2".equals(type)) : !("3".equals(type) || "4".equals(type))) {
            throw new Call.Status("20801001", "no package");
        }
        // Bag type 2 (novels sold by chapter) holds the chapters the user may read; the others the whole book.
        if (!"2".equals(type) && !ReaderBooks.isFree(book) && !bought(user, bookId).contains("all")) {
            throw new Call.Status(NEED_BUY, "need buy");
        }
        String rcid = book.optString("rcid");
        byte[] zip = novel ? buildNovelPackage(call.store, book, user) : buildPackage(call.store, book, rcid, user.uid);
        String token = UUID.randomUUID().toString().replace("-", "");
        packages(call.store).put(token, zip);
        return new JSONObject()
                .put("url", StubServer.BASE_URL + "/andapi/down/package/" + token + ".zip")
                .put("rcid", rcid)
                .put("fileSha1", hex(MessageDigest.getInstance("SHA-1").digest(zip)));
    }

    static Map<String, byte[]> packages(Store store) {
        return store.table("reader.packages", ConcurrentHashMap::new);
    }

    /**
     * A novel's chapters for one user, as the reader caches them: <chapterId>.sqc = the chapter's
     * content (text with <br> breaks, UTF-8) XOR'd with the last character of the uid.
     */
    static byte[] buildNovelPackage(Store store, JSONObject book, Store.User user) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            for (JSONObject chapter : ReaderBooks.chapters(book)) {
                if (canRead(book, chapter, user)) {
                    byte[] data = chapterText(store, book.getString("bookId"), chapter.getString("id")).replace("\n", "<br>")
                            .getBytes(StandardCharsets.UTF_8);
                    for (int k = 0; k < data.length; k++) {
                        data[k] ^= user.uid.charAt(user.uid.length() - 1);
                    }
                    putEntry(zip, chapter.getString("id") + ".sqc", data);
                }
            }
        }
        return out.toByteArray();
    }

    /** The publication for one user: chapter texts encrypted with the key of (rcid, uid). */
    static byte[] buildPackage(Store store, JSONObject book, String rcid, String uid) throws Exception {
        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        digest.update(rcid.getBytes(StandardCharsets.UTF_8));
        digest.update((byte) 0);
        digest.update(uid.getBytes(StandardCharsets.UTF_8));
        byte[] key = digest.digest();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        StringBuilder toc = new StringBuilder();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            JSONArray volumes = book.getJSONArray("volumes");
            int n = 0;
            for (int i = 0; i < volumes.length(); i++) {
                JSONArray chapters = volumes.getJSONObject(i).getJSONArray("chapters");
                for (int j = 0; j < chapters.length(); j++) {
                    JSONObject chapter = chapters.getJSONObject(j);
                    String name = "chapters/" + (++n) + ".ath";
                    toc.append(name).append('\t').append(chapter.getString("name")).append('\n');
                    byte[] data = ("ATHENA\n" + chapterText(store, book.getString("bookId"), chapter.getString("id")))
                            .getBytes(StandardCharsets.UTF_8);
                    for (int k = 0; k < data.length; k++) {
                        data[k] ^= key[k % key.length];
                    }
                    putEntry(zip, name, data);
                }
            }
            putEntry(zip, "package.toc", toc.toString().getBytes(StandardCharsets.UTF_8));
        }
        return out.toByteArray();
    }

    private static void putEntry(ZipOutputStream zip, String name, byte[] data) throws Exception {
        ZipEntry entry = new ZipEntry(name);
        entry.setTime(0);
        zip.putNextEntry(entry);
        zip.write(data);
        zip.closeEntry();
    }

    static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    // ------------------------------------------------------------------ files and pages

    static Reply chapterContent(Call call) throws Exception {
        // /andapi/content/{free|charge}/<bookId>/<chapterId>.xml
        String[] parts = call.path.split("/");
        if (parts.length != 6 || !parts[5].endsWith(".xml")) {
            return Reply.notFound();
        }
        JSONObject book;
        try {
            book = book(call.store, parts[4]);
        } catch (Call.Status e) {
            return contentXml(e.status, e.getMessage(), null);
        }
        String chapterId = parts[5].substring(0, parts[5].length() - 4);
        JSONObject chapter = findChapter(book, chapterId);
        if (chapter == null) {
            return contentXml("20101002", "chapter not found", null);
        }
        String tsid = call.query.get("ntsid");
        Store.User user = call.store.userByTsid(tsid);
        if (!canRead(book, chapter, user)) {
            return contentXml(NEED_BUY, "need buy", null);
        }
        String text = chapterText(call.store, book.getString("bookId"), chapterId).replace("\n", "<br>");
        String base64 = Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
        return contentXml("200", "ok", rot13(base64));
    }

    private static Reply contentXml(String status, String message, String content) {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<result>");
        xml.append("<status>").append(status).append("</status>");
        xml.append("<message>").append(message).append("</message>");
        if (content != null) {
            xml.append("<ChapterContent>").append(content).append("</ChapterContent>");
        }
        xml.append("</result>\n");
        return Reply.text("text/xml; charset=utf-8", xml.toString());
    }

    static String rot13(String s) {
        StringBuilder sb = new StringBuilder(s.length());
        for (char c : s.toCharArray()) {
            if (c >= 'a' && c <= 'z') {
                c = (char) ('a' + (c - 'a' + 13) % 26);
            } else if (c >= 'A' && c <= 'Z') {
                c = (char) ('A' + (c - 'A' + 13) % 26);
            }
            sb.append(c);
        }
        return sb.toString();
    }

    static Reply packageFile(Call call) {
        String name = call.path.substring("/andapi/down/package/".length());
        byte[] zip = name.endsWith(".zip") ? packages(call.store).get(name.substring(0, name.length() - 4)) : null;
        return zip == null ? Reply.notFound() : Reply.bytes("application/zip", zip);
    }

    static Reply cover(Call call) throws Exception {
        String name = call.path.substring("/books/cover/".length());
        String bookId = name.endsWith(".png") ? name.substring(0, name.length() - 4) : "";
        if (!bookId.matches("[0-9A-Za-z_-]+") || !call.store.file("books/" + bookId + "/cover.png").isFile()) {
            return Reply.notFound();
        }
        return Reply.bytes("image/png", call.store.bytes("books/" + bookId + "/cover.png"));
    }

    /** The end-of-book page: the other books, night colours for day_mode 2. */
    static Reply readRecommend(Call call) throws Exception {
        String[] parts = call.path.split("/");
        String bookId = "";
        boolean night = false;
        for (int i = 0; i + 1 < parts.length; i++) {
            if ("bid".equals(parts[i])) {
                bookId = parts[i + 1];
            } else if ("day_mode".equals(parts[i])) {
                night = "2".equals(parts[i + 1]);
            }
        }
        JSONArray ids = call.store.jsonArray("books/list.json");
        StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>读完了</title></head>");
        html.append("<body style=\"background:").append(night ? "#1e1e1e;color:#8a8a8a" : "#f4f4f4;color:#333").append("\">");
        html.append("<h3>看过这本书的人还在读</h3><ul>");
        for (int i = 0; i < ids.length(); i++) {
            String id = ids.getString(i);
            JSONObject book = book(call.store, id);
            if (id.equals(bookId) || !ReaderBooks.onShelf(book)) {
                continue;
            }
            html.append("<li><a href=\"").append(StubServer.BASE_URL)
                    .append("2".equals(book.optString("formats")) ? "/web/bookDetailPublish/" : "/web/bookDetailNovel/")
                    .append(id).append("\">").append(book.getString("bookName")).append("</a> ")
                    .append(book.getString("authorName")).append("</li>");
        }
        html.append("</ul></body></html>");
        return Reply.html(html.toString());
    }
}

/** The books data (stubs/server/data/books) as the other routes read it. */
final class ReaderBooks {
    private ReaderBooks() {
    }

    /** The book's book.json, or null when there is no such book. */
    static JSONObject book(Store store, String bookId) throws Exception {
        if (bookId == null || !bookId.matches("[0-9A-Za-z_-]+") || !store.file("books/" + bookId + "/book.json").isFile()) {
            return null;
        }
        return store.json("books/" + bookId + "/book.json");
    }

    static String bookName(JSONObject book) {
        return book.optString("bookName");
    }

    static boolean onShelf(JSONObject book) {
        return book.optInt("shelfStatus") != 2 && !book.optBoolean("hide");
    }

    /** Free to read: payMode 0 or discount type 11. */
    static boolean isFree(JSONObject book) {
        return book.optInt("payMode") == 0 || book.optInt("disType") == 11;
    }

    /** The price of the whole book (payMode 2), or of all its paid chapters (payMode 1). */
    static double bookPrice(JSONObject book) throws Exception {
        if (book.optInt("payMode") != 1) {
            return Double.parseDouble(book.optString("finalPrice", "0"));
        }
        double sum = 0;
        for (JSONObject chapter : chapters(book)) {
            if (isPaid(chapter)) {
                sum += chapterPrice(book, chapter);
            }
        }
        return sum;
    }

    /** The chapter of that id in the book's volumes, or null. */
    static JSONObject chapter(Store store, JSONObject book, String chapterId) throws Exception {
        for (JSONObject chapter : chapters(book)) {
            if (chapter.optString("id").equals(chapterId)) {
                return chapter;
            }
        }
        return null;
    }

    /** A chapter that costs money unless the book is free. */
    static boolean isPaid(JSONObject chapter) {
        return !chapter.optBoolean("free");
    }

    static double chapterPrice(JSONObject book, JSONObject chapter) {
        return isPaid(chapter) && book.optInt("payMode") == 1 ? Double.parseDouble(book.optString("finalPrice", "0")) : 0;
    }

    /** Every chapter of the book, in reading order. */
    static java.util.List<JSONObject> chapters(JSONObject book) throws Exception {
        java.util.List<JSONObject> list = new java.util.ArrayList<>();
        JSONArray volumes = book.optJSONArray("volumes");
        for (int i = 0; volumes != null && i < volumes.length(); i++) {
            JSONArray chapters = volumes.getJSONObject(i).getJSONArray("chapters");
            for (int j = 0; j < chapters.length(); j++) {
                list.add(chapters.getJSONObject(j));
            }
        }
        return list;
    }
}
