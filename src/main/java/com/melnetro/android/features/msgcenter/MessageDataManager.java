package com.melnetro.android.features.msgcenter;

import android.util.Pair;
import android.util.SparseArray;

import com.melnetro.android.DebugSwitch;
import com.melnetro.android.app.api.ApiUrls;
import com.melnetro.android.core.account.AccountProvider;
import com.melnetro.android.core.account.OnAccountStatusChangedListener;
import com.melnetro.android.core.network.loader.SignKeys;
import com.melnetro.android.core.network.loader.StringLoader;
import com.melnetro.android.core.network.model.StringResponseInfo;
import com.melnetro.android.core.network.crypto.HttpHelper;
import com.melnetro.android.core.network.crypto.HttpRequestUtils;
import com.melnetro.android.task.Task;
import com.melnetro.android.task.TaskManager;
import com.melnetro.android.ui.CallbackPoster;
import com.melnetro.android.ui.ResultCallback;
import com.melnetro.android.ui.reddot.RedDotManager;
import com.melnetro.android.utils.CommonUtils;
import com.melnetro.android.utils.JsonUtils;
import com.melnetro.android.utils.LazyHolder;
import com.melnetro.android.utils.Logger;
import com.melnetro.android.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Process-wide holder of the paged message list. It listens for account changes from construction
 * until release.
 */
public final class MessageDataManager {
    static final boolean DEBUG = DebugSwitch.DEBUG;

    private static final LazyHolder<MessageDataManager> instanceHolder =
            new MessageDataManagerHolder();

    public static MessageDataManager getInstance() {
        return instanceHolder.getOrCreate();
    }

    /**
     * 释放资源.
     */
    public static void release() {
        // Unregisters the listener only if an instance exists, then clears the holder so a later
        // getInstance builds a new one.
        MessageDataManager instance = instanceHolder.peek();
        if (instance != null) {
            instance.unregisterAccountListener();
        }
        instanceHolder.clear();
    }

    /**
     * Guards messages, seenIds and the reset of paging state.
     */
    private final Object lock = new Object();
    private final List<MessageItem> messages = new ArrayList<>();
    /**
     * msgIds already added to messages. Only the keys matter; the stored values are always null.
     */
    private final SparseArray<Object> seenIds = new SparseArray<>();

    private boolean hasMore = true;
    /**
     * Paging cursor: msgId of the last item in messages. 0 means nothing is loaded yet, so the
     * next page is the first one.
     */
    private volatile int lastMsgId = 0;

    /**
     * Bumped on every load. LoadResultTask delivers only while its id is still the latest, so
     * older responses are dropped.
     */
    AtomicInteger requestSeq = new AtomicInteger(0);

    private volatile boolean dirty = false;
    private OnAccountStatusChangedListener accountListener;

    MessageDataManager() {
        accountListener = new AccountStatusListener(this);
        AccountProvider.getAccountManager().addStatusListener(accountListener);
    }

    /**
     * 标记脏数据，当登录的状态改变时，标记脏数据.
     *
     * @see AccountStatusListener#onAccountChanged
     */
    static void markDirty() {
        // Does nothing when no instance exists yet.
        MessageDataManager instance = instanceHolder.peek();
        if (instance != null) {
            instance.dirty = true;
        }
    }

    /**
     * 清除账户登录监听.
     */
    private void unregisterAccountListener() {
        AccountProvider.getAccountManager().removeStatusListener(accountListener);
    }

    /**
     * 如果是脏数据，那么清除之.
     */
    public void resetIfDirty() {
        if (dirty) {
            dirty = false;
            synchronized (lock) {
                messages.clear();
                seenIds.clear();
                hasMore = true;
                lastMsgId = 0;
            }
        }
    }

    /**
     * 列表是否还有更多的项目.
     */
    public boolean hasMore() {
        return hasMore;
    }

    /**
     * 获取项目列表.
     */
    public List<MessageItem> getMessages() {
        // Returns the internal list itself, which grows as deliverResult appends pages.
        return messages;
    }

    /**
     * 加载消息列表.
     *
     * @see TaskManager
     * @see ResultCallback
     */
    public void loadMessages(TaskManager taskManager, ResultCallback<List<MessageItem>> callback) {
        // No network posts a warning; no more pages posts info with null data. Otherwise the fetch
        // runs on a worker thread and the result is delivered on the UI thread.
        if (!NetworkUtils.isNetworkAvailable()) {
            CallbackPoster.postWarning(callback, null, null);
        } else if (!hasMore()) {
            CallbackPoster.postInfo(callback, null, null);
        } else {
            // The request id is taken before the tasks are queued so that a later call supersedes
            // this one.
            final int reqId = requestSeq.incrementAndGet();

            if (taskManager == null) {
                taskManager = new TaskManager("fetch-message-list");
            }

            taskManager.addTask(new FetchPageTask(this, Task.RunningStatus.WORK_THREAD))
                    .addTask(new LoadResultTask(this, Task.RunningStatus.UI_THREAD, reqId, callback)).execute();
        }
    }

