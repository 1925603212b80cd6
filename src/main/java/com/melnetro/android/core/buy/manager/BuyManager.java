/*
 * Runs one purchase as a chain of five tasks on a TaskManager, moving between UI and worker
 * threads. It turns the server's error code into local record updates and at most one BuyCallback
 * outcome. Each step returns the value the next step casts its data to: ShowLoadingTask yields
 * BuyParams, SendRequestTask turns them into a ResultInfo, and the three later steps each receive
 * and return that same ResultInfo. buyItem and callback are set by startBuy and read by later
 * steps, so a new purchase is refused while a chain is still running.
 */
package com.melnetro.android.core.buy.manager;

import android.content.Context;

import com.melnetro.android.R;
import com.melnetro.android.app.ReaderBrightnessManager;
import com.melnetro.android.core.a.b.statistics.Statistics;
import com.melnetro.android.core.account.AccountUtils;
import com.melnetro.android.core.buy.api.BuyBalanceHelper;
import com.melnetro.android.core.buy.api.BuyInfo;
import com.melnetro.android.core.buy.api.BuyOrder;
import com.melnetro.android.core.buy.model.BuyData;
import com.melnetro.android.core.buy.model.BuyParams;
import com.melnetro.android.core.buy.request.BuyRequest;
import com.melnetro.android.core.buy.view.PriceChangeDialog;
import com.melnetro.android.core.network.model.ResultInfo;
import com.melnetro.android.reader.business.BookApi;
import com.melnetro.android.reader.business.chapter.ChapterStates;
import com.melnetro.android.task.Task;
import com.melnetro.android.task.TaskManager;
import com.melnetro.android.ui.LoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 购买任务管理器
 * <br/><br/>
 * 购买是一个连续过程：请求购买、更新本地购买记录、回调购买结果、刷新书籍信息。
 */
public class BuyManager {

    private Context mContext;
    /**
     * Package-private so SendRequestTask can send the request through it.
     */
    BuyRequest buyApi;

    /**
     * Holds the chain of the current or last purchase; startBuy checks isFinished on it to refuse
     * overlapping purchases.
     */
    private TaskManager taskManager;

    /**
     * Read once per purchase in startBuy and applied to the loading dialog in showLoading.
     */
    private boolean nightMode;
    /**
     * Package-private so ShowLoadingTask can build the request from it. It also supplies the book
     * and chapter for syncOwnedRecord, markBookBought, the 20601031 reload and the price-change
     * dialog.
     */
    BuyInfo buyItem;
    private BuyCallback callback;

    public BuyManager(Context context) {
        mContext = context;
        buyApi = new BuyRequest();
    }

    /**
     * A null item, or a chain that has not finished, makes the call a silent no-op: the new
     * callback is neither stored nor invoked. The fields are set before execute because the tasks
     * read them while running.
     */
    public void startBuy(BuyInfo buyItem, BuyCallback callback) {
        if (buyItem == null ||(taskManager != null && !taskManager.isFinished())) {
            return;
        }
        this.callback = callback;
        this.buyItem = buyItem;
        nightMode = ReaderBrightnessManager.isAutoBrightnessEnabled();

        taskManager = new TaskManager("request_buy");
        taskManager.addTask(new ShowLoadingTask(this, Task.RunningStatus.UI_THREAD)) // step 1, show loading dialog
                .addTask(new SendRequestTask(this, Task.RunningStatus.WORK_THREAD)) // step 2, send buy request
                .addTask(new CheckResultTask(this, Task.RunningStatus.WORK_THREAD)) // step 3, update local purchase records
                .addTask(new BuyResultTask(this, Task.RunningStatus.UI_THREAD))   // step 4, show buy result
                .addTask(new BuyRecordTask(this, Task.RunningStatus.WORK_THREAD)) // step 5, refresh book info
                .execute();
    }

