/*
 * Hosts the book reader and owns the creation and teardown of everything reading needs. onCreate
 * takes a ChapterRequest from ActivityParams.AppCache ("reader_params"), and each new book then
 * runs initView, which builds a ReaderLayout, and loadBookContent, which creates the
 * ReaderPresenter in bindBookModel and queues a worker-thread task followed by a UI-thread task to
 * get the book info. openBook picks a cached path or a path by format; format "1" wires catalog,
 * cache store and content loader objects, and "2" goes through openChapter. Switching book, user
 * or intent runs detachBook, releaseResources, initView and loadBookContent in that order. A
 * screen broadcast receiver flips the vertical-layout setting while the screen is off.
 */
package com.melnetro.android.reader.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import com.melnetro.android.DebugSwitch;
import com.melnetro.android.R;
import com.melnetro.android.app.BaseApplication;
import com.melnetro.android.cache.api.BookCacheStore;
import com.melnetro.android.fetch.BookFetcher;
import com.melnetro.android.fetch.CatalogFetcher;
import com.melnetro.android.fetch.DefaultBookFetcher;
import com.melnetro.android.fetch.DefaultCatalogFetcher;
import com.melnetro.android.bookinfo.PayBookInfo;
import com.melnetro.android.fetchutil.BookFetchUtils;
import com.melnetro.android.core.account.Account;
import com.melnetro.android.core.account.AccountProvider;
import com.melnetro.android.core.account.AccountUtils;
import com.melnetro.android.core.account.OnAccountStatusChangedListener;
import com.melnetro.android.features.bookshelf.data.BookMarkManager;
import com.melnetro.android.reader.api.PageTurnListener;
import com.melnetro.android.reader.api.ReaderController;
import com.melnetro.android.reader.api.ReaderSettings;
import com.melnetro.android.reader.business.CatalogActionHandler;
import com.melnetro.android.reader.business.BookContentLoader;
import com.melnetro.android.reader.business.BookConverter;
import com.melnetro.android.reader.business.BookDataHolder;
import com.melnetro.android.reader.business.ChapterCacheWriter;
import com.melnetro.android.reader.business.ChapterDownloadManager;
import com.melnetro.android.reader.business.ChapterLoader;
import com.melnetro.android.reader.business.ReaderActionHandler;
import com.melnetro.android.reader.business.ReaderDataManager;
import com.melnetro.android.reader.business.ReaderCallback;
import com.melnetro.android.reader.business.ReaderPresenter;
import com.melnetro.android.reader.business.ReaderPresenter2;
import com.melnetro.android.reader.business.catalog.BookCacheManager;
import com.melnetro.android.reader.business.catalog.CatalogListener;
import com.melnetro.android.reader.business.catalog.ReaderDataSource;
import com.melnetro.android.reader.business.download.ReloadPresenter;
import com.melnetro.android.reader.business.util.StorageUtils;
import com.melnetro.android.reader.business.task.BaseTask;
import com.melnetro.android.reader.business.task.ChapterRequest;
import com.melnetro.android.reader.business.view.CatalogDownloadCallback;
import com.melnetro.android.reader.business.view.LifecycleView;
import com.melnetro.android.reader.business.view.ReaderPageCallback;
import com.melnetro.android.reader.business.view.SettingCallback;
import com.melnetro.android.reader.core.config.EngineConfig;
import com.melnetro.android.reader.model.BookModel;
import com.melnetro.android.reader.model.PendingState;
import com.melnetro.android.reader.utils.ToastHelper;
import com.melnetro.android.reader.util.ReaderUtils;
import com.melnetro.android.reader.view.IReaderView;
import com.melnetro.android.reader.view.ReaderLayout;
import com.melnetro.android.task.Task;
import com.melnetro.android.task.TaskManager;
import com.melnetro.android.utils.ActivityParams;
import com.melnetro.android.utils.CommonUtils;
import com.melnetro.android.utils.Logger;

/**
 * 阅读器，同时负责处理其与阅读相关的类或数据的创建和销毁
 */
