/*
 * Shows one book's detail page in a web view and builds a native bottom bar of bookmark, read and
 * buy-or-download buttons under it. When the page reports success, onPageLoadSuccess2 parses the
 * book JSON, and handleBookInfo either reloads or chains LoadBookStateTask and ApplyBookTask.
 * updateBottomButtonState takes the book, its bookmark record and its download state and writes
 * them into the shared ButtonState. setupBottomBar then either builds the bar once or pushes that
 * state into the existing items. Clicks reach onBottomButtonClicked through TabSelectListener and
 * start TaskManager chains that pair a worker-thread task with a UI-thread task, and an account
 * switch reloads the page.
 */
package com.melnetro.android.features.bookdetail;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;

import com.melnetro.android.DebugSwitch;
import com.melnetro.android.R;
import com.melnetro.android.activity.MainActivity;
import com.melnetro.android.app.ActionBar;
import com.melnetro.android.app.api.ApiUrls;
import com.melnetro.android.core.account.Account;
import com.melnetro.android.core.account.AccountProvider;
import com.melnetro.android.core.account.AccountUtils;
import com.melnetro.android.core.account.OnAccountStatusChangedListener;
import com.melnetro.android.core.browser.BrowserActivity;
import com.melnetro.android.core.browser.BrowserView;
import com.melnetro.android.core.browser.js.WebBaseJavascriptObject;
import com.melnetro.android.core.buy.api.BuyHelper;
import com.melnetro.android.core.buy.api.BuyInfo;
import com.melnetro.android.core.external.share.ShareAgent;
import com.melnetro.android.bookinfo.PayBookInfo;
import com.melnetro.android.features.bookdownload.BookDownloadApi;
import com.melnetro.android.features.bookdownload.BookDownloadStateInfo;
import com.melnetro.android.features.bookdownload.DownloadHelper;
import com.melnetro.android.features.bookdownload.DownloadObserver;
import com.melnetro.android.features.bookshelf.model.BookMarkInfo;
import com.melnetro.android.reader.business.BookApi;
import com.melnetro.android.task.Task;
import com.melnetro.android.ui.menu.MenuItem;
import com.melnetro.android.utils.Logger;
import com.melnetro.android.utils.NetworkUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 书籍详情页面
 */
public class BookDetailActivity extends BrowserActivity {
    /**
     * Package-visible so the task classes in this package, such as SaveBookmarkTask, gate their
     * logging on the same switch.
     */
    static final boolean DEBUG = DebugSwitch.DEBUG;
    private static final String TAG = "BookDetailActivity";
    private MenuItem shareMenuItem;

    /**
     * Launches this activity on the detail URL built from bid and topClass through the base
     * class's startWithClass.
     */
    public static void start(Activity activity, String bid, String topClass) {
        BookDetailActivity.startWithClass(activity, BookDetailActivity.class,
                ApiUrls.getBookDetailUrl(bid, topClass), "", false);
    }

    /**
     * Package-visible, so the loading tasks in this package can set it; share2, refreshBookInfo
     * and the buy and download handlers read it.
     */
    PayBookInfo bookInfo;
    /**
     * The single model for every bottom-bar button: the fields are changed first and then copied
     * into the ActionItems, so the items show it after setupBottomBar or an update call.
     */
    ButtonState buttonState = new ButtonState();

    private BookActionBar bottomBar;
    private View bottomBarView;
    private BookActionBar.ActionItem bookmarkButton, readButton, buyOrDownloadButton;
    /**
     * True after updateBuyOrDownloadButton has taken the third item out of the bar while keeping
     * the object, so ensureBuyOrDownloadItem knows to add the same item back.
     */
    private boolean buyOrDownloadRemoved;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        String bid = intent.getStringExtra("bookId");
        String topClass = intent.getStringExtra("topClass");
        // When both the bookId and topClass extras are non-empty, the url extra is replaced with
        // the detail URL built from them; otherwise any url the caller gave stays.
        if (!TextUtils.isEmpty(bid) && !TextUtils.isEmpty(topClass)) {
            intent.putExtra("url", ApiUrls.getBookDetailUrl(bid, topClass));
        }
        intent.putExtra("extra_check_login", false);
        String bookName = intent.getStringExtra("bookName");
        super.onCreate(savedInstanceState);
        setActionBarTitle(bookName);
        showActionBarShadow(false);