    /**
     * Runs on the UI thread in step 4, after the loading dialog is closed. A null result reaches
     * no callback at all. The error code must be non-null, since a switch on a null String throws
     * NullPointerException. The 20601031 branch shows the dialog only when the response carries
     * data; without data, no callback fires.
     */
    final Object handleBuyResult(TaskManager tm, Object data) {
        ResultInfo result = (ResultInfo) data;
        if (result != null) {
            String errCode = result.getErrCode();
            String errMsg = result.getErrMsg();
            BuyData buyData = (BuyData) result.getResult();
            switch (errCode) {
                case "103001":
                case "103002":
                case "103004":
                    if (callback != null) {
                        callback.onBuyFailed("");
                    }
                    break;
                case "200": {
                    BuyOrder buyOrder = buildBuyOrder(buyData);
                    // A purchase with price of 0 counts as not charged. buyOrder is null when the
                    // response has no data.
                    boolean isCharged = buyData != null && buyData.getPrice() != 0;
                    if (callback != null) {
                        callback.onBuySuccess(buyOrder, isCharged);
                    }
                }
                    break;
                case "20601031":
                    if (buyData != null) {
                        // No callback here; the dialog receives the callback and the response's
                        // price.
                        showBuyDialog(buyData.getPrice());
                    }
                    break;
                case "20601005":
                case "20601006":
                case "20601013":
                case "20601030":
                    if (callback != null) {
                        callback.onBuyError(errCode, getErrorMessage(errCode));
                    }
                    break;
                case "999":
                    if (callback != null) {
                        callback.onBuyFailed(errMsg);
                    }
                    break;
                // Codes not listed above get their text from getErrorMessage; for example,
                // 20601035 gives the balance_not_enought string.
                default:
                    if (callback != null) {
                        callback.onBuyFailed(getErrorMessage(errCode));
                    }
                    break;
            }
        }
        return result;
    }

    /**
     * Runs on a worker thread in step 3, before any callback, so local records are already updated
     * when the caller hears the outcome. Codes not listed change nothing. For 20601030, this step
     * syncs ownership from buyItem, and step 5 then also reloads book info through markBookBought.
     */
    final Object handleCheckResult(TaskManager tm, Object data){
        ResultInfo result = (ResultInfo) data;
        if (result != null){
            String errCode = result.getErrCode();
            BuyData buyData = (BuyData) result.getResult();
            switch (errCode) {
                case "200":
                    recordPurchase(buyData);
                    break;
                case "20601005":
                case "20601006":
                case "20601013":
                    markBookBought();
                    break;
                case "20601030":
                    syncOwnedRecord();
                    break;
            }
        }
        return result;
    }

    /**
     * Runs on a worker thread in step 5, after the callback. For 200, the reload depends on the
     * charged price in recordUnlock. For 20601031, book info is reloaded for the requested book
     * while step 4 has shown the price-change dialog. uid is only used by the 20601031 branch.
     */
    final Object handleRecordResult(TaskManager tm, Object data) {
        ResultInfo result = (ResultInfo) data;
        if (result != null) {
            String errCode = result.getErrCode();
            BuyData buyData = (BuyData) result.getResult();
            String uid = AccountUtils.getUserId();
            switch (errCode) {
                case "200":
                    recordUnlock(buyData);
                    break;
                case "20601031":
                    BookApi.loadBookInfo(uid, buyItem.getBookId());
                    ChapterStates.markChapterReady(buyItem.getBookId());
                    break;
                case "20601030":
                    markBookBought();
                    break;
            }
        }
        return result;
    }

    /**
     * Maps a code to a string resource. Any code not listed, like the 20601010, 20601011 and
     * 20601040 group, falls back to buy_fail.
     */
    private String getErrorMessage(String errCode) {
        String msg;
        switch (errCode) {
            case "20601001":
            case "20601002":
            case "20601012":
            case "20601003":
            case "20601004":
                msg = mContext.getString(R.string.book_off_shelf);
                break;
            case "20601032":
            case "20601036":
            case "20601033":
            case "20601034":
                msg = mContext.getString(R.string.account_exception);
                break;
            case "20601035":
                msg = mContext.getString(R.string.balance_not_enought);
                break;
            case "20601005":
            case "20601006":
            case "20601013":
                msg = mContext.getString(R.string.already_free);
                break;
            case "20601030":
                msg = mContext.getString(R.string.already_paid);
                break;
            case "20601010":
            case "20601011":
            case "20601040":
                msg = mContext.getString(R.string.buy_fail);
                break;
            default:
                msg = mContext.getString(R.string.buy_fail);
                break;
        }
        return msg;
    }

    /**
     * Takes book, chapters and buy type from the response, not from buyItem. The balance update
     * and the statistics event happen for any buy type, including one that matches neither branch,
     * which then changes no chapter state.
     */
    private void recordPurchase(BuyData buyData) {
        if (buyData == null) {
            return;
        }
        String uid = AccountUtils.getUserId();
        String buyType = buyData.getBuyType();

        float balance = buyData.getBalance();
        String bookId = buyData.getBookId();
        List<String> chapterIds = buyData.getChapterIds();
        if ("full".equals(buyType)) {
            // 全本购买
            BookApi.removeBookInfo(uid, bookId);
            ChapterStates.markChapterDownloading(bookId);
        } else if ("chapter".equals(buyType) || "batch".equals(buyType)) {
            // 按章购买
            ChapterStates.addChapters(bookId, chapterIds);
        }
        BuyBalanceHelper.updateBalance(balance);

        Map<String, String> params = new HashMap<>();
        params.put("bookid", bookId);
        params.put("uid", uid);
        Statistics.trackClickWithParams("380", "4010", params);
    }

