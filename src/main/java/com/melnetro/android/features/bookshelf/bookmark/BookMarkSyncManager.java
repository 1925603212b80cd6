/*
 * Pushes local bookmark changes to a book-cloud endpoint and, when asked, pulls the server's
 * bookmarks back, then merges both into the local store through BookMarkManager.
 * requestSyncBookMark checks the network and account activation, claims the shared isSyncing flag,
 * and runs a BookMarkSyncTask either inline or on a named thread; that task calls doSyncBookMark.
 * doSyncBookMark builds the request with buildSyncParams, posts it, turns each returned entry into
 * a BookMarkInfo with parseBookMark, and hands everything to updateSyncMarksToDb. Results reach
 * the UI thread as a SyncCallbackTask when the sync fails or is skipped, or as a
 * BookMarkNotifyTask when it succeeds. The instance is a lazily created singleton, so every caller
 * shares one isSyncing flag and a request made while a sync holds it is turned away.
 */
package com.melnetro.android.features.bookshelf.bookmark;

import android.text.TextUtils;

import com.melnetro.android.DebugSwitch;
import com.melnetro.android.app.api.ApiUrls;
import com.melnetro.android.core.account.AccountProvider;
import com.melnetro.android.core.network.loader.SignKeys;
import com.melnetro.android.core.network.loader.StringLoader;
import com.melnetro.android.core.network.model.StringResponseInfo;
import com.melnetro.android.core.network.crypto.HttpHelper;
import com.melnetro.android.core.network.crypto.HttpRequestUtils;
import com.melnetro.android.features.bookshelf.BookShelfCallback;
import com.melnetro.android.features.bookshelf.data.BookMarkManager;
import com.melnetro.android.features.bookshelf.model.BookMarkInfo;
import com.melnetro.android.utils.CommonUtils;
import com.melnetro.android.utils.Logger;
import com.melnetro.android.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BookMarkSyncManager {
    private static final String TAG = "BookMarkSyncManager";
    private static final boolean DEBUG = DebugSwitch.DEBUG;

    private final String flagFalse = "0";
    private final String flagTrue = "1";
    /**
     * Claimed in requestSyncBookMark and released only in the finally block of doSyncBookMark, so
     * it stays set across the thread hop and is freed even when the sync throws.
     */
    private final AtomicBoolean isSyncing = new AtomicBoolean();
    /**
     * Read on the UI thread by SyncCallbackTask, which skips the call when it is null, so a sync
     * still runs without a listener.
     */
    BookShelfCallback listener;

    private static BookMarkSyncManager instance;

    private BookMarkSyncManager() {
    }

    /**
     * Synchronized so two threads calling at once cannot create two instances, which would give
     * them separate isSyncing flags.
     */
    public static synchronized BookMarkSyncManager getInstance() {
        if (instance == null) {
            instance = new BookMarkSyncManager();
        }
        return instance;
    }

    /**
     * 同步书签
     *
     * @param isPullData true;同步并拉数据
     */
    public void syncBookMarks(boolean isPullData) {
        // Runs the whole request and the database merge on the calling thread, with sync events
        // turned on.
        requestSyncBookMark(isPullData, false, true);
    }

    /**
     * 异步同步书签
     *
     * @param isPullData true;同步并拉数据
     */
    public void syncBookMarksAsync(boolean isPullData) {
        // Starts a named background thread and returns at once; sync events are turned off on this
        // path.
        requestSyncBookMark(isPullData, true, false);
    }

    /**
     * 请求同步书签
     *
     * @param isPullData   true;同步并拉数据
     * @param asyncThread  true:异步同步
     * @param sendEventBus true:发送同步事件
     */
    public void requestSyncBookMark(boolean isPullData, boolean asyncThread, boolean sendEventBus) {
        if (DEBUG) {
            Logger.debug(TAG, "========== requestSyncBookMark: begin =========");
            Logger.info(TAG, "    isPullData = " + isPullData + ", async = " + asyncThread + ", sendEventBus = " + sendEventBus);
        }
        boolean hasNet = NetworkUtils.isNetworkAvailable();
        boolean isActivated = AccountProvider.getAccountManager().isActivated();
        // Only when both network and activation hold does compareAndSet try to claim the flag, and
        // isSync is then true when another sync already owns it. Example: flag false, network up,
        // activated: the swap succeeds, isSync is false and the task runs with the flag now set.
        // Flag already true: the swap fails, isSync is true and the request is dropped. Without
        // network or activation the flag is only read, never claimed.
        boolean isSync = hasNet && isActivated ? !isSyncing.compareAndSet(false, true) : isSyncing.get();
        if (!isSync && hasNet && isActivated) {
            if (DEBUG) Logger.debug(TAG, "   sync BookMark request server ...");
            Runnable runnable = new BookMarkSyncTask(this, isPullData, sendEventBus);
            if (asyncThread) {
                Thread thread = CommonUtils.newNamedThread(runnable, TAG);
                thread.start();
            } else {
                // Blocks the caller until the merge is done; the callbacks are still posted to the
                // UI thread afterwards.
                runnable.run();
            }
        } else {
            // A dropped request posts no callback and leaves isSyncing as it found it.
            if (DEBUG)
                Logger.debug(TAG, "=========   sync BookMark return: isSync= " + isSync + ",hasNet= " + hasNet + ",isActivated= " + isActivated);
        }
    }

    /**
     * Clears isSyncing on every exit, releasing the flag requestSyncBookMark claimed before
     * starting it. success turns true only when the server answers with success and
     * updateSyncMarksToDb returns without throwing; a null or unsuccessful response, an exception,
     * or nothing to send all leave it false.
     */
    final void doSyncBookMark(boolean isPullData, boolean sendEventBus) {
        boolean success = false;
        List<BookMarkInfo> pullMarks = null;
        int affectMarkNum = 0;
        boolean hasMarksNeedSave = false;
        try {
            HashMap<String, String> requestParams = new HashMap<String, String>();
            String token = HttpHelper.getTimestamp() + "";
            requestParams.put("timestamp", token);
            // The server is asked to return its bookmark list only when isPullData is true.
            requestParams.put("getData", isPullData ? flagTrue : flagFalse);
            requestParams.put("source", String.valueOf(1));
            // 准备并获取推送、删除列表
            List<String> modifyBids = new ArrayList<>();
            List<String> deleteBids = new ArrayList<>();
            // Taken before the local marks are read, so updateSyncMarksToDb can later find marks
            // edited while the request was in flight.
            long startTime = CommonUtils.currentTimeSeconds();
            // Fills the bookmarks and clientBids params and collects the bookIds being pushed as
            // modified or deleted.
            buildSyncParams(BookMarkManager.getInstance().getAllBookMarks(), requestParams, modifyBids, deleteBids);
            // With nothing to pull and nothing changed locally no request is sent; success stays
            // false, so only the end callback fires.
            if (isPullData || !modifyBids.isEmpty() || !deleteBids.isEmpty()) {
                // The built map is replaced by the one HttpRequestUtils returns, signed with a key
                // from SignKeys; the debug log below prints this returned map.
                requestParams = HttpRequestUtils.getRequestParams(requestParams, SignKeys.getSignKey(6));

                String url = ApiUrls.getBookCloudUrl();
                StringResponseInfo httpResponseInfo = StringLoader.loadPostInfo(url, requestParams);
                if (DEBUG) {
                    Logger.debug(TAG, "   url= " + url);
                    Logger.debug(TAG, "   requestParams= " + requestParams.toString());
                    Logger.debug(TAG, "   httpResponseInfo= " + httpResponseInfo);
                }
                // 处理返回的书签列表
                if (httpResponseInfo != null && httpResponseInfo.isSuccess()) {

                    String result = httpResponseInfo.getData();
                    if (!TextUtils.isEmpty(result)) {
                        JSONObject resultObject = new JSONObject(result);
                        JSONArray bookmarks = resultObject.optJSONArray("bookmarks");

                        // A missing or empty bookmarks array gives 0, which skips parsing and
                        // leaves pullMarks null.
                        int markCount = bookmarks == null ? 0 : bookmarks.length();
                        //记录影响的条目数
                        affectMarkNum = markCount;
                        if (markCount > 0) {
                            pullMarks = new ArrayList<BookMarkInfo>(markCount);
                            for (int index = 0; index < markCount; index++) {
                                JSONObject markData = bookmarks.optJSONObject(index);
                                BookMarkInfo bookMark = parseBookMark(markData);
                                if (bookMark != null) pullMarks.add(bookMark);
                            }
                        }
                    }

                    if (DEBUG)
                        Logger.info(TAG, "   requestSyncBookmark use time: " + (CommonUtils.currentTimeSeconds() - startTime) + " s");
                    // && binds tighter than ||, so this is true when anything was pulled or
                    // anything was pushed. It is taken before updateSyncMarksToDb trims modifyBids
                    // or adds pulled deletions to deleteBids.
                    hasMarksNeedSave = pullMarks != null && !pullMarks.isEmpty() || !modifyBids.isEmpty() || !deleteBids.isEmpty();
                    // Still inside the try, so a failure in the database merge also reports the
                    // sync as failed.
                    updateSyncMarksToDb(startTime, pullMarks, modifyBids, deleteBids);
                    success = true;
                }
            } else {
                if (DEBUG)
                    Logger.error(TAG, "   Do not need to pull down the bookmark and the local has not been changed, break sync bookmark");
            }
        } catch (Exception e) {
            // Catches JSON parse errors and anything thrown by the request or the merge; the sync
            // then ends as failed.
            Logger.error(TAG, "addPushMarkParams() error: " + e);
        } finally {
            // 同步未成功时只回调结束
            if (!success) {
                // A skipped sync also lands here, since success was never set for it.
                notifySyncEnd();
            }
            // In finally so that an exception cannot leave the flag set and block every later
            // sync.
            isSyncing.set(false);
        }
        // 同步成功时发送通知并刷新UI
        if (success) {
            // Posted only after isSyncing is released, so a new request can start before this
            // result reaches the UI thread.
            notifySyncResult(affectMarkNum, sendEventBus, hasMarksNeedSave);
        }
    }

    /**
     * Runs listener.onSyncFinished through SyncCallbackTask on the UI thread, whatever thread the
     * sync used.
     */
    private void notifySyncEnd() {
        CommonUtils.runOnUiThread(new SyncCallbackTask(this));
    }

    /**
     * 同步结果通知
     *
     * @param affectMarkNum 同步拉取的更新数量
     * @param postEvent     是否发送EventBus
     * @param changed       数据是否改变
     */
    private void notifySyncResult(int affectMarkNum, boolean postEvent, boolean changed) {
        // Packs the three values into a BookMarkNotifyTask and runs it on the UI thread.
        CommonUtils.runOnUiThread(new BookMarkNotifyTask(this, affectMarkNum, postEvent, changed));
    }

    /**
     * 构建书签同步接口所需参数
     * clientBids：书籍id到更新时间的映射
     * bookmarks：仅包含本地新增、修改或删除的记录
     */
    private void buildSyncParams(List<BookMarkInfo> marks, HashMap<String, String> requestParams, List<String> modifyBids, List<String> deleteBids) throws JSONException {
        // Only marks with source 1 are considered. Both collections are written into requestParams
        // as JSON strings, so an empty shelf still sends an empty array and an empty object.
        JSONArray bookmarks = new JSONArray();
        JSONObject clientBids = new JSONObject();
        for (BookMarkInfo mark : marks) {
            int source = mark.getSource();
            // Marks of any other source, including the -1 default, appear in neither clientBids
            // nor bookmarks.
            if (source != 1) {
                continue;
            }
            // Every source-1 mark is listed here, even unchanged ones; a repeated bookId
            // overwrites the earlier time because JSONObject.put replaces the value.
            clientBids.put(mark.getBookId(), mark.getUpdateTime());
            int changeType = mark.getChangeType();
            // changeType 0 means no local change, so the mark is reported only through clientBids.
            if (changeType == 0) {
                continue;
            }
            JSONObject object = new JSONObject();
            object.put("bookId", mark.getBookId());
            object.put("topClass", mark.getTopClass());
            object.put("updateTime", mark.getUpdateTime());
            object.put("source", mark.getSource());

            // A deletion sends just the base fields with action 3; changeType 1 or 2 adds the full
            // reading position and sends the type itself as action.
            if (changeType == 3) {
                object.put("action", 3);
                deleteBids.add(mark.getBookId());
            } else if (changeType == 1 || changeType == 2) {
                object.put("chapterId", mark.getChapterId());
                object.put("orderId", mark.getOrderId());
                object.put("readTime", mark.getReadTime());
                object.put("percent", mark.getReadPercent());
                object.put("maxChapter", mark.getMaxChapter());
                object.put("offset", mark.getReadOffset());
                object.put("offsetType", mark.getOffsetType());
                object.put("action", mark.getChangeType());
                object.put("format", mark.getFormat());
                modifyBids.add(mark.getBookId());
            }
            // Added after either branch, so each mark with a non-zero changeType yields one array
            // entry.
            bookmarks.put(object);

        }
        String bookmarksString = bookmarks.toString();
        String clientBidsString = clientBids.toString();
        requestParams.put("bookmarks", bookmarksString);
        requestParams.put("clientBids", clientBidsString);
        if (DEBUG) {
            Logger.info(TAG, "   clientBids= " + clientBids);
            Logger.info(TAG, "   bookmarks= " + bookmarks);
            Logger.info(TAG, "   modifyBids= " + modifyBids);
            Logger.info(TAG, "   deleteBids= " + deleteBids);
        }
    }

    /**
     * Returns null for a null entry or one without a bookId, which the caller skips. Missing
     * fields fall back to the opt defaults, so a server mark without source or percent gets 0
     * rather than the class's -1, and a missing action gives changeType 0 instead of the default
     * 1.
     */
    private BookMarkInfo parseBookMark(JSONObject markData) {
        BookMarkInfo bookMark = null;
        if (markData != null) {
            bookMark = new BookMarkInfo();
            bookMark.setBookId(markData.optString("bookId"));
            bookMark.setBookName(markData.optString("bookName"));
            if (TextUtils.isEmpty(bookMark.getBookId())) {
                return null;
            }
            bookMark.setSource(markData.optInt("source"));
            bookMark.setTopClass(markData.optInt("topClass"));
            bookMark.setChapterId(markData.optString("chapterId"));
            bookMark.setOrderId(markData.optInt("orderId"));
            bookMark.setReadTime(markData.optLong("readTime"));
            bookMark.setReadPercent(markData.optInt("percent"));
            bookMark.setMaxChapter(markData.optInt("maxChapter"));
            bookMark.setReadOffset(markData.optLong("offset"));
            bookMark.setOffsetType(markData.optInt("offsetType"));
            bookMark.setCoverUrl(markData.optString("cover"));
            bookMark.setUpdateTime(markData.optLong("updateTime"));
            // The server's action becomes changeType; updateSyncMarksToDb treats 3 as a deletion.
            bookMark.setChangeType(markData.optInt("action"));
            bookMark.setFormat(markData.optString("format"));
        }
        return bookMark;
    }

    /**
     * 更新同步结果至DB
     *
     * @param startTime   开始更新的时间戳
     * @param pullMarks   拉取到的书签列表
     * @param modifyBids  需要推送的书签列表
     * @param deleteBids  删除列表
     */
    private void updateSyncMarksToDb(long startTime, List<BookMarkInfo> pullMarks, List<String> modifyBids, List<String> deleteBids) {
        // 拉取到的已删除书签（action 3）也加入删除列表
        if (pullMarks != null && !pullMarks.isEmpty()) {
            // Pulled entries with action 3 are added to deleteBids unless already there, so local
            // and server deletions reach BookMarkManager in one list.
            for (BookMarkInfo bookMark : pullMarks) {
                String bid = bookMark.getBookId();
                if (bookMark.getChangeType() == 3 && !deleteBids.contains(bid))
                    deleteBids.add(bid);
            }
        }
        // 同步期间本地又有改动的书签，从修改列表中移除
        List<BookMarkInfo> storeIncremental = BookMarkManager.getInstance().queryBookMarksSince(startTime);
        if (storeIncremental != null && !storeIncremental.isEmpty()) {
            for (BookMarkInfo localMark : storeIncremental) {
                String bid = localMark.getBookId();
                // List.remove(Object) drops the first matching bookId; the contains check just
                // skips ids that are not being pushed.
                if (modifyBids.contains(bid)) {
                    modifyBids.remove(bid);
                }
            }
        }
        // pullMarks may still be null here when nothing was pulled.
        BookMarkManager.getInstance().syncBookMarks(pullMarks, modifyBids, deleteBids);
        if (DEBUG)
            Logger.info(TAG, "   updateSyncMarks to DB use time: " + (CommonUtils.currentTimeSeconds() - startTime) + " s");
    }

}
