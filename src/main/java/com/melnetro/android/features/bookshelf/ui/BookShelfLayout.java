/*
 * Shows the bookshelf as a three-column pull-to-refresh grid of bookmarks, with a snackbar, a
 * notice banner and a lazily inflated empty view. Data comes from the BookMarkManager singleton,
 * either at once when it is already loaded or through a UI, worker, UI task chain that ends in
 * refreshAdapter and updateViewState. Taps, long presses, deletion, update checks and snackbar
 * changes arrive through small helper classes that call back into this layout, which reports state
 * to a single BookShelfListener. The host calls onCreate and onDestroy to register and unregister
 * for BookShelfEvent, and onResume to reload after outside changes.
 */
package com.melnetro.android.features.bookshelf.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.melnetro.android.DebugSwitch;
import com.melnetro.android.R;
import com.melnetro.android.core.account.AccountUtils;
import com.melnetro.android.core.a.b.statistics.Statistics;
import com.melnetro.android.features.bookdownload.BookDownloadStateInfo;
import com.melnetro.android.features.bookshelf.bookmark.BookMarkUpdateManager;
import com.melnetro.android.features.bookshelf.bookmark.BookPresetHelper;
import com.melnetro.android.features.bookshelf.data.BookMarkManager;
import com.melnetro.android.features.bookshelf.data.BookShelfEvent;
import com.melnetro.android.features.bookshelf.model.BookMarkInfo;
import com.melnetro.android.features.notice.NoticeLayout;
import com.melnetro.android.features.notice.NoticeManager2;
import com.melnetro.android.reader.api.ReadBookApi;
import com.melnetro.android.task.Task;
import com.melnetro.android.task.TaskManager;
import com.melnetro.android.ui.EmptyView;
import com.melnetro.android.ui.HeaderGridView;
import com.melnetro.android.ui.ListSmoothScroller;
import com.melnetro.android.ui.dialog.AlertDialog;
import com.melnetro.android.ui.pullrefresh.PullToRefreshHeaderGridView;
import com.melnetro.android.utils.CommonUtils;
import com.melnetro.android.utils.Logger;
import com.melnetro.android.utils.NetworkUtils;
import com.melnetro.android.utils.event.Subscribe;
import com.melnetro.android.utils.event.bus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 书架界面
 */
public class BookShelfLayout extends RelativeLayout {

    /**
     * Mirrors the global debug switch; SnackbarVisibilityListener also reads this field to gate
     * its logging.
     */
    static final boolean DEBUG = DebugSwitch.DEBUG;

    /**
     * Package-private because DeleteFinishTask replaces its bookmarks directly; every count and
     * selection loop in this class reads from it.
     */
    BookMarkAdapter adapter;
    /**
     * The refreshable view inside refreshLayout, assigned in initViews; ItemFocusRunnable moves
     * focus and selection on it.
     */
    HeaderGridView gridView;

    private PullToRefreshHeaderGridView refreshLayout;
    private BookShelfSnackbar snackbar;
    private NoticeLayout noticeLayout;

    /**
     * Created on the first scrollToTop call and reused afterwards.
     */
    private ListSmoothScroller smoothScroller;

    /**
     * Stays null until the empty state is first shown, when the view stub is inflated.
     */
    private EmptyView mEmptyView;

    /**
     * While true, taps toggle selection instead of opening books, pull-to-refresh stays off and
     * the notice banner is hidden.
     */
    private boolean editMode = false;
    /**
     * Running count adjusted by taps, long press, select-all, clear and deletion rather than
     * recounted from the flags; getSelectedCount clamps it to the range 0 to the bookmark count
     * before reporting it.
     */
    int selectedCount = 0;

    /**
     * Built on the first showDeleteDialog call and reshown afterwards, so its confirm listener is
     * created only once.
     */
    private AlertDialog deleteDialog;

    public BookShelfLayout(Context context) {
        super(context);

        init(context);
    }