    /**
     * Book info is reloaded only when something was charged. A price of 0 leaves cached state as
     * is.
     */
    private void recordUnlock(BuyData buyData) {
        if (buyData == null) {
            return;
        }
        String uid = AccountUtils.getUserId();
        float price = buyData.getPrice();
        String bookId = buyData.getBookId();

        if (price != 0) {
            // 重新拉取书籍详情
            BookApi.loadBookInfo(uid, bookId);
            ChapterStates.markChapterReady(bookId);
        }
    }

    /**
     * Works from the requested item rather than the response. View type 1 marks the whole book
     * downloading, view type 2 adds only the requested chapter, and any other value does nothing.
     */
    private void syncOwnedRecord() {
        if (buyItem == null) {
            return;
        }
        String bookId = buyItem.getBookId();
        String chapterId = buyItem.getChapterId();
        if (buyItem.getViewType() == 1) {
            ChapterStates.markChapterDownloading(bookId);
        } else if (buyItem.getViewType() == 2) {
            List<String> chapterIds = new ArrayList<>();
            chapterIds.add(chapterId);
            ChapterStates.addChapters(bookId, chapterIds);
        }
    }

    /**
     * Also takes the book from buyItem. It reloads book info and marks chapters ready without
     * touching the balance.
     */
    private void markBookBought() {
        if (buyItem == null) {
            return;
        }
        String uid = AccountUtils.getUserId();
        String bookId = buyItem.getBookId();
        // 重新拉取书籍详情
        BookApi.loadBookInfo(uid, bookId);
        ChapterStates.markChapterReady(bookId);
    }

    /**
     * The price field is the discount as text; for example, 12.5f becomes "12.5" and 3f becomes
     * "3.0". View type 1 maps to full, 2 maps to chapter, and other values leave the buy type
     * unset. A null item returns null, which SendRequestTask passes straight to requestBuy.
     */
    BuyParams buildRequestParams(BuyInfo buyInfo) {
        if (buyInfo == null) {
            return null;
        }
        BuyParams params = new BuyParams();
        params.setBookId(buyInfo.getBookId());
        params.setChapterId(buyInfo.getChapterId());
        params.setPrice(String.valueOf(buyInfo.getDiscount()));
        if (1 == buyInfo.getViewType()) {
            params.setBuyType("full");
        } else if (2 == buyInfo.getViewType()) {
            params.setBuyType("chapter");
        }
        return params;
    }

    /**
     * Reverses the request mapping: full gives view type 1, and both chapter and batch give 2, so
     * a batch purchase is reported like a chapter one. An unknown type leaves the view type unset.
     */
    private BuyOrder buildBuyOrder(BuyData buyData) {
        if (buyData == null) {
            return null;
        }
        BuyOrder order = new BuyOrder();
        order.setBookId(buyData.getBookId());
        order.setChapterIds(buyData.getChapterIds());
        String buyType = buyData.getBuyType();
        if ("full".equals(buyType)) {
            order.setViewType(1);
        } else if ("chapter".equals(buyType) || "batch".equals(buyType)) {
            order.setViewType(2);
        }
        return order;
    }

    private void showBuyDialog(float oldPrice) {
        new PriceChangeDialog(mContext, buyItem, oldPrice, callback).show();
    }

    /**
     * onBuySuccess comes only from code 200. onBuyError comes only from 20601005, 20601006,
     * 20601013 and 20601030, which also update local records. onBuyFailed covers every other code
     * except 20601031, which BuyManager hands to the price-change dialog instead.
     */
    public interface BuyCallback {
        void onBuyError(String code, String message);
        void onBuySuccess(BuyOrder buyOrder, boolean isCharged);
        void onBuyFailed(String message);
    }

    private LoadingDialog mLoadingDialog;
    /**
     * The dialog is created on first use and reused by later purchases. Text and night mode are
     * set on every call, so each purchase's nightMode takes effect.
     */
    public void showLoading() {
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog(mContext);
        }
        mLoadingDialog.show();
        mLoadingDialog.setText(mContext.getResources().getString(R.string.buying));
        mLoadingDialog.setNight(nightMode);
    }

    /**
     * Does nothing if showLoading never ran.
     */
    public void dismissLoading() {
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
        }
    }
}
