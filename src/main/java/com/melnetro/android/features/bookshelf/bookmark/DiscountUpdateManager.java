/*
 * Asks a discount endpoint which bookshelf books are discounted and saves any change in discount
 * type to the paid-book database. startDiscountUpdate claims the isUpdating flag and runs a
 * DiscountUpdateTask inline or on a named thread; the task calls requestCheckBookDiscount, which
 * releases the flag when done. The check reads bookmarks from BookMarkManager, fetches discount
 * info with requestDiscountInfo, and on success updateDiscountBookList compares it with stored
 * PayBookInfo rows and writes only the differences. A BookShelfEvent with the count of changed
 * books is then posted through EventBusUtils when postEvent is set. Each instance has its own
 * flag, so the single-run guard holds only per instance.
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
import com.melnetro.android.features.bookshelf.model.DiscountInfo;
import com.melnetro.android.reader.db.BookInfoDBControl;
import com.melnetro.android.utils.CommonUtils;
import com.melnetro.android.utils.Logger;
import com.melnetro.android.utils.NetworkUtils;
import com.melnetro.android.utils.event.bus.EventBusUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DiscountUpdateManager {
    private static final String TAG = "UpdateBookDiscountManager";

    public static final boolean DEBUG = DebugSwitch.DEBUG;
    /**
     * Claimed by startDiscountUpdate and cleared in the finally of requestCheckBookDiscount, so a
     * check that throws still frees it.
     */
    private final AtomicBoolean isUpdating = new AtomicBoolean();

    /**
     * Returns true once a check has started, not once it has succeeded; with onUI false the work
     * is still running when this returns. false means a check was already in progress.
     */
    public boolean checkDiscount(boolean onUI) {
        return startDiscountUpdate(onUI, true);
    }

    private boolean startDiscountUpdate(boolean onUI, boolean postEvent) {
        boolean status;
        // A failed swap means another check holds the flag, so nothing runs and false is returned.
        if (!isUpdating.compareAndSet(false, true)) {
            status = false;
        } else {
            Runnable runnable = new DiscountUpdateTask(this, postEvent);
            if (onUI) {
                // Runs the network request and the database writes on the calling thread, which
                // waits until they finish.
                runnable.run();
            } else {
                Thread thread = CommonUtils.newNamedThread(runnable, TAG);
                thread.start();
            }
            status = true;
        }
        return status;
    }

    /**
     * 请求后台检查书籍有无打折
     *
     * @param postEvent 是否发送通知
     * @return 是否检查成功
     */
    final boolean requestCheckBookDiscount(boolean postEvent) {
        // success only means nothing threw: an empty shelf, no network or a failed response all
        // make checkDiscountBookMarks return null, which still counts as success with 0 changes.
        boolean success = false;
        int affectMarkNum = 0;
        // Sets the flag even if it is already set, so a direct call that skips startDiscountUpdate
        // also marks the check as running.
        isUpdating.set(true);
        try {
            List<PayBookInfo> payBookInfoList = checkDiscountBookMarks();
            // The count of PayBookInfo rows written; null becomes 0.
            affectMarkNum = payBookInfoList == null ? 0 : payBookInfoList.size();
            success = true;
        } catch (Exception e) {
            e.printStackTrace();
            if (DEBUG) Logger.error(TAG, "   requestCheckBookDiscount() error: " + e);
        } finally {
            isUpdating.set(false);
        }
        if (success) {
            postBookShelfEvent(affectMarkNum, postEvent);
        }
        return success;
    }

    /**
     * Posts only when asked. Example: 3 changed books give event 2 with affectMarkNum 3 and
     * refreshBookMarkList true; 0 changes still post, with the refresh flag false.
     */
    private void postBookShelfEvent(int affectMarkNum, boolean postEvent) {
        if (postEvent) {
            BookShelfEvent bookShelfEvent = new BookShelfEvent();
            bookShelfEvent.event = 2;
            bookShelfEvent.affectMarkNum = affectMarkNum;
            bookShelfEvent.refreshBookMarkList = affectMarkNum > 0;
            EventBusUtils.post(bookShelfEvent);
        }
    }

    /**
     * The value can change right after it is read, since checks run on other threads.
     */
    public boolean isUpdating() {
        return isUpdating.get();
    }

    /**
     * 检查书架书签的折扣
     */
    private List<PayBookInfo> checkDiscountBookMarks() {
        List<PayBookInfo> updateResult = null;
        if (DEBUG) Logger.debug(TAG, "========= checkDiscountBookMarks: start ==========");
        String userId = AccountUtils.getUserId();
        List<BookMarkInfo> bookMarks = BookMarkManager.getInstance().queryBookMarksByTag(50);

        // Returns null without any request, which the caller reports as 0 changes.
        if (bookMarks == null || bookMarks.isEmpty()) {
            // 书架为空，不用联网请求折扣信息，直接返回
            if (DEBUG)
                Logger.error(TAG, "   checkDiscountBookMarks: the bookmark list need to check is empty, return");
            return updateResult;
        }

        boolean isDiscountChanged = false;
        // 开始检查折扣信息
        Map<String, DiscountInfo> checkResultInfo = new HashMap<>();
        // True only when the network is up and the response parsed; otherwise no database row is
        // touched.
        isDiscountChanged = requestDiscountInfo(bookMarks, checkResultInfo);
        if (isDiscountChanged) {
            updateResult = updateDiscountBookList(userId, bookMarks, checkResultInfo);
            // Reassigned only for the debug log; the returned list is what the caller counts.
            isDiscountChanged = updateResult != null && !updateResult.isEmpty();
        }

        if (DEBUG)
            Logger.debug(TAG, "========= checkDiscountBookMarks: end ========== isDiscountChanged= " + isDiscountChanged);
        return updateResult;
    }

    /**
     * Walks every bookmark, not just the ones in the response, so a book the server no longer
     * lists is treated as having discount type 0.
     */
    private List<PayBookInfo> updateDiscountBookList(String userId, List<BookMarkInfo> bookMarks, Map<String, DiscountInfo> checkResultInfo) {
        List<PayBookInfo> result = null;
        if (bookMarks != null && !bookMarks.isEmpty()) {
            List<PayBookInfo> needUpdate = new ArrayList<PayBookInfo>();
            Map<String, PayBookInfo> payedBookMap = BookInfoDBControl.getInstance().queryByUserId(userId);
            for (BookMarkInfo bookMark : bookMarks) {
                String bookId = bookMark.getBookId();
                // Only type 11 is kept; any other server value and a missing entry both become 0.
                // Example: disType 5 gives 0, disType 11 gives 11.
                int newDiscountType = 0;
                if (checkResultInfo.containsKey(bookId)) {
                    DiscountInfo discountInfo = checkResultInfo.get(bookId);
                    newDiscountType = discountInfo.discountType == 11 ? discountInfo.discountType : 0;
                }

                // A book with no stored row gets a new one only when it is discounted; type 0
                // creates nothing.
                if (payedBookMap == null || !payedBookMap.containsKey(bookId)) {
                    // 当前数据库不存在
                    if (newDiscountType == 11) {
                        PayBookInfo payBookInfo = new PayBookInfo();
                        payBookInfo.setBookId(bookId);
                        payBookInfo.setUserId(userId);
                        payBookInfo.setDisType(newDiscountType);
                        payBookInfo.setBookName(bookMark.getBookName());
                        payBookInfo.setNeedUpdateCatalog(2);
                        needUpdate.add(payBookInfo);
                    }
                } else {
                    PayBookInfo payBookInfo = payedBookMap.get(bookId);
                    // An existing row changes only when its type differs. Example: stored 11 and
                    // now 0 because the book left the response is saved as 0; stored 0 and still 0
                    // is left alone.
                    if (payBookInfo.getDisType() != newDiscountType) {
                        payBookInfo.setDisType(newDiscountType);
                        payBookInfo.setNeedUpdateCatalog(2);
                        needUpdate.add(payBookInfo);
                    }
                }
            }
            // Both calls run even when needUpdate is empty. A failed save returns null, so the
            // caller reports 0 changes, though applyReadProgresses has already received the list;
            // an empty list after a good save also counts as 0.
            boolean isSuccess = BookInfoDBControl.getInstance().updateOrCreateBookInfos(userId, needUpdate);
            BookMarkManager.getInstance().applyReadProgresses(needUpdate);
            if (DEBUG)
                Logger.info(TAG, "updateDiscountBookList: " + (checkResultInfo == null ? 0 : checkResultInfo.size()) + "need update discountType book size = " + needUpdate.size() + ", saveSuccess= " + isSuccess);
            result = isSuccess ? needUpdate : null;
        }
        return result;
    }

    /**
     * 请求书签对应书籍的折扣信息
     *
     * @param bookMarks       需要检查的书签
     * @param checkResultInfo 输出：bookId 到折扣信息的映射
     * @return 是否请求并解析成功
     */
    private boolean requestDiscountInfo(List<BookMarkInfo> bookMarks, Map<String, DiscountInfo> checkResultInfo) {
        boolean isNeedCheck = false;
        if (NetworkUtils.isNetworkAvailable()) {
            boolean success = false;
            try {
                // Every bookmark's id goes into one JSON array string, sent with a timestamp in
                // seconds and signed through HttpRequestUtils with a key from SignKeys.
                JSONArray bookIds = new JSONArray();
                for (BookMarkInfo bookMark : bookMarks) {
                    bookIds.put(bookMark.getBookId());
                }
                HashMap<String, String> requestParams = new HashMap<String, String>();
                requestParams.put("bookIds", bookIds.toString());
                requestParams.put("timestamp", String.valueOf(CommonUtils.currentTimeSeconds()));
                requestParams = HttpRequestUtils.getRequestParams(requestParams, SignKeys.getSignKey(8));

                String url = ApiUrls.getBookDisinfoUrl();
                StringResponseInfo httpResponseInfo = StringLoader.loadPostInfo(url, requestParams);
                if (httpResponseInfo != null && httpResponseInfo.isSuccess()) {
                    String result = httpResponseInfo.getData();
                    if (!TextUtils.isEmpty(result)) {
                        JSONObject resultObject = new JSONObject(result);
                        JSONArray discountResult = resultObject.optJSONArray("disInfos");
                        int dataCount = discountResult == null ? 0 : discountResult.length();
                        for (int i = 0; i < dataCount; i++) {
                            DiscountInfo discountInfo = new DiscountInfo();
                            JSONObject infoData = discountResult.optJSONObject(i);
                            discountInfo.bookId = infoData.optString("bookId");
                            discountInfo.discountType = infoData.optInt("disType");
                            // A repeated bookId in the response overwrites the earlier entry.
                            checkResultInfo.put(discountInfo.bookId, discountInfo);
                        }
                        // Set whenever the body is non-empty, even if disInfos is absent; the map
                        // then stays empty and every stored discount is later reset to 0.
                        success = true;
                    }
                }
                if (DEBUG) {
                    Logger.info(TAG, "   url= " + url);
                    Logger.info(TAG, "   requestParams= " + requestParams.toString());
                    Logger.info(TAG, "   httpResponseInfo= " + httpResponseInfo);
                    Logger.info(TAG, "   has discount book Size= " + (checkResultInfo == null ? 0 : checkResultInfo.size()));
                }
            } catch (JSONException e) {
                if (DEBUG) Logger.error(TAG, "   requestCheckBookDiscount() parse error: " + e);
            }
            isNeedCheck = success;
        }
        return isNeedCheck;
    }
}