    private void init(Context context) {
        // The layout must be inflated before any findViewById call, and refreshLayout must exist
        // before initViews takes its grid.
        LayoutInflater.from(context).inflate(R.layout.view_bookshelf_layout, this);

        snackbar = (BookShelfSnackbar) findViewById(R.id.bookshelf_snackbar);
        refreshLayout = (PullToRefreshHeaderGridView) findViewById(R.id.bookshelf_pull_refersh_gridview);

        // Only pull-down refresh is wanted; pulling up and loading on scroll are turned off.
        refreshLayout.setPullRefreshEnabled(true);
        refreshLayout.setPullLoadEnabled(false);
        refreshLayout.setScrollLoadEnabled(false);

        refreshLayout.setOnRefreshListener(new BookShelfRefreshListener(this));

        initViews(context);
    }

    private void initViews(Context context) {
        adapter = new BookMarkAdapter(context);

        // Side padding and item spacing all use 16dp, converted to pixels for the current screen
        // by CommonUtils.dpToPx.
        int gridPaddingLeft = CommonUtils.dpToPx(context, 16.0F);
        int gridPaddingRight = CommonUtils.dpToPx(context, 16.0F);
        int itemSpace = CommonUtils.dpToPx(context, 16.0F);

        gridView = refreshLayout.getRefreshableView();
        gridView.setNumColumns(3);
        gridView.setHorizontalSpacing(itemSpace);
        gridView.setVerticalSpacing(itemSpace);

        gridView.setAdapter(adapter);
        gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        gridView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        gridView.setVerticalScrollBarEnabled(false);
        // Padding is horizontal only; top and bottom stay 0.
        gridView.setPadding(gridPaddingLeft, 0, gridPaddingRight, 0);

        gridView.setOnItemLongClickListener(new ItemLongClickListener(this));
        gridView.setOnItemClickListener(new ItemClickListener(this));

        // When the data is already loaded this runs refreshAdapter synchronously inside the
        // constructor, before setOnBookShelfListener can be called, so no listener hears about
        // this first load.
        loadBookMarks();
    }

    /**
     * Called from ItemClickListener once its double-tap check passes; a null item returns before
     * the listener is notified.
     */
    final void handleItemClick(AdapterView<?> parent, View view, int position) {
        BookMarkInfo bookMark = (BookMarkInfo) adapter.getItem(position);
        if (bookMark == null) {
            return;
        }

        if (editMode) {
            // Entries whose isLocal() is true serve as the add-book tile: they are never toggled
            // here, and outside edit mode tapping them asks the listener to add a book.
            if (!bookMark.isLocal() && view instanceof BookMarkItemView) {
                BookMarkItemView itemView = (BookMarkItemView) view;

                if (bookMark.isSelected()) {
                    bookMark.setSelected(false);

                    // Rebinding only the tapped view updates its check state without a full
                    // adapter refresh.
                    itemView.bind(bookMark, true);
                    selectedCount -= 1;
                } else {
                    bookMark.setSelected(true);

                    itemView.bind(bookMark, true);
                    selectedCount += 1;
                }
            }
        } else {
            if (bookMark.isLocal()) {
                if (listener != null) {
                    listener.onAddBookRequested();
                }

                Statistics.trackClick("378", "3015");

                // Returning early skips onSelectionChanged for the add-book tile.
                return;
            }

            openBookMark(view, bookMark);

            // The extra tracking, carrying the book id, happens only when the read percent is
            // exactly -1.0 and the book is a preset for the current user.
            if (bookMark.getReadPercent() == -1.0F) {
                String userId = AccountUtils.getUserId();
                String bookId = bookMark.getBookId();
                if (BookPresetHelper.isPresetBook2(userId, bookId)) {
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("bookid", bookId);
                    Statistics.trackClickWithParams("378", "3014", map);
                }
            }

            Statistics.trackClick("378", "3013");
        }

        // Fired for every non-null item in edit mode, including a tapped local entry whose
        // selection did not change.
        if (listener != null) {
            listener.onSelectionChanged();
        }
    }

    /**
     * Local entries ignore long presses. Outside edit mode the pressed book becomes the only
     * counted selection, with the counter reset to 1. Inside edit mode nothing changes, but the
     * listener is asked for edit mode in both cases.
     */
    final void handleItemLongClick(AdapterView<?> parent, View view, int position) {
        BookMarkInfo bookMark = (BookMarkInfo) adapter.getItem(position);
        if (!bookMark.isLocal()) {
            if (!editMode) {
                bookMark.setSelected(true);
                adapter.notifyDataSetChanged();

                selectedCount = 1;
            }

            if (listener != null) {
                listener.onEditModeRequested();
            }
        }
    }

