/*
 * Implements ReaderController over a ReaderModel2, built in the constructor and attached to the
 * reader view. Most methods forward straight to a model or view method, often under a different
 * name. Beyond forwarding, it deletes the local file and shows a toast when opening a book fails.
 * It builds and stores bookmarks through BookMarkManager and derives a progress fraction. onResume
 * applies the reader's screen-off timeout to the system setting after saving the current value,
 * and onPause writes the saved value back.
 */
package com.melnetro.android.reader.business;

import android.app.Activity;
import android.text.TextUtils;

import com.athena.android.sdk.DataObject;
import com.melnetro.android.DebugSwitch;
import com.melnetro.android.R;
import com.melnetro.android.features.bookshelf.data.BookMarkFactory;
import com.melnetro.android.features.bookshelf.data.BookMarkManager;
import com.melnetro.android.features.bookshelf.model.BookMarkInfo;
import com.melnetro.android.reader.ReaderDirection;
import com.melnetro.android.reader.api.PageTurnListener;
import com.melnetro.android.reader.api.ReaderController;
import com.melnetro.android.reader.api.ReaderListener;
import com.melnetro.android.reader.api.ReaderSettings;
import com.melnetro.android.reader.business.task.ChapterRequest;
import com.melnetro.android.reader.utils.ToastHelper;
import com.melnetro.android.reader.core.config.EngineConfig;
import com.melnetro.android.reader.business.view.SettingCallback;
import com.melnetro.android.reader.db.BookInfoDBControl;
import com.melnetro.android.reader.exception.BookEmptyException;
import com.melnetro.android.reader.exception.BookFormatException;
import com.melnetro.android.reader.exception.OpenBookException;
import com.melnetro.android.reader.exception.SDKInitException;
import com.melnetro.android.reader.model.BookModel;
import com.melnetro.android.reader.model.ChapterItem;
import com.melnetro.android.reader.model.DownloadInfo;
import com.melnetro.android.reader.model.PageInfo;
import com.melnetro.android.reader.model.PendingState;
import com.melnetro.android.reader.model.ReaderModel;
import com.melnetro.android.reader.model.ReaderModel2;
import com.melnetro.android.reader.model.ReaderStyle;
import com.melnetro.android.reader.view.CancelType;
import com.melnetro.android.reader.view.IReaderView;
import com.melnetro.android.utils.FileUtils;
import com.melnetro.android.utils.SystemSettingsUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.List;

public class ReaderPresenter implements ReaderController {
    private static final boolean DEBUG = DebugSwitch.DEBUG;
    // 阅读view
    private final IReaderView readerView;
    private final BookModel book;
    private final Activity activity;
    private final ReaderModel readerModel;
    /**
     * Holds the system screen_off_timeout read in onResume. 0 means nothing has been read yet, and
     * restore is then skipped.
     */
    private int savedScreenTimeout = 0;

    public ReaderPresenter(Activity activity, IReaderView readerView, BookModel book, EngineConfig config) {
        this.activity = activity;
        this.readerView = readerView;
        this.book = book;
        // The model is created first and then handed to the view, so the view has a model from
        // construction onward.
        this.readerModel = new ReaderModel2(activity, readerView, book, config);
        readerView.setReaderModel(readerModel);
    }

    /**
     * 获得当前的Activity
     */
    @Override
    public Activity getCurrentActivity() {
        return activity;
    }

    // 通知开始阅读