        // Registered here and removed in onDestroy, pairing the listener with this activity's
        // lifetime.
        AccountProvider.getAccountManager().addStatusListener(accountListener);
    }

    @Override
    protected void onBrowserViewReady(BrowserView browserView) {
        super.onBrowserViewReady(browserView);
        setAutoUpdateTitle(false);
    }

    @Override
    public void onCreateOptionsMenuItems(ActionBar actionBar) {
        super.onCreateOptionsMenuItems(actionBar);

        // Item id 1 is this bookshelf shortcut; id 2 is the share item that ensureShareButton
        // adds. onOptionsMenuItemSelected routes both.
        MenuItem menuBookshelf = new MenuItem(this, 1, "", R.drawable.reader_jump_shelf_selector_day);
        menuBookshelf.setCheckedState(true);
        actionBar.addMenuItem(menuBookshelf);
    }

    @Override
    public void onOptionsMenuItemSelected(MenuItem item) {
        super.onOptionsMenuItemSelected(item);
        switch (item.getItemId()) {
            case 1:
                MainActivity.startWithTab(this, "tag_bookshelf");
                break;

            case 2:
                share2();
                break;
        }
    }

    /**
     * Adds the share item at most once, with shareMenuItem serving as the flag; package-visible so
     * the loading tasks can call it.
     */
    final void ensureShareButton() {
        if (shareMenuItem == null) {
            shareMenuItem = new MenuItem(this, 2, "", R.drawable.img_share_day);
            shareMenuItem.setCheckedState(true);
            getBdActionBar().addMenuItem(shareMenuItem);
        }
    }

    /**
     * Shares nothing and shows a message when there is no network or bookInfo is still null. The
     * shared link is built from the book id and top class.
     */
    private void share2() {
        if (!NetworkUtils.isNetworkAvailable()) {
            showMessage(getString(R.string.no_network));
            return;
        }
        if (bookInfo == null) {
            showMessage(getString(R.string.common_error));
            return;
        }

        ShareAgent shareAgent = new ShareAgent(this, "2");
        shareAgent.withImageUrl(bookInfo.getBookCover())
            .withTitle(bookInfo.getBookName())
            .withTargetUrl(ApiUrls.getShareBookDetailUrl(bookInfo.getBookId(), String.valueOf(bookInfo.getBookTopClass())))
            .withText(getResources().getString(R.string.share_text))
            .share();
    }

    private OnAccountStatusChangedListener accountListener = new OnAccountStatusChangedListener() {

        @Override
        public void onAccountChanged(Account oldAccount, Account newAccount) {
            if (DEBUG) {
                Logger.debug(TAG, "onAccountChanged: oldUid= " + oldAccount.uid + ",newUid= " + newAccount.uid);
            }
            // Reloads only when the uid really differs, so a status event for the same user leaves
            // the page as it is.
            if (!TextUtils.equals(oldAccount.uid, newAccount.uid)) {
                reload();
            }
        }
    };

    @Override
    protected WebBaseJavascriptObject createJsObject() {
        // Wraps the base JS bridge so that an error report from the page also posts
        // RefreshBookRunnable before the default handling runs. JavascriptInterface methods are
        // called off the UI thread, which is why runOnUiThread is used.
        return new BrowserActivity.WebBaseJavascriptObjectWrapper(this) {

            @Override
            @JavascriptInterface
            public String showErrorPage(String params) {
                runOnUiThread(new RefreshBookRunnable(BookDetailActivity.this));
                return super.showErrorPage(params);
            }
        };
    }

    @Override
    protected void onPageLoadSuccess2(String url) {
        if (DEBUG) {
            Logger.info(TAG, "onPageLoadSuccess:" + url);
        }
        String uid = AccountUtils.getUserId();
        try {
            // The url argument is parsed as a JSON object; its bookInfo field is itself a string
            // that BookApi.parseBookJson turns into a PayBookInfo for the current user id. A
            // malformed payload only prints the stack trace.
            JSONObject jsobj = new JSONObject(url);
            url = jsobj.getString("bookInfo");
            PayBookInfo info = BookApi.parseBookJson(uid, url, true);
            if (info != null) {
                handleBookInfo(info);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Bound to this activity; onDestroy removes it from BookDownloadApi.
     */
    DownloadObserver downloadListener = new DownloadEventListener(this);

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes only once the bar has been built, so every resume after the first successful
        // load re-reads the reading record and reloads.
        if (buttonState.loaded && bottomBar != null) {
            refreshBookInfo();
        }
    }

    private void refreshBookInfo() {
        // Runs only with a book id loaded and the task manager reporting finished, which keeps a
        // second chain from queueing behind a running one; LoadReadingRecordTask runs on a worker
        // thread, then ReloadDetailTask runs on the UI thread.
        if (bookInfo != null && !TextUtils.isEmpty(bookInfo.getBookId()) && getTaskManager().isFinished()) {
            getTaskManager().addTask(new LoadReadingRecordTask(this, Task.RunningStatus.WORK_THREAD))
                .addTask(new ReloadDetailTask(this, Task.RunningStatus.UI_THREAD))
                .execute();
        }
    }

    /**
     * Queues SaveReadingRecordTask for the book on a worker thread; called after a successful
     * shelf add and when a purchase starts.
     */
    void addBookmark(PayBookInfo bookInfo) {
        getTaskManager().addTask(new SaveReadingRecordTask(this, Task.RunningStatus.WORK_THREAD, bookInfo))
            .execute();
    }

    final void handleBookInfo(PayBookInfo info) {
        // A null book, an empty id, or a book-hide, read-hide or shelf status equal to 2 forces a
        // reload instead of loading state. For example, a valid id with shelfStatus 2 still
        // reloads.
        boolean reload = info == null || TextUtils.isEmpty(info.getBookId())
            || 2 == info.getBookHideState()
            || 2 == info.getReadHideState()
            || 2 == info.getShelfStatus();
        if (reload) {
            if (DEBUG) {
                Logger.error(TAG, "onWebPageLoadSuccess(): " +
                    (info == null ? "bookInfo is null" : ("bookHide=" + info.getBookHideState() + ",readHide=" + info.getReadHideState() + ",shelfStatus" + info.getShelfStatus())));
            }
            runOnUiThread(new ReloadDetailRunnable(this));
        } else {
            if (DEBUG) {
                Logger.debug(TAG, "onWebPageLoadSuccess:" + (info.getBookTopClass() == 503 ? "出版物" : "网文")
                    + ", 阅读方式：" + (TextUtils.equals(info.getPubFormats(), "2") ? "epub" : "在线"));
                Logger.error(TAG, "onWebPageLoadSuccess:" + info.toString());
            }
            // LoadBookStateTask runs on a worker thread, then ApplyBookTask runs on the UI thread
            // with the same info.
            getTaskManager().addTask(new LoadBookStateTask(this, Task.RunningStatus.WORK_THREAD, info))
                .addTask(new ApplyBookTask(this, Task.RunningStatus.UI_THREAD, info))
                .execute();
        }
    }

    final void setBottomBarVisible(boolean visible) {
        View bottomContainer = getBottomContainer();
        if (bottomContainer != null) {
            // GONE rather than INVISIBLE, so the hidden container takes no space in the layout.
            bottomContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Setting loaded here is what lets onResume start refreshing later. Every text is taken from
     * string resources, so the whole button state is rebuilt on each call before setupBottomBar
     * applies it.
     */
    final void updateBottomButtonState(PayBookInfo webpBookInfo,
        BookMarkInfo markInfo,
        BookDownloadStateInfo downloadStateInfo) {
        if (DEBUG) {
            Logger.debug(TAG, "updateBottomButtonState: bookInfo = " + webpBookInfo.toString());
            Logger.debug(TAG, "updateBottomButtonState: markInfo = " + (markInfo == null ? "null" : markInfo.toString()));
            Logger.debug(TAG, "updateBottomButtonState: downloadInfo = " + (downloadStateInfo == null ? "null" : downloadStateInfo.toString()));
        }

        buttonState.loaded = true;

        // Any bookmark record, even one without read progress, disables the bookmark button and
        // shows its added label.
        boolean marked = markInfo != null;
        buttonState.bookmarkEnabled = !marked;
        buttonState.bookmarkText = getString(marked ? R.string.added_bookmark : R.string.add_bookmark);

        boolean hasRead = markInfo != null && markInfo.hasReadPercent();
        buttonState.readText = getString(hasRead ? R.string.read_book_continue : R.string.read_book);

        // Buy mode needs a chapter-charged, unpaid book; otherwise a book-charged book gets
        // download mode. For example, a chapter-charged book that is paid and not book-charged
        // gets neither mode, so the third item is removed.
        boolean isNeedBuy = webpBookInfo.isChargedPerChapter() && !webpBookInfo.isPaid();
        boolean isNeedDownload = webpBookInfo.isChargedPerBook();
        if (isNeedBuy) {
            buttonState.buyText = getString(R.string.buy_btn);

            buttonState.buyMode = true;
            buttonState.downloadMode = false;
        } else if (isNeedDownload) {
            buttonState.buyMode = false;
            buttonState.downloadMode = true;

            // With no download state the button offers a fresh, enabled download; otherwise the
            // state's removability and label decide.
            if (downloadStateInfo == null) {
                buttonState.downloadEnabled = true;
                buttonState.downloadText = getString(R.string.download);
            } else {
                fillDownloadButtonState(downloadStateInfo, buttonState);
            }

        } else {
            buttonState.buyMode = false;
            buttonState.downloadMode = false;
        }

        setupBottomBar();
    }

    /**
     * Called by AddBookmarkTask after a successful save; bookmarkButton is dereferenced, so the
     * bar must already be built.
     */
    final void updateBookmarkState(boolean marked) {
        buttonState.bookmarkEnabled = !marked;
        buttonState.bookmarkText = getString(marked ? R.string.added_bookmark : R.string.add_bookmark);

        updateBookmarkButton(buttonState);
    }

    /**
     * Forces an enabled download label in download mode and refreshes the third item directly;
     * buyOrDownloadButton and bottomBar must already exist.
     */
    private void showDownloadButton() {
        buttonState.buyMode = false;
        buttonState.downloadMode = true;
        buttonState.downloadEnabled = true;
        buttonState.downloadText = getString(R.string.download);

        buyOrDownloadButton.enabled = buttonState.downloadEnabled;
        buyOrDownloadButton.title = buttonState.downloadText;
        bottomBar.refreshItem(buyOrDownloadButton);
    }

    private void updateReadButton(ButtonState state) {
        readButton.title = state.readText;
        bottomBar.refreshItem(readButton);
    }

    private void updateBookmarkButton(ButtonState state) {
        bookmarkButton.enabled = state.bookmarkEnabled;
        bookmarkButton.title = state.bookmarkText;
        bottomBar.refreshItem(bookmarkButton);
    }

    private void ensureBuyOrDownloadItem(ButtonState state) {
        // Creates the third item the first time it is needed, or adds back one that was removed,
        // then notifies the bar because the item list changed.
        if (buyOrDownloadButton == null || buyOrDownloadRemoved) {
            if (buyOrDownloadButton == null) {
                buyOrDownloadButton = new BookActionBar.ActionItem(3, state.getActionText(),
                    false, state.isActionEnabled());
            }
            bottomBar.addItem(buyOrDownloadButton);
            bottomBar.notifyChanged();
            buyOrDownloadRemoved = false;
        }
    }

    private void updateBuyOrDownloadButton(ButtonState state) {
        // When neither mode is set the item is removed and flagged, so a later state that has an
        // action adds the same object back through ensureBuyOrDownloadItem.
        if (state.hasBuyOrDownloadAction()) {
            ensureBuyOrDownloadItem(state);
        }
        if (state.buyMode) {
            buyOrDownloadButton.enabled = true;
            buyOrDownloadButton.title = state.buyText;
            bottomBar.refreshItem(buyOrDownloadButton);
        } else if (state.downloadMode) {
            buyOrDownloadButton.enabled = state.downloadEnabled;
            buyOrDownloadButton.title = state.downloadText;
            bottomBar.refreshItem(buyOrDownloadButton);
        } else {
            bottomBar.removeItem(buyOrDownloadButton);
            bottomBar.notifyChanged();
            buyOrDownloadRemoved = true;
        }
    }

    private void setupBottomBar() {
        // The first call builds the bar with id 1 for bookmark and id 2 for read (the only item
        // whose third argument is true), plus id 3 only when a buy or download action exists. It
        // then adds the view at the tab-host bar height. Later calls show the bar again and push
        // the current state into each item.
        if (bottomBar == null) {
            bottomBar = new BookActionBar(this);
            bottomBar.setListener(new TabSelectListener(this));

            bookmarkButton = new BookActionBar.ActionItem(1, buttonState.bookmarkText,
                false, buttonState.bookmarkEnabled);
            readButton = new BookActionBar.ActionItem(2, buttonState.readText,
                true, true);

            bottomBar.addItem(bookmarkButton);
            bottomBar.addItem(readButton);
            if (buttonState.hasBuyOrDownloadAction()) {
                buyOrDownloadButton = new BookActionBar.ActionItem(3,
                    buttonState.getActionText(),
                    false, buttonState.isActionEnabled());
                bottomBar.addItem(buyOrDownloadButton);
            }

            bottomBarView = bottomBar.createView();
            int height = (int) getResources().getDimension(R.dimen.tabhost_bar_height);
            bottomBarView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
            addBottomView(bottomBarView);
        } else {
            setBottomBarVisible(true);
            updateBookmarkButton(buttonState);
            updateReadButton(buttonState);
            updateBuyOrDownloadButton(buttonState);
        }
    }

    final void onBottomButtonClicked(int index) {
        // The ids match the ActionItems built in setupBottomBar: 1 bookmark, 2 read, 3 buy or
        // download.
        switch (index) {
            case 1:
                addToBookshelf(bookInfo);
                break;

            case 2:
                onShareOrMarkClicked();
                break;

            case 3:
                onBuyOrDownloadClicked();
                break;
        }
    }

    final void addToBookshelf(PayBookInfo bookInfo) {
        addToBookshelfThen(bookInfo, null);
    }

    private void addToBookshelfThen(PayBookInfo bookInfo, Runnable postRunnable) {
        // SaveBookmarkTask's integer result is handed to AddBookmarkTask on the UI thread, which
        // reports it and then runs postRunnable.
        getTaskManager().addTask(new SaveBookmarkTask(this, Task.RunningStatus.WORK_THREAD, bookInfo))
            .addTask(new AddBookmarkTask(this, Task.RunningStatus.UI_THREAD, bookInfo, postRunnable))
            .execute();
    }

    private void onShareOrMarkClicked() {
        // LoadShelfBookTask runs on a worker thread, then OpenBookTask runs on the UI thread.
        getTaskManager().addTask(new LoadShelfBookTask(this, Task.RunningStatus.WORK_THREAD))
            .addTask(new OpenBookTask(this, Task.RunningStatus.UI_THREAD))
            .execute();
    }

    private void onBuyOrDownloadClicked() {
        // Uses the same buy test as updateBottomButtonState. An unpaid chapter-charged book starts
        // a purchase and queues a reading-record save at once, without waiting for the purchase
        // result; anything else starts a download.
        if (bookInfo.isChargedPerChapter() && !bookInfo.isPaid()) {
            buyBook();
            addBookmark(bookInfo);
        } else {
            downloadBook();
        }
    }

    final void downloadBook() {
        BookDownloadApi bookDownloadApi = BookDownloadApi.getInstance();
        // The download is keyed by book id, and its progress goes to a DownloadStateListener bound
        // to this activity.
        bookDownloadApi.startDownload(bookInfo.getBookId(), new DownloadStateListener(this));
    }

    private void buyBook() {
        if (DEBUG) {
            Logger.debug(TAG, "buyBook:bookInfo= " + bookInfo.toString());
        }
        // The book's price is passed as the discount, and view type and source are both passed as
        // 1; BuyCallback receives the outcome.
        BuyHelper buyHelper = new BuyHelper(this);
        BuyInfo buyInfo = new BuyInfo();
        buyInfo.setBookId(bookInfo.getBookId());
        buyInfo.setBookName(bookInfo.getBookName());
        buyInfo.setViewType(1);
        buyInfo.setDiscount(bookInfo.getPrice());
        buyInfo.setSource(1);

        buyHelper.buy(buyInfo, new BuyCallback(this));
    }

    final void onReadClicked() {
        // Switches the third button to an enabled download before reading. If the bookmark button
        // is still enabled, the book is first added to the shelf and WifiCheckRunnable runs after
        // AddBookmarkTask reports; otherwise it runs at once.
        showDownloadButton();

        Runnable readRunnable = new WifiCheckRunnable(this);
        if (buttonState.bookmarkEnabled) {
            addToBookshelfThen(bookInfo, readRunnable);
        } else {
            readRunnable.run();
        }
    }

    void onDownloadChanged(String userId, BookDownloadStateInfo downloadInfo) {
        if (bookInfo == null || buttonState == null) {
            return;
        }
        // The incoming id must equal the current book's id; events for any other id leave the
        // button untouched and are only logged.
        if (TextUtils.equals(bookInfo.getBookId(), userId)) {
            fillDownloadButtonState(downloadInfo, buttonState);
            updateBuyOrDownloadButton(buttonState);
        } else {
            if (DEBUG) {
                Logger.error(TAG, "onChanged: not current book: " + bookInfo.getBookId() + ", downloadUserId=" + userId);
            }
        }
    }

    /**
     * The enabled flag follows isRemovable and the text comes from DownloadHelper; a null info or
     * target leaves the state unchanged.
     */
    private void fillDownloadButtonState(BookDownloadStateInfo downloadInfo, ButtonState target) {
        if (downloadInfo == null || target == null) {
            return;
        }
        if (DEBUG) {
            Logger.debug(TAG, "fillDownloadButtonState:" + downloadInfo.toString());
        }

        target.downloadEnabled = downloadInfo.isRemovable();
        target.downloadText = DownloadHelper.getButtonText(this, downloadInfo);
    }

    @Override
    protected void onDestroy() {

        // Removes downloadListener and accountListener from their singletons before the base
        // teardown runs.
        BookDownloadApi bookDownloadApi = BookDownloadApi.getInstance();
        bookDownloadApi.removeObserver(downloadListener);
        AccountProvider.getAccountManager().removeStatusListener(accountListener);

        super.onDestroy();
    }

    // ***************************************************************************************
    // Model
    // ***************************************************************************************
    static class ButtonState {
        /**
         * loaded stays false until updateBottomButtonState runs; onResume checks it before
         * refreshing.
         */
        boolean loaded = false;
        boolean bookmarkEnabled = false;
        String bookmarkText;
        String readText;
        String buyText;
        String downloadText;

        /**
         * buyMode starts true, so before the first update hasBuyOrDownloadAction and
         * isActionEnabled both report true.
         */
        boolean buyMode = true;
        boolean downloadMode = false;
        boolean downloadEnabled = false;

        private ButtonState() {
        }

        public boolean hasBuyOrDownloadAction() {
            return buyMode || downloadMode;
        }

        public String getActionText() {
            return buyMode ? buyText : downloadText;
        }

        /**
         * Buy is always enabled; download only when downloadEnabled is set. For example, download
         * mode with downloadEnabled false gives false.
         */
        public boolean isActionEnabled() {
            return buyMode || (downloadMode && downloadEnabled);
        }
    }

}
