/*
 * Checks the server for new chapters in the user's bookmarked books and stores what it finds.
 * doStartUpdate picks a task: BookMarkCheckTask calls updateBookMarks2, which reads bookmarks,
 * loads the user's stored book info, sends a signed request through fetchUpdatedBooks and writes
 * the returned updates with saveBookMarks. BookMarkDelayTask replaces the request when startUpdate
 * finds a check within five minutes. Both tasks share the isUpdating flag and end in notifyResult
 * or notifyFinished. The last check time is kept per user in preferences.
 */
package com.melnetro.android.features.bookshelf.bookmark;

import android.text.TextUtils;

import com.melnetro.android.DebugSwitch;
import com.melnetro.android.app.api.ApiUrls;
import com.melnetro.android.bookinfo.PayBookInfo;
import com.melnetro.android.core.account.AccountUtils;
import com.melnetro.android.core.network.loader.SignKeys;
import com.melnetro.android.core.network.loader.StringLoader;
import com.melnetro.android.core.network.model.StringResponseInfo;
import com.melnetro.android.core.network.crypto.HttpRequestUtils;
import com.melnetro.android.features.bookshelf.data.BookMarkManager;
import com.melnetro.android.features.bookshelf.data.BookShelfEvent;
import com.melnetro.android.features.bookshelf.model.BookMarkInfo;
import com.melnetro.android.features.bookshelf.model.BookMarkSummary;
import com.melnetro.android.reader.db.BookInfoDBControl;
import com.melnetro.android.utils.CommonUtils;
import com.melnetro.android.utils.Logger;
import com.melnetro.android.utils.NetworkUtils;
import com.melnetro.android.utils.PrefsUtils;
import com.melnetro.android.utils.StringUtils;
import com.melnetro.android.utils.event.bus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BookMarkUpdateManager {
    static final boolean DEBUG = DebugSwitch.DEBUG;
    private static BookMarkUpdateManager instance = null;
    /**
     * Set by the check and delay tasks while they run; doStartUpdate declines to start another
     * task while it reads true.
     */
    final AtomicBoolean isUpdating = new AtomicBoolean();

    public static synchronized BookMarkUpdateManager getInstance() {
        if (instance == null) {
            instance = new BookMarkUpdateManager();
        }
        return instance;
    }

    /**
     * Always posts an event, and swaps in the half-second delay task when a check happened within
     * the last five minutes.
     */
    public boolean startUpdate(UpdateListener updateListener, boolean runNow) {
        return this.doStartUpdate(updateListener, runNow, true, true);
    }

    /**
     * Never skips because of a recent check and passes no listener; postEvent alone decides
     * whether a BookShelfEvent is posted.
     */
    public boolean startCheck(boolean runNow, boolean postEvent) {
        return this.doStartUpdate(null, runNow, postEvent, false);
    }

    private boolean doStartUpdate(UpdateListener updateListener, boolean runNow, boolean postEvent, boolean skipIfRecent) {
        // Returns false and starts nothing while a task holds the flag; otherwise it returns true
        // whether the task runs now or later.
        if (this.isUpdating()) {
            return false;
        }
        Runnable runnable = new BookMarkCheckTask(this, updateListener, postEvent);
        if (skipIfRecent && BookMarkUpdateManager.wasCheckedRecently()) {
            runnable = new BookMarkDelayTask(this, updateListener, postEvent);
        }
        // With runNow, the task runs on the caller's thread, network request included, and this
        // method returns only after it finishes; otherwise a named background thread runs it.
        if (runNow) {
            runnable.run();
        } else {
            CommonUtils.newNamedThread(runnable, "BookMarkUpdateManager").start();
        }
        return true;
    }

    final void notifyFinished(UpdateListener updateListener) {
        if (updateListener != null) {
            CommonUtils.runOnUiThread(new NotifyFinishTask(this, updateListener));
        }
    }

    /**
     * The listener callback is posted to the UI thread, while the event is posted on the current
     * thread.
     */
    void notifyResult(UpdateListener updateListener, int affectMarkNum, boolean postEvent) {
        boolean refresh = true;
        if (updateListener != null) {
            CommonUtils.runOnUiThread(new NotifyResultTask(this, updateListener, affectMarkNum));
        }
        if (postEvent) {
            BookShelfEvent bookShelfEvent = new BookShelfEvent();
            bookShelfEvent.event = 1;
            bookShelfEvent.affectMarkNum = affectMarkNum;
            // refreshBookMarkList is true only for a positive count: 3 updates give true, 0 gives
            // false.
            if (affectMarkNum <= 0) {
                refresh = false;
            }
            bookShelfEvent.refreshBookMarkList = refresh;
            EventBus.post(bookShelfEvent);
        }
    }

    public boolean isUpdating() {
        return this.isUpdating.get();
    }

    /**
     * Returns null when no bookmarks qualify. Otherwise it saves and returns what
     * fetchUpdatedBooks produced, which may itself be null or empty. Exceptions other than JSON
     * parse errors reach the calling task.
     */
    final List<BookMarkSummary> updateBookMarks2() {
        if (DEBUG) {
            Logger.debug("BookMarkUpdateManager", "========= updateBookMarks() start ==========");
        }
        List<BookMarkInfo> bookMarks = BookMarkManager.getInstance().queryBookMarksByStatus(50);
        if (bookMarks != null && !bookMarks.isEmpty()) {
            String userId = AccountUtils.getUserId();
            BookInfoDBControl bookInfoDBControl = BookInfoDBControl.getInstance();
            // The map is keyed by book id; it supplies each book's stored catalog update time for
            // the request and the record to update afterwards.
            Map<String, PayBookInfo> map = bookInfoDBControl.queryByUserId(userId);
            List<BookMarkSummary> summaries = this.fetchUpdatedBooks(map, bookMarks);
            this.saveBookMarks(userId, map, summaries);
            if (DEBUG) {
                Logger.debug("BookMarkUpdateManager", "========= updateBookMarks() end ==========");
            }
            return summaries;
        }
        if (DEBUG) {
            Logger.debug("BookMarkUpdateManager", "   updateBookMarks(): the bookmark list need to check is empty, return");
        }
        return null;
    }

    private void saveBookMarks(String userId, Map<String, PayBookInfo> bookInfoMap, List<BookMarkSummary> summaries) {
        if (summaries != null && !summaries.isEmpty()) {
            PayBookInfo payBookInfo;
            ArrayList<PayBookInfo> arrayList = new ArrayList<PayBookInfo>();
            for (BookMarkSummary bookMarkSummary : summaries) {
                // A book with no stored record gets a new one for this user, so every summary adds
                // exactly one entry to the batch.
                payBookInfo = bookInfoMap == null ? null : bookInfoMap.get(bookMarkSummary.bookId);
                if (payBookInfo == null) {
                    payBookInfo = new PayBookInfo();
                    payBookInfo.setBookId(bookMarkSummary.bookId);
                    payBookInfo.setUserId(userId);
                }
                // Fields follow fetchUpdatedBooks: chapterCount holds the returned updateType and
                // state holds the returned chapterNum.
                payBookInfo.setCatalogUpdateTime(bookMarkSummary.timestamp);
                payBookInfo.setNeedUpdateCatalog(bookMarkSummary.chapterCount);
                payBookInfo.setMaxChapterNum(bookMarkSummary.state);
                arrayList.add(payBookInfo);
            }
            BookInfoDBControl.getInstance().updateOrCreateBookInfos(userId, arrayList);
            BookMarkManager.getInstance().applyUpdateFlags(summaries);
        }
    }

    private List<BookMarkSummary> fetchUpdatedBooks(Map<String, PayBookInfo> bookInfoMap, List<BookMarkInfo> bookMarks) {
        // With no network, nothing is sent and null is returned, so the caller saves nothing.
        if (!NetworkUtils.isNetworkAvailable()) {
            return null;
        }
        List<BookMarkSummary> result = null;
        try {
            JSONArray checkBooks = new JSONArray();
            for (BookMarkInfo bookMarkInfo : bookMarks) {
                String bookId = bookMarkInfo.getBookId();
                PayBookInfo payBookInfo = bookInfoMap == null ? null : bookInfoMap.get(bookId);
                int chapterNum = bookMarkInfo.getMaxChapter();
                long anyUpTime = payBookInfo != null ? payBookInfo.getCatalogUpdateTime() : 0L;
                // Books that were never read and have no catalog update time are not checked
                if (chapterNum <= 0 && anyUpTime <= 0L) {
                    continue;
                }
                JSONObject item = new JSONObject();
                item.put("bookId", bookId);
                item.put("chapterNum", chapterNum);
                item.put("anyUpTime", anyUpTime);
                checkBooks.put(item);
            }
            // If every book was skipped, for example all with chapterNum 0 and no stored update
            // time, no request is made.
            if (checkBooks.length() < 1) {
                if (DEBUG) {
                    Logger.debug("BookMarkUpdateManager",
                            "   requestCheckBookUpdate: return, all book of list is already need update, or have not read all book.");
                }
                return null;
            }
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("checkBooks", checkBooks.toString());
            // The request carries the book list as a JSON string plus the current time in seconds;
            // HttpRequestUtils adds the signing parameters using sign key 1.
            params.put("timestamp", String.valueOf(CommonUtils.currentTimeSeconds()));
            HashMap<String, String> requestParams = HttpRequestUtils.getRequestParams(params, SignKeys.getSignKey(1));
            String url = ApiUrls.getBookCheckupUrl();
            StringResponseInfo responseInfo = StringLoader.loadPostInfo(url, requestParams);
            if (responseInfo != null && responseInfo.isSuccess()) {
                String data = responseInfo.getData();
                if (!TextUtils.isEmpty(data)) {
                    // The data is a JSON object keyed by book id, and each value holds updateType,
                    // anyUpTime, chapterNum and upChapterNum.
                    JSONObject object = new JSONObject(data);
                    JSONArray names = object.names();
                    int count = names == null ? 0 : names.length();
                    result = new ArrayList<BookMarkSummary>();
                    for (int index = 0; index < count; index++) {
                        BookMarkSummary bookMarkSummary = new BookMarkSummary();
                        String bookId = names.getString(index);
                        JSONObject item = object.optJSONObject(bookId);
                        int updateType = item.optInt("updateType");
                        // Only updateType 1 or 2 yields a summary, so a successful response can
                        // still produce an empty list.
                        if (updateType == 1 || updateType == 2) {
                            bookMarkSummary.bookId = bookId;
                            bookMarkSummary.timestamp = item.optLong("anyUpTime");
                            bookMarkSummary.chapterCount = item.optInt("updateType");
                            bookMarkSummary.state = item.optInt("chapterNum");
                            // upChapterNum lands in type, which BookMarkCheckTask counts when it
                            // is above zero.
                            bookMarkSummary.type = item.optInt("upChapterNum");
                            result.add(bookMarkSummary);
                        }
                    }
                }
            }
            if (DEBUG) {
                Logger.info("BookMarkUpdateManager", "   url= " + url);
                Logger.info("BookMarkUpdateManager", "   requestParams= " + requestParams.toString());
                Logger.info("BookMarkUpdateManager", "   httpResponseInfo= " + responseInfo);
                Logger.info("BookMarkUpdateManager", "   has update book Size= " + (result == null ? 0 : result.size()));
            }
            return result;
        } catch (JSONException e) {
            if (DEBUG) {
                e.printStackTrace();
                Logger.error("BookMarkUpdateManager", "   requestCheckBookUpdate() parse error: " + e);
            }
        }
        // Reached only after a JSON error. result is null if parsing failed before the list was
        // created; otherwise it holds the summaries gathered so far.
        return result;
    }

    /**
     * True when the current user's stored time is under 300000 ms old. For example, a check 2
     * minutes ago gives 120000 < 300000, so true. With no stored time, the default 0 makes it
     * false.
     */
    public static boolean wasCheckedRecently() {
        long lastTime = PrefsUtils.getLong(BookMarkUpdateManager.getCheckTimeKey(), 0L);
        if (System.currentTimeMillis() - lastTime < 300000L) {
            return true;
        }
        return false;
    }

    static void recordCheckTime() {
        long now = System.currentTimeMillis();
        PrefsUtils.setLong(BookMarkUpdateManager.getCheckTimeKey(), now);
    }

    private static String getCheckTimeKey() {
        // Prefixing with the user id gives each account its own check time.
        return StringUtils.valueOrDefault(AccountUtils.getUserId(), "") + "_bookmark_check_update_last_time";
    }

    /**
     * onResult receives the count of books with new chapters after a completed check; onFinished
     * is called instead when the check threw. Both run on the UI thread.
     */
    public static interface UpdateListener {
        public void onResult(int count);

        public void onFinished();
    }

}