public class ReaderBaseActivity extends DrawerActivity implements ReaderCallback {
    /**
     * Gates the debug log calls in the screen-state handlers.
     */
    private static final boolean DEBUG = DebugSwitch.DEBUG;

    protected ReaderLayout readerView;


    protected CatalogDownloadCallback catalogViewService;
    // 书籍参数
    protected ChapterRequest bookParams;
    // 阅读器需要的DrawerLayout
    protected ViewGroup contentContainer;
    // 目录事件的处理类
    private ReaderPageCallback catalogEventHandler;
    // 阅读器View对象
    protected IReaderView iReaderView;


    // 屏幕开关监听器
    private ScreenReceiver screenReceiver = new ScreenReceiver();
    /**
     * Set by onScreenOff when it flips the layout setting, and cleared only by onUserPresent once
     * the user unlocks.
     */
    private boolean screenOff = false;
    /**
     * True between the layout flip in onScreenOff and either the next screen-off or the unlock;
     * onScreenOn resumes the reader only while this and screenOff are both true.
     */
    private boolean userPresentPending = false;
    /**
     * Full-size blank view laid over readerView by hideLoading and taken off again in
     * onDrawerClosed.
     */
    private View blockerView = null;

    /**
     * Created in bindBookModel and null before that, which is why most lifecycle callbacks check
     * it first.
     */
    ReaderController presenter;

    // 数据源
    protected BookCacheStore catalogManager;

    // 目录数据封装类
    private ReaderDataSource bookInfoSource;

    // 图书数据相关
    // =============================================================
    PageTurnListener bookController;
    /**
     * Built by StorageUtils.createReaderView for the request's format; the page-turn ChapterLoader
     * and the BookContentLoader both share this one instance.
     */
    BaseTask formatHandler;
    protected PayBookInfo bookInfo = null;
    protected CatalogFetcher publicationLoader;

    /**
     * 阅读器专用的登录监听器
     */
    private OnAccountStatusChangedListener accountListener = new OnAccountStatusChangedListener() {
        @Override
        public void onAccountChanged(Account oldAccount, Account newAccount) {
            // Needs both a request and a presenter; before a book is bound there is nothing to
            // rebuild.
            if (bookParams == null || presenter == null) {
                return;
            }
            final String oldUid = oldAccount.uid;
            final String newUid = newAccount.uid;
            // Logging out (empty new uid) and re-login as the same user both leave the open book
            // untouched.
            if (TextUtils.isEmpty(newUid) || newUid.equals(oldUid)) {
                return;
            }
            // 页面层的对应举措
            detachBook(bookParams);
            // Tears down the current book completely and reopens it under the new user id, so
            // content and access are fetched again for that user.
            releaseResources();
            // 请求层更新数据
            bookParams.setUserId(newUid);
            // 重新拉起阅读器
            initView();
            loadBookContent();
        }
    };

