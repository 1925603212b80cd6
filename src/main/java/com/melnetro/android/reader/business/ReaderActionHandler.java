/*
 * Turns reader view events into user-facing actions: toasts at the ends of the book, the settings
 * panel, the recommendation screen, purchases, page reloads and a full-screen image viewer. A
 * purchase starts in onCurlStart, which reads the stored book record and builds either a chapter
 * order or a whole-book order by pay mode. It then passes that order to a reused purchase dialog
 * with a listener that holds this handler. The package-level methods apply purchase outcomes: they
 * point the current chapter and the request at the bought chapter, set their flags, and ask the
 * controller to turn to it.
 */
package com.melnetro.android.reader.business;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Rect;
import android.text.TextUtils;

import com.melnetro.android.R;
import com.melnetro.android.activity.MelneTroImageBrowserActivity;
import com.melnetro.android.app.BaseApplication;
import com.melnetro.android.bookinfo.PayBookInfo;
import com.melnetro.android.core.a.b.statistics.Statistics;
import com.melnetro.android.core.buy.api.BuyHelper;
import com.melnetro.android.core.buy.api.BuyInfo;
import com.melnetro.android.core.buy.api.BuyListener;
import com.melnetro.android.core.buy.api.BuyOrder;
import com.melnetro.android.features.bookdownload.BookDownloadApi;
import com.melnetro.android.reader.ReaderDirection;
import com.melnetro.android.reader.activity.ReaderRecomActivity;
import com.melnetro.android.reader.api.ReaderController;
import com.melnetro.android.reader.api.ReaderSettings;
import com.melnetro.android.reader.api.ViewCallback;
import com.melnetro.android.reader.business.task.ChapterRequest;
import com.melnetro.android.reader.business.view.SettingCallback;
import com.melnetro.android.reader.utils.ToastHelper;
import com.melnetro.android.reader.db.BookInfoDBControl;
import com.melnetro.android.reader.model.BookModel;
import com.melnetro.android.reader.model.DownloadInfo;
import com.melnetro.android.reader.model.PageInfo;
import com.melnetro.android.reader.model.ReaderStyle;
import com.melnetro.android.reader.util.ReaderUtils;
import com.melnetro.android.task.Task;
import com.melnetro.android.task.TaskManager;
import com.melnetro.android.ui.image.browser.LaunchParams;
import com.melnetro.android.utils.ClickUtils;
import com.melnetro.android.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReaderActionHandler implements ViewCallback {
    ReaderController readerController;

    private ChapterRequest bookInfo;
    private ReaderCallback callback;
    private Activity activity;
    private BuyHelper buyDialog;

    /**
     * Last order handed to the purchase dialog; it is set only when an order was built, so a
     * failed build leaves the previous order in place.
     */
    BuyInfo currentOrder;

    /**
     * One listener per handler, reused for every purchase and given this handler.
     */
    private BuyListener buyListener = new PurchaseListener(this);

    public ReaderActionHandler(ReaderCallback callback, ChapterRequest bookInfo,
                               ReaderController readerController) {
        this.bookInfo = bookInfo;
        this.callback = callback;
        // The activity is captured once here and is used by the dialog, the settings lookups, the
        // recommendation screen and the image viewer.
        activity = readerController.getCurrentActivity();
        this.readerController = readerController;
    }

    /**
     * Each of these edge callbacks only shows a toast; the reader position is left as it is.
     */
    @Override
    public void onTouchDown() {
        ToastHelper.show(R.string.reader_no_last_page);
    }

    @Override
    public void onSlideStart() {
        ToastHelper.show(R.string.reader_no_last_chapter);
    }

    @Override
    public void onSlideEnd() {
        ToastHelper.show(R.string.reader_no_next_chapter);
    }

    @Override
    public void onTouchUp() {
        // The reader view comes from the callback; when it is null the touch is ignored.
        SettingCallback readView = getReaderView();
        if (readView != null) {
            readView.showSettingView();
        }
    }

    @Override
    public void onBookmarkChanged(BookModel model) {
        // Copies values from the model into the recommendation data as mapped below; author,
        // finish status and cover stay unset when there is no online book.
        if (model != null) {
            ReaderRecomActivity.BookData book = new ReaderRecomActivity.BookData();
            PayBookInfo info = model.getOnlineBook();
            book.chapterCount = model.getBookState();
            book.wordCount = model.getFormatType();
            book.bookId = model.getBookId();
            book.title = model.getBookTitle();
            if (info != null) {
                book.author = info.getBookIntro();
                book.finishStatus = info.getState();
                book.imageUrl = info.getBookCover();
            }

            ReaderRecomActivity.start(activity, book);
        }
    }

    @Override
    public void onCurlStart() {
        // The purchase dialog is created on first use and reused for later purchases.
        if (buyDialog == null) {
            buyDialog = new BuyHelper(activity);
        }

        String userId = bookInfo.getUserId();
        String bookId = bookInfo.getBookId();
        // The order is built from the locally stored record for this user and book; with no
        // record, a failure toast is shown and no purchase starts.
        PayBookInfo info = BookInfoDBControl.getInstance().queryAvailableBook(userId, bookId);
        if (info == null) {
            ToastHelper.show(R.string.buy_fail);
            return;
        }

        BuyInfo order = buildOrder(info);
        if (order != null) {
            currentOrder = order;
            buyDialog.buy(order, buyListener);
        } else {
            ToastHelper.show(R.string.buy_fail);
        }
    }

    /**
     * Pay mode 1 builds a per-chapter order from the current reading position, and 2 builds a
     * whole-book order. Any other mode shows a failure toast and returns null.
     */
    private BuyInfo buildOrder(PayBookInfo payBookInfo) {
        if (payBookInfo == null) {
            ToastHelper.show(R.string.buy_fail);
            return null;
        }

        BuyInfo info = null;
        int payMode = payBookInfo.getPayMode();
        if (1 == payMode) {
            info = buildChapterOrder(payBookInfo);
        } else if (2 == payMode) {
            info = buildBookOrder(payBookInfo);
        } else {
            ToastHelper.show(R.string.buy_fail);
        }

        return info;
    }

    /**
     * Builds a per-chapter order for the chapter at the controller's reading position, with view
     * type 2, and records a click statistic carrying the book and chapter ids. With no position it
     * shows a failure toast and returns null.
     */
    private BuyInfo buildChapterOrder(PayBookInfo payBookInfo) {
        PageInfo info = readerController.getReaderPosition();
        BuyInfo buyInfo;
        if (info == null) {
            ToastHelper.show(R.string.buy_fail);
            buyInfo = null;
        } else {
            buyInfo = new BuyInfo();
            buyInfo.setBookId(payBookInfo.getBookId());
            buyInfo.setBookName(payBookInfo.getBookName());
            buyInfo.setViewType(2);
            buyInfo.setDiscount(info.getBrightness());
            buyInfo.setChapterId(info.getLastKey());
            buyInfo.setChapterName(info.getName());
            buyInfo.setBuyEnabled(ReaderSettings.getInstance(activity).isVerticalLayout());
            buyInfo.setSource(0);

            Map<String, String> map = new HashMap<>();
            map.put("bid", payBookInfo.getBookId());
            map.put("cid", info.getLastKey());
            Statistics.trackClickWithParams("382", "28", map);
        }

        return buyInfo;
    }

    /**
     * Builds a whole-book order from the record's price, with view type 1 instead of the chapter
     * order's 2. Its own click statistic carries only the book id.
     */
    private BuyInfo buildBookOrder(PayBookInfo payBookInfo) {
        BuyInfo buyInfo = new BuyInfo();
        buyInfo.setBookId(payBookInfo.getBookId());
        buyInfo.setBookName(payBookInfo.getBookName());
        buyInfo.setViewType(1);
        buyInfo.setDiscount(payBookInfo.getPrice());
        buyInfo.setBuyEnabled(ReaderSettings.getInstance(activity).isVerticalLayout());
        buyInfo.setSource(0);

        Map<String, String> map = new HashMap<>();
        map.put("bid", payBookInfo.getBookId());
        Statistics.trackClickWithParams("382", "29", map);

        return buyInfo;
    }

    /**
     * Starts a full-book download only when a book id is given and the network type string equals
     * "wifi"; otherwise it does nothing.
     */
    final void downloadOnWifi(String bookId) {
        if (!TextUtils.isEmpty(bookId) &&
                TextUtils.equals("wifi", NetworkUtils.getNetworkType(BaseApplication.getAppContext()))) {
            BookDownloadApi.getInstance().startDownload(bookId);
        }
    }

    /**
     * Pay type "1" buys the current chapter in place, and "2" runs the catalog-update task chain;
     * any other value does nothing. The controller must have a current chapter, because it is
     * dereferenced without a check.
     */
    final void autoBuyCurrent() {
        BookModel currentChapter = readerController.getCurrentChapter();
        String payType = currentChapter.getPayType();
        if ("1".equals(payType)) {
            buyChapter(currentChapter, false);
        } else if ("2".equals(payType)) {
            updatePaidCatalog(currentChapter);
        }
    }

    /**
     * Points the chapter model's current page and the request at the chapter under the reading
     * position, and sets their paid and state flags to 1. It then shows a hint and turns to that
     * chapter, passing b on to startTurn. Without a reading position nothing changes.
     */
    final void buyChapter(BookModel bookModel, boolean b) {
        PageInfo info = readerController.getReaderPosition();
        if (info != null) {
            String chapterId = info.getLastKey();
            bookModel.setSubscribed(false);
            bookModel.getCurrentPage().setLastKey(chapterId);
            bookModel.getCurrentPage().setReadPosition(1);
            bookModel.getCurrentPage().setTextSize(1);
            bookInfo.setChapterId(chapterId);
            bookInfo.setChapterName(info.getName());
            bookInfo.setChapterPayState(1);
            bookInfo.setChapterState(1);
            readerController.showHint(chapterId, 1);
            readerController.startTurn(ReaderDirection.SPECIFIED, b);
        }
    }

    /**
     * The two tasks are chained in order, the first on a worker thread and the second on the UI
     * thread, both given this handler and the model; a null model skips both.
     */
    private void updatePaidCatalog(BookModel bookModel) {
        if (bookModel != null) {
            new TaskManager("update_all_catalog_paid")
                    .addTask(new MarkReadTask(this, Task.RunningStatus.WORK_THREAD, bookModel))
                    .addTask(new LoadChapterTask(this, Task.RunningStatus.UI_THREAD, bookModel))
                    .execute();
        }
    }

    /**
     * The same two-step chain as the catalog update: a worker-thread task and then a UI-thread
     * task, each given this handler and the model; a null model skips both.
     */
    final void fetchDownloadUrl(BookModel bookModel) {
        if (bookModel != null) {
            new TaskManager("get_book_download_url")
                    .addTask(new FetchDownloadUrlTask(this, Task.RunningStatus.WORK_THREAD, bookModel))
                    .addTask(new ReloadTask(this, Task.RunningStatus.UI_THREAD, bookModel))
                    .execute();
        }
    }

    /**
     * A purchase is applied only when its first chapter id is non-empty and either equals the
     * reading position's key or there is no position or key. Example: position "c7" with ids
     * ["c7","c8"] applies c7, while ids ["c9"] are ignored. The model and request are then updated
     * as in buyChapter, and the turn always passes false.
     */
    final void onBuyCallback(BuyOrder order) {
        if (order != null) {
            List<String> chapterIds = order.getChapterIds();
            if (chapterIds != null && !chapterIds.isEmpty()) {
                String chapterId = chapterIds.get(0);
                if (!TextUtils.isEmpty(chapterId)) {
                    if (readerController.getReaderPosition() == null ||
                            TextUtils.isEmpty(readerController.getReaderPosition().getLastKey()) ||
                            readerController.getReaderPosition().getLastKey().equals(chapterIds.get(0))) {
                        BookModel bookModel = readerController.getCurrentChapter();
                        bookModel.setSubscribed(false);
                        bookModel.getCurrentPage().setLastKey(chapterId);
                        bookModel.getCurrentPage().setReadPosition(1);
                        bookModel.getCurrentPage().setTextSize(1);
                        bookInfo.setChapterId(chapterId);
                        PageInfo position = readerController.getReaderPosition();
                        if (position != null) {
                            bookInfo.setChapterName(position.getName());
                        }
                        bookInfo.setChapterPayState(1);
                        bookInfo.setChapterState(1);
                        readerController.showHint(chapterId, 1);
                        readerController.startTurn(ReaderDirection.SPECIFIED, false);
                    }
                }
            }
        }
    }

    @Override
    public void onCurlEnd() {
        // Without a network only a toast is shown. With a network, a current page whose text size
        // is -3 in a chapter of pay type "2" is reopened through the callback, and the method
        // returns there even when there is no callback. Every other case re-enables curl and
        // refreshes the pages.
        if (NetworkUtils.isNetworkAvailable()) {
            BookModel bookModel = readerController.getCurrentChapter();
            if (bookModel != null) {
                PageInfo pageInfo = bookModel.getCurrentPage();
                if(pageInfo != null && -3 == pageInfo.getTextSize() && "2".equals(bookModel.getPayType())) {
                    if (callback != null) {
                        callback.openChapter(bookModel, true, false);
                    }
                    return;
                }
            }
            readerController.setCurlEnabled(true);
            readerController.refreshPages();
        } else {
            ToastHelper.show(R.string.no_net);
        }
    }

    @Override
    public void onPageUpdate(DownloadInfo downloadInfo) {
        if (downloadInfo != null) {
            String url = downloadInfo.getLocalPath();
            if (!TextUtils.isEmpty(url) && ClickUtils.isNotDoubleTap()) {
                Rect rect = downloadInfo.getRect();
                LaunchParams params = new LaunchParams();
                List<String> imagePaths = new ArrayList<>();
                imagePaths.add(url);
                params.addImageUrls(imagePaths);
                params.setThumbnailRect(rect);
                params.setCurrentIndex(0);
                params.setFullScreen(true);
                params.setShowActionView(true);
                params.setVerticalScreen(ReaderSettings.getInstance(activity).isVerticalLayout());
                params.setChangeBrightness(false);
                ColorMatrixColorFilter filter = buildNightFilter();
                params.setColorMatrixColorFilter(filter);
                boolean nightMode = filter != null;
                params.setNightMode(nightMode);
                MelneTroImageBrowserActivity.launch(activity, params);
            }
        }
    }

    @Override
    public void setTouchEnabled(boolean isTouchEnabled) {
        // Passes the flag straight to the view's full-screen setting; a null view ignores it.
        SettingCallback readerView = getReaderView();
        if (readerView != null) {
            readerView.setFullScreen(isTouchEnabled);
        }
    }

    // Dims images to match a dark page style; light styles get no filter.
    private ColorMatrixColorFilter buildNightFilter() {
        ColorMatrixColorFilter result;
        ReaderStyle readerStyle =  ReaderSettings.getInstance(activity).getPageStyle();
        Resources resource = activity.getResources();
        int bgColor = resource.getColor(readerStyle.getBgColor());
        int marginLeftColor =  resource.getColor(readerStyle.getMarginLeft());
        float infoBrightness = ReaderUtils.getLuminance(bgColor);
        float mSideBrightness = ReaderUtils.getLuminance(marginLeftColor);
        // Only a luminance above 200 gets no filter; exactly 200 is still dimmed.
        if (infoBrightness > 200) {
            return null;
        }

        // Starts from the background luminance, raises it toward a brighter left margin by at most
        // 60, then adds 60 and caps the sum at 255. Example: background 40 with margin 80 gives
        // 80, then 140, for a scale of 140/255 ≈ 0.55. Background 40 with margin 150 gives 100,
        // then 160.
        float nowBrightness = infoBrightness;
        if (mSideBrightness > infoBrightness) {
            if (mSideBrightness > (infoBrightness + 60)) {
                nowBrightness += 60;
            } else {
                nowBrightness = mSideBrightness;
            }
        }
        nowBrightness += 60;
        float brightness = nowBrightness > 255 ? 255 : nowBrightness;
        float lightScale = brightness/255.0f;

        // Scales red, green and blue by the same factor and keeps alpha unchanged, so colours
        // darken without shifting hue.
        ColorMatrix cm = new ColorMatrix();
        cm.set(new float[] {
            lightScale, 0, 0, 0, 0,
            0, lightScale, 0, 0, 0,
            0, 0, lightScale, 0, 0,
            0, 0, 0, 1, 0
        });
        result = new ColorMatrixColorFilter(cm);
        return result;
    }

    /**
     * Looked up through the callback on every call rather than cached.
     */
    public SettingCallback getReaderView() {
        return callback.getReaderView();
    }
}
