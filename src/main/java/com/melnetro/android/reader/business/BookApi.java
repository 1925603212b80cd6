/*
 * Gets a book's PayBookInfo and its download details from the server, and keeps the local book
 * database in step. getBookInfo checks BookInfoDBControl first and only on a miss calls
 * loadBookInfo. loadBookInfo fetches over the network and saves any non-null result. fetchBookInfo
 * and fetchDownloadInfo both sign a timestamped parameter map with SignKeys.getSignKey(1), POST it
 * through StringLoader and parse the JSON body. parseBookJson maps that body onto PayBookInfo,
 * with optional URL-decoding of string fields. The fetch methods block on the network call.
 */
package com.melnetro.android.reader.business;

import android.text.TextUtils;

import com.melnetro.android.app.api.ApiUrls;
import com.melnetro.android.bookinfo.PayBookInfo;
import com.melnetro.android.core.network.loader.SignKeys;
import com.melnetro.android.core.network.loader.StringLoader;
import com.melnetro.android.core.network.model.StringResponseInfo;
import com.melnetro.android.core.network.crypto.HttpHelper;
import com.melnetro.android.core.network.crypto.HttpRequestUtils;
import com.melnetro.android.reader.db.BookInfoDBControl;
import com.melnetro.android.utils.StringUtils;
import com.melnetro.android.utils.UrlUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 读书相关网络请求及解析
 */
public class BookApi {

    /**
     * 获取本书信息。
     */
    public static PayBookInfo getBookInfo(String userId, String bookId) {
        // A database hit returns at once. Only a null result reaches the network, and that path
        // also caches what it gets.
        PayBookInfo bookInfo = BookInfoDBControl.getInstance().queryAvailableBook(userId, bookId);
        if (bookInfo == null) {
            bookInfo = loadBookInfo(userId, bookId);
        }
        return bookInfo;
    }

    public static void removeBookInfo(String userId, String bookId) {
        BookInfoDBControl.getInstance().markPaid(userId, bookId);
    }

    /**
     * NetMethod 需要在线程里调用。
     */
    public static PayBookInfo fetchBookInfo(String userId, String bookId) {
        // 获取数据
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("bookId", bookId);
        // The timestamp goes into the map before signing, so it is part of the signed request.
        params.put("timestamp", String.valueOf(HttpHelper.getTimestamp()));
        HashMap<String, String> requestParams =
                HttpRequestUtils.getRequestParams(params, SignKeys.getSignKey(1));
        // getRequestParams can return null; then no request is sent and the method returns null.
        if (requestParams != null) {
            StringResponseInfo responseInfo =
                    StringLoader.loadPostInfo(ApiUrls.getBookInfoUrl(), requestParams);
            // A null or unsuccessful response gives null, and loadBookInfo then saves nothing.
            if (responseInfo != null && responseInfo.isSuccess()) {
                String jsonStr = responseInfo.getData();
                return parseBookInfo(userId, jsonStr);
            }
        }
        return null;
    }

    public static PayBookInfo loadBookInfo(String userId, String bookId) {
        PayBookInfo bookInfo = null;
        // Only a non-null fetch is saved, so a failed fetch leaves the database as it was and the
        // next getBookInfo tries the network again.
        if ((bookInfo = fetchBookInfo(userId, bookId)) != null) {
            BookInfoDBControl.getInstance().saveBookInfo(bookInfo);
        }
        return bookInfo;
    }

    /**
     * 解析book info
     */
    private static PayBookInfo parseBookInfo(String userId, String string) {
        // Data from this endpoint is parsed as-is, with needDecode set to false.
        return parseBookJson(userId, string, false);
    }

    /**
     * 解析书籍信息JSON
     */