    /**
     * Added to bookInfoSource in addBookInfoListener and removed in releaseResources, so it lives
     * only as long as the current catalog source.
     */
    CatalogListener bookInfoListener = new ReaderEventListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		// Orientation follows the stored layout setting: landscape unless vertical layout is on.
		if (!ReaderSettings.getInstance(this).isVerticalLayout())
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE); //设置横屏
		else
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//设置竖屏
        // Runs after the orientation request; on a missing request this finishes the activity, but
        // registerScreenReceiver still runs and onDestroy unregisters it.
        loadBookParams();
        registerScreenReceiver();
    }

    @Override
    protected LifecycleView createSidePanel() {
        // Depends on readerView, which exists only after initView.
        return readerView.createCatalogView();
    }

    @Override
    protected View getSidePanelView() {
        return readerView.getCatalogView();
    }

    private void loadBookParams() {
        // The previous request is kept so the new one can be compared with it and the old book
        // detached.
        ChapterRequest oldBookParams = bookParams;
        Object cache = ActivityParams.AppCache.get("reader_params");
        // If the cache holds no ChapterRequest, bookParams keeps its current value, so a later
        // call (for example from onNewIntent) reloads nothing.
        if (cache instanceof ChapterRequest) {
            bookParams = (ChapterRequest) cache;
        }

        if (bookParams == null) {
            ToastHelper.show(R.string.bookinfo_error);
            finish();
        } else {
            // 设置userId
            if (TextUtils.isEmpty(bookParams.getUserId())) {
                // A request without a user id takes the signed-in user's id.
                String userId = AccountUtils.getUserId();
                bookParams.setUserId(userId);
            }
            // The reader is rebuilt only when isSameBook says the new request is a different book.
            if (!bookParams.isSameBook(oldBookParams)) {
                resolveBookParams(oldBookParams, bookParams);
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saved before the superclass so the request and book info are in AppCache for
        // loadBookParams and loadBookContent after recreation.
        saveReaderState();
        super.onSaveInstanceState(outState);
    }

    private void saveReaderState() {
        if (bookParams != null) {
            ActivityParams.AppCache.put("reader_params", bookParams);
        }
        if (bookInfo != null) {
            ActivityParams.AppCache.put("reader_bookInfo", bookInfo);
        }
    }

    /**
     * 关闭旧书并加载新书
     *
     * @param oldBookParams
     * @param newBookParams
     */
    private void resolveBookParams(ChapterRequest oldBookParams,
                                   ChapterRequest newBookParams) {
        if (newBookParams == null) {
            ToastHelper.show(R.string.bookinfo_error);
            finish();
            return;
        }

        // 关闭旧书
        if (oldBookParams != null) {
            // The old book is detached and released only when one was open; on the first load
            // initView and loadBookContent run on their own.
            detachBook(oldBookParams);
            releaseResources();
        }

        initView();

        // 新书加载内容
        loadBookContent();
    }

    /**
     * Destroys the presenter, page-turn controller and layout, resets the chapter cache writer,
     * download manager and book data singletons, and removes the account and catalog listeners.
     * The fields keep their old objects, so callers must run initView and loadBookContent before
     * using them again.
     */
    final void releaseResources() {
        if (presenter != null) {
            presenter.onDestroy();
        }
        if (bookController != null) {
            bookController.onDestroy();
        }
        if (readerView != null) {
            readerView.onDestroy();
        }
        ChapterCacheWriter.getInstance().destroy();
        ChapterDownloadManager.getInstance().destroy();
        // openBook adds this listener back, so after each release and reopen it is registered
        // once.
        AccountProvider.getAccountManager().removeStatusListener(accountListener);
        BookDataHolder.getInstance().destroy();
        if (bookInfoSource != null) {
            bookInfoSource.removeListener(bookInfoListener);
        }
        if (null != catalogManager) {
            catalogManager.onDestroy();
        }
    }


    private void detachBook(ChapterRequest oldBookParams) {
        // Runs on every onPause and before teardown; it passes the request to the presenter's
        // openBook and then pauses it.
        if (oldBookParams != null && presenter != null) {
            presenter.openBook(oldBookParams);
            presenter.onPause();
        }
    }

    /**
     * 初始化阅读器View模块
     */
    final void initView() {
        // A new layout each time; the previous one was destroyed in releaseResources, and
        // setContentView replaces it on screen.
        readerView = new ReaderLayout(this);

        setContentView(readerView);
        contentContainer = getDrawerLayout();
    }

    /**
     * 创建阅读器Presenter对象设置给ReaderLayout
     * 需要已经初始化阅读View之后再进行后续的操作
     */
    private void bindBookModel(BookModel model) {

        // readerView must exist, so initView has to run first.
        iReaderView = readerView.getIReaderView();

        catalogViewService = readerView.getCatalogViewService();

        // 创建阅读器的上下文
        EngineConfig engineConfig = createReaderContext(this);
        // The presenter gets the view, the model and an EngineConfig built from display density
        // and storage root.
        presenter = new ReaderPresenter(this, iReaderView, model, engineConfig);

        readerView.setupReader(model, presenter, this);

        ReaderActionHandler business = new ReaderActionHandler(this, bookParams, presenter);

        iReaderView.setBusiness(business);

        // Loading stays visible until the fetch tasks and the open path continue.
        readerView.showLoading();
    }

    /**
     * 异步获取图书数据封装实体
     *
     * @param userId
     * @param bookId
     * @param bookInfo
     * @param model
     */
    private void fetchBookInfo(final String userId, String bookId,
                               PayBookInfo bookInfo, final BookModel model) {
        // A missing book id or request ends the activity before any task starts.
        if (TextUtils.isEmpty(bookId) || bookParams == null) {
            ToastHelper.show(R.string.bookinfo_error);
            finish();
            return;
        }

        // Two chained tasks: the book-load task is set to run on a worker thread and the check
        // task on the UI thread, both sharing the same model.
        new TaskManager("get_book_info")
                .addTask(new BookLoadTask(this, Task.RunningStatus.WORK_THREAD, bookInfo, model, userId, bookId))
                .addTask(new BookCheckTask(this, Task.RunningStatus.UI_THREAD, model)).execute();
    }

    final void openBook(BookModel model) {

        // A buy count that StorageUtils.isResultOk accepts selects the cached-file path; otherwise
        // the book opens by format.
        if (StorageUtils.isResultOk(bookParams.getBuyCount())) {
            openCachedBook(model);
        } else {
            openByFormat(model);
        }
        // Runs after either path, including when that path has already called finish.
        presenter.onCreate();
        registerAccountListener();
    }

    private void openCachedBook(BookModel model) {
        // The model's book id is used as the file path; an empty id ends the activity.
        String filePath = model.getBookId();
        if (!TextUtils.isEmpty(filePath)) {
            int defaultFormat = BookModel.getFormatCode(filePath);
            // Stores the code that BookModel.getFormatCode derives from that path in the request's
            // free count.
            bookParams.setFreeCount(defaultFormat);
            model.setFilePath(filePath);
            presenter.setChapter(model);
        } else {
            ToastHelper.show(R.string.reader_book_file_notfound);
            finish();
        }
    }

    private void openByFormat(BookModel model) {

        // 优先查找format
        String format = bookParams.getFormat();
        String fileName = bookParams.getFileName();
        // An explicit format wins; only when it is empty does BookFetchUtils.stripAfterComma
        // derive one from the file name.
        if (TextUtils.isEmpty(format) && !TextUtils.isEmpty(fileName)) {
            format = BookFetchUtils.stripAfterComma(fileName);
        }

        if (TextUtils.isEmpty(format)) {
            ToastHelper.show(R.string.book_unsupport);
            finish();
        } else {
            bookParams.setFormat(format);
            model.setPayType(format);
            // Format "1" goes to openEpubBook and "2" to openChapter; any other non-empty format
            // opens nothing, but openBook still calls presenter.onCreate.
            if ("1".equals(format)) {
                openEpubBook(model);
            } else if ("2".equals(format)) {
                openChapter(model, false, false);
            }

        }
    }

    private void openEpubBook(BookModel model) {
        // The catalog source is looked up for this book id under "1", the same code that selects
        // this path.
        bookInfoSource = BookCacheManager.getForUser(model.getBookId(), "1");
        BookFetcher bookFetcher = new DefaultBookFetcher(this);
        // ReaderDataManager is the cache store for the fetcher and the catalog actions;
        // prepareCacheStore opens it only after it exists.
        catalogManager = new ReaderDataManager(this, bookParams, bookInfoSource, presenter);
        bookFetcher.setCacheStore(catalogManager);
        catalogEventHandler = new CatalogActionHandler(this, catalogManager, presenter);
        readerView.setCatalogViewEvent(catalogEventHandler);
        presenter.setChapter(model);
        prepareCacheStore();
        addBookInfoListener();
        // formatHandler must exist before the ChapterLoader and BookContentLoader below receive
        // it.
        formatHandler = StorageUtils.createReaderView(bookParams.getFormat(), this, bookParams);
        formatHandler.execute(bookFetcher);
        bookController = new ChapterLoader(bookParams, presenter, formatHandler);
        presenter.setPageTurnListener(bookController);
        // This ChapterLoader comes from a different package from the page-turn ChapterLoader
        // above; it receives content-load results and calls back into this activity.
        ReaderPresenter2 loadCallback = new com.melnetro.android.reader.business.chapter.ChapterLoader(presenter);
        loadCallback.bindCallback(this);
        // The loader gets the application context, not the activity.
        BookContentLoader contentLoader = new BookContentLoader(BaseApplication.getAppContext(),
                formatHandler, true, model);
        contentLoader.setListener(loadCallback);
        contentLoader.start();
    }

    final void prepareCacheStore() {
        if (catalogManager != null) {
            catalogManager.open();
        }
    }

    private void addBookInfoListener() {
        if (bookInfoSource != null) {
            bookInfoSource.addListener(bookInfoListener);
        }
    }

    final void loadBookContent() {
        if (bookParams == null) {
            ToastHelper.show(R.string.bookinfo_error);
            finish();
        } else {
            // Book info restored from AppCache replaces the field; without a cached entry the
            // current value, possibly null, is passed on.
            Object cache = ActivityParams.AppCache.get("reader_bookInfo");
            if (cache instanceof PayBookInfo) {
                bookInfo = (PayBookInfo) cache;
            }
            BookModel model = new BookModel(bookParams);
            // Binding creates the presenter before fetchBookInfo, which the later open steps need.
            bindBookModel(model);
            String bookId = bookParams.getBookId();
            fetchBookInfo(bookParams.getUserId(), bookId, bookInfo, model);
        }
    }

    @Override
    public void showPaidChapter(BookModel model, PayBookInfo bookInfo) {
        // Book formats are set from the info even when it is null; only the bookmark key needs
        // non-null info.
        BookConverter.setBookFormats(model, bookInfo);
        if (bookInfo != null) {
            BookMarkManager.cacheBookMarkKey(bookInfo.getBookId());
        }
    }


    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public SettingCallback getReaderView() {
        // Null until initView has built readerView.
        return readerView != null ? readerView.getSettingView() : null;
    }

    @Override
    public void refreshView() {
        // Refreshes the view on the UI thread, so any thread may call it.
        CommonUtils.runOnUiThread(new ReaderRefreshRunnable(this));
    }

    protected void onPreInit() {
    }

    /**
     * 目录数据变化后重新加载目录面板
     */
    final void refreshCatalogView() {
        // The catalog panel may not exist yet; then nothing reloads.
        if (readerView != null && readerView.getCatalogView() != null) {
            readerView.getCatalogView().reload();
        }
    }

    @Override
    public void openChapter(BookModel model, boolean needAuth, boolean cached) {

        if (model == null) {
            return;
        }
        String bookId = model.getBookId();
        // Uses the currently signed-in user rather than the request's user id.
        String userId = AccountUtils.getUserId();
        // 下载控制类初始化
        publicationLoader = new DefaultCatalogFetcher(this);
        com.melnetro.android.reader.business.download.ReaderDataSource downloadEvent =
                new com.melnetro.android.reader.business.download.ReaderDataSource(this, bookParams, presenter);
        publicationLoader.setListener(downloadEvent);

        catalogEventHandler = new ReloadPresenter(this, this, presenter);
        readerView.setCatalogViewEvent(catalogEventHandler);


        // Content loads on a worker thread, then BookInfoTask runs on the UI thread with the auth
        // and cached flags.
        new TaskManager("book_publication_fetch")
                .addTask(new ContentLoadTask(this, Task.RunningStatus.WORK_THREAD, this, userId, bookId))
                .addTask(new BookInfoTask(this, Task.RunningStatus.UI_THREAD, needAuth, model, cached)).execute();

    }

    @Override
    public void showMessage(String msg) {
        ToastHelper.showMessage(msg);
    }

    /**
     * @return 需要刷新时返回待处理状态，否则为null
     */
    private PendingState createReaderState() {
        // Returns null unless a pending refresh is flagged in ReaderSettings; then the state
        // carries only a pending page turn.
        PendingState state = null;
        if (ReaderSettings.getInstance(this).isPendingRefresh()) {
            state = new PendingState();
            state.setPendingTurn(true);
        }

        return state;
    }

    /**
     * 创建阅读器上下文对象
     *
     * @param context
     * @return
     */
    private EngineConfig createReaderContext(Context context) {
        // The same densityDpi value is used for both axes.
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        int dpiX = displayMetrics.densityDpi;
        int dpiY = displayMetrics.densityDpi;

        EngineConfig config = new EngineConfig();
        config.setRootPath(com.melnetro.android.utils.StorageUtils.getStorageRoot(context));
        config.setDpiX(dpiX);
        config.setDpiY(dpiY);
        config.setFontPath(Build.MANUFACTURER);
        return config;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (presenter != null) {
            presenter.onResume();
        }

        // Runs on every resume, after the presenter has resumed.
        applyScreenState();
    }

    private void applyScreenState() {
        PendingState state = createReaderState();
        if (state != null && state.hasPending()) {
            // A pending chapter keeps the setting menu open; other pending updates close it.
            if (!state.isPendingChapter()) {
                iReaderView.hideSettingMenu();
            }
            if (presenter != null) {
                presenter.setBookData(state);
                if (state.isPendingTurn()) {
                    // After a pending page turn the side panel width is updated as well.
                    updateSidePanelWidth();
                }
            }
        } else {
            // Without pending work the menu is hidden and any running animation stopped.
            iReaderView.hideSettingMenu();
            iReaderView.stopAnimation();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        iReaderView.hideCatalogMenu();
        // The book is detached on every pause, not only on teardown.
        detachBook(bookParams);
    }

    @Override
    protected void onDestroy() {
        // The superclass runs first, then the reader resources and the screen receiver are
        // released.
        super.onDestroy();
        releaseResources();
        unregisterScreenReceiver();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        // The new intent is set first; loadBookParams then rebuilds only if AppCache now holds a
        // different book.
        loadBookParams();
    }

    @Override
    public void hideLoading() {
        // The blank view is made once and reused.
        if (blockerView == null) {
            blockerView = new View(this);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
            );
            blockerView.setLayoutParams(params);
        }
        // A view can have only one parent, so it is first removed from wherever it sits before it
        // goes back on top of readerView.
        ViewGroup viewGroup = (ViewGroup) blockerView.getParent();
        if (viewGroup != null) {
            viewGroup.removeView(blockerView);
        }
        readerView.addView(blockerView);

    }

    @Override
    public void onDrawerClosed(View view) {
        super.onDrawerClosed(view);
        // 抽屉关闭后移除最上层的遮挡View
        int childCount = readerView.getChildCount();
        // Removed only when it is still the topmost child, so a view added later on top stays in
        // place.
        if (childCount > 0 && readerView.getChildAt(childCount - 1) == blockerView) {
            readerView.removeView(blockerView);
        }
    }

    protected void updateOverlay(boolean clear) {
        boolean status = false;
        if (!status) {
            // Night mode changes only when no loading, setting or catalog overlay is visible.
            status = readerView != null && readerView.isLoadingShown();
        }
        if (!status) {
            status = readerView != null && readerView.isSettingViewShown();
        }
        if (!status) {
            status = readerView != null && readerView.isCatalogViewShown();
        }
        if (status) {
            return;
        }
        // It also needs a view whose current page is not loaded yet and that is still animating.
        if (iReaderView == null || iReaderView.isCurrentPageLoaded() || !iReaderView.isAnimating()) {
            return;
        }
        iReaderView.setNightMode(clear);

    }

    protected boolean isBookReady() {
        // Ready only after bindBookModel and once the presenter reports the book loaded.
        return presenter != null && presenter.isLoaded();
    }


    private void registerAccountListener() {
        AccountProvider.getAccountManager().addStatusListener(accountListener);
    }


    /**
     * 注销关屏广播
     */
    public void unregisterScreenReceiver() {
        try {
            // Unregistering a receiver that is not registered throws; that exception is ignored,
            // so repeated calls do nothing.
            unregisterReceiver(screenReceiver);
        } catch (Exception e) {

        }
    }

    /**
     * 注册关屏广播
     */
    private void registerScreenReceiver() {
        IntentFilter lockFilter = new IntentFilter();
        lockFilter.addAction(Intent.ACTION_SCREEN_OFF);
        lockFilter.addAction(Intent.ACTION_USER_PRESENT);
        lockFilter.addAction(Intent.ACTION_SCREEN_ON);
        // One receiver handles screen off, screen on and unlock events.
        registerReceiver(screenReceiver, lockFilter);
    }

    private class ScreenReceiver extends BroadcastReceiver {
        /**
         * Holds the action of the most recent broadcast.
         */
        private String action = null;

        @Override
        public void onReceive(Context context, Intent intent) {
            action = intent.getAction();
            if (Intent.ACTION_USER_PRESENT.equals(action)) {// 解锁
                ReaderBaseActivity.this.onUserPresent();
            } else if (Intent.ACTION_SCREEN_OFF.equals(action)) // 关闭屏幕
            {
                ReaderBaseActivity.this.onScreenOff();
            } else if (Intent.ACTION_SCREEN_ON.equals(action)) {// 点亮屏幕
                ReaderBaseActivity.this.onScreenOn();
            }
        }


    }

    private void onUserPresent() {
        // Acts only after onScreenOff has flipped the layout; the setting is flipped back and
        // pushed to the presenter.
        if (screenOff) {
            if (DEBUG) {
                Logger.debug("ReaderBaseActivity", "onUserPresent start");
            }
            screenOff = false;
            userPresentPending = false;
            // 用户手动解锁
            ReaderSettings.getInstance(ReaderBaseActivity.this).setVerticalLayout(
                    !ReaderSettings.getInstance(ReaderBaseActivity.this).isVerticalLayout(), false);
            applyScreenOffState();

            if (DEBUG) {
                Logger.debug("ReaderBaseActivity", "onUserPresent start");
            }
        }
    }

    private void onScreenOn() {
        // Resumes the reader only on the first screen-on after the flip; a second screen-off has
        // already cleared userPresentPending.
        if (screenOff && userPresentPending) {//关屏状态下的解屏
            if (readerView != null) {
                readerView.resumeReader();
            }
        }

    }

    private void onScreenOff() {
        // A second screen-off before unlock pauses the reader and clears the pending flag;
        // screenOff stays true, so the unlock still restores the layout.
        if (screenOff && userPresentPending) {
            if (readerView != null) {
                readerView.pauseReader();
            }
            userPresentPending = false;
        }
        // The flip happens only when the setting is horizontal and the device reports portrait.
        // Example: setting horizontal, screen off in portrait: the setting becomes vertical;
        // screen on resumes the reader; unlock makes it horizontal again.
        if (presenter != null && !ReaderSettings.getInstance(this).isVerticalLayout() && ReaderUtils.isPortrait(this)) {
            ReaderSettings.getInstance(ReaderBaseActivity.this).setVerticalLayout(
                    !ReaderSettings.getInstance(ReaderBaseActivity.this).isVerticalLayout(), false);

            applyScreenOffState();
            screenOff = true;
            userPresentPending = true;

            if (DEBUG) {
                Logger.debug("ReaderBaseActivity", "onScreenOff end");
            }
        }
    }

    private void applyScreenOffState() {
        if (presenter != null) {
            // Requests a page re-layout without a chapter reload so the changed layout setting
            // takes effect.
            PendingState state = new PendingState();
            state.setPendingTurn(true);
            state.setPendingChapter(false);
            presenter.setBookData(state);
        }
    }

}