    @Override
    public void setChapter(BookModel bookModel) {
        try {
            // Every failure except SDKInitException first tries deleteBookFile and then shows its
            // own message. An SDK failure leaves the file in place.
            readerModel.openBook(bookModel);
        } catch (OpenBookException e) {
            // 打开失败
            e.printStackTrace();
            deleteBookFile(bookModel);
            ToastHelper.showMessage(activity.getResources().getString(R.string.reader_book_open_failed));

        } catch (FileNotFoundException e) {
            // 书找不到
            e.printStackTrace();
            deleteBookFile(bookModel);
            ToastHelper.showMessage(activity.getResources().getString(R.string.reader_book_file_notfound));
        } catch (BookFormatException e) {
            // 书格式转码失败
            e.printStackTrace();
            deleteBookFile(bookModel);
            ToastHelper.showMessage(activity.getResources().getString(R.string.reader_book_format_notsupport));
        } catch (BookEmptyException e) {
            // 书为空
            e.printStackTrace();
            deleteBookFile(bookModel);
            ToastHelper.showMessage(activity.getResources().getString(R.string.reader_book_empty));
        } catch (SDKInitException e) {
            // SDK没有初始化成功
            e.printStackTrace();
            ToastHelper.showMessage(activity.getResources().getString(R.string.reader_sdk_init_failed));
        }
    }

    private void deleteBookFile(BookModel bookModel) {
        // Only discount-type books with a non-empty path lose their file; other books are never
        // deleted here.
        if (bookModel != null && bookModel.isDiscountType()) {
            String filePath = bookModel.getFilePath();
            if (!TextUtils.isEmpty(filePath)) {
                FileUtils.deleteFile(new File(filePath));
            }
        }
    }

    @Override
    public void setCurlEnabled(boolean isAuto) {
        readerModel.setAutoScroll(isAuto);
    }

    @Override
    public void setCatalogs(List<ChapterItem> pageList) {
        readerModel.setTocItems(pageList);
    }

    @Override
    public boolean hasPages() {
        // Answered by readerModel.isDrawingPage.
        return readerModel.isDrawingPage();
    }

    @Override
    public BookModel getCurrentChapter() {
        // Returns the constructor's book, not readerModel.getBook(), so a book opened later
        // through setChapter is not reflected here.
        return book;
    }

    @Override
    public void finishActivity() {
        readerModel.reloadView();
    }

    @Override
    public void saveProgress() {
        // Saving progress here is done by readerModel.showLoading.
        readerModel.showLoading();
    }

    @Override
    public void setPageIndex(int progress) {
        readerModel.setTextSize(progress);
    }

    @Override
    public void setPageText(String pageText, String key) {
        readerModel.saveValue(pageText, key);
    }

    @Override
    public void setChapterIndex(int chapterIndex) {
        readerModel.setBrightness(chapterIndex);
    }

    @Override
    public void setPageStyle(ReaderStyle style) {
        readerModel.applyStyle(style);
    }

    @Override
    public void openChapter(Activity activity, int index) {
        readerModel.openForResult(activity, index);
    }


    @Override
    public void hideMenu() {
        readerModel.nextChapter();
    }

    @Override
    public void showMenu() {
        readerModel.prevChapter();
    }

    /**
     * 进度相关
     */

    @Override
    public int progressToPage(float progress) {
        // The model is jumped to the index before the index is returned to the caller.
        int index = readerModel.toChapterIndex(progress);
        readerModel.jumpToChapterIndex(index);
        return index;
    }

    @Override
    public void setBrightnessLevel(int level) {
        // 进度变化
        readerModel.jumpToChapterIndex(level);
    }

    /**
     * Used by getProgress for books that are not special or discount.
     */
    public float getProgress2() {
        // 辅助设置View获取阅读进度
        return readerModel.getProgress();
    }

    @Override
    public List<ChapterItem> getPageList() {
        return readerModel.getTocItems();
    }


    @Override
    public void turnPage(ReaderDirection direction, boolean isTipClicked) {
        readerModel.turnPage(direction, isTipClicked);
    }


    /**
     * Any value other than -2 is written as-is. -2 writes back savedScreenTimeout, the value read
     * in onResume.
     */
    public void setScreenOffTimeout(int timeout) {
        if (timeout != -2) {
            SystemSettingsUtil.putInt(activity.getContentResolver(), "screen_off_timeout",
                    timeout);
        } else {
            // -2 表示使用之前读取的系统熄屏时间
            SystemSettingsUtil.putInt(activity.getContentResolver(), "screen_off_timeout",
                    savedScreenTimeout);
        }
    }