    public static PayBookInfo parseBookJson(String userId, String string, boolean needDecode) {
        // A null or empty body returns null before any JSON parsing.
        if (TextUtils.isEmpty(string)) {
            return null;
        }
        try {
            JSONObject jsonObject = new JSONObject(string);
            String bid = jsonObject.optString("bookId");
            String bookName = jsonObject.optString("bookName");
            String coverUrl = jsonObject.optString("coverUrlBig");
            // The big cover is preferred, and coverUrl is used when coverUrlBig is missing or
            // empty.
            if (TextUtils.isEmpty(coverUrl)) {
                coverUrl = jsonObject.optString("coverUrl");
            }
            String authorName = jsonObject.optString("authorName");
            int bookHideState;
            // hide true maps to 2; false or missing maps to 1.
            if (jsonObject.optBoolean("hide")) {
                bookHideState = 2;
            } else {
                bookHideState = 1;
            }
            int readHideState;
            // This mapping runs the other way from hide: readIsOpen true maps to 1, and false or
            // missing maps to 2.
            if (jsonObject.optBoolean("readIsOpen")) {
                readHideState = 1;
            } else {
                readHideState = 2;
            }
            // Missing numeric keys come back as 0 from optInt/optLong.
            int shelfStatus = jsonObject.optInt("shelfStatus");
            String bookLanguage = jsonObject.optString("wordCount");
            String bookState = jsonObject.optString("state");
            long lastInsTime = jsonObject.optLong("lastInsTime");
            int maxChapterNum = jsonObject.optInt("chapterNum");
            int pm = jsonObject.optInt("payMode");
            float bookPrice = StringUtils.toFloat(jsonObject.optString("finalPrice"), 0f);
            boolean isValid = jsonObject.optBoolean("paid");
            String bookDesc = jsonObject.optString("desc");
            int disType = jsonObject.optInt("disType");
            int bookTopClass = jsonObject.optInt("topClass");
            String pubFormat = jsonObject.optString("formats");
            // Both chapter fields stay empty strings when firstChapter is absent.
            String chapterId = "";
            String chapterName = "";
            JSONObject firstChapter = jsonObject.optJSONObject("firstChapter");
            if (firstChapter != null) {
                chapterId = firstChapter.optString("chapterId");
                chapterName = firstChapter.optString("chapterName");
            }
            PayBookInfo bookInfo = new PayBookInfo();
            bookInfo.setUserId(userId);
            // With needDecode set, urlDecode is applied to the string fields read from JSON.
            // userId and the numeric fields are always stored unchanged.
            bookInfo.setBookId(needDecode ? UrlUtils.urlDecode(bid) : bid);
            bookInfo.setBookName(needDecode ? UrlUtils.urlDecode(bookName) : bookName);
            bookInfo.setBookCover(needDecode ? UrlUtils.urlDecode(coverUrl) : coverUrl);
            // The authorName value is stored through setBookIntro.
            bookInfo.setBookIntro(needDecode ? UrlUtils.urlDecode(authorName) : authorName);
            bookInfo.setBookHideState(bookHideState);
            bookInfo.setReadHideState(readHideState);
            // The wordCount value is stored through setBookLanguage.
            bookInfo.setBookLanguage(needDecode ? UrlUtils.urlDecode(bookLanguage) : bookLanguage);
            bookInfo.setShelfStatus(shelfStatus);
            bookInfo.setState(needDecode ? UrlUtils.urlDecode(bookState) : bookState);
            bookInfo.setBookUpdateTime(lastInsTime);
            bookInfo.setMaxChapterNum(maxChapterNum);
            bookInfo.setPayMode(pm);
            bookInfo.setPrice(bookPrice);
            // The paid boolean is stored as 1 or 0.
            bookInfo.setPaid((isValid ? 1 : 0));
            bookInfo.setDesc(needDecode ? UrlUtils.urlDecode(bookDesc) : bookDesc);
            bookInfo.setDisType(disType);
            // Every record built here gets book source 1.
            bookInfo.setBookSource(1);
            bookInfo.setBookTopClass(bookTopClass);
            bookInfo.setPubFormats(needDecode ? UrlUtils.urlDecode(pubFormat) : pubFormat);
            // chapterId is stored undecoded even when needDecode is true, unlike chapterName.
            bookInfo.setFirstChapterId(chapterId);
            bookInfo.setFirstChapterName(needDecode ? UrlUtils.urlDecode(chapterName) : chapterName);
            // setBookSize receives the wall-clock milliseconds at parse time.
            bookInfo.setBookSize(System.currentTimeMillis());
            return bookInfo;
        } catch (JSONException e) {
            // Malformed JSON is logged and the method returns null, so getBookInfo returns null
            // and nothing is cached.
            e.printStackTrace();
        }
        return null;
    }

    /**
     * NetMethod 需要在线程里调用。
     */
    public static DownloadInfo fetchDownloadInfo(String userId, String bookId, int pm) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("bookId", bookId);
        // The caller's pm value is sent as the "type" parameter.
        params.put("type", String.valueOf(pm));
        params.put("timestamp", String.valueOf(HttpHelper.getTimestamp()));
        HashMap<String, String> requestParams =
                HttpRequestUtils.getRequestParams(params, SignKeys.getSignKey(1));
        if (requestParams != null) {
            StringResponseInfo responseInfo =
                    StringLoader.loadPostInfo(ApiUrls.getDownloadUrl(), requestParams);
            if (responseInfo != null && responseInfo.isSuccess()) {
                String jsonStr = responseInfo.getData();
                try {
                    JSONObject jsonObject = new JSONObject(jsonStr);
                    // Missing keys come back as empty strings, so a DownloadInfo can be returned
                    // with an empty url.
                    String downloadUrl = jsonObject.optString("url");
                    String rcid = jsonObject.optString("rcid");
                    String fileSha1 = jsonObject.optString("fileSha1");
                    DownloadInfo downloadInfo = new DownloadInfo();
                    downloadInfo.setUserId(userId);
                    downloadInfo.setBookId(bookId);
                    downloadInfo.setDownloadUrl(downloadUrl);
                    downloadInfo.setRcid(rcid);
                    downloadInfo.setFileSha1(fileSha1);
                    // The rcid is written to the database only when non-empty; otherwise this call
                    // makes no database update.
                    if (!TextUtils.isEmpty(rcid)) {
                        BookInfoDBControl.getInstance().updatePubDecrypt(userId, bookId, rcid);
                    }
                    return downloadInfo;
                } catch (JSONException e) {
                    // A JSON failure falls through to return null.
                    e.printStackTrace();
                }
            }
        }
        return null;
    }
}
