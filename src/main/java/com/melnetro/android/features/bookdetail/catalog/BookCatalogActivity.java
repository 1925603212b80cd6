/*
 * Shows the chapter list of one book and opens the reader at a tapped chapter. onCreate reads the
 * book id, name, class, format and source from the intent, and closes the screen if the id is
 * empty or the source is not 1. Loading runs as a three-task chain: show the loading state on the
 * UI thread, load the chapters on a worker thread, then hand the list to the view on the UI
 * thread. CatalogDataProvider and CatalogViewCallback read and drive the shared fields params,
 * catalogData and catalogItems.
 */
package com.melnetro.android.features.bookdetail.catalog;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.melnetro.android.R;
import com.melnetro.android.app.ActionBarActivity;
import com.melnetro.android.fetchutil.BookFetchUtils;
import com.melnetro.android.features.bookshelf.model.BookMarkInfo;
import com.melnetro.android.reader.api.ReadBookApi;
import com.melnetro.android.reader.business.catalog.BookCacheManager;
import com.melnetro.android.reader.business.catalog.ReaderDataSource;
import com.melnetro.android.reader.business.view.CatalogView;
import com.melnetro.android.reader.business.view.CatalogViewListener;
import com.melnetro.android.reader.business.view.ReaderStatusCallback;
import com.melnetro.android.reader.model.ChapterItem;
import com.melnetro.android.task.Task;
import com.melnetro.android.task.TaskManager;
import com.melnetro.android.utils.StringUtils;

import java.util.List;

public class BookCatalogActivity extends ActionBarActivity {

    /**
     * Filled from the intent in handleIntent and read by both callback objects.
     */
    CatalogParams params = new CatalogParams();
    CatalogView catalogView;
    /**
     * Created lazily in prepareCatalog or in CatalogDataProvider.isPaid, whichever runs first. It
     * stays null if BookCacheManager returns none.
     */
    ReaderDataSource catalogData;
    /**
     * Written on the worker thread by prepareCatalog and read on the UI thread by LoadCatalogTask
     * and the callbacks. It is null until a load fills it.
     */
    List<ChapterItem> catalogItems;

    /**
     * Starts true so the first onResume loads the catalog. openChapter sets it again so the list
     * reloads on the next resume.
     */
    private boolean needsReload = true;
    CatalogViewListener catalogViewListener = new CatalogViewCallback(this);

    ReaderStatusCallback catalogDataProvider = new CatalogDataProvider(this);

    static class CatalogParams {
        public String bookId;
        public String bookName;
        public String topClass;
        public String format;
        public int bookSource;

        private CatalogParams() {
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        handleIntent(intent);

        if (TextUtils.isEmpty(params.bookId)) {
            showMessage(getString(R.string.params_invalid));
            finish();
            return;
        }

        // Only source 1 is accepted. handleIntent defaults to 1 when the extra is missing, so a
        // missing source passes this check.
        if (1 != params.bookSource) {
            showMessage(getString(R.string.unsupported_book));
            finish();
            return;
        }

        // catalogView must exist before onResume, because onResume starts loadCatalog and its
        // first task calls catalogView.showLoading.
        catalogView = new CatalogView(this);
        initView();
        setContentView(catalogView);

        setActionBarTitle(params.bookName);
    }

    private void initView() {
        catalogView.setTitleRegionVisibility(false);
        catalogView.setDownloadRegionVisibility(false);
        catalogView.setSelectedCurrentItem(false);
        catalogView.setDefaultTheme(true);
        catalogView.setNetBook(true);

        catalogView.setCatalogProvider(catalogDataProvider);
        catalogView.setCatalogListener(catalogViewListener);
    }

    private void handleIntent(Intent intent) {
        params.bookId = intent.getStringExtra("bookId");
        params.bookName = intent.getStringExtra("bookName");
        params.topClass = intent.getStringExtra("topClass");
        params.format = intent.getStringExtra("format");
        // bookSource arrives as a string extra. A value that fails to parse is printed and leaves
        // the default of 1: "abc" gives 1, while "2" gives 2 and is then rejected in onCreate.
        String mode = intent.getStringExtra("bookSource");
        params.bookSource = 1;
        if (!TextUtils.isEmpty(mode)) {
            try {
                params.bookSource = Integer.valueOf(mode);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The tasks are added in this order to a task manager requested by a fixed name, which places
     * the worker-thread load between the two UI-thread steps. onRetry calls this again, starting a
     * new chain.
     */
    final void loadCatalog() {
        RefreshCatalogViewTask uiTask = new RefreshCatalogViewTask(this, Task.RunningStatus.UI_THREAD);
        PrepareCatalogTask workTask = new PrepareCatalogTask(this, Task.RunningStatus.WORK_THREAD);
        LoadCatalogTask uiTask2 = new LoadCatalogTask(this, Task.RunningStatus.UI_THREAD);
        TaskManager taskManager = getTaskManager("Load_Book_Catalog_Task");
        taskManager.addTask(uiTask).addTask(workTask).addTask(uiTask2).execute();
    }

    /**
     * Runs on the worker thread. It first loads the chapters from the data source; if the list is
     * then null or empty, it calls getChapterInfo(false) and reads the list again. When there is
     * no data source, catalogItems keeps its previous value.
     */
    final void prepareCatalog() {
        if (catalogData == null) {
            catalogData = BookCacheManager.getForUser(params.bookId, params.format);
        }
        if (catalogData != null) {
            catalogData.loadChapters();
            catalogItems = catalogData.getChapterList();

            if (catalogItems == null || catalogItems.isEmpty()) {
                catalogData.getChapterInfo(false);
                catalogItems = catalogData.getChapterList();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (needsReload) {
            needsReload = false;
            loadCatalog();
        }
    }

    final void showCatalog(List<ChapterItem> items) {
        if (null != catalogView) {
            // vip is true only when format, passed through BookFetchUtils.stripAfterComma, equals
            // "1".
            boolean vip = "1".equals(BookFetchUtils.stripAfterComma(params.format));
            catalogView.setCatalogItems(items, vip);
        }
    }

    final void openChapter(int index) {
        // Positions outside the list, and taps before the list is loaded, are ignored. With 5
        // chapters, index 5 returns without opening anything.
        if (catalogItems == null || index < 0 || index >= catalogItems.size()) {
            return;
        }

        ChapterItem chapter = catalogItems.get(index);
        if (chapter == null) {
            return;
        }

        // The bookmark carries the chapter key, index and name so the reader opens at this
        // chapter. topClass is parsed with 0 as the default given to StringUtils.parseInt.
        BookMarkInfo info = new BookMarkInfo();
        info.setSource(params.bookSource);
        info.setBookId(params.bookId);
        info.setBookName(params.bookName);
        info.setFormat(params.format);
        info.setChapterId(chapter.getChapterKey());
        info.setOrderId(chapter.getChapterIndex());
        info.setChapterName(chapter.getChapterName());
        info.setTopClass(StringUtils.parseInt(params.topClass, 0));

        ReadBookApi.openReaderAtIndex(this, info, index);
        // Marks the list for reload so the next onResume, such as one after returning from the
        // reader, fetches the chapters again.
        needsReload = true;
    }
}
