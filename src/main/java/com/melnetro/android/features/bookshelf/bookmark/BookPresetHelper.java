/*
 * Seeds a user's bookshelf once with books listed in a bundled asset. presetBook2 checks a
 * per-user done flag and parses the asset through loadPresetBooks. It turns each book into a
 * bookmark and saves them all in one batch. It then flags each saved book, and the user, in
 * VersionPreferences. isPresetBook2 reads the per-book flag back.
 */
package com.melnetro.android.features.bookshelf.bookmark;

import com.melnetro.android.DebugSwitch;
import com.melnetro.android.app.VersionPreferences;
import com.melnetro.android.bookinfo.PayBookInfo;
import com.melnetro.android.features.bookshelf.data.BookMarkFactory;
import com.melnetro.android.features.bookshelf.data.BookMarkManager;
import com.melnetro.android.features.bookshelf.model.BookMarkInfo;
import com.melnetro.android.reader.business.BookApi;
import com.melnetro.android.utils.CommonUtils;
import com.melnetro.android.utils.FileUtils;
import com.melnetro.android.utils.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class BookPresetHelper {
    private static final boolean DEBUG = DebugSwitch.DEBUG;

    public static void presetBook2(String userId) {
        // Only the done flag prevents a repeat. It is set only after a successful save, so a
        // failed save lets the next call try again.
        if (BookPresetHelper.isPresetDone(userId)) {
            return;
        }
        if (DEBUG) {
            Logger.info("BookPresetHelper", "============ presetBook() start ============ userId: " + userId);
        }
        long startTime = System.currentTimeMillis();
        List<PayBookInfo> books = BookPresetHelper.loadPresetBooks(userId);
        if (DEBUG) {
            // books is never null, because loadPresetBooks returns an empty list on failure.
            Logger.info("BookPresetHelper", "   loadBookList: time= " + (System.currentTimeMillis() - startTime) + ", bookSize = " + books.size());
        }
        ArrayList<BookMarkInfo> arrayList = new ArrayList<BookMarkInfo>();
        long readTime = CommonUtils.currentTimeSeconds();
        for (PayBookInfo payBookInfo : books) {
            BookMarkInfo bookMarkInfo = BookMarkFactory.createFromDownload(payBookInfo);
            if (bookMarkInfo != null) {
                bookMarkInfo.setUpdateTime(0L);
                // Each preset book gets a distinct read time so their order is kept
                bookMarkInfo.setReadTime(readTime);
                // Starting from the current time in seconds, three books at 1000 get read times
                // 1000, 1001 and 1002.
                readTime++;
                arrayList.add(bookMarkInfo);
            }
        }
        // If this returns true for an empty list, the user is still marked done, so an unreadable
        // asset is not retried.
        boolean saved = BookMarkManager.getInstance().updateBookMarks(arrayList, false);
        if (saved && !arrayList.isEmpty()) {
            for (BookMarkInfo bookMarkInfo : arrayList) {
                BookPresetHelper.setPresetBook2(userId, bookMarkInfo.getBookId());
            }
        }
        if (saved) {
            BookPresetHelper.markPresetDone(userId);
        }
        if (DEBUG) {
            Logger.info("BookPresetHelper", "   presetBook() saveSuccess: " + saved + ", size: " + arrayList.size() + ", user time: " + (System.currentTimeMillis() - startTime));
            Logger.info("BookPresetHelper", "============ presetBook() end ============ user time: " + (System.currentTimeMillis() - startTime));
        }
    }

    /**
     * Each array element is read as a string and parsed by BookApi.parseBookJson, and null results
     * are skipped. Any exception ends parsing but keeps the books already added, so the list may
     * be partial or empty.
     */
    private static List<PayBookInfo> loadPresetBooks(String userId) {
        ArrayList<PayBookInfo> arrayList = new ArrayList<PayBookInfo>();
        try {
            String json = FileUtils.readAssetAsString("preset/bookmark/books.json");
            JSONArray jSONArray = new JSONArray(json);
            for (int index = 0; index < jSONArray.length(); ++index) {
                PayBookInfo payBookInfo = BookApi.parseBookJson(userId, jSONArray.getString(index), false);
                if (payBookInfo == null) continue;
                arrayList.add(payBookInfo);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return arrayList;
    }

    private static boolean isPresetDone(String userId) {
        // The key prefix "preset_book_" differs from the per-book prefix "presetBook_", so the
        // done flag never shares a key with a book flag.
        return VersionPreferences.getInstance().getBoolean("preset_book_" + userId, false);
    }

    private static void markPresetDone(String userId) {
        VersionPreferences.getInstance().setBoolean("preset_book_" + userId, true);
    }

    private static void setPresetBook2(String userId, String bookId) {
        String key = BookPresetHelper.buildPresetKey(userId, bookId);
        VersionPreferences.getInstance().setBoolean(key, true);
        Logger.error("BookPresetHelper", "setPresetBook() key= " + key);
    }

    /**
     * Returns false for any book that presetBook2 did not flag for this exact user id.
     */
    public static boolean isPresetBook2(String userId, String bookId) {
        String key = BookPresetHelper.buildPresetKey(userId, bookId);
        boolean result = VersionPreferences.getInstance().getBoolean(key, false);
        Logger.error("BookPresetHelper", "isPresetBook() key= " + key + ", result = " + result);
        return result;
    }

    private static String buildPresetKey(String userId, String bookId) {
        // For example, user 42 and book 7 give presetBook_42_7.
        return "presetBook_" + userId + "_" + bookId;
    }
}
