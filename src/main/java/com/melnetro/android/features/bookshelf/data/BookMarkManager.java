/*
 * Holds the in-memory bookshelf for the signed-in account as a singleton: a list of BookMarkInfo
 * loaded from BookMarkDbControl, plus a bookId lookup map that fills lazily. Add, remove and sync
 * update the list, write through to the database, and set the changed flag that callers read with
 * isChanged and reset with clearChanged. Download state and reading state are attached to marks
 * from BookDownloadApi and BookInfoDBControl. An account listener reloads the shelf when the
 * account changes. A shelf-size limit from ConfigPrefs gates marks from source 1, and a full-shelf
 * dialog is shown when that limit is reached.
 */
package com.melnetro.android.features.bookshelf.data;

import android.app.Activity;
import android.text.TextUtils;

import com.melnetro.android.DebugSwitch;
import com.melnetro.android.R;
import com.melnetro.android.app.BaseActivity;
import com.melnetro.android.app.MelneTroApplication;
import com.melnetro.android.bookinfo.PayBookInfo;
import com.melnetro.android.core.account.AccountProvider;
import com.melnetro.android.core.account.AccountUtils;
import com.melnetro.android.core.account.OnAccountStatusChangedListener;
import com.melnetro.android.core.cache.api.ImageLoader;
import com.melnetro.android.core.cache.api.LoadListener;
import com.melnetro.android.features.config.ConfigPrefs;
import com.melnetro.android.features.bookdownload.BookDownloadApi;
import com.melnetro.android.features.bookdownload.BookDownloadStateInfo;
import com.melnetro.android.features.bookshelf.bookmark.BookMarkSyncManager;
import com.melnetro.android.features.bookshelf.bookmark.BookPresetHelper;
import com.melnetro.android.features.bookshelf.model.BookMarkInfo;
import com.melnetro.android.features.bookshelf.model.BookMarkSummary;
import com.melnetro.android.reader.activity.ReaderActivity;
import com.melnetro.android.reader.business.chapter.ChapterStates;
import com.melnetro.android.reader.utils.BookPathUtils;
import com.melnetro.android.reader.db.BookInfoDBControl;
import com.melnetro.android.ui.dialog.AlertDialog;
import com.melnetro.android.utils.ActivityParams;
import com.melnetro.android.utils.FileUtils;
import com.melnetro.android.utils.Logger;
import com.melnetro.android.utils.NetworkUtils;
import com.melnetro.android.utils.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BookMarkManager {
    private static final boolean DEBUG = DebugSwitch.DEBUG;

    private static BookMarkManager instance;

    /**
     * Cache from bookId to an element of bookMarks. Only findBookMark fills it, from list
     * elements, and it is cleared or pruned when the list is reloaded or marks are removed.
     */
    private HashMap<String, BookMarkInfo> bookMarkMap = new HashMap<>();
    /**
     * The shelf itself. addBookMark inserts at the front and re-sorts by newest read time, while
     * reloads keep the database order.
     */
    private ArrayList<BookMarkInfo> bookMarks = new ArrayList<>();

    /**
     * Reloads and mutations set it; only clearChanged resets it.
     */
    private boolean changed = false;
    /**
     * Becomes true after the first applyBookMarks and is never reset.
     */
    private boolean loaded = false;

    /**
     * 单例实例化
     */
    private BookMarkManager() {
        // accountListener is a field initializer, and field initializers run before the
        // constructor body, so it is already non-null when it is registered here.
        AccountProvider.getAccountManager().addStatusListener(accountListener);
    }

    /**
     * Lazily creates the single instance; the first call also registers the account listener.
     */
    public static synchronized BookMarkManager getInstance() {
        if (instance == null) {
            instance = new BookMarkManager();
        }
        return instance;
    }

    public boolean isChanged() {
        return changed;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void clearChanged() {
        changed = false;
    }

    public List<BookMarkInfo> getBookMarks() {
        return bookMarks;
    }

    public void loadBookMarks() {
        String userId = AccountUtils.getUserId();
        applyBookMarks(userId, userId);
    }

    // 应用数据，初始化bookmarks和map，如果用户为空则预设书籍
    private void applyBookMarks(String userId, String newUserId) {
        // With an empty previous user id, presetBook2 runs for newUserId before the database is
        // read.
        if (TextUtils.isEmpty(userId)) {
            BookPresetHelper.presetBook2(newUserId);
        }
        List<BookMarkInfo> newBookMarks = BookMarkDbControl.getInstance().getAllBookMarks();
        if (newBookMarks != null && !newBookMarks.isEmpty()) {
            // Download and reading state are attached before the list is published.
            fillDownloadInfo(newBookMarks);
        }
        // A null result leaves the current list untouched but still marks the manager loaded; an
        // empty result replaces the shelf with nothing.
        if (newBookMarks != null) {
            bookMarkMap.clear();
            bookMarks.clear();
            bookMarks.addAll(newBookMarks);
            changed = true;
        }
        loaded = true;
    }

    // 通过bookId查找一本书籍信息
    public BookMarkInfo findBookMark(String bookId) {
        // Checks the map first. On a miss the list is scanned, and the first mark with an equal id
        // is cached so later lookups skip the scan. Returns null when no mark matches.
        BookMarkInfo bookMark = bookMarkMap.get(bookId);
        if (bookMark == null) {
            // 先从list中遍历这本书
            for (BookMarkInfo mark : bookMarks) {
                if (TextUtils.equals(bookId, mark.getBookId())) {
                    bookMark = mark;
                    bookMarkMap.put(bookId, mark);
                    break;
                }
            }
        }
        return bookMark;
    }

    public List<BookMarkInfo> queryBookMarksByStatus(int status) {
        BookMarkDbControl dbControl = BookMarkDbControl.getInstance();
        return dbControl.getTopClassBookMarks(status);
    }

    public List<BookMarkInfo> queryBookMarksByTag(int tag) {
        BookMarkDbControl dbControl = BookMarkDbControl.getInstance();
        // The tag reaches the database as its decimal string, e.g. 20 becomes "20".
        return dbControl.getBookMarksWithLimit(String.valueOf(tag));
    }

    public BookMarkInfo getBookMark(String bookId) {
        return findBookMark(bookId);
    }

    /**
     * Reads every row from the database rather than returning the in-memory list.
     */
    public List<BookMarkInfo> getAllBookMarks() {
        return loadAllBookMarks();
    }

    public List<BookMarkInfo> queryBookMarksSince(long readTime) {
        BookMarkDbControl dbControl = BookMarkDbControl.getInstance();
        return dbControl.getBookMarksUpdatedSince(readTime);
    }

    /**
     * Writes straight to the database without touching the in-memory list; loadBookMarks is needed
     * to see the result.
     */
    public boolean updateBookMarks(List<BookMarkInfo> bookMarks, boolean isFirstSync) {
        BookMarkDbControl dbControl = BookMarkDbControl.getInstance();
        return dbControl.saveBookMarks2(bookMarks, isFirstSync);
    }

    /**
     * Returns 3 for a null mark and 4 when canSaveBookMark refuses it. Otherwise it returns 1
     * after the list, its sort order and the database are updated.
     */
    public int addBookMark(BookMarkInfo bookMark) {
        int result;
        if (bookMark == null) {
            result = 3;
        } else if (canSaveBookMark(bookMark.getBookId(), bookMark.getSource())) {
            // Dropping the map entry makes the next findBookMark rescan the list after this
            // update.
            bookMarkMap.remove(bookMark.getBookId());

            boolean bookMarkListChanged = false;
            BookMarkInfo shelfMark = bookMark;
            for (BookMarkInfo mark : bookMarks) {
                if (mark.isSameBook(bookMark)) {
                    // An existing mark for the same book is updated in place rather than replaced,
                    // so the list keeps the same object and shelfMark points to it.
                    mark.copyFrom(bookMark);
                    shelfMark = mark;
                    bookMarkListChanged = true;
                    break;
                }
            }
            if (!bookMarkListChanged) {
                // New books go to the front, and their cover URL is requested so the image gets
                // cached.
                bookMarks.add(0, bookMark);
                cacheBookMarkKey(bookMark.getCoverUrl());
            }
            if (bookMarks.size() > 1) {
                // Sorted by read time, newest first, so the book with the latest readTime leads
                // the shelf.
                Collections.sort(bookMarks, new BookMarkTimeComparator());
            }
            changed = true;

            long ts = System.currentTimeMillis();
            BookMarkDbControl dbControl = BookMarkDbControl.getInstance();
            // The incoming mark is what gets saved. A failed save is only logged, and the method
            // still returns 1.
            boolean isSuccess2 = dbControl.saveBookMark2(bookMark);
            if (DEBUG) {
                Logger.info("BookMarkManager",
                        "saveBookMark() result=" + isSuccess2 + ", times= " + (System.currentTimeMillis() - ts));
            }
            // Both objects get fresh download and reading state, because the caller's mark and the
            // shelf element can be different instances.
            fillBookMarkInfo(bookMark);
            if (shelfMark != bookMark) {
                fillBookMarkInfo(shelfMark);
            }
            result = 1;
        } else {
            result = 4;
        }
        return result;
    }

    /**
     * 同步书签数据
     *
     * @param bookMarks 添加的书籍
     * @param updatedBookIds 被更新过的书籍id
     * @param deletedBookIds 被删除的书籍id
     */
    public void syncBookMarks(List<BookMarkInfo> bookMarks,
            List<String> updatedBookIds, List<String> deletedBookIds) {
        // Returns without touching the database when all three lists are null or empty.
        if ((bookMarks == null || bookMarks.isEmpty())
                && (updatedBookIds == null || updatedBookIds.isEmpty())
                && (deletedBookIds == null || deletedBookIds.isEmpty())) {
            return;
        }
        BookMarkDbControl dbControl = BookMarkDbControl.getInstance();
        dbControl.updateSyncBookMarks2(bookMarks, updatedBookIds, deletedBookIds);
        // The whole shelf is reloaded from the database afterward instead of patching the list, so
        // in-memory state matches what was written.
        loadBookMarks();

        if (deletedBookIds != null && !deletedBookIds.isEmpty()) {
            // Local downloads and files are removed only for deleted ids, after the reload.
            cleanBookMarkResources(deletedBookIds);
        }
    }

    /**
     * Null or empty input returns false with no change. Otherwise the method returns the database
     * result, and the in-memory removal and file cleanup happen even when that result is false.
     */
    public boolean removeBookMarks(List<BookMarkInfo> bookMarks) {
        boolean success = false;
        if (bookMarks == null || bookMarks.isEmpty()) {
            return success;
        }
        this.bookMarks.removeAll(bookMarks);
        if (bookMarkMap.size() > 0) {
            for (BookMarkInfo bookMark : bookMarks) {
                bookMarkMap.remove(bookMark.getBookId());
            }
        }

        long ts = System.currentTimeMillis();
        BookMarkDbControl dbControl = BookMarkDbControl.getInstance();
        success = dbControl.deleteBookMarks2(bookMarks);
        // Downloads, book directories, and stored book and chapter records are removed after the
        // database delete.
        cleanBookMarkResourcesOf(bookMarks);
        if (DEBUG) {
            Logger.info("BookMarkManager",
                    "deleteBookMarks() result=" + success + ", times= " + (System.currentTimeMillis() - ts));
        }
        changed = true;
        return success;
    }

    // 清理书籍资源和书签数据
    private void cleanBookMarkResources(List<String> bookIds) {
        if (bookIds == null || bookIds.isEmpty()) {
            return;
        }
        // Nothing is deleted without a signed-in user id, because book directories and chapter
        // state are keyed by user.
        String userId = AccountUtils.getUserId();
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        BookDownloadApi.getInstance().deleteDownloads(bookIds);
        for (String bookId : bookIds) {
            // Each book's directory under the current user is deleted recursively.
            String path = BookPathUtils.bookDirectory(userId, bookId);
            FileUtils.deleteRecursively(new File(path));

            BookInfoDBControl.getInstance().deleteByIds(bookIds);
            ChapterStates.removeChapters(userId, bookIds);
        }
    }

    // 清理书籍资源和书签数据
    private void cleanBookMarkResourcesOf(List<BookMarkInfo> bookMarks) {
        if (bookMarks == null || bookMarks.isEmpty()) {
            return;
        }
        List<String> bookIds = new ArrayList<>();
        for (BookMarkInfo bookMark : bookMarks) {
            bookIds.add(bookMark.getBookId());
        }
        cleanBookMarkResources(bookIds);
    }

    /**
     * Prefetches an image into the ImageLoader cache with no listener. It is skipped when offline
     * or when the key is empty.
     */
    public static void cacheBookMarkKey(String cacheKey) {
        if (!NetworkUtils.isNetworkAvailable() || TextUtils.isEmpty(cacheKey)) {
            return;
        }
        ImageLoader imageLoader = ImageLoader.getInstance();
        imageLoader.loadImage((Object) cacheKey, (LoadListener) null);
    }

    // 从数据库中加载所有的书签数据，这个不要轻易调用，需要的数据尽量从查询函数中获取
    private List<BookMarkInfo> loadAllBookMarks() {
        BookMarkDbControl dbControl = BookMarkDbControl.getInstance();
        return dbControl.queryAllBookMarks();
    }

    private OnAccountStatusChangedListener accountListener = new BookMarkAccountListener(this);

    /**
     * Indexes downloads by book id; a later entry with the same id overwrites an earlier one. Null
     * or empty input returns null, which fillDownloadInfo treats as no map.
     */
    private static Map<String, BookDownloadStateInfo> toBookIdMap(
            List<BookDownloadStateInfo> downloadList) {
        if (downloadList == null || downloadList.isEmpty()) {
            return null;
        }
        Map<String, BookDownloadStateInfo> map = new HashMap<>();
        for (BookDownloadStateInfo download : downloadList) {
            map.put(download.getBookId(), download);
        }
        return map;
    }

    /**
     * Both lookups run once for the whole list rather than once per mark, as fillBookMarkInfo does
     * for a single mark.
     */
    private void fillDownloadInfo(List<BookMarkInfo> bookMarks) {
        String userId = AccountUtils.getUserId();

        Map<String, BookDownloadStateInfo> downloadMap = toBookIdMap(
                BookDownloadApi.getInstance().loadUserDownloadInfos());
        Map<String, PayBookInfo> availableBookInfoMap = BookInfoDBControl
                .getInstance().queryByUserId(userId);

        boolean hasDownloadMap = (downloadMap != null && !downloadMap.isEmpty());
        boolean hasBookInfoMap = (availableBookInfoMap != null && !availableBookInfoMap.isEmpty());
        // With neither source available, the marks keep whatever state they already had.
        if (!hasDownloadMap && !hasBookInfoMap) {
            return;
        }

        for (BookMarkInfo bookMark : bookMarks) {
            String bookId = bookMark.getBookId();
            if (hasDownloadMap) {
                // A book missing from the download map gets a null download state, which clears
                // any earlier one.
                BookDownloadStateInfo state = downloadMap.get(bookId);
                bookMark.setDownloadState(state);
            }
            if (hasBookInfoMap) {
                PayBookInfo bookInfo = availableBookInfoMap.get(bookId);
                applyReadingState(bookMark, bookInfo);
            }
        }
    }

    /**
     * Single-mark version of fillDownloadInfo. Does nothing for a null mark or when no user is
     * signed in.
     */
    private void fillBookMarkInfo(BookMarkInfo bookMark) {
        String userId = AccountUtils.getUserId();
        if (bookMark == null || TextUtils.isEmpty(userId)) {
            return;
        }
        BookDownloadApi downloadApi = BookDownloadApi.getInstance();
        BookDownloadStateInfo downloadInfo = downloadApi.getDownloadInfo(bookMark.getBookId());
        bookMark.setDownloadState(downloadInfo);

        PayBookInfo bookInfo = BookInfoDBControl.getInstance().queryAvailableBook(
                userId,
                bookMark.getBookId());
        applyReadingState(bookMark, bookInfo);
    }

    /**
     * Chooses hasUpdate from needUpdateCatalog. A value of 1 gives true. A value of 2 gives true
     * only when the stored chapter count is positive and the book now has more chapters: stored 10
     * and current 12 gives true, while stored 0 gives false. Any other value gives false. The
     * discount type is copied whenever both arguments are non-null.
     */
    private void applyReadingState(BookMarkInfo bookMark, PayBookInfo bookInfo) {
        if (bookMark == null || bookInfo == null) {
            return;
        }
        boolean hasUpdate = true;
        if (bookInfo.getNeedUpdateCatalog() == 1) {
            // noop
        } else if (bookInfo.getNeedUpdateCatalog() == 2) {
            hasUpdate = (bookMark.getMaxChapter() > 0
                    && bookInfo.getMaxChapterNum() > bookMark.getMaxChapter());
        } else {
            hasUpdate = false;
        }
        bookMark.setHasUpdate(hasUpdate);
        bookMark.setBookDiscount(bookInfo.getDisType());
    }

    /**
     * Marks found by id get hasUpdate set from whether the summary type is positive; ids not on
     * the shelf are skipped.
     */
    public void applyUpdateFlags(List<BookMarkSummary> bookSummaries) {
        if (bookSummaries == null || bookSummaries.isEmpty()) {
            return;
        }
        for (BookMarkSummary summary : bookSummaries) {
            BookMarkInfo bookMark = findBookMark(summary.bookId);
            if (bookMark != null) {
                bookMark.setHasUpdate(summary.type > 0);
            }
        }
    }

    /**
     * Only the discount type is copied from each book onto its shelf mark.
     */
    public void applyReadProgresses(List<PayBookInfo> bookInfos) {
        if (bookInfos == null || bookInfos.isEmpty()) {
            return;
        }
        for (PayBookInfo book : bookInfos) {
            BookMarkInfo bookMark = findBookMark(book.getBookId());
            if (bookMark != null) {
                bookMark.setBookDiscount(book.getDisType());
            }
        }
    }

    /**
     * Clears the list and map first, so a null database result leaves an empty shelf, then reloads
     * for the new account. An async sync through BookMarkSyncManager starts only when the user id
     * actually changed.
     */
    final void onAccountChanged(String currentUserId, String newUserId) {
        if (DEBUG) {
            Logger.debug("BookMarkManager", "onAccountChanged begin =====");
            Logger.debug("BookMarkManager", "    current userId = " + currentUserId);
            Logger.debug("BookMarkManager", "    bookmark size = " + bookMarks.size());
        }
        bookMarkMap.clear();
        bookMarks.clear();
        applyBookMarks(currentUserId, newUserId);

        changed = true;
        if (!TextUtils.equals(currentUserId, newUserId)) {
            BookMarkSyncManager.getInstance().syncBookMarksAsync(true);
        }

        if (DEBUG) {
            Logger.debug("BookMarkManager", "    clear old bookmarks data, and load new datas");
            Logger.debug("BookMarkManager", "    current userId = " + newUserId);
            Logger.debug("BookMarkManager", "    bookmark size = " + bookMarks.size());
            Logger.debug("BookMarkManager", "onAccountChanged end =======");
        }
    }

    /**
     * Shows any needed dialog immediately and skips the prevent-flag check.
     */
    public boolean tryAddBookMark(String bookId, int interval) {
        return tryAddBookMarkWithDialog(bookId, interval, false, false);
    }

    /**
     * interval is passed to canSaveBookMark as its source argument. A dialog is needed when the
     * mark cannot be saved and, if checkFull is set, the prevent flag is off. With delay, the
     * dialog is shown 200 ms later on the main handler. Returns whether a dialog was shown or
     * scheduled.
     */
    public boolean tryAddBookMarkWithDialog(String bookId, int interval, boolean checkFull, boolean delay) {
        boolean hasDialog = !canSaveBookMark(bookId, interval)
                && (!checkFull || !BookMarkManager.getInstance().isFullDialogPrevented());
        if (hasDialog) {
            if (!delay) {
                showBookMarkFullDialog(null);
            } else {
                MelneTroApplication.getMainHandler().postDelayed(new DelayedFullDialogTask(this), 200);
            }
        }
        return hasDialog;
    }

    public void showBookMarkFullDialog(Activity activity) {
        // Falls back from the given activity to the current one, then to the previous one, passing
        // over any that are null or finishing.
        if (activity == null || activity.isFinishing()) {
            activity = MelneTroApplication.getInstance().getCurrentActivity();
            if (activity == null || activity.isFinishing()) {
                activity = BaseActivity.getPreviousActivity(activity);
            }
        }
        // Absolute free count plus one: e.g. a limit of 50 with 52 marks gives free -2, and the
        // message gets 3.
        int limitSize = Math.abs(getFreeBookMarkCount()) + 1;
        String message = MelneTroApplication.getAppContext().getString(R.string.bookmark_full, limitSize);
        // Without a usable activity, the message is shown as a toast instead of a dialog.
        if (activity == null || activity.isFinishing()) {
            ToastUtils.showMessage(message);
            return;
        }
        // The positive button sets the prevent flag only when the dialog is shown over
        // ReaderActivity.
        boolean prevent = (activity instanceof ReaderActivity);
        new AlertDialog.Builder(activity)
                .setShowTitle(false)
                .setMessage(message)
                .setPositiveButton(R.string.bookmark_full_edit,
                        new FullDialogClickListener(this, prevent, activity))
                .setNegativeButton(R.string.bookmark_full_cancel, null)
                .show2();
    }

    public boolean isFullDialogPrevented() {
        Object value = ActivityParams.AppCache.get(
                "preventBookMarkFullDialog");
        // The flag lives in ActivityParams.AppCache, and an absent value counts as not prevented.
        return value != null && (Boolean) value;
    }

    public void preventFullDialog() {
        ActivityParams.AppCache.put(
                "preventBookMarkFullDialog",
                true);
    }

    /**
     * Saving is allowed for an empty id, for any source other than 1, while the shelf has free
     * slots, or when the book is already on the shelf. E.g. a limit of 100 with 100 marks refuses
     * a new source-1 book but accepts one already present.
     */
    public boolean canSaveBookMark(String bookId, int source) {
        return TextUtils.isEmpty(bookId)
                || source != 1
                || getFreeBookMarkCount() > 0
                || findBookMark(bookId) != null;
    }

    /**
     * Goes negative once the list exceeds the configured maximum.
     */
    public int getFreeBookMarkCount() {
        return ConfigPrefs.getInstance().getBookmarkMaxLimit() - bookMarks.size();
    }

    private static class BookMarkTimeComparator implements Comparator<BookMarkInfo> {
        @Override
        public int compare(BookMarkInfo lhs, BookMarkInfo rhs) {
            return compareByTime(lhs, rhs);
        }

        /**
         * Sorts by readTime in descending order: comparing 200 with 100 returns -1, so the later
         * read sorts first. Equal times return 0, and Collections.sort keeps such marks in their
         * existing order.
         */
        public int compareByTime(BookMarkInfo lhs, BookMarkInfo rhs) {
            long ts1 = lhs.getReadTime();
            long ts2 = rhs.getReadTime();
            if (ts1 < ts2) {
                return 1;
            } else if (ts1 > ts2) {
                return -1;
            }
            return 0;
        }
    }
}