    /**
     * 检查书更新.
     *
     * @param isByPull 是否由下拉刷新触发
     */
    public void checkBookUpdate(boolean isByPull) {
        // An empty shelf returns without touching the spinner; pull-to-refresh is already disabled
        // in that state by updateViewState.
        int bookCount = getBookMarksCount();

        // 书架没书时，不更新书
        if (bookCount == 0) {
            return;
        }

        // 如果网络不可用，无需检查更新；
        // 如果正在更新中，无需重复更新。
        if (!NetworkUtils.isNetworkAvailable()) {
            // Offline, the error text is shown and any running spinner is stopped, so a pull never
            // stays stuck refreshing.
            showSnackbar(getResources().getText(R.string.network_error).toString());
            hideRefreshing();
        } else {
            // 检查更新是否在检查
            boolean isChecking = BookMarkUpdateManager.getInstance().isUpdating();

            // When an update is already running, nothing is started and the spinner is left as it
            // is.
            if (isChecking) {
                if (DEBUG) {
                    Logger.debug("BookShelfLayout", "    BookShelfLayout#checkBookUpdate()  isChecking = " + isChecking);
                }
            } else {
                // A pull has already shown the spinner, so the update starts directly, with a
                // callback that reports the count and stops refreshing.
                if (isByPull) {
                    BookMarkUpdateManager.getInstance().startUpdate(new BookMarkUpdateCallback(this),
                            false);
                } else {
                    // On the non-pull path only the refresh animation is started, passing 100L,
                    // and only while no snackbar is showing; no update is started from this
                    // branch.
                    if (!isSnackbarShowing()) {
                        // 主动进入下拉刷新状态
                        refreshLayout.startRefreshing(true, 100L);
                    }
                }
            }
        }
    }

    /***************************************************************
     * 生命周期处理
     ***************************************************************/
    public void onCreate() {
        // Must be paired with onDestroy's unregister; events then arrive through
        // onEventMainThread.
        EventBus.register(this);
    }

    public void onResume() {
        // 编辑状态时不应用通知
        if (!editMode) {
            // The banner notice is applied only outside edit mode, because setEditMode hides the
            // banner while editing.
            NoticeLayout notice = getNoticeLayout();

            // 通知管理类来应用一次 Banner Notice
            NoticeManager2.getInstance().applyBannerNotice(notice);
        }

        if (BookMarkManager.getInstance().isChanged()) {
            // The changed flag is cleared before reloading, so the next resume reloads only if
            // something changes again.
            BookMarkManager.getInstance().clearChanged();
            loadBookMarks();
        }
    }

    public void onPause() {

    }

    public void onDestroy() {
        EventBus.unregister(this);
    }

    @Subscribe
    public void onEventMainThread(BookShelfEvent event) {
        // Event 0 shows the synced-bookmark count only when it is above 0. Event 1 shows the
        // updated-book count when above 0 and always stops refreshing. Any event, including other
        // codes, reloads the list when refreshBookMarkList is set.
        if (event.event == 0) {
            if (event.affectMarkNum > 0) {
                showSnackbar(getResources().getString(R.string.bookshelf_sync_book_count, event.affectMarkNum));
            }

            if (DebugSwitch.DEBUG) {
                Logger.debug("BookShelfLayout", "onEventMainThread: syncBookmarkNum = " + event.affectMarkNum);
            }
        } else if (event.event == 1) {
            if (event.affectMarkNum > 0) {
                showUpdatedBookCount(event.affectMarkNum);
            }
            hideRefreshing();
        }

        if (event.refreshBookMarkList) {
            loadBookMarks();
        }
    }

    /***************************************************************
     * 监听处理
     ***************************************************************/
    public static interface BookShelfListener {
        /*  请求进入编辑模式  */
        public void onEditModeRequested();

