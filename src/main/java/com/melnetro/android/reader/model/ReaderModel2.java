/*
 * Sits between a reader view, a BookModel and a native layout engine reached through a static
 * facade, turning navigation, settings and download events into engine calls and page redraws. The
 * constructor reads ReaderSettings, builds the renderer and a page loader, and applies orientation
 * and brightness. openBook(BookModel) picks a BookOpener by book type; each one initializes the
 * engine and opens the book, and two of them build the chapter table on a worker thread and post
 * the result to the UI thread. Navigation maps between positions in the chapters list and engine
 * chapter indexes through chapterPageMap, rewrites the current PageInfo, and draws through
 * turnPage and loadPage. Those choose a DrawType from a status code kept in the current page's
 * text size field. chapterState holds the open book id, bookmark and current chapter, and serves
 * as the lock for bookmark reads and book closing.
 */
package com.melnetro.android.reader.model;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.Log;
import android.view.WindowManager;

import com.athena.android.sdk.DataObject;
import com.melnetro.android.DebugSwitch;
import com.melnetro.android.reader.BookErrorType;
import com.melnetro.android.reader.PageTurningMode;
import com.melnetro.android.reader.ReaderConstants;
import com.melnetro.android.reader.ReaderDirection;
import com.melnetro.android.reader.api.PageTurnListener;
import com.melnetro.android.reader.api.ReaderListener;
import com.melnetro.android.reader.api.ReaderSettings;
import com.melnetro.android.reader.business.view.SettingCallback;
import com.melnetro.android.reader.core.athena.AthenaEngine;
import com.melnetro.android.reader.core.athena.AthenaFacade;
import com.melnetro.android.reader.core.athena.sdk.OperateEngine;
import com.melnetro.android.reader.core.config.ChapterState;
import com.melnetro.android.reader.core.config.EngineConfig;
import com.melnetro.android.reader.exception.BookEmptyException;
import com.melnetro.android.reader.exception.BookFormatException;
import com.melnetro.android.reader.exception.ComposeException;
import com.melnetro.android.reader.exception.OpenBookException;
import com.melnetro.android.reader.exception.SDKInitException;
import com.melnetro.android.reader.render.DrawType;
import com.melnetro.android.reader.render.PageHost;
import com.melnetro.android.reader.render.PageRenderer;
import com.melnetro.android.reader.render.PageState;
import com.melnetro.android.reader.util.ReaderUtils;
import com.melnetro.android.reader.view.CancelType;
import com.melnetro.android.reader.view.IReaderView;
import com.melnetro.android.readerlib.R;
import com.melnetro.android.utils.CommonUtils;
import com.melnetro.android.utils.Logger;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ReaderModel2 implements ReaderModel {
    /**
     * Gates only log output.
     */
    private static final boolean DEBUG = DebugSwitch.DEBUG;
    /**
     * The current PageInfo of this book is the live reading position; almost every navigation
     * method reads it or rewrites it.
     */
    final BookModel book;
    final EngineConfig engineConfig;
    PageRenderer renderer;
    /**
     * The book id here is 0 when no book is open, and updateBookmarkFromPage checks for that.
     * closeEngine and updateBookmarkFromPage both synchronize on this object.
     */
    final ChapterState chapterState;
    private Context mContext;
    /**
     * Created in the constructor through initPageTurner, so it is non-null for the model's whole
     * life; bitmaps, bookmarks and chapter info are delegated to it.
     */
    private PageLoader pageController;
    /**
     * Null until a list is set; isChapterListEmpty treats null and empty alike, and most lookups
     * go through that check first.
     */
    private List<ChapterItem> chapters;
    private IReaderView readerView;
    /**
     * Set through setReady. When true, cancelCompose never treats a chapter boundary as the edge
     * of the book.
     */
    private boolean scrollLocked = false;
    /**
     * Last list size seen by setTocItems, so change notifications fire only when the size differs.
     */
    private int chapterCount = 0;
    private int pageIndexCache = 0;
    /**
     * Set by setAutoScroll; isDrawingPage returns it only for books that are neither special nor
     * discount type.
     */
    private boolean chapterEnabled = true;
    private boolean loading = false;
    /**
     * Reported by isPaused and written by setBusy; chapter jumps set it to true when they start.
     */
    private boolean transitioning = false;
    private DataObject.AthFuncCtrl funcCtrl;
    private PageState renderState = new PageState();
    /**
     * Indexed by engine chapter index, sized to book.getReadState(), and holding the matching
     * position in chapters; filled by rebuildChapterIndex.
     */
    private int[] chapterPageMap;
    /**
     * Position in chapters picked by the last jumpToChapterIndex, or -1 for none. loadPageInternal
     * and getCurrentPageIndex use it ahead of the page-derived position for special and discount
     * books.
     */
    private int pendingPageIndex = -1;
    private SettingCallback settingService;
    private int pageWidth;
    private int pageHeight;
    private PageTurnListener pageListener;
    private ReaderListener chapterCallback;
    private BookOpener loader;
    private ReaderSettings settings;
    private DataObject.AthStyleParam styleParam;
    private DataObject.AthTextStyleParam textStyle;
    /**
     * True until the first bitmap is requested or shown, and resettable through setFirstPage;
     * renderPage hands its value to BitmapShowTask before clearing it.
     */
    private boolean firstPage = true;
    /**
     * Chapter chosen by jumpToChapterIndex, kept until updateChapterPageIndexes resolves its
     * anchor to a page index.
     */
    private ChapterItem pendingChapter;

    public ReaderModel2(Context context, IReaderView view,
                        BookModel book, EngineConfig config) {
        this.mContext = context;
        this.readerView = view;
        this.book = book;
        this.engineConfig = config;
        settings = ReaderSettings.getInstance(context);
        // A new model starts with no pending page recorded in the shared settings.
        settings.setPendingPage(0);
        pageWidth = settings.getPageWidth();
        pageHeight = settings.getPageHeight();
        renderer = new PageRenderer(context, renderState, view);
        // Layout code 0 means vertical and 1 horizontal; applyScreenSize uses the same mapping.
        renderer.setPageLayout(settings.isVerticalLayout() ? 0 : 1, pageWidth, pageHeight);
        chapterState = new ChapterState();
        // Gives chapterState a bookmark object from the start, so saveBookmarkPosition can
        // overwrite its fields before any engine bookmark is read.
        DataObject.AthBookmark bookmark = new DataObject.AthBookmark(1, 0, 0, null);
        chapterState.setBookmark(bookmark);
        // CopyOnWriteArraySet keeps insertion order and lets one thread iterate while another
        // adds, because each write copies the backing array.
        chapterState.setChapters(new CopyOnWriteArraySet<>(new LinkedHashSet()));
        textStyle = new DataObject.AthTextStyleParam();
        textStyle.chTitle = new DataObject.AthTextHeaderStyle();
        // getDefaultScale returns 1.0 whatever config it gets, so the stored scale factor is 1.0
        // after construction.
        settings.setScaleFactor(getDefaultScale(getScreenMetrics()));
        // Runs after settings is assigned, because orientation and brightness are both read from
        // it.
        setupActivityDisplay(context);
        // initPageTurner builds a NoScrollPageLoader whatever mode is passed.
        initPageTurner(PageTurningMode.getPageTurningMode(settings.getColumnGap()));
    }

    /**
     * Does nothing for a non-Activity context. Otherwise it locks orientation to portrait for the
     * vertical layout and landscape for any other, then applies the stored brightness value (kept
     * under page spacing) through openChooser.
     */
    private void setupActivityDisplay(Context context) {
        if (context != null && context instanceof Activity) {
            Activity activity = (Activity) context;
            if (settings.isVerticalLayout()) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
            openChooser(activity, settings.getPageSpacing());
        }
    }

    /**
     * Each BookOpener's open2 calls this first, so the engine is initialized and the book opened
     * before any chapter loading.
     */
    public void openBook() throws OpenBookException, FileNotFoundException,
            BookFormatException, BookEmptyException, SDKInitException {
        initEngineAndLoad();
    }

    private float getDefaultScale(EngineConfig config) {
        return 1.0f;
    }

    private void initEngineAndLoad() throws OpenBookException, FileNotFoundException,
            BookFormatException, BookEmptyException, SDKInitException {
        // The init configuration is built from settings and the engine config. An init status of 0
        // counts as success; any other status is thrown as SDKInitException with the number as its
        // message.
        OperateEngine.InitConfigure config = AthenaFacade.buildInitConfigure(settings, engineConfig);
        OperateEngine.InitResult result = AthenaFacade.initEngine(mContext, config, settings);
        // A fresh function-control object per init. loadBookContent reads error codes from it,
        // notifyLoadResult reads its status, and onDestroy sends it a command.
        funcCtrl = new DataObject.AthFuncCtrl();
        if (0 == result.initResultStatus) {
            // Kept for setTextSize and setBrightness, which push it back to the engine with later
            // style changes.
            styleParam = config.styleParam;
            updateTextStyle();
            // There are three opening paths. Special books load the file and then mark the page
            // with status 1, which turnPage draws as a normal page. Discount books only load the
            // file. All others open the engine cache under the root path. Each path stores the
            // resulting engine book id in chapterState.
            boolean specialType = book.isSpecialType();
            boolean discountType = book.isDiscountType();
            if (specialType) {
                openLocalBook();
            } else if (discountType) {
                loadBookContent();
            } else {
                long bookId = AthenaFacade.openCachedBook(engineConfig.getRootPath(),
                        book.getReadState());
                chapterState.setBookId(bookId);
            }
            // Pairs each entry of pageModes with the hyphenation file at the same index, so
            // hyphenDictFiles must be at least as long as pageModes.
            for (int i = 0; i < ReaderConstants.pageModes.length; i++) {
                loadAthenaResource(ReaderConstants.pageModes[i],
                        "preset/reader/athena" + File.separator + ReaderConstants.hyphenDictFiles[i]);
            }
            // Runs only after a successful init and open, so the placeholder and darkening
            // settings reach a live engine.
            loadPlaceholderImage();
            AthenaFacade.setImageDarkenParams(200, 60);
            return;
        }
        if (DEBUG) Log.e("ReaderModel", "initResult.initResultStatus:" + result.initResultStatus);
        String errorMsg = String.valueOf(result.initResultStatus);
        throw new SDKInitException(errorMsg);
    }

    /**
     * Night mode always uses the dark asset. Otherwise it uses the light asset unless a page style
     * is set, in which case the style's getFontFamily value is passed instead. applyThemeColors
     * calls this again after each style change.
     */
    private void loadPlaceholderImage() {
        String fontName;
        boolean nightMode = settings.isNightMode();
        if (nightMode) {
            fontName = "img_reader_placeholder_dark.png";
        } else {
            fontName = "img_reader_placeholder_light.png";
            ReaderStyle pageStyle = settings.getPageStyle();
            if (pageStyle != null) {
                fontName = pageStyle.getFontFamily();
            }
        }
        AthenaFacade.setPlaceHolderImage(mContext, fontName);
    }

    private void openLocalBook() throws OpenBookException, FileNotFoundException,
            BookFormatException, BookEmptyException, SDKInitException {
        loadBookContent();
        book.getCurrentPage().setTextSize(1);
    }

    private void loadBookContent() throws OpenBookException, FileNotFoundException,
            BookFormatException, BookEmptyException, SDKInitException {
        // With an empty file path nothing is opened and chapterState keeps whatever book id it
        // had.
        if (TextUtils.isEmpty(book.getFilePath())) return;
        long bookId = AthenaFacade.openLocalBook(book.getFilePath(), book, funcCtrl);
        // Refreshes funcCtrl from the engine so errorCode reflects this open. Codes -7 to -4
        // become exceptions whose message is the book title plus the errorMessages entry at the
        // BookErrorType ordinal. Any other code, including other negatives, accepts the returned
        // id.
        funcCtrl.updateData();
        int errorCode = funcCtrl.errorCode;
        switch (errorCode) {
            case -7: {
                String errorMsg = book.getBookTitle() + ReaderConstants.errorMessages
                        [BookErrorType.TYPE_BOOK_CONTENT_EMPTY.ordinal()];
                throw new BookEmptyException(errorMsg);
            }
            case -6: {
                String errorMsg = book.getBookTitle() + ReaderConstants.errorMessages
                        [BookErrorType.TYPE_BOOK_OPEN_ERROR.ordinal()];
                throw new OpenBookException(errorMsg);
            }
            case -5: {
                String errorMsg = book.getBookTitle() + ReaderConstants.errorMessages[BookErrorType.TYPE_BOOK_FORMAT_ERROR.ordinal()];
                throw new BookFormatException(errorMsg);
            }
            case -4: {
                String errorMsg = book.getBookTitle() + ReaderConstants.errorMessages[BookErrorType.TYPE_BOOK_NOTEXISTS.ordinal()];
                throw new FileNotFoundException(errorMsg);
            }
            default:
                chapterState.setBookId(bookId);
                break;
        }
    }

    /**
     * Reads the whole asset into memory and registers it under the given resource type. On an
     * IOException the error is logged and the resource is still registered with its data left
     * unset. A failed addRes is only logged, so a missing resource never stops the book from
     * opening.
     */
    private void loadAthenaResource(int resId, String assetPath) {
        InputStream inputStream = null;
        byte[] buffer = null;
        try {
            inputStream = mContext.getAssets().open(assetPath);
            buffer = ReaderUtils.toByteArray(inputStream);
        } catch (IOException e1) {
            if (DEBUG) Log.e("ReaderModel", e1.getMessage());
        } finally {
            ReaderUtils.closeQuietly(inputStream);
        }
        DataObject.AthResParam resParam = new DataObject.AthResParam();
        resParam.resType = resId;
        resParam.srcType = 1;
        if (buffer != null) {
            resParam.data = buffer;
        }
        boolean result = AthenaFacade.addRes(resParam);
        if (result) {
            if (DEBUG) Log.d("ReaderModel", assetPath + "load success");
        } else {
            if (DEBUG) Log.e("ReaderModel", assetPath + "load failed");
        }
    }

    /**
     * Recomputes the chapter title style. Each ratio is a pixel setting divided by the body text
     * size, so the title keeps its proportions when the text size changes. A text size of zero
     * makes these float divisions infinite.
     */
    private void updateTextStyle() {
        updateTitleSize();
        updateTitleHrSize();
        updateTitleHrGap();
        updateTitleBottomMargin();
        updateTitleTopMargin();
        textStyle.chTitle.styleOpt = 1;
        applyThemeColors(settings.getPageStyle());
    }

    private void updateTitleSize() {
        // Product of scroll speed and line space, divided by text size; applyFontSize rewrites
        // line space and then calls this again.
        float scale = settings.getScrollSpeed() * settings.getLineSpace() / settings.getTextSize();
        textStyle.chTitle.size = scale;
    }

    private void updateTitleHrSize() {
        // Example: a line height of 48 and a text size of 32 give an hrSize of 1.5.
        float hrSize = 1.0f * (float) settings.getLineHeight() / (float) settings.getTextSize();
        textStyle.chTitle.hrSize = hrSize;
    }

    private void updateTitleHrGap() {
        float hrGap = 1.0f * (float) settings.getSmallGap() / (float) settings.getTextSize();
        textStyle.chTitle.hrGap = hrGap;
    }

    private void updateTitleBottomMargin() {
        float bottomMargin = 1.0f * (float) settings.getLargeGap() / (float) settings.getTextSize();
        textStyle.chTitle.bottomMargin = bottomMargin;
    }

    private void updateTitleTopMargin() {
        // Example: top margin 2 of 10, paragraph spacing 20 and top margin 18 sum to 48; at text
        // size 24 the title top margin is 2.0.
        float topSpacing = 1.0f * (float) (settings.getTextMarginTop2() + settings.getParagraphSpacing()
                + settings.getTopMargin());
        float topMargin = topSpacing / (float) settings.getTextSize();
        textStyle.chTitle.topMargin = topMargin;
    }

    @Override
    public void reloadView() {
        // Restores the header name and percent from the stored page before redrawing. A negative
        // bookmark count, or no chapter list, shows 0.
        renderState.setName(book.getCurrentPage().getName());
        float percent = book.getCurrentPage().getBookmarkCount();
        if (percent < 0) {
            percent = 0.0f;
        }
        if (isChapterListEmpty()) {
            percent = 0.0f;
        }
        renderState.setPercent(percent);
        // Redraws the current page without a goto, through the status-code dispatch in turnPage.
        turnPage(ReaderDirection.CURRENT, false);
    }

    @Override
    public void nextPage() {
        // For special and discount books this drops any pending jump, so the next chapter lookups
        // come from the page position instead of the last jumpToChapterIndex.
        if (book.isSpecialOrDiscount()) {
            pendingPageIndex = -1;
        }
        pageController.nextPage();
    }

    @Override
    public void prevPage() {
        if (book.isSpecialOrDiscount()) {
            pendingPageIndex = -1;
        }
        pageController.prevPage();
    }

    @Override
    public PageState getPageInfo() {
        return renderState;
    }

    @Override
    public Bitmap getBitmapFor(ReaderDirection direction) {
        // The state is marked as loading before the bitmap is fetched, so the queued snapshot
        // carries the loading draw type.
        renderState.setDrawType(DrawType.DRAW_LOADING_TYPE);
        Bitmap bitmap;
        // CURRENT takes the current bitmap; every other direction, including backward ones, takes
        // the next bitmap.
        if (direction == ReaderDirection.CURRENT) {
            bitmap = getCurrentBitmap();
        } else {
            bitmap = getNextBitmap();
        }
        // swapPageData hands the task its own PageState, so later edits to renderState do not
        // change a queued draw. No task is queued without a view, but the bitmap is still returned
        // and firstPage still cleared.
        if (readerView != null) {
            PageState pageState = renderer.swapPageData(renderState);
            readerView.queueRenderTask(new BitmapDrawTask(this, bitmap, pageState));
        }
        firstPage = false;
        return bitmap;
    }

    @Override
    public Bitmap getNextBitmap() {
        return pageController.getNextBitmap();
    }

    private boolean needsPayPage() {
        // Special books never get a pay page; for the rest the decision rests on isChapterPayable.
        return !book.isSpecialType() && isChapterPayable();
    }

    public int getCurrentChapterIndex() {
        return chapterState.getCurrentChapter();
    }

    @Override
    public int getChapterIndexForProgress(float progress) {
        // Scales a 0-to-1 progress onto the last list position and rounds. Example: 11 chapters
        // and progress 0.46 give round(10 × 0.46) = round(4.6) = 5. It returns -1 when there is no
        // chapter list.
        if (chapterState == null || book == null || isChapterListEmpty()) return -1;
        return Math.round((chapters.size() - 1) * progress);
    }

    @Override
    public void saveBookProgress() {
        // Nothing is saved without a view. Otherwise the bookmark is refreshed from the engine
        // before the book goes to the view, so the view gets the latest position.
        if (readerView != null) {
            updateBookmarkFromPage();
            readerView.setBookInfo(book);
        }
    }

    @Override
    public void reopenCurrentChapter() {
        // Settings and chapter jumping are disabled and the model is marked busy before the reload
        // starts. With no chapter list, the listener is asked to turn to the specified page
        // instead.
        setSettingsState(false);
        if (settingService != null) {
            settingService.setJumpChapterEnable(false);
        }
        transitioning = true;
        if (!isChapterListEmpty()) {
            jumpToPage(getCurrentChapterIndex());
        } else if (pageListener != null) {
            pageListener.onTurnPage(ReaderDirection.SPECIFIED, false);
        }
    }

    @Override
    public PageInfo getChapter() {
        return pageController.getChapter();
    }

    @Override
    public void setChapterReadPosition(String chapterKey, int readPosition) {
        // Only the first chapter whose key equals chapterKey is updated; with no match, or no
        // list, nothing changes.
        if (!isChapterListEmpty()) {
            for (ChapterItem chapterItem : chapters) {
                if (chapterItem.getChapterKey() != null && chapterItem.getChapterKey().equals(chapterKey)) {
                    chapterItem.setReadPosition(readPosition);
                    return;
                }
            }
        }
    }

    /**
     * Special books keep the chapter number in the last key, as saveBookmarkPosition writes it.
     * A key that does not parse as an integer falls back to the page's chapter index. Other books
     * match the key against chapter keys.
     */
    @Override
    public void jumpToLastReadChapter(ReaderDirection direction, boolean preload) {
        // Needs readerView and pageListener to be set. The non-special branch also needs
        // chapterCallback when a key matches.
        readerView.onReaderStart();
        transitioning = true;
        // The stored last key is compared as a string against each chapter key, and the first
        // match becomes the current chapter. With no match the current chapter is left as it was.
        if (!isChapterListEmpty() && !book.isSpecialType()) {
            int size = chapters.size();
            for (int i = 0; i < size; i++) {
                if (chapters.get(i).getChapterKey().equals(String.valueOf(book.getCurrentPage().getLastKey()))) {
                    setChapterPosition(i);
                    chapterCallback.onCatalogLoaded();
                    break;
                }
            }
        } else if (book.isSpecialType()) {
            try {
                setChapterPosition(Integer.parseInt(book.getCurrentPage().getLastKey()));
            } catch (NumberFormatException e) {
                setChapterPosition(book.getCurrentPage().getChapterIndex());
            }
        }
        // For discount books the page's online fields are filled in before turning; the return
        // value is not used here.
        if (book.isDiscountType()) {
            ensureChapterDownloaded();
        }
        pageListener.onTurnPage(ReaderDirection.SPECIFIED, preload);
    }

    private void updateBookmarkFromPage() {
        // Holding the chapterState lock keeps closeEngine from zeroing the book id while the
        // engine bookmark is read.
        synchronized (chapterState) {
            if (chapterState.getBookId() != 0L) {
                PageInfo pageInfo = book.getCurrentPage();
                // A missing page or an empty last key skips the update, so the previous bookmark
                // stays.
                if (!TextUtils.isEmpty(pageInfo != null ? pageInfo.getLastKey() : "")) {
                    try {
                        DataObject.AthBookmark bookmark = AthenaFacade.getBookmark(chapterState.getBookId(),
                                book.getCurrentPage().getChapterIndex(), book.getCurrentPage().getPageIndex(), 0);
                        if (bookmark != null) {
                            // The engine bookmark's position is replaced with the offset just
                            // before the end of the last key point on the whole page. Any
                            // exception is printed and the earlier bookmark is kept.
                            bookmark.position = getLastKeyPointPosition(0, 0, pageWidth, pageHeight);
                            chapterState.setBookmark(bookmark);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Asks the engine for key points inside the rectangle on the current chapter and page. It
     * returns the last one's end position minus one, for example 529 when that end is 530, or 0
     * when there are none.
     */
    private int getLastKeyPointPosition(int startX, int startY, int endX, int endY) {
        DataObject.AthRectArea area = new DataObject.AthRectArea(startX, startY, endX, endY);
        List<DataObject.AthKeyPoint> keyPoints = AthenaFacade.getKeyPointsByRect(chapterState.getBookId(),
                book.getCurrentPage().getChapterIndex(), book.getCurrentPage().getPageIndex(), area);
        return keyPoints != null && !keyPoints.isEmpty() ? keyPoints.get(keyPoints.size() - 1).endPos - 1 : 0;
    }

    @Override
    public void saveReadingPosition() {
        if (chapterCallback != null) {
            chapterCallback.onCatalogLoaded();
        }
    }

    @Override
    public void setReady(boolean ready) {
        // The readiness flag is stored as scrollLocked, which cancelCompose reads when deciding
        // whether it is at an edge.
        scrollLocked = ready;
    }

    public void initPageTurner(PageTurningMode turnMode) {
        pageController = new NoScrollPageLoader(mContext, this);
        // The new loader is reloaded at once, so bitmaps are prepared during construction.
        pageController.reload();
    }

    private void loadPage(ReaderDirection direction, DrawType drawType, boolean preload) {
        // Only a normal page draw turns the settings state on; every error, pay or info page turns
        // it off.
        if (DrawType.DRAW_PAGE_TYPE == drawType) {
            setSettingsState(true);
        } else {
            setSettingsState(false);
        }

        // For a pay page, a readable book still draws the pay page. An unreadable book of type 2
        // draws the off-shelf page instead, and any other unreadable book draws the pay page.
        if (DrawType.DRAW_PAY_PAGE_TYPE == drawType) {
            if (book.canRead()) {
                pageController.drawPage(direction, drawType, preload);
            } else {
                if (2 == book.getBookType()) {
                    pageController.drawPage(direction, DrawType.DRAW_BOOK_OFFSHELF, preload);
                } else {
                    pageController.drawPage(direction, drawType, preload);
                }
            }
        } else {
            pageController.drawPage(direction, drawType, preload);
        }
    }

    @Override
    public EngineConfig getScreenMetrics() {
        return engineConfig;
    }

    @Override
    public boolean hasNextChapter() {
        // book.getReadState() serves as the chapter count, as loadChapterList and setTocItems
        // store it. Example: current chapter 9 of 10 gives 10 < 10, so false.
        int currentChapter = chapterState.getCurrentChapter();
        int totalChapters = book.getReadState();
        return (currentChapter + 1 < totalChapters);
    }

    @Override
    public boolean hasPrevChapter() {
        int currentChapter = chapterState.getCurrentChapter();
        return (currentChapter - 1 >= 0);
    }

    private void loadChapterList() {
        // Runs on a loader's worker thread. The local chapterCount hides the field of the same
        // name.
        long bookId = chapterState.getBookId();
        int chapterCount = AthenaFacade.getChapterCount(bookId);
        if (chapterCallback != null) {
            chapterCallback.onPageChanged();
        }
        // When the engine reports no chapters it is asked to generate them, and the generated
        // count becomes the book's chapter count.
        if (chapterCount == 0) {
            int count = AthenaFacade.generateChapters(bookId, funcCtrl);
            book.setReadState(count);
        } else {
            book.setReadState(chapterCount);
        }
        int readState = book.getReadState();
        // The map is allocated only for a positive count. rebuildChapterIndex writes into it
        // whenever the chapter list is non-empty, so the two counts must agree.
        if (readState > 0) {
            chapterPageMap = new int[readState];
        }
        rebuildChapterIndex();
        notifyLoadResult();
    }

    private void notifyLoadResult() {
        if (chapterCallback != null) {
            // A funcCtrl status of 5 counts as success and reports error -1. Any other status
            // reports funcCtrl's current error code.
            int status = funcCtrl.status;
            boolean success = false;
            int errorCode = -1;
            if (5 == status) {
                success = true;
            } else {
                errorCode = funcCtrl.errorCode;
            }
            chapterCallback.onPageSelected(success, errorCode);
        }
    }

    public List<ChapterItem> getChapterList() {
        long bookId = chapterState.getBookId();
        int readPosition = book.getReadPosition();
        // A new list is fetched on every call from the book's read position and the engine book
        // id; it is not cached here.
        return ReaderUtils.getChapterList(readPosition, bookId);
    }

    @Override
    public void refreshLayout() {
        // -1 is passed to advanceBuffer; cancelCompose passes the same value before it moves the
        // page.
        setPageIndex2(-1);
    }

    private void setPageIndex2(int pageIndex) {
        pageController.advanceBuffer(pageIndex);
    }

    @Override
    public Bitmap getPrevBitmap() {
        return pageController.getPrevBitmap();
    }

    /**
     * Fills chapterPageMap so that each engine index up to and including a chapter's own index
     * maps to that chapter's list position. Indexes after the last chapter map to the last
     * position. Example: chapter indexes 0, 3 and 5 with a count of 8 give [0,1,1,1,2,2,2,2].
     * Chapter indexes must rise and stay below the map length.
     */
    private void rebuildChapterIndex() {
        setChapterList(getChapterList());
        if (!isChapterListEmpty()) {
            int pageIndex = 0;
            int chapterIndex = 0;
            for (ChapterItem chapterItem : chapters) {
                int chapterStartPage = chapterItem.getChapterIndex();
                while (pageIndex <= chapterStartPage) {
                    chapterPageMap[pageIndex++] = chapterIndex;
                }
                pageIndex = chapterStartPage + 1;
                chapterIndex++;
            }
            int temp = chapters.size();
            // After the loop, chapterIndex equals the list size, so it is brought back to the last
            // valid position before the tail is filled.
            if (chapterIndex >= temp) {
                chapterIndex = temp - 1;
            }
            int count = book.getReadState();
            while (pageIndex < count) {
                chapterPageMap[pageIndex++] = chapterIndex;
            }
        }
        // The current chapter is restored from the stored page, whether or not a list was found.
        setChapterPosition(book.getCurrentPage().getChapterIndex());
    }

    private void setChapterList(List<ChapterItem> chapterList) {
        // Only the change from no chapters to some refreshes the jump-chapter control; both
        // branches store the list, including null.
        if (isChapterListEmpty() && chapterList != null && !chapterList.isEmpty()) {
            chapters = chapterList;
            updateJumpChapterEnable();
        } else {
            chapters = chapterList;
        }
    }

    private void setChapterPosition(int index) {
        chapterState.setCurrentChapter(index);
    }

    final void setPageBitmap(Bitmap bitmap) {
        // Package-level hook through which render tasks hand a finished bitmap back to the page
        // loader.
        pageController.prepareBitmap(bitmap);
    }

    public boolean isChapterListEmpty() {
        return chapters == null || chapters.isEmpty();
    }

    @Override
    public IReaderView getReaderView() {
        return readerView;
    }

    @Override
    public List<ChapterItem> getTocItems() {
        // Special and discount books whose load status is not 5 get a fresh list from the engine
        // on each call; all other cases return the cached list, which may be null.
        if (book != null && book.isSpecialOrDiscount() &&
                funcCtrl != null && 5 != funcCtrl.status) {
            return getChapterList();
        }
        return chapters;
    }

    public int mapPageToChapter(int pageIndex) {
        boolean specialType = book.isSpecialOrDiscount();
        // The map applies only to special and discount books. Index 0, negative indexes and
        // indexes past the map are returned unchanged. Example: with the map [0,1,1,1,2,2,2,2],
        // index 4 gives 2.
        if (!specialType || chapterPageMap == null
                || pageIndex >= chapterPageMap.length
                || pageIndex <= 0) {
            return pageIndex;
        }
        return chapterPageMap[pageIndex];
    }

    public void updateChapterInfo(int pageIndex, ChapterItem chapterItem) {
        PageInfo pageInfo = book.getCurrentPage();
        if (pageInfo == null) return;
        // For special and discount books, pageIndex is the engine chapter index. The key comes
        // from the given item, with "" for null, and the title comes from getChapterTitle.
        if (book.isSpecialOrDiscount()) {
            String key = (chapterItem == null) ? "" : chapterItem.getChapterKey();
            pageInfo.setLastKey(key);
            if (book.isSpecialType()) {
                pageInfo.setTextSize(1);
            }
            String name = getChapterTitle(chapterItem, pageIndex);
            pageInfo.setName(name);
            pageInfo.setChapterIndex(pageIndex);
        } else {
            // Other books translate pageIndex to a list position and copy the chapter's fields.
            // The chapter's read position goes into the text size field that turnPage reads as a
            // status code. Out-of-range positions leave the page fields untouched.
            int chapterIndex = mapPageToChapter(pageIndex);
            if (!isChapterListEmpty() && (chapterIndex < chapters.size())) {
                chapterItem = chapters.get(chapterIndex);
                pageInfo.setLastKey(chapterItem.getChapterKey());
                pageInfo.setName(chapterItem.getChapterName());
                pageInfo.setLineCount(chapterItem.getLineCount());
                pageInfo.setBrightness(chapterItem.getProgress());
                pageInfo.setTextSize(chapterItem.getReadPosition());
                pageInfo.setChapterIndex(chapterItem.getChapterIndex());
            }
        }
        // Moving to a chapter always restarts at its first page with a cleared layout, so stale
        // page offsets from the old chapter are not reused.
        pageInfo.setPageIndex(0);
        pageInfo.setSectionIndex(0);
        pageInfo.setContentHeight(0);
        pageInfo.setContentWidth(0);
        pageInfo.setRightPadding(0);
        pageInfo.setLeftPadding(0);
        // The current chapter, progress and saved bookmark are updated in that order, so the
        // progress reflects the new chapter.
        setChapterPosition(pageIndex);
        notifyChapterChanged();
        refreshPage();
    }

    @Override
    public void notifyChapterChanged() {
        float percent;
        if (book == null) return;
        // Without a chapter count the stored value is read as hundredths of a percent: 4550 shows
        // as 45.5, and anything outside 0 to 10000 shows as 0.
        if (book.getReadState() <= 0) {
            percent = book.getChapterIndex();
            // page progress as percent
            if (percent < 0 || percent > 10000) {
                percent = 0.0f;
            }
            renderState.setPercent(percent / 100.0f);
        } else {
            // With chapters, percent is 100 times getProgress, and the page stores it back in
            // hundredths: a progress of 0.455 shows 45.5 and stores 4550.
            percent = 100.0f * getProgress();
            // chapter progress to percent
            if (isChapterListEmpty()) {
                percent = 0.0f;
            }
            book.getCurrentPage().setBookmarkCount((int) (percent * 100.0f));
            renderState.setPercent(percent);
        }
    }

    @Override
    public void cancelCompose(CancelType type) {
        // Undoes a turn that was cancelled: a cancelled next step goes back one page or chapter,
        // and a cancelled previous step goes forward.
        boolean cancelNext = type == CancelType.CANCEL_TURN_NEXT;
        boolean cancelPre = type == CancelType.CANCEL_TURN_PRE;
        // At the first or last page of the book, with no lock set, the cancel is ignored and
        // nothing moves.
        boolean isEdge = !hasNextChapter2() && !hasNextChapter() && !scrollLocked;
        boolean isPreEdge = !hasPrevChapter2() && !hasPrevChapter() && !scrollLocked;
        if ((cancelNext && isEdge) || (cancelPre && isPreEdge)) {
            return;
        }
        // The page buffer is reset before the position changes, so the loader rebuilds around the
        // restored page.
        setPageIndex2(-1);
        if (cancelNext) {
            // A page step inside the chapter is preferred; the chapter step is used only when the
            // page is already at the chapter's boundary.
            if (hasPrevChapter2()) {
                int pageIndex = book.getCurrentPage().getPageIndex() - 1;
                setPageIndex(pageIndex);
            } else if (hasPrevChapter()) {
                int index = chapterState.getCurrentChapter() - 1;
                turnToChapter(index, type);
            }
        } else {
            if (hasNextChapter2()) {
                int pageIndex = book.getCurrentPage().getPageIndex() + 1;
                setPageIndex(pageIndex);
            } else if (hasNextChapter()) {
                int index = chapterState.getCurrentChapter() + 1;
                turnToChapter(index, type);
            }
        }
    }

    private void turnToChapter(int chapterIndex, CancelType type) {
        // Indexes outside the chapter list do nothing. This bounds the retry loop that
        // cancelLoading starts through this method.
        if (chapters != null && chapterIndex < chapters.size()
                && chapterIndex >= 0) {
            // The index is passed through mapPageToChapter before the item lookup; for books that
            // are neither special nor discount it is returned unchanged.
            int pageIndex = mapPageToChapter(chapterIndex);
            ChapterItem chapterItem = chapters.get(pageIndex);
            renderState.setName(chapterItem.getChapterName());
            updateChapterInfo(chapterIndex, chapterItem);
            // Special books are recomposed right away through cancelLoading; other books leave the
            // cancelled turn to the page listener.
            if (book.isSpecialType()) {
                cancelLoading(type);
            } else if (pageListener != null) {
                pageListener.onCancelTurn(type);
            }
        }
    }

    @Override
    public void cancelLoading(CancelType type) {
        try {
            // Recomposes chapters with the engine. On a ComposeException it steps one more chapter
            // in the restoring direction and tries again through turnToChapter. This repeats until
            // a compose succeeds or the index leaves the list.
            AthenaFacade.composeChapters(book, chapterState, false);
        } catch (ComposeException e) {
            if (type == CancelType.CANCEL_TURN_NEXT) {
                int index = chapterState.getCurrentChapter() - 1;
                turnToChapter(index, type);
            } else {
                int index = chapterState.getCurrentChapter() + 1;
                turnToChapter(index, type);
            }
            return;
        }
        // After a cancelled next turn the page moves to the last page of the restored chapter. The
        // section index is used as the page count here, so 12 pages give index 11.
        if (type == CancelType.CANCEL_TURN_NEXT) {
            int pageIndex = book.getCurrentPage().getSectionIndex() - 1;
            setPageIndex(pageIndex);
        }
    }

    /**
     * The page height excludes the status bar. In the vertical layout the width and height handed to the
     * page controller are swapped.
     */
    private void applyScreenSize(int width, int height) {
        // Values are read back from settings after being written, so pageWidth and pageHeight
        // match what settings stored. pageController must exist before this runs.
        ReaderSettings instance = ReaderSettings.getInstance(mContext);
        instance.setPageWidth(width);
        instance.setPageHeight(height - instance.getStatusBarHeight());
        pageWidth = instance.getPageWidth();
        pageHeight = instance.getPageHeight();
        readerView.setPageSize(pageWidth, pageHeight);
        boolean vertical = instance.isVerticalLayout();
        renderer.setPageLayout(vertical ? 0 : 1, pageWidth, pageHeight);
        pageController.updateProgress(vertical ? pageHeight : pageWidth,
                vertical ? pageWidth : pageHeight);
    }

    @Override
    public void setSelection(int width, int height) {
        // Does nothing without an engine config. The page cache is cleared only when the new
        // height exceeds the current bitmap's height, so taller pages get new bitmaps.
        // getCurrentBitmap must return a bitmap here.
        if (engineConfig != null) {
            applyScreenSize(width, height);
            reloadPage(height > getCurrentBitmap().getHeight(), true);
        }
    }

    @Override
    public DownloadInfo findHighlightAt(float x, float y) {
        DownloadInfo highlightInfo = null;
        // Looks up the engine object under the touch point on the current chapter and page. It
        // returns null when there is no book, page, image or area.
        if (chapterState == null) return highlightInfo;
        if (book == null || book.getCurrentPage() == null) return highlightInfo;
        long bookId = chapterState.getBookId();
        PageInfo pageInfo = book.getCurrentPage();
        int chapterIndex = pageInfo.getChapterIndex();
        int pageIndex = pageInfo.getPageIndex();
        String bookKey = book.getBookId();
        DataObject.AthObject athObject = AthenaEngine.getInstance().getObjectInfoByPos(
                bookId, chapterIndex, pageIndex, 0, (int) x, (int) y);
        if (athObject == null || athObject.image == null) {
            return highlightInfo;
        }
        DataObject.AthObjImage image = athObject.image;
        DataObject.AthRectArea areaRect = athObject.areaRect;
        if (areaRect == null) {
            return highlightInfo;
        }
        String localPath = image.localPath;
        int optionBits = image.optionBits;
        boolean needUpdate = (optionBits & 4) != 0;
        boolean isDeleted = (optionBits & 4) != 0;
        File localFile = new File(localPath);
        // An entry is made only when option bit 4 of the image is clear and its local file exists.
        // The rectangle must also be non-empty and must not be rejected by isImageTooSmall.
        if (!needUpdate && !isDeleted && localFile.exists()) {
            int start = areaRect.startX;
            int top = areaRect.startY;
            int end = areaRect.endX;
            int bottom = areaRect.endY;
            Rect rect = new Rect(start, top, end, bottom);
            if (!rect.isEmpty() && !isImageTooSmall(rect.width(), rect.height())) {
                DownloadInfo downloadInfo = new DownloadInfo();
                downloadInfo.setBookId(bookKey);
                downloadInfo.setLocalPath(localPath);
                downloadInfo.setRect(rect);
                highlightInfo = downloadInfo;
            }
        }
        return highlightInfo;
    }

    private boolean isImageTooSmall(float width, float height) {
        // Returns true at once when letter spacing is 0. Otherwise it returns true only when the
        // image is wider than 80% of the page width and taller than 80% of the usable height.
        float letterSpacing = settings.getLetterSpacing();
        if (0.0f == letterSpacing) return true;
        int lineSpacing = settings.getLineSpacing();
        int paragraphSpacing = settings.getParagraphSpacing();
        int topMargin = settings.getTopMargin();
        int bottomMargin = settings.getBottomMargin();
        int leftMargin = settings.getPageBackgroundColor();
        int bottomSpace = (int)((bottomMargin + paragraphSpacing + leftMargin)/letterSpacing);
        // Usable height is the page height minus top spacing and bottom spacing, each divided by
        // letter spacing. Example: page height 1600, letter spacing 2, top terms 60 and bottom
        // terms 40 give 1600 − 30 − 20 = 1550, so the height threshold is 1240.
        int totalHeight = settings.getPageHeight() - (int)((lineSpacing + paragraphSpacing + topMargin)/letterSpacing)
                - bottomSpace;
        return (width > settings.getPageWidth() * 0.8f)
                && (height > totalHeight * 0.8f);
    }

    @Override
    public void setReadState(PendingState pendingState) {
        if (pendingState == null) return;
        // Each pending flag is handled separately. If either is set the current page is reloaded
        // without clearing the cache.
        boolean refreshTheme = pendingState.isPendingChapter();
        boolean refreshView = pendingState.isPendingTurn();
        if (refreshTheme || refreshView) {
            if (refreshTheme) {
                readerView.setReaderModel(this);
                ReaderSettings.getInstance(mContext).clearLayoutChanged();
            }
            if (refreshView) {
                // A pending turn reapplies the layout direction to the engine and recomputes the
                // screen size. Touch is enabled only for the vertical layout, and the pending
                // refresh is cleared before the page is invalidated.
                boolean vertical = ReaderSettings.getInstance(mContext).isVerticalLayout();
                AthenaFacade.setOption7(vertical);
                applyScreenSize(settings.computePageWidth(),
                        settings.computePageHeight());
                readerView.setTouchEnabled(vertical);
                ReaderSettings.getInstance(mContext).clearPendingRefresh();
                readerView.invalidatePage();
            }
            reloadPage(false, true);
        }
    }

    public boolean hasNextChapter2() {
        int pageIndex = book.getCurrentPage().getPageIndex();
        // The section index serves as the chapter's page count. Example: page 11 of 12 gives 12 <
        // 12, so false.
        int pageCount = book.getCurrentPage().getSectionIndex();
        return (pageIndex + 1 < pageCount);
    }

    public boolean hasPrevChapter2() {
        int pageIndex = book.getCurrentPage().getPageIndex();
        return (pageIndex - 1 >= 0);
    }

    @Override
    public void setPageIndex(int pageIndex) {
        // Negative indexes are clamped to 0; there is no upper bound here. The bookmark is then
        // saved through the page loader.
        if (pageIndex < 0) {
            pageIndex = 0;
        }
        book.getCurrentPage().setPageIndex(pageIndex);
        refreshPage();
    }

    @Override
    public void setTocItems(List<ChapterItem> chapterItems) {
        // When no list is held yet and none arrives, only the catalog callback fires.
        if (chapters == null && (chapterItems == null || chapterItems.isEmpty())) {
            if (chapterCallback != null) {
                chapterCallback.onCatalogLoaded();
            }
            return;
        }
        // For the first list of a non-special book, the current chapter is set to the position
        // whose key matches the stored last key.
        if (chapters == null && book != null && !book.isSpecialType() && !chapterItems.isEmpty()) {
            for (int i = 0, size = chapterItems.size(); i < size; i++) {
                String key = String.valueOf(book.getCurrentPage().getLastKey());
                ChapterItem chapterItem = chapterItems.get(i);
                if (chapterItem.getChapterKey().equals(key)) {
                    setChapterPosition(i);
                    break;
                }
            }
        }
        setChapterList(chapterItems);
        if (null != chapterCallback) {
            chapterCallback.onCatalogLoaded();
        }
        if (settingService != null) {
            settingService.setJumpChapterEnable(hasMultipleChapters());
            settingService.showFontSizePanel();
        }
        // The book's chapter count is always overwritten with the list size, which hasNextChapter
        // and loadPageInternal read. Progress and the page menu are refreshed only when the size
        // changes to a new non-zero value.
        int size = chapters == null ? 0 : chapters.size();
        if (book != null) {
            book.setReadState(size);
        }
        if (size > 0 && chapterCount != size) {
            chapterCount = size;
            notifyChapterChanged();
            notifyChaptersChanged();
        }
    }

    private void notifyChaptersChanged() {
        if (readerView != null) {
            readerView.showPageMenu();
        }
    }

    private void refreshPage() {
        // Saving the bookmark through the page loader stores the page position that
        // updateChapterInfo and setPageIndex just wrote.
        pageController.saveBookmark();
    }

    /**
     * Progress is a fraction from 0 to 1, rounded to thousandths and capped at 1. With no chapter
     * count, it falls back to the stored bookmark count, kept in hundredths of a percent, divided
     * by 10000.
     */
    @Override
    public float getProgress() {
        if (book == null || chapterState == null) return 0.0f;
        if (book.getReadState() <= 0) {
            float variant = book.getCurrentPage().getBookmarkCount();
            if (variant < 0) {
                return 0.0f;
            }
            return Math.min(book.getCurrentPage().getBookmarkCount() / 10000.0f, 1.0f);
        }
        // From here on, book.getReadState() is the chapter count.
        int totalChapters = book.getReadState();
        int value;
        int endChapter;
        float progress = 0.0f;
        // Special and discount books add a chapter share and a page share, each rounded to
        // thousandths. Example: 10 chapters, chapter 3, page 4 of 20 gives 300/1000 plus
        // round(5000/200)/1000 = 0.325. A single chapter has chapter share 0. Without a page count
        // a whole chapter's share is added.
        if (book.isSpecialOrDiscount()) {
            int currentChapter = chapterState.getCurrentChapter();
            int pageIndex = book.getCurrentPage().getPageIndex();
            int chapterEndIndex = book.getCurrentPage().getSectionIndex();
            if (totalChapters == 1) {
                value = 0;
            } else {
                value = Math.round(currentChapter * 1000f / totalChapters);
            }
            progress = value/1000f;
            if (chapterEndIndex > 0) {
                endChapter = Math.round((float) ((pageIndex + 1) * 1000) / (totalChapters * chapterEndIndex));
                progress += endChapter/1000f;
            } else {
                endChapter = Math.round(1000f / totalChapters);
                progress += endChapter/1000f;
            }
            if (progress > 1.0f) {
                progress = 1.0f;
            }
        }else{
            // Other books count the current chapter as finished. Example: chapter 3 of 7 gives
            // round(4000/7.0) = 571, so 0.571.
            int chapterProgress = chapterState.getCurrentChapter();
            progress = Math.round(1000 * (chapterProgress + 1) / (totalChapters * 1.0f))/1000f;
            if(progress > 1.0f){
                progress = 1.0f;
            }
        }
        return progress;
    }

    @Override
    public void renderPage(DrawType drawType, Bitmap bitmap, PageInfo pageInfo, ReaderDirection direction) {
        // Progress is recomputed before the snapshot is taken, so the shown percent matches this
        // page.
        notifyChapterChanged();
        if (renderer != null) {
            String name = pageInfo.getName();
            if (!TextUtils.isEmpty(name)) {
                renderState.setName(name);
            } else {
                renderState.setName(book.getBookTitle());
            }
            renderState.setDrawType(drawType);
            if (readerView != null) {
                PageState pageState = renderer.swapPageData(renderState);
                // firstPage is read before it is cleared, so only the first shown bitmap is
                // flagged as the first draw.
                boolean firstDraw = firstPage;
                readerView.queueRenderTask(new BitmapShowTask(this, firstDraw, bitmap, pageState));
                firstPage = false;
            }
        }
    }

    @Override
    public void loadChapter(int pageIndex, ReaderDirection direction, boolean preload) {
        // Always resets the page position through updateChapterInfo; jumpToChapterIndex can skip
        // that reset.
        loadPageInternal(pageIndex, direction, preload, false);
    }

    void loadPageInternal(int page, ReaderDirection direction, boolean preloadNext, boolean chapterInfoUpdated) {
        int chapterIndex;
        // Requests outside 0 to chapter count − 1, or made with no chapter list, are dropped
        // without drawing.
        if (isChapterListEmpty() || page < 0 || page >= book.getReadState()) return;
        // For special and discount books a pending jump chooses the list position; otherwise the
        // engine index is mapped through chapterPageMap.
        if (-1 != pendingPageIndex && book.isSpecialOrDiscount()) {
            chapterIndex = pendingPageIndex;
        } else{
            chapterIndex = mapPageToChapter(page);
        }
        ChapterItem chapterItem1 = null;
        // getTocItems may fetch a new list on each call, so the bound check and the get can read
        // different lists. The item stays null when the position is past the end.
        if (chapterIndex < getTocItems().size()) {
            chapterItem1 = getTocItems().get(chapterIndex);
        }
        if(!chapterInfoUpdated){
            updateChapterInfo(page, chapterItem1);
        }
        String chapterName = getChapterTitle(chapterItem1, page);
        getPageInfo().setName(chapterName);
        boolean navNext;
        // navNext is false only for special or discount books when ensureChapterDownloaded returns
        // true. That case draws a normal page with status 1 and auto scroll turned off.
        if (book.isSpecialOrDiscount() && ensureChapterDownloaded()) {
            navNext = false;
        } else {
            navNext = true;
        }
        // A special book with navNext true, the other branch, draws a normal page without changing
        // its status.
        if (navNext && !book.isSpecialType()) {
            if (chapterItem1 == null) {
                return;
            }
            // A chapter with line count 2 and end offset 0 and read position 0 gets status -4 and
            // a pay page. isChapterPayable also returns true for status -4.
            boolean content = (chapterItem1.getLineCount() == 2
                    && chapterItem1.getEndOffset() == 0
                    && chapterItem1.getReadPosition() == 0);
            if (content) {
                book.getCurrentPage().setTextSize(-4);
                loadPage(direction, DrawType.DRAW_PAY_PAGE_TYPE, false);
            } else {
                boolean isNetworkConnected = ReaderUtils.isNetworkConnected(mContext);
                // With no network and an end offset of 0, status -7 makes turnPage draw the
                // no-network page.
                if (chapterItem1.getEndOffset() == 0 && !isNetworkConnected) {
                    book.getCurrentPage().setTextSize(-7);
                    turnPage(direction, false);
                } else {
                    // With an end offset of 0 and a network, settings and jumps are disabled while
                    // loading. Page and chapter steps resume rendering; any other direction
                    // restarts the reader.
                    if (chapterItem1.getEndOffset() == 0 && readerView != null) {
                        setSettingsState(false);
                        if (settingService != null) {
                            settingService.setJumpChapterEnable(false);
                        }
                        if (direction != ReaderDirection.NEXT_PAGE
                                && direction != ReaderDirection.NEXT_CHAPTER
                                && direction != ReaderDirection.REVERT_PREV_CHAPTER
                                && direction != ReaderDirection.REVERT_NEXT_CHAPTER
                                && direction != ReaderDirection.PREV_CHAPTER
                                && direction != ReaderDirection.PREV_PAGE) {
                            readerView.onReaderStart();
                        } else {
                            readerView.resumeRender();
                        }
                        transitioning = true;
                        loading = false;
                    } else if (readerView != null) {
                        loading = true;
                    }
                    // In every path of this branch the page listener does the actual turn, with
                    // the preload flag passed through.
                    if (pageListener != null) {
                        pageListener.onTurnPage(direction, preloadNext);
                    }
                }
            }
        } else {
            if (!navNext) {
                setAutoScroll(false);
                book.getCurrentPage().setTextSize(1);
            }
            loadPage(direction, DrawType.DRAW_PAGE_TYPE, false);
        }
    }

    private String getChapterTitle(ChapterItem chapterItem1, int page) {
        String chapterName;
        // Other books use the item's name, or "" when there is no item.
        if (!book.isSpecialOrDiscount()) {
            if (chapterItem1 == null) {
                chapterName = "";
            } else {
                chapterName = chapterItem1.getChapterName();
            }
        } else {
            chapterName = "";
            // Special and discount books show a chapter name only when the page is that chapter's
            // own engine index; otherwise, or when the name is empty, they show the book title.
            if (chapterItem1 != null && page == chapterItem1.getChapterIndex()) {
                chapterName = chapterItem1.getChapterName();
            }
            if (TextUtils.isEmpty(chapterName)) {
                chapterName = book.getBookTitle();
            }
        }
        return chapterName;
    }

    // Returns false when the current chapter still has online content to fetch.
    private boolean ensureChapterDownloaded() {
        // Works on the engine chapter info of the current page's chapter index; with no info it
        // returns true.
        DataObject.AthChapterInfo chapterInfo = AthenaFacade.getChapterInfo(chapterState.getBookId(),
                book.getCurrentPage().getChapterIndex());
        if (chapterInfo != null) {
            DataObject.AthOnlineInfo onlineInfo = chapterInfo.onlineInfo;
            if (onlineInfo != null) {
                // With option bit 4 set the result is false. The online fields are copied only
                // when both the URL and the inner path are non-empty.
                boolean isExist = (onlineInfo.optBits & 4) != 0;
                if (isExist) {
                    String downloadUrl = onlineInfo.onlineUrl;
                    String innerPath = onlineInfo.innerPath;
                    if (!TextUtils.isEmpty(downloadUrl) && !TextUtils.isEmpty(innerPath)) {
                        String localPath = onlineInfo.localPath;
                        int byteSize = onlineInfo.byteSize;
                        // The page's anchor, font name, image URL and bg color fields take the
                        // download URL, local path, inner path and byte size. onPageEdge later
                        // reads the font name back as the cached file path.
                        book.getCurrentPage().setAnchor(downloadUrl);
                        book.getCurrentPage().setFontName(localPath);
                        book.getCurrentPage().setImageUrl(innerPath);
                        book.getCurrentPage().setBgColor(byteSize);
                        // Line count is 2 when chapter option bit 2 is set and 1 otherwise;
                        // isChapterPayable tests for 2.
                        boolean low =(chapterInfo.opts & 2) != 0;
                        int lineCount = low ? 2 : 1;
                        book.getCurrentPage().setLineCount(lineCount);
                        book.getCurrentPage().setReadPosition(book.getReadPosition());
                    }
                    return false;
                }
                return true;
            }
            // With no online info, a book read position of 0 and option bit 2 set mark the page
            // with line count 2 and return false; otherwise it returns true.
            if (book.getReadPosition() == 0 && (chapterInfo.opts & 2) != 0) {
                book.getCurrentPage().setLineCount(2);
                book.getCurrentPage().setReadPosition(book.getReadPosition());
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean isAtBookEdge() {
        // True whenever a page exists and the chapter count is positive, or when the page status
        // is -7.
        return (book != null && book.getCurrentPage() != null && book.getReadState() > 0) || isChapterError();
    }

    public boolean isChapterError() {
        // Status 0 and every status other than -7 return false.
        int textSize = book.getCurrentPage().getTextSize();
        if (textSize != 0) {
            return -7 == textSize;
        }
        return false;
    }

    @Override
    public void onChapterStart() {
        readerView.scrollToNext();
    }

    @Override
    public void onBookStart() {
        readerView.refreshPage();
    }

    @Override
    public void onResume() {
        if (renderer != null) {
            renderer.onResume();
        }
    }

    @Override
    public void onPause() {
        if (renderer != null) {
            renderer.onPause();
        }
    }

    @Override
    public void onDestroy() {
        // Teardown order: send command 2 to funcCtrl, free the loader's bitmaps, close the book
        // between option 6 set and cleared, destroy the engine, then stop the opener's worker.
        if (funcCtrl != null) {
            funcCtrl.setCmd(2);
        }
        releasePageController();
        AthenaFacade.setOption6(true);
        closeEngine();
        AthenaFacade.setOption6(false);
        releaseAthena();
        if (loader != null) {
            loader.onDestroy();
        }
    }

    private void releaseAthena() {
        AthenaFacade.destroyEngine();
    }

    private void closeEngine() {
        if (chapterState != null) {
            // The same lock as updateBookmarkFromPage. Resetting the id to 0 makes later bookmark
            // reads skip the engine.
            synchronized (chapterState) {
                long bookId = chapterState.getBookId();
                AthenaFacade.closeBook(bookId);
                chapterState.setBookId(0);
            }
        }
    }

    private void releasePageController() {
        pageController.clearBitmaps();
    }

    @Override
    public boolean canTurn(ReaderDirection dir) {
        // Only CURRENT and the three SPECIFIED directions are accepted; page and chapter steps
        // return false.
        boolean turnable = dir == ReaderDirection.CURRENT || dir == ReaderDirection.SPECIFIED
                || dir == ReaderDirection.SPECIFIED_PRE || dir == ReaderDirection.SPECIFIED_NEXT;
        return turnable;
    }

    @Override
    public void openBook(BookModel bookModel) throws OpenBookException,
            FileNotFoundException, BookFormatException, BookEmptyException, SDKInitException {
        if (bookModel != null) {
            // The opener is chosen on the first call from the passed model's type and reused
            // afterwards. Special books get OnlineLoader, paid types get SimpleLoader and discount
            // books get LocalLoader.
            if (loader == null) {
                if (bookModel.isSpecialType()) {
                    loader = new OnlineLoader();
                } else if (bookModel.isPaidPayType()) {
                    loader = new SimpleLoader();
                } else if (bookModel.isDiscountType()) {
                    loader = new LocalLoader();
                } else {
                    if (chapterCallback != null) {
                        chapterCallback.onLoadStart();
                    }
                    // Any other type notifies the start of loading, marks the page with status -3
                    // so turnPage draws the book-info failure page, and throws.
                    book.getCurrentPage().setTextSize(-3);
                    String errMessage = book.getBookTitle() + ReaderConstants.errorMessages[BookErrorType.TYPE_BOOK_NOTEXISTS.ordinal()];
                    throw new FileNotFoundException(errMessage);
                }
            }
            loader.open2(bookModel);
        } else {
            // A null model throws FileNotFoundException with no message.
            throw new FileNotFoundException();
        }
    }

    public void saveBookmarkPosition(int bmType, int chapterId, int tailPos) {
        // The shared bookmark object is changed in place, with no copy made.
        DataObject.AthBookmark bookmark = chapterState.getBookmark();
        if (bookmark != null) {
            bookmark.bmType = bmType;
            bookmark.context = chapterId;
            bookmark.position = tailPos;
        }
        // Special books keep the chapter id as the last key string; other books keep it as the
        // chapter index.
        if (book.isSpecialType()) {
            book.getCurrentPage().setLastKey(String.valueOf(chapterId));
        } else {
            book.getCurrentPage().setChapterIndex(chapterId);
        }
    }

    @Override
    public DataObject.AthBookmark getBookmark() {
        return pageController.getBookmark();
    }

    @Override
    public void onPageEdge(ReaderDirection dir) {
        // Only discount books react. The file cached at the page's font name path is deleted;
        // after a successful delete, the engine cache entry for the page's image URL path is reset
        // to an empty path.
        if (book.isDiscountType()) {
            PageInfo pageInfo = getChapter();
            if (pageInfo != null) {
                String anchor = pageInfo.getFontName();
                if (!TextUtils.isEmpty(anchor)) {
                    File filePath = new File(anchor);
                    if (filePath.exists()) {
                        if (filePath.delete()) {
                            long cachedBook = chapterState.getBookId();
                            String innerPath = pageInfo.getImageUrl();
                            AthenaFacade.saveCachedOnlineFile(cachedBook, innerPath, "");
                        }
                    }
                }
                // Status -1 makes turnPage draw the content failure page for this direction.
                pageInfo.setTextSize(-1);
                turnPage(dir, false);
            }
        }
    }

    @Override
    public void showLoading() {
        // Flips night mode and reapplies the current style, which also switches the placeholder
        // image through applyThemeColors.
        boolean next = !settings.isNightMode();
        settings.setNightMode(next);
        applyStyle(settings.getPageStyle());
    }

    @Override
    public void setTextSize(int newSize) {
        // The new size is stored first, because applyFontSize and the margin updates divide by the
        // stored text size.
        ReaderSettings.getInstance(mContext).setTextSize(newSize);
        applyFontSize(newSize);
        refreshTitleSpacing();
        updateTitleBottomMargin();
        updateTitleTopMargin();
        // The engine scale is newSize / letter spacing / 16; for example 32 / 2.0 / 16 gives 1.0.
        AthenaFacade.applyStyle(settings, styleParam, textStyle, newSize / settings.getLetterSpacing() / 16.0f);
        reloadPage(false, true);
    }

    private void applyFontSize(int fontSize) {
        // Line space is the default title size plus the new font size minus the default body size.
        // Example: 40 + 30 − 32 = 38 pixels.
        int lineSpace = ReaderUtils.getDimenPixelSize(mContext,
                R.dimen.title_default_text_size) + fontSize - ReaderUtils.getDimenPixelSize(mContext,
                R.dimen.bookcontent_default_text_size);
        ReaderSettings.getInstance(mContext).setLineSpace(lineSpace);
        updateTitleSize();
    }

    @Override
    public void applyStyle(ReaderStyle style) {
        // The style is stored before it is applied, so later calls to loadPlaceholderImage read
        // the new style. The page reloads without clearing the cache or going to a page.
        settings.setPageStyle(style);
        applyReaderStyle(style);
        readerView.invalidatePage();
        if (settingService != null) {
            settingService.showFontSizePanel();
        }
        boolean clearCache = false;
        reloadPage(clearCache, false);
    }

    @Override
    public void setBrightness(int brightness) {
        // Recomputes title spacing, pushes the engine's default style with the saved styleParam,
        // and reloads the page with a goto.
        refreshTitleSpacing();
        updateTitleBottomMargin();
        updateTitleTopMargin();
        AthenaFacade.applyDefaultStyle(settings, styleParam);
        boolean clearCache = false;
        reloadPage(clearCache, true);
    }

    @Override
    public void openForResult(Activity activity, int key) {
        if (activity != null) {
            // A key equal to the system brightness turns on the automatic flag (kept under show
            // title). Any other key turns it off and is stored under page spacing.
            int val = ReaderUtils.getScreenBrightness(activity);
            if (val == key) {
                settings.setShowTitle(true);
            } else {
                settings.setShowTitle(false);
                settings.setPageSpacing(key);
            }
            openChooser(activity, key);
        }
    }

    @Override
    public void openChooser(Activity activity, int key) {
        if (activity != null) {
            boolean autoMode = settings.isShowTitle();
            WindowManager.LayoutParams params = activity.getWindow().getAttributes();
            // The automatic flag sets -1, which lets the window follow the system brightness. A
            // key of 0 or less gives 0.1, and any other key is scaled from 0–255; for example 128
            // gives about 0.502.
            if (autoMode) {
                params.screenBrightness = -1.0f;
            } else if (key <= 0) {
                params.screenBrightness = 1.0f / 10;
            } else {
                params.screenBrightness = 1.0f * key / 255;
            }
            activity.getWindow().setAttributes(params);
        }
    }

    @Override
    public void saveValue(String oldPath, String newPath) {
        // The new font path is stored, the engine replaces fonts under the old path using the
        // system font directory, and the page redraws.
        settings.setFontFamily2(newPath);
        AthenaFacade.setForceReplaceFonts(oldPath,
                "/system/fonts" + File.separator,
                mContext, settings);
        reloadPage(false, true);
    }

    @Override
    public void nextChapter() {
        // With no list, or at the last position, it calls scrollToPrevious on the view. Otherwise
        // it jumps to the next list position.
        if (isChapterListEmpty()) {
            readerView.scrollToPrevious();
        } else {
            int chapterCount = getCurrentPageIndex();
            if (chapterCount == chapters.size() - 1) {
                readerView.scrollToPrevious();
            } else {
                jumpToChapterIndex(chapterCount + 1);
            }
        }
    }

    private boolean isPageInRange(int page) {
        // Checks against the chapter count, not the list size.
        return page < book.getReadState() && page >= 0;
    }

    @Override
    public void prevChapter() {
        // With no list, or at position 0, it calls scrollToNext on the view. Otherwise it jumps to
        // the previous list position.
        if (isChapterListEmpty()) {
            readerView.scrollToNext();
        } else {
            int chapterCount = getCurrentPageIndex();
            if (chapterCount == 0) {
                readerView.scrollToNext();
            } else {
                jumpToChapterIndex(chapterCount - 1);
            }
        }
    }

    public void jumpToPage(int page) {
        // Out-of-range pages call the view's scroll method according to their side of the current
        // chapter; a page equal to the current chapter does nothing.
        if (isPageInRange(page)) {
            loadChapter(page, ReaderDirection.SPECIFIED, false);
        } else if (page < chapterState.getCurrentChapter()) {
            readerView.scrollToNext();
        } else if (page > chapterState.getCurrentChapter()) {
            readerView.scrollToPrevious();
        }
    }

    @Override
    public void jumpToChapterIndex(int index) {
        jumpToChapterIndex(index, false, false);
    }

    final void jumpToChapterIndex(int index, boolean preloadNext, boolean chapterInfoUpdated) {
        // A valid list position is remembered as pendingChapter and pendingPageIndex, then turned
        // into an engine index for loadPageInternal. Invalid positions call the view's scroll
        // method according to their side of the current position.
        if(isValidChapterIndex(index)){
            pendingChapter = chapters.get(index);
            int mappedIndex = mapChapterToPage(index);
            pendingPageIndex = index;
            loadPageInternal(mappedIndex, ReaderDirection.SPECIFIED, preloadNext, chapterInfoUpdated);
        } else if (index < getCurrentPageIndex()) {
            readerView.scrollToNext();
        } else if (index > getCurrentPageIndex()) {
            readerView.scrollToPrevious();
        }
    }

    @Override
    public void setPayType(int payType) {
        // Any value is stored as the page status, but only -7 and -3 redraw at once, as the
        // no-network page and the book-info failure page.
        book.getCurrentPage().setTextSize(payType);
        if (-7 == payType) {
            loadPage(ReaderDirection.CURRENT, DrawType.DRAW_NO_NETWORK_PAGE_TYPE, false);
            updateJumpChapterEnable();
        } else if (-3 == payType) {
            loadPage(ReaderDirection.CURRENT, DrawType.DRAW_BOOKINFO_FAIL_PAGE_TYPE, false);
            updateJumpChapterEnable();
        }
    }

    @Override
    public int toChapterIndex(float progress) {
        if (chapterState == null || book == null || isChapterListEmpty()) return -1;
        // Same mapping as getChapterIndexForProgress.
        return Math.round((chapters.size() - 1) * progress);
    }

    @Override
    public void addPageListener(ReaderListener readerCallback) {
        this.chapterCallback = readerCallback;
    }

    @Override
    public void setAutoScroll(boolean pause) {
        // The flag also sets menu visibility and is what isDrawingPage reports for ordinary books.
        chapterEnabled = pause;
        if (chapterCallback != null) {
            chapterCallback.setMenuVisible(pause);
        }
    }

    @Override
    public void addChapterListener(PageTurnListener pageListener) {
        this.pageListener = pageListener;
    }

    @Override
    public boolean isPaused() {
        return transitioning;
    }

    @Override
    public void setBusy(boolean busy) {
        transitioning = busy;
    }

    @Override
    public PageHost getBitmapPool() {
        return renderer;
    }

    @Override
    public void onPageEdge() {
        if (chapterCallback != null) {
            chapterCallback.onChapterLoaded();
        }
    }

    @Override
    public String formatProgress(float progress) {
        String indicator = "";
        // Shows the chapter name at the rounded list position. Example: 5 chapters and progress
        // 0.6 give round(2.4) = 2, the third chapter. With no list it shows the raw number.
        if (isChapterListEmpty()) {
            indicator = String.valueOf(progress);
        } else {
            int round = Math.round((chapters.size() - 1) * progress);
            ChapterItem chapterItem = chapters.get(round);
            indicator = chapterItem.getChapterName();
        }
        return indicator;
    }

    @Override
    public int getCurrentPageIndex() {
        int resultIndex = -1;
        if (chapterState != null) {
            // Returns a position in the chapter list, or -1.
            int chapterIndex = chapterState.getCurrentChapter();
            boolean specialOrDiscount = book.isSpecialOrDiscount();
            // Special and discount books whose map covers the current chapter first use a pending
            // jump. They then search chapters for the page's chapter and page, and fall back to
            // chapterPageMap. Other books return the current chapter unchanged.
            if (specialOrDiscount && chapterPageMap != null && chapterIndex < chapterPageMap.length) {
                if (-1 != pendingPageIndex) {
                    resultIndex = pendingPageIndex;
                } else {
                    PageInfo pageInfo = book.getCurrentPage();
                    int targetChapter;
                    int targetPage;
                    if (pageInfo != null) {
                        targetChapter = pageInfo.getChapterIndex();
                        targetPage = pageInfo.getPageIndex();
                        resultIndex = ReaderUtils.findChapterIndex(
                                chapters, targetChapter, targetPage);
                        if (resultIndex != -1) {
                            return resultIndex;
                        }
                    }
                    if (chapterIndex >= 0) {
                        resultIndex = chapterPageMap[chapterIndex];
                    }
                }
            } else if (chapterIndex >= 0) {
                resultIndex = chapterIndex;
            }
        }
        return resultIndex;
    }

    @Override
    public List<DownloadInfo> getSelectedItems(int fromIndex, int toIndex) {
        // Returns null when the chapter count is not positive.
        int readState = book.getReadState();
        if (readState <= 0) {
            return null;
        }
        List<DownloadInfo> selectedItems = new ArrayList<>();
        long cachedBook = chapterState.getBookId();
        for (int i = 0; i < readState; i++) {
            // The second argument is a count after fromIndex, and both ends are included: (5, 3)
            // covers chapters 5 to 8.
            if (i < fromIndex || i > (fromIndex + toIndex)) {
                continue;
            }
            DataObject.AthChapterInfo chapterInfo = AthenaFacade.getChapterInfo(cachedBook, i);
            if (chapterInfo != null) {
                DownloadInfo onlineInfo = new DownloadInfo();
                onlineInfo.setChapterIndex(i);
                // The chapter key comes from the mapped list position, and is left unset when that
                // position is outside the list.
                int actualPosition = mapPageToChapter(i);
                boolean listEmpty = isChapterListEmpty();
                if (!listEmpty) {
                    if (actualPosition >= 0 && actualPosition < chapters.size()) {
                        onlineInfo.setChapterKey(chapters.get(actualPosition).getChapterKey());
                    }
                }
                DataObject.AthOnlineInfo athOnlineInfo = chapterInfo.onlineInfo;
                if (athOnlineInfo != null) {
                    boolean isExist = (athOnlineInfo.optBits & 4) != 0;
                    if (isExist) {
                        String downloadUrl = athOnlineInfo.onlineUrl;
                        String innerPath = athOnlineInfo.innerPath;
                        // Chapters with option bit 4 set but no URL or inner path are skipped.
                        // Chapters with no online info are never added.
                        if (TextUtils.isEmpty(downloadUrl) || TextUtils.isEmpty(innerPath)) {
                            continue;
                        }
                        String localPath = athOnlineInfo.localPath;
                        int bytes = athOnlineInfo.byteSize;
                        onlineInfo.setDownloadUrl(downloadUrl);
                        onlineInfo.setInnerPath(innerPath);
                        onlineInfo.setLocalPath(localPath);
                        onlineInfo.setByteSize(bytes);
                    }
                    // The entry gets line count 2 when option bit 2 is set, and end offset 0 when
                    // bit 4 is set, else 1. isChapterPayable and loadPageInternal later read these
                    // fields.
                    boolean low = (chapterInfo.opts & 2) != 0;
                    int lineCount = low ? 2 : 1;
                    onlineInfo.setLineCount(lineCount);
                    onlineInfo.setReadPosition(book.getReadPosition());
                    boolean high = (chapterInfo.opts & 4) != 0;
                    int endCondition = high ? 0 : 1;
                    onlineInfo.setEndOffset(endCondition);
                    selectedItems.add(onlineInfo);
                }
            }
        }
        return selectedItems;
    }

    private int mapChapterToPage(int chapterIndex) {
        // The inverse of chapterPageMap for chapter starts: a list position becomes the chapter's
        // engine index for special and discount books. Other books, or positions past the list,
        // are returned unchanged.
        boolean specialOrDiscount = book.isSpecialOrDiscount();
        int mappedChapterIndex = chapterIndex;
        if (specialOrDiscount && chapters != null
                && chapters.size() > chapterIndex) {
            mappedChapterIndex = chapters.get(chapterIndex)
                    .getChapterIndex();
        }
        return mappedChapterIndex;
    }

    @Override
    public void updateChapterPageIndexes(boolean force) {
        int currentChapter = book.getCurrentPage().getChapterIndex();
        if (book.isSpecialOrDiscount()) {
            if (!isChapterListEmpty()) {
                for (ChapterItem chapterItem : chapters) {
                    int chapterIndex = chapterItem.getChapterIndex();
                    String anchor = chapterItem.getAnchor();
                    int pageIndex = chapterItem.getPageIndex();
                    // Only the entry for the current chapter that has an anchor is recomputed from
                    // the engine. Without force, the walk stops at the first current-chapter entry
                    // that already has an anchor and a page index of 0 or more.
                    if (force || currentChapter != chapterIndex || TextUtils.isEmpty(anchor) || pageIndex < 0) {
                        if (currentChapter == chapterIndex && !TextUtils.isEmpty(anchor)) {
                            chapterItem.setPageIndex(AthenaFacade.getChapterPageByUri(chapterState.getBookId(), anchor));
                        }
                        continue;
                    }
                    break;
                }
            }
            String anchor = "";
            String name = "";
            // The pending chapter's anchor, if any, becomes the current page index and name. It is
            // cleared only when the engine resolves the anchor to an index of 0 or more, so a
            // failed lookup is retried on the next call.
            if (pendingChapter != null) {
                anchor = pendingChapter.getAnchor();
                name = pendingChapter.getChapterName();
            }
            if (!TextUtils.isEmpty(anchor)) {
                int pageIndex = AthenaFacade.getChapterPageByUri(chapterState.getBookId(), anchor);
                if (pageIndex >= 0) {
                    book.getCurrentPage().setPageIndex(pageIndex);
                    book.getCurrentPage().setName(name);
                    pendingChapter.setPageIndex(pageIndex);
                    pendingChapter = null;
                }
            }
        }
    }

    @Override
    public void addHighlight(DownloadInfo download) {
        // Only discount books react. Every chapter with the download's engine index gets end
        // offset 1, so isChapterPayable no longer treats it as payable.
        if (book.isDiscountType()) {
            int chapterIndex = download.getChapterIndex();
            boolean updateChapterList = false;
            if (!isChapterListEmpty()) {
                for (ChapterItem chapterItem : chapters) {
                    int chapterIndex2 = chapterItem.getChapterIndex();
                    if (chapterIndex2 == chapterIndex) {
                        chapterItem.setEndOffset(1);
                        updateChapterList = true;
                    }
                }
                long bookId = chapterState.getBookId();
                String cachedKey = download.getInnerPath();
                String path = download.getLocalPath();
                AthenaFacade.saveCachedOnlineFile(bookId, cachedKey, path);
                if (chapterCallback != null) {
                    chapterCallback.onCatalogLoaded();
                }
            }
            // When no chapter entry matched, whether or not the list was empty, the downloaded
            // file is also recorded in the engine cache in this branch.
            if (!updateChapterList) {
                long bookId = chapterState.getBookId();
                String cachedKey = download.getInnerPath();
                String path = download.getLocalPath();
                AthenaFacade.saveCachedOnlineFile(bookId, cachedKey, path);
            }
        }
    }

    @Override
    public void requestPageImages() {
        // Does nothing without a page listener, book or current page.
        if (pageListener != null && chapterState != null) {
            if (book == null) return;
            PageInfo currentPage = book.getCurrentPage();
            if (currentPage == null) return;
            int chapterInfo = currentPage.getChapterIndex();
            int pageAt = currentPage.getPageIndex();
            DataObject.AthChapterInfo chapterInfo2 = AthenaFacade
                    .getChapterInfo(chapterState.getBookId(), chapterInfo);
            if (chapterInfo2 != null) {
                List<DataObject.AthOnlineInfo> athOnlineInfoList = chapterInfo2.refsOnlineInfo;
                if (athOnlineInfoList == null || athOnlineInfoList.isEmpty()) {
                    return;
                }
                List<DownloadInfo> downloadInfoList = new ArrayList<>();
                DownloadInfo downloadInfo;
                // Collects online references with option bit 4 set that list the current page
                // among their related pages, or that list no pages at all. Entries without both a
                // URL and an inner path are dropped. The listener is called only when something
                // was found.
                for (DataObject.AthOnlineInfo athOnlineInfo : athOnlineInfoList) {
                    boolean isExist = (athOnlineInfo.optBits & 4) != 0;
                    if (isExist) {
                        List<DataObject.AthOnlineRelatedPage> athOnlineRelatedPages = athOnlineInfo
                                .relatedPages;
                        boolean find = false;
                        if (athOnlineRelatedPages != null && !athOnlineRelatedPages.isEmpty()) {
                            for (DataObject.AthOnlineRelatedPage relatedPage : athOnlineRelatedPages) {
                                if (relatedPage == null) {
                                    continue;
                                }
                                if (relatedPage.pageIndex == pageAt) {
                                    find = true;
                                    break;
                                }
                            }
                        } else {
                            find = true;
                        }
                        if (find) {
                            String downloadUrl = athOnlineInfo.onlineUrl;
                            String innerPath = athOnlineInfo.innerPath;
                            if (TextUtils.isEmpty(downloadUrl)
                                    || TextUtils.isEmpty(innerPath)) {
                                continue;
                            }
                            downloadInfo = new DownloadInfo();
                            downloadInfo.setDownloadUrl(athOnlineInfo.onlineUrl);
                            downloadInfo.setInnerPath(athOnlineInfo.innerPath);
                            downloadInfo.setBookId(book.getBookId());
                            downloadInfo.setLocalPath(athOnlineInfo.localPath);
                            downloadInfo.setChapterKey(currentPage.getLastKey());
                            downloadInfo.setRelatedPages(athOnlineInfo.relatedPages);
                            downloadInfo.setChapterIndex(chapterInfo);
                            downloadInfo.setByteSize(athOnlineInfo.byteSize);
                            downloadInfoList.add(downloadInfo);
                        }
                    }
                }
                if (!downloadInfoList.isEmpty()) {
                    pageListener.onPagesUpdated(downloadInfoList);
                }
            }
        }
    }

    @Override
    public synchronized void removeHighlight(DownloadInfo info) {
        if (info == null || chapterState == null) return;
        if (book == null) return;
        long bookId = chapterState.getBookId();
        String cacheKey = info.getInnerPath();
        String path = info.getLocalPath();
        AthenaFacade.saveCachedOnlineFile(bookId, cacheKey, path);
        PageInfo pageInfo = book.getCurrentPage();
        if (pageInfo == null) return;
        int chapterIndex = pageInfo.getChapterIndex();
        int chapterIndex2 = info.getChapterIndex();
        int pageIndex = pageInfo.getPageIndex();
        // With related pages, the page redraws only when one matches the current page and the
        // chapter matches. Without them, a matching chapter is enough.
        if (info.getRelatedPages() != null && info.getRelatedPages().size() > 0) {
            for (DataObject.AthOnlineRelatedPage relatedPage : info.getRelatedPages()) {
                if (null == relatedPage) {
                    continue;
                }
                if (relatedPage.pageIndex == pageIndex && chapterIndex == chapterIndex2) {
                    refreshChapterImage(pageInfo, chapterIndex, pageIndex);
                    break;
                }
            }
        } else {
            if (DEBUG) Logger.debug("ReaderModel",
                    "===updateChapterImage==   " + chapterIndex2 +
                            "    " + chapterIndex);
            if (chapterIndex2 == chapterIndex) {
                refreshChapterImage(pageInfo, chapterIndex, pageIndex);
            }
        }
    }

    private void refreshChapterImage(PageInfo pageInfo,
                                     int chapterIndex, int pageIndex) {
        if (readerView != null) {
            // When the view is not in both animating states, the redraw is left for after the
            // animation and nothing is drawn now.
            boolean animating = readerView.isAnimating() && readerView.isAnimating2();
            if (!animating) {
                readerView.setRefreshPageAfterAnimation(true);
                return;
            } else {
                readerView.setRefreshPageAfterAnimation(false);
            }
        }
        Bitmap draw = pageController.getDrawnBitmap();
        // A missing or recycled bitmap skips the redraw. Otherwise a save task gets its own
        // snapshot and the view's page cache is cleared.
        if (draw != null && !draw.isRecycled()) {
            String name = pageInfo.getName();
            if (TextUtils.isEmpty(name)) {
                name = book.getBookTitle();
            }
            renderState.setName(name);
            renderState.setDrawType(DrawType.DRAW_PAGE_TYPE);

            if (readerView != null) {
                PageState pageState = renderer.swapPageData(renderState);
                readerView.queueRenderTask(new BitmapSaveTask(
                        this, draw, pageState, chapterIndex, pageIndex));
            }
            if (readerView != null) {
                readerView.clearPageCache();
            }
        }
    }

    @Override
    public void setSettingService(SettingCallback settingCallback) {
        this.settingService = settingCallback;
    }

    @Override
    public void refreshDecryptKey() {
        AthenaFacade.updateDecryptKey(chapterState.getBookId(), book);
    }

    private boolean hasMultipleChapters() {
        return chapters != null && chapters.size() > 1;
    }

    private boolean isValidChapterIndex(int index) {
        return !isChapterListEmpty() && index < chapters.size()
                && index >= 0;
    }

    private void applyReaderStyle(ReaderStyle style) {
        applyThemeColors(style);
        readerView.setPageStyle(style);
    }

    /**
     * A null style changes nothing. The style's getBgColor and getMarginLeft give the resource ids
     * for the text and title colors, and the placeholder image is reloaded with them.
     */
    private void applyThemeColors(ReaderStyle style) {
        if (style != null) {
            int textColor = mContext.getResources().getColor(style.getBgColor());
            int titleColor = mContext.getResources().getColor(style.getMarginLeft());
            textStyle.chTitle.color = titleColor;
            AthenaFacade.applyTextStyle(textStyle, titleColor, textColor);
            loadPlaceholderImage();
        }
    }

    private void refreshTitleSpacing() {
        updateTitleHrGap();
    }

    private void reloadPage(boolean clearCache, boolean gotoPage) {
        // Clearing makes the loader load its bitmaps again before the redraw.
        if (clearCache) {
            clearPageCache();
        }
        turnPage(ReaderDirection.CURRENT, gotoPage);
    }

    private void clearPageCache() {
        pageController.loadBitmaps();
    }

    @Override
    public void turnPage(ReaderDirection direction, boolean gotoPage) {
        // Maps the page status to a draw type: -7 is no network, -1 content failure, -3 book-info
        // failure, -2 catalog failure, -5 off-shelf and 1 a normal page.
        loading = false;
        int textSize = book.getCurrentPage().getTextSize();
        if (DEBUG) Logger.debug("ReaderModel", "loadChapter==chapterType==" + textSize);
        if (-7 == textSize) {
            loadPage(direction, DrawType.DRAW_NO_NETWORK_PAGE_TYPE, gotoPage);
        } else if (-1 == textSize) {
            loadPage(direction, DrawType.DRAW_CONTENT_FAIL_PAGE_TYPE, gotoPage);
        } else if (-3 == textSize) {
            loadPage(direction, DrawType.DRAW_BOOKINFO_FAIL_PAGE_TYPE, gotoPage);
        } else if (-2 == textSize) {
            loadPage(direction, DrawType.DRAW_CATALOG_FAIL_PAGE_TYPE, gotoPage);
        } else if (-5 == textSize) {
            loadPage(direction, DrawType.DRAW_BOOK_OFFSHELF, gotoPage);
        } else if (1 == textSize) {
            loadPage(direction, DrawType.DRAW_PAGE_TYPE, gotoPage);
        } else {
            // Any other status draws the pay page only when needsPayPage holds; otherwise nothing
            // is drawn here.
            if (needsPayPage()) {
                loadPage(direction, DrawType.DRAW_PAY_PAGE_TYPE, gotoPage);
            }
        }
        // Runs after every dispatch, so the jump control follows the list size even when no page
        // is drawn.
        updateJumpChapterEnable();
    }

    public void updateJumpChapterEnable() {
        if (settingService != null) {
            // Jumping is enabled only with more than one chapter.
            boolean settingEnable = hasMultipleChapters();
            settingService.setJumpChapterEnable(settingEnable);
        }
    }

    private void setSettingsState(boolean visible) {
        // The flag goes to the callback's setNightMode, and the font size panel is then shown.
        if (settingService != null) {
            settingService.setNightMode(visible);
            settingService.showFontSizePanel();
        }
    }

    @Override
    public BookModel getBook() {
        return book;
    }

    @Override
    public ChapterState getBookData() {
        return chapterState;
    }

    private boolean isChapterPayable() {
        boolean chapterType = true;
        // Status -4, set by loadPageInternal, returns true without checking the chapter.
        if (-4 == book.getCurrentPage().getTextSize()) {
            return true;
        }
        int lineCount = 2;
        int readPosition = 0;
        int endPosition = 1;
        int pageIndex = getCurrentPageIndex();
        boolean listEmpty = isChapterListEmpty();
        if (listEmpty || chapterState == null
                || chapters == null
                || pageIndex < 0
                || pageIndex >= chapters.size()) {
            chapterType = false;
        } else {
            ChapterItem chapterItem = chapters.get(pageIndex);
            // A chapter counts as payable only with line count 2, read position 0 and an end
            // offset other than 1; addHighlight sets end offset 1 after a download.
            if (chapterItem.getLineCount() != lineCount
                    || chapterItem.getReadPosition() != readPosition
                    || chapterItem.getEndOffset() == endPosition) {
                chapterType = false;
            }
        }
        return chapterType;
    }

    @Override
    public boolean isDrawingPage() {
        boolean drawing;
        // Special and discount books always return false; other books return the auto scroll flag.
        if (!book.isSpecialOrDiscount()) {
            drawing = chapterEnabled;
        } else {
            drawing = false;
        }
        return drawing;
    }

    @Override
    public boolean isFirstDraw() {
        return firstPage;
    }

    @Override
    public boolean isAlive() {
        // Only an Activity context that is not finishing counts as alive.
        return (mContext instanceof Activity)
                && !((Activity) mContext).isFinishing();
    }

    @Override
    public boolean isPaused2() {
        // True only with more than one chapter.
        return hasMultipleChapters();
    }

    @Override
    public Bitmap getCurrentBitmap() {
        return pageController.getCurrentBitmap();
    }

    public void addBookmark(DataObject.AthBookmark bookmark) {
        // A null bookmark is ignored; otherwise the page redraws with a goto.
        if (bookmark != null) {
            chapterState.setBookmark(bookmark);
            turnPage(ReaderDirection.CURRENT, true);
        }
    }

    private void persistProgress() {
        // Chapter index is clamped to 0. A special book with no last key saves with bookmark type
        // 3; otherwise the page's top margin value is the type. The line count is the tail
        // position in both cases.
        if (book != null) {
            PageInfo pageInfo = book.getCurrentPage();
            if (pageInfo != null) {
                int chapterIndex = pageInfo.getChapterIndex();
                if (chapterIndex < 0) {
                    chapterIndex = 0;
                }
                String key = pageInfo.getLastKey();
                int lineCount = pageInfo.getLineCount();
                if (TextUtils.isEmpty(key) && book.isSpecialType()) {
                    saveBookmarkPosition(3, chapterIndex, lineCount);
                } else {
                    int topMargin = pageInfo.getTopMargin();
                    saveBookmarkPosition(topMargin, chapterIndex, lineCount);
                }
            }
        }
    }

    @Override
    public ReaderSettings getSettings() {
        return settings;
    }

    @Override
    public boolean isFirstPage() {
        return !hasPrevChapter2() && (!hasPrevChapter() || isDrawingPage());
    }

    @Override
    public void setFirstPage(boolean b) {
        firstPage = b;
    }

    /**
     * Used for special books. open2 opens and saves progress on the calling thread. The chapter
     * list is then built on this loader's single worker thread, and ViewRefreshTask is posted to
     * the UI thread.
     */
    class OnlineLoader implements BookOpener {
        final ReaderModel2 readerModel = ReaderModel2.this;
        /**
         * One thread runs load tasks in order. onDestroy shuts it down and drops it.
         */
        private ExecutorService executor = Executors.newSingleThreadExecutor();

        private OnlineLoader() {}

        @Override
        public void open2(BookModel book) throws OpenBookException, FileNotFoundException, BookFormatException, BookEmptyException, SDKInitException {
            openBook();
            persistProgress();
            executor.execute(new LoadTask());
        }

        @Override
        public void onDestroy() {
            if (executor != null) {
                executor.shutdownNow();
                executor = null;
            }
        }

        class LoadTask implements Runnable {
            final OnlineLoader onlineLoader = OnlineLoader.this;

            private LoadTask() {}

            @Override
            public void run() {
                // Runs on the worker thread; only the view refresh is posted back to the UI
                // thread.
                loadChapterList();
                CommonUtils.runOnUiThread(new ViewRefreshTask(this));
            }
        }
    }

    /**
     * Used for paid types; opening and saving progress both run on the calling thread, with no
     * chapter loading here.
     */
    private class SimpleLoader implements BookOpener {
        @Override
        public void open2(BookModel book) throws OpenBookException, FileNotFoundException, BookFormatException, BookEmptyException, SDKInitException {
            openBook();
            persistProgress();
        }

        @Override
        public void onDestroy() {

        }
    }

    /**
     * Used for discount books. With no file path the load result is reported at once; otherwise
     * the chapter list is built on this loader's worker thread.
     */
    class LocalLoader implements BookOpener {
        final ReaderModel2 readerModel = ReaderModel2.this;
        private ExecutorService executor = Executors.newSingleThreadExecutor();

        private LocalLoader() {}

        @Override
        public void open2(BookModel book) throws OpenBookException, FileNotFoundException, BookFormatException, BookEmptyException, SDKInitException {
            openBook();
            if (TextUtils.isEmpty(ReaderModel2.this.book.getFilePath())) {
                notifyLoadResult();
            } else {
                executor.execute(new LoadChapterTask());
            }
        }

        @Override
        public void onDestroy() {
            if (executor != null) {
                executor.shutdownNow();
                executor = null;
            }
        }

        class LoadChapterTask implements Runnable {
            final LocalLoader localLoader = LocalLoader.this;

            private LoadChapterTask() {}

            @Override
            public void run() {
                // The status is read before the chapter list loads, and progress is saved first
                // only when the status is 0. The status and chapter index are then posted to
                // BookmarkUpdateTask on the UI thread.
                PageInfo pageInfo = ReaderModel2.this.book.getCurrentPage();
                int chapterType = pageInfo.getTextSize();
                if (chapterType == 0) {
                    persistProgress();
                }
                loadChapterList();
                int chapterIndex = pageInfo.getChapterIndex();
                CommonUtils.runOnUiThread(new BookmarkUpdateTask(this, chapterType, chapterIndex, pageInfo));
            }
        }
    }

}