    /**
     * 加载下一页的内容.
     *
     * @see StringLoader
     */
    final Pair<Boolean, List<MessageItem>> fetchPage() {
        // Read once so the whole request uses one cursor. Negative values are sent as 0.
        int msgId = lastMsgId;

        HashMap<String, String> bodyParams = new HashMap<>();
        bodyParams.put("msgId", String.valueOf(Math.max(msgId, 0)));
        bodyParams.put("pageCount", String.valueOf(10));
        bodyParams.put("timestamp", String.valueOf(HttpHelper.getTimestamp()));

        bodyParams = HttpRequestUtils.getRequestParams(bodyParams, SignKeys.getSignKey(9));

        StringResponseInfo responseInfo = StringLoader.loadPostInfo(ApiUrls.getMsgListUrl(),
                bodyParams);

        if (DEBUG) {
            Logger.debug("MessageDataManager", "fetch message list response = " + responseInfo);
        }

        // Stays null when the request fails, the body is not JSON, or msgList is absent. A present
        // but empty msgList yields (more, empty list).
        Pair<Boolean, List<MessageItem>> data = null;
        if (responseInfo != null && responseInfo.isSuccess()) {
            JSONObject json = JsonUtils.parseJson(responseInfo.getData());
            if (json != null && json.has("msgList")) {
                List<MessageItem> items = new ArrayList<>();
                // A missing hasMore counts as false, which stops further loading.
                boolean more = json.optInt("hasMore", 0) != 0;
                JSONArray itemJsons = json.optJSONArray("msgList");
                if (itemJsons != null && itemJsons.length() > 0) {
                    for (int i = 0; i < itemJsons.length(); i++) {
                        JSONObject itemJson = itemJsons.optJSONObject(i);
                        // fromJson returns null for entries without a positive msgId; those are
                        // skipped.
                        MessageItem msgItem = MessageItem.fromJson(itemJson);
                        if (msgItem != null) {
                            items.add(msgItem);
                        }
                    }
                }
                items = filterNewMessages(items);
                data = Pair.create(more, items);
            }
        }

        return data;
    }

    /**
     * 过滤新的消息对象.
     */
    private List<MessageItem> filterNewMessages(List<MessageItem> items) {
        if (items != null && !items.isEmpty()) {
            if (!items.isEmpty()) {
                // Sentinel default for seenIds.get. Stored values are null, so get returns
                // placeHolder only for ids not yet seen.
                Object placeHolder = new Object();
                //时间排序
                Collections.sort(items, new MessageTimeComparator(this));

                synchronized (lock) {
                    MessageItem lastItem = messages.isEmpty() ? null : messages.get(messages.size() - 1);
                    // Long.MAX_VALUE when nothing is loaded, so no item is dropped by time.
                    // Example: if the list ends at pubTime 1000, an unseen item at 1200 is removed
                    // and one at 1000 is kept.
                    long lastPubTime = lastItem != null ? lastItem.pubTime : Long.MAX_VALUE;
                    for (Iterator<MessageItem> iter = items.iterator(); iter.hasNext(); ) {
                        MessageItem item = iter.next();

                        // 只保留没被加载过、且不晚于已有列表最后一条的数据.
                        if (seenIds.get(item.msgId, placeHolder) == placeHolder &&
                                item.pubTime <= lastPubTime) {
                            continue;
                        }
                        //移除过期数据.
                        iter.remove();
                    }
                }

                // Read state comes from the local database, per item, outside the lock.
                for (MessageItem item : items) {
                    item.hasRead = MessageDbHelper.getInstance().hasMessage(item.msgId);
                }
            }
        }
        return items;
    }

    /**
     * 分发结果.
     */
    void deliverResult(Object resultData, ResultCallback<List<MessageItem>> callback) {
        boolean isFirstPage = false;

        // A failed fetch returns null, which is not a Pair, so the callback gets a warning.
        if (Pair.class.isInstance(resultData)) {
            // Must be decided before lastMsgId is moved below.
            isFirstPage = lastMsgId == 0;

            @SuppressWarnings("unchecked")
            Pair<Boolean, List<MessageItem>> data = (Pair<Boolean, List<MessageItem>>) resultData;
            // hasMore is updated even when the page brings no new items.
            hasMore = data.first;
            List<MessageItem> items = data.second;

            if (null != items && !items.isEmpty()) {
                synchronized (lock) {
                    messages.addAll(items);
                    for (MessageItem item : items) {
                        seenIds.put(item.msgId, null);
                    }
                    // The cursor becomes the msgId of the oldest item, since each page is sorted
                    // newest first.
                    lastMsgId = messages.get(messages.size() - 1).msgId;
                }
            }
            // The callback receives only this page's new items, not the whole list.
            CallbackPoster.postInfo(callback, null, items);
        } else {
            CallbackPoster.postWarning(callback, null, null);
        }

        // The red dot is cleared only after a successful first page.
        if (isFirstPage) {
            // 清空小红点.
            RedDotManager.getInstance().setCount("message", 0);
        }
    }

    /**
     * Does nothing without network or login. With true, the network request runs on the calling
     * thread; otherwise it runs on a new named thread.
     */
    public static void checkUnreadMessages(boolean runOnCurrentThread) {
        if (NetworkUtils.isNetworkAvailable() && AccountProvider.getAccountManager().isLogin()) {
            Runnable r = new UnreadCheckTask();
            if (runOnCurrentThread) {
                r.run();
            } else {
                CommonUtils.newNamedThread(r, "check-unread-message").start();
            }
        }
    }
}