        /**
         * 通知选中项有变化
         */
        public void onSelectionChanged();

        /**
         * 通知书架为空
         */
        public void onEmpty();

        /**
         * 通知数据有变化
         */
        public void onDataChanged();

        /**
         * 通知加载状态有变化
         */
        public void onLoadingChanged(String message, boolean loading);

        /**
         * 请求添加图书
         */
        public void onAddBookRequested();
    }

    /**
     * At most one listener; it may be null, and every call site checks for that.
     */
    BookShelfListener listener;

    public void setOnBookShelfListener(BookShelfListener listener) {
        this.listener = listener;
    }

    /***************************************************************
     * 编辑状态
     ***************************************************************/

    /**
     * 选择所有
     */
    public void selectAll() {
        // The counter is taken from the adapter's count rather than tallied in the loop, and a
        // single notifyDataSetChanged redraws all items.
        selectedCount = adapter.getBookMarkCount();

        List<BookMarkInfo> marks = adapter.getBookMarks();

        for (BookMarkInfo item : marks) {
            item.setSelected(true);
        }

        adapter.notifyDataSetChanged();
    }

    /**
     * 取消所有选择
     */
    public void clearSelection() {
        selectedCount = 0;

        List<BookMarkInfo> marks = adapter.getBookMarks();

        for (BookMarkInfo item : marks) {
            item.setSelected(false);
        }

        adapter.notifyDataSetChanged();
    }

    /**
     * 设置编辑状态
     */
    public void setEditMode(boolean edit) {
        // editMode must be set before setPullRefreshEnabled, which reads it to veto enabling while
        // editing.
        editMode = edit;

        adapter.setEditMode(edit);

        setPullRefreshEnabled(!edit);

        if (edit) {
            adapter.notifyDataSetChanged();
        } else {
            // Leaving edit mode clears every selection, which also redraws the adapter.
            clearSelection();
        }

        updateNoticeVisibility(editMode);
    }

    /**
     * 返回书架书籍总数
     */
    public int getBookMarksCount() {
        // Returns 0 while there is no adapter, so callers need no null check.
        return adapter != null ? adapter.getBookMarkCount() : 0;
    }

    /**
     * 返回已选择项的数量
     */
    public int getSelectedCount() {
        // Clamps and writes the counter back. For example, a counter of 5 on a shelf of 3 becomes
        // 3, and -1 becomes 0.
        int bookMarkCount = getBookMarksCount();

        if (selectedCount < 0) {
            selectedCount = 0;
        } else if (selectedCount > bookMarkCount) {
            selectedCount = bookMarkCount;
        }

        return selectedCount;
    }

    /**
     * 是否全部已选择
     */
    public boolean isAllSelected() {
        int selCount = getSelectedCount();
        int markCount = adapter != null ? adapter.getBookMarkCount() : 0;

        // Zero selected never counts as all selected, even on an empty shelf.
        return selCount > 0 && selCount == markCount;
    }

    /***************************************************************
     * 行为处理
     ***************************************************************/

    /**
     * 滚动到顶部
     */
    public void scrollToTop() {
        if (smoothScroller == null) {
            smoothScroller = new ListSmoothScroller(gridView);
        }

        smoothScroller.smoothScrollToPosition(0);
    }

    private void openBookMark(View view, BookMarkInfo markInfo) {
        // The cast requires this layout to be built with an Activity context.
        ReadBookApi.openReaderByMark((Activity) getContext(), markInfo);

        // 延迟清除更新标记并刷新条目
        view.postDelayed(new ItemFocusRunnable(this, markInfo, view), 500L);
    }

    /**
     * 显示删除弹框
     */
    public void showDeleteDialog() {
        if (deleteDialog != null) {
            deleteDialog.show();
        } else {
            deleteDialog = new AlertDialog.Builder(getContext())
                    .setShowTitle(false)
                    .setMessage(R.string.bookshelf_delete_hint)
                    .setCanceledOnTouchOutside(false)
                    .setPositiveButton(R.string.dialog_ok, new DeleteConfirmListener(this))
                    .setNegativeButton(R.string.dialog_cancel, null)
                    .show2();
        }
    }