    private void loadScreenOffTimeout() {
        // Any failure is logged and swallowed, so savedScreenTimeout keeps its previous value, 0
        // before the first successful read.
        try {
            // 获取系统设置中screen off的时间
            savedScreenTimeout =
                    SystemSettingsUtil.getInt(activity.getContentResolver(), "screen_off_timeout");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void restoreScreenOffTimeout() {
        // A saved value of 0 is never written back.
        if (savedScreenTimeout != 0) {
            SystemSettingsUtil.putInt(activity.getContentResolver(), "screen_off_timeout",
                    savedScreenTimeout);
        }
    }

    @Override
    public String progressToText(float progress) {
        return readerModel.formatProgress(progress);
    }

    @Override
    public int progressToIndex(float progress) {
        return readerModel.getChapterIndexForProgress(progress);
    }

    @Override
    public PageInfo getReaderPosition() {
        return readerModel.getChapter();
    }

    @Override
    public void showHint(String content, int duration) {
        readerModel.setChapterReadPosition(content, duration);
    }

    @Override
    public void startTurn(ReaderDirection direction, boolean isTipRefresh) {
        readerModel.jumpToLastReadChapter(direction, isTipRefresh);
    }

    @Override
    public void openBook(ChapterRequest request) {
        // A null request or book does nothing. Otherwise the request gets book and current-page
        // fields and, if present, the model's bookmark type and position. A BookMarkInfo is then
        // built with the database record, which may be null, and stored only when the factory
        // returns non-null.
        if (request != null && book != null) {
            request.setBookName(book.getBookTitle());
            request.setBookId(book.getBookId());
            request.setLastKey(book.getCurrentPage().getLastKey());
            request.setReadState(book.getReadState());
            request.setChapterName(book.getCurrentPage().getName());
            request.setLineCount(book.getCurrentPage().getLineCount());
            request.setChapterIndex(book.getCurrentPage().getChapterIndex());
            request.setUserId(book.getUserId());
            request.setImageUrl(book.getBookKey());
            request.setFormat(book.getPayType());
            request.setAuthor(book.getAuthor());
            request.setBookmarkCount(book.getCurrentPage().getBookmarkCount());

            DataObject.AthBookmark bookmark = readerModel.getBookmark();
            if (bookmark != null) {
                request.setBookmarkType(bookmark.bmType);
                request.setBookmarkPosition(bookmark.position);
            }

            BookMarkInfo bookMarkInfo = BookMarkFactory
                    .createFromReader(request, BookInfoDBControl.getInstance()
                            .queryAvailableBook(request.getUserId(), request.getBookId()));
            if (bookMarkInfo != null) {
                BookMarkManager markManager = BookMarkManager.getInstance();
                markManager.addBookMark(bookMarkInfo);
            }
        }
    }

    @Override
    public int getPageCount() {
        // Returns the current page index.
        return readerModel.getCurrentPageIndex();
    }

    @Override
    public void addPageData(DownloadInfo highlightInfo) {
        readerModel.addHighlight(highlightInfo);
    }

    @Override
    public void removePage(DownloadInfo highlightInfo) {
        readerModel.removeHighlight(highlightInfo);
    }

    @Override
    public void setScrollOffset(int scrollOffset) {
        readerModel.setPayType(scrollOffset);
    }

    @Override
    public void onReloadFailed() {
        // Signals a failed reload by passing -3 to setPayType.
        readerModel.setPayType(-3);
    }

    @Override
    public void setSettingService(SettingCallback callback) {
        readerModel.setSettingService(callback);
    }

    @Override
    public void setTextureEnabled(boolean enabled) {
        readerView.setAnimationEnabled(enabled);
    }

    @Override
    public boolean isLoading() {
        // Answered by readerView.isCurrentPageLoaded.
        return readerView.isCurrentPageLoaded();
    }

    @Override
    public void pauseRender() {
        // Sets readPosition to 1 on every TOC item and then saves. A null or empty list saves
        // nothing.
        List<ChapterItem> items = readerModel.getTocItems();
        if (items != null && !items.isEmpty()) {
            for (ChapterItem tocItem : items) {
                tocItem.setReadPosition(1);
            }
            readerModel.saveReadingPosition();
        }
    }

    @Override
    public void resumeRender() {
        readerModel.refreshDecryptKey();
    }

    @Override
    public List<DownloadInfo> getPagesInRange(int index, int count) {
        return readerModel.getSelectedItems(index, count);
    }

    @Override
    public float getProgress() {
        // Stays 0 when the model has no book. For special or discount books with TOC items, the
        // result is (curIndex+1)*1000/total/1000. For example, index 4 of 10 gives 5000/10/1000 =
        // 0.5. Index 0 returns 0 rather than 1/total, and an empty list also gives 0.
        float progress = 0.0f;
        BookModel bookModel = readerModel.getBook();
        if (bookModel != null) {
            if (bookModel.isSpecialOrDiscount()) {
                int curIndex = readerModel.getCurrentPageIndex();
                List<ChapterItem> pageItems = readerModel.getTocItems();

                if (pageItems != null && !pageItems.isEmpty()) {
                    int totalCount = pageItems.size(); // 总共的章节数
                    if (curIndex == 0) {
                        progress = 0.0f;
                    } else {
                        progress = (float) Math.round((curIndex + 1) * 1000) / totalCount / 1000.f;
                    }
                }

            } else {
                // Other books use the model's own progress value.
                progress = getProgress2();
            }
        }
        return progress;
    }

    @Override
    public DataObject.AthBookmark getBookmark() {
        return readerModel.getBookmark();
    }


    @Override
    public void cancelTurn(CancelType type) {
        readerModel.cancelLoading(type);
    }


    @Override
    public void setBookData(PendingState pendingChapter) {
        readerModel.setReadState(pendingChapter);
    }

    @Override
    public void clearSelection() {
        // Clearing the selection is done by saving the reading position.
        readerModel.saveReadingPosition();
    }

    @Override
    public boolean isLoaded() {
        // Returns the auto-flip setting.
        return ReaderSettings.getInstance(activity).isAutoFlip();
    }

    @Override
    public void setReaderListener(ReaderListener listener) {
        readerModel.addPageListener(listener);
    }

    @Override
    public void setPageTurnListener(PageTurnListener listener) {
        readerModel.addChapterListener(listener);
    }

    @Override
    public boolean isMenuShowing() {
        // Returns readerModel.isPaused.
        return readerModel.isPaused();

    }

    @Override
    public void refreshPages() {
        readerModel.reopenCurrentChapter();
    }


    /**
     * 生命周期相关
     */
    @Override
    public void onCreate() {
    }

    /**
     * 主题
     */
    public void applyTheme(Activity activity) {
        // The page-spacing setting is passed to openChooser as the theme type.
        int themeType = ReaderSettings.getInstance(activity).getPageSpacing();
        readerModel.openChooser(activity, themeType);
    }

    @Override
    public void onResume() {
        // The system timeout must be read before the reader's own value is written, or the saved
        // value would be the reader's. The reader's value comes from getExtraPadding, where -2
        // means keep the saved one.
        loadScreenOffTimeout();
        setScreenOffTimeout(ReaderSettings.getInstance(activity).getExtraPadding());
        applyTheme(activity);
        readerModel.onResume();
    }

    @Override
    public void onPause() {
        readerModel.onPause();
        // The model pauses first, then the saved system timeout is written back.
        restoreScreenOffTimeout();
    }

    @Override
    public void onDestroy() {
        readerModel.onDestroy();
    }

    @Override
    public boolean isPageTurning() {
        // Reports true when the activity is null or finishing.
        return activity == null || activity.isFinishing();
    }

}