    /**
     * 关闭删除弹窗
     */
    public void dismissDeleteDialog() {
        // Does nothing if the dialog was never created or is not showing.
        if (deleteDialog != null && deleteDialog.isShowing()) {
            deleteDialog.dismiss();
        }
    }

    /**
     * 删除选择项
     */
    final void deleteSelectedBookMarks() {
        // Selection is read from each item's flag, not from selectedCount. The three tasks run in
        // order: the deleting message on the UI thread, removal on a worker thread, then the
        // finish step on the UI thread, which expects the removal's Boolean result.
        List<BookMarkInfo> marks = adapter.getBookMarks();
        List selectedItems = new ArrayList();

        for (BookMarkInfo item : marks) {
            if (item.isSelected()) {
                selectedItems.add(item);
            }
        }

        TaskManager manager = new TaskManager("delete_bookmark_task");

        manager.addTask(new ShowDeletingTask(this, Task.RunningStatus.UI_THREAD))
                .addTask(new DeleteBookMarksTask(this, Task.RunningStatus.WORK_THREAD, selectedItems))
                .addTask(new DeleteFinishTask(this, Task.RunningStatus.UI_THREAD, selectedItems))
                .execute();
    }

    /***************************************************************
     * 事件处理
     ***************************************************************/
    final void onUpdateFinished(int resultCount) {
        // Reached through BookMarkUpdateCallback.onResult after a pull-triggered update.
        showUpdatedBookCount(resultCount);
        hideRefreshing();
    }

    final void hideRefreshing() {
        refreshLayout.stopRefreshing();
    }

    private void showUpdatedBookCount(int count) {
        String message;

        // For example, 3 fills the updated-count string with 3, while 0 or a negative count
        // selects the no-update string.
        if (count > 0) {
            message = getResources().getString(R.string.bookshelf_updated_book_count, count);
        } else {
            message = getResources().getString(R.string.bookshelf_updated_book_no_count);
        }

        showSnackbar(message);
    }

    private void showSnackbar(String message) {
        // Null or empty messages are dropped. The visibility listener is set again on each show;
        // it disables pull-to-refresh while the snackbar is visible.
        if (snackbar != null && !TextUtils.isEmpty(message)) {
            snackbar.setOnVisibilityChangedListener(new SnackbarVisibilityListener(this));

            snackbar.setText(message).show();
        }
    }

    private boolean isSnackbarShowing() {
        return snackbar != null && snackbar.isShowing();
    }

    /***************************************************************
     * 数据加载
     ***************************************************************/

    /**
     * 加载书数据.
     *
     */
    private void loadBookMarks() {
        // If the data is already loaded, the adapter is filled at once. Otherwise the loading
        // message is shown, BookMarkManager loads on a worker thread, and RefreshListTask fills
        // the adapter back on the UI thread.
        if (BookMarkManager.getInstance().isLoaded()) {
            refreshAdapter();
        } else {
            TaskManager taskManager = new TaskManager("load BookMark Data task", true);

            taskManager
                    .addTask(new ShowLoadingTask(this, Task.RunningStatus.UI_THREAD))
                    .addTask(new SyncBookDataTask(this, Task.RunningStatus.WORK_THREAD))
                    .addTask(new RefreshListTask(this, Task.RunningStatus.UI_THREAD))
                    .execute();
        }
    }

    final void refreshAdapter() {
        // Runs on the UI thread: directly from loadBookMarks, or from RefreshListTask.
        adapter.setBookMarks(BookMarkManager.getInstance().getBookMarks());

        updateViewState();
    }

    private void showEmptyView(boolean show) {
        if (show) {
            // A ViewStub can be inflated only once, so the null check on mEmptyView makes sure
            // inflation and setup happen a single time.
            if (mEmptyView == null) {
                // 初始化
                ViewStub viewStub = (ViewStub) findViewById(R.id.bookshelf_empty_viewstub);
                viewStub.inflate();

                mEmptyView = (EmptyView) findViewById(R.id.bookshelf_empty);
                mEmptyView.setBackgroundColor(getResources().getColor(R.color.transparent));

                EmptyView.EmptyViewBuilder builder = new EmptyView.EmptyViewBuilder();
                builder.setIconRes(R.drawable.img_bookshelf_empty);
                builder.setTextRes(R.string.bookshelf_empty);
                builder.setButtonTextRes(R.string.bookshelf_empty_btn);
                builder.setButtonListener(new EmptyViewClickListener(this));

                mEmptyView.setParams(builder);
            }

            mEmptyView.setVisibility(View.VISIBLE);
            gridView.setVisibility(View.GONE);
        } else {
            // If the empty view was never created, hiding does nothing and the grid keeps its
            // current visibility.
            if (mEmptyView != null) {
                mEmptyView.setVisibility(View.GONE);
                gridView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 刷新单个 Item
     */
    private void refreshItem(BookMarkInfo markInfo) {
        if (markInfo == null) {
            return;
        }

        // Only attached children are scanned, so a book scrolled off screen is not rebound here;
        // the loop stops at the first view showing the same book.
        int childCount = gridView.getChildCount();

        for (int i = 0; i < childCount; i++) {
            View child = gridView.getChildAt(i);

            if (child instanceof BookMarkItemView) {
                BookMarkItemView itemView = (BookMarkItemView) child;
                BookMarkInfo info = itemView.getBookMarkInfo();

                if (info != null && info.isSameBook(markInfo)) {
                    itemView.bind(markInfo, editMode);
                    break;
                }
            }
        }
    }

    private NoticeLayout getNoticeLayout() {
        // The lookup is cached after the first call.
        if (noticeLayout == null) {
            noticeLayout = (NoticeLayout) findViewById(R.id.bookshelf_notice_layout);
        }

        return noticeLayout;
    }

    private void updateNoticeVisibility(boolean hiddenOnEdit) {
        NoticeLayout notice = getNoticeLayout();

        if (notice != null) {
            // Entering edit mode hides a visible banner and stores true in its tag. Leaving edit
            // mode shows it again only if that tag is true, so a banner that was hidden before
            // editing stays hidden.
            if (hiddenOnEdit) {
                boolean isShow = notice.getVisibility() == View.VISIBLE;
                if (isShow) {
                    notice.setVisibility(View.GONE);
                    notice.setTag(isShow);
                }
            } else {
                Object tag = notice.getTag();
                if (tag instanceof Boolean && (Boolean) tag) {
                    notice.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * 下载状态改变
     */
    public void onDownloadChanged(String bookId, BookDownloadStateInfo downloadStateInfo) {
        if (DEBUG) {
            Logger.debug("BookShelfLayout", "  BookShelfLayout#onDownloadChanged(), bookId = " + bookId + ",  percent = " + downloadStateInfo.getProgressText());
        }

        BookMarkManager bookMarkManager = BookMarkManager.getInstance();
        // Unknown book ids are ignored. A known bookmark gets the new download state, then its
        // on-screen view is rebound.
        BookMarkInfo bookMarkInfo = bookMarkManager.findBookMark(bookId);

        if (bookMarkInfo != null) {
            bookMarkInfo.setDownloadState(downloadStateInfo);

            refreshItem(bookMarkInfo);
        }
    }

    final void updateViewState() {
        int bookMarkCount = getBookMarksCount();

        // The empty view shows for zero bookmarks, and the listener then receives onEmpty before
        // onDataChanged.
        showEmptyView(bookMarkCount <= 0);

        if (listener != null) {
            if (bookMarkCount == 0) {
                listener.onEmpty();
            }

            listener.onDataChanged();
        }

        // An empty shelf turns pull-to-refresh off; a non-empty one asks to enable it, subject to
        // the veto in setPullRefreshEnabled.
        setPullRefreshEnabled(!(bookMarkCount <= 0));
    }

    final void setPullRefreshEnabled(boolean isEnable) {
        if (isEnable) {
            // A request to enable is refused in edit mode, while a snackbar is showing, or on an
            // empty shelf, while a request to disable always goes through. For example, a snackbar
            // hiding during edit mode leaves pull-to-refresh off.
            isEnable = !editMode && !isSnackbarShowing() && !(getBookMarksCount() <= 0);
        }

        refreshLayout.setPullRefreshEnabled(isEnable);
    }

}
