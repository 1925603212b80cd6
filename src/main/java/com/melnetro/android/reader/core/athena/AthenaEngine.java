/*
 * Wraps the native layout calls of OperateEngine in a lazily created singleton that configures the
 * engine, lays out chapters, and opens and renders books. buildInitConfigure turns reader settings
 * and an engine config into the InitConfigure used to start the engine, and also sets option 7
 * through AthenaFacade. composeChapters trims the ChapterState queue, then paginates each queued
 * chapter and writes the page count into whichever of the current, next or previous PageInfo of
 * the BookModel holds that chapter. The same decrypt key, built from two BookModel strings, is
 * used both when opening a local book and when refreshing the key on an open handle.
 */
package com.melnetro.android.reader.core.athena;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;

import com.athena.android.sdk.DataObject;
import com.melnetro.android.DebugSwitch;
import com.melnetro.android.reader.ReaderSettings;
import com.melnetro.android.reader.core.athena.sdk.OperateEngine;
import com.melnetro.android.reader.core.config.ChapterState;
import com.melnetro.android.reader.core.config.EngineConfig;
import com.melnetro.android.reader.exception.ComposeException;
import com.melnetro.android.reader.exception.EmptyChapterException;
import com.melnetro.android.reader.model.BookModel;
import com.melnetro.android.reader.model.PageInfo;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Athena Engine
 */

public class AthenaEngine extends OperateEngine {
    private static final String TAG = AthenaEngine.class.getSimpleName();
    private static final boolean DEBUG = DebugSwitch.DEBUG;

    /**
     * volatile is required for the double-checked locking below, so another thread never sees a
     * reference to a partly constructed engine.
     */
    private static volatile AthenaEngine instance = null;

    /**
     * The first null check skips locking once the engine exists. The second check, inside the
     * lock, stops two threads that both saw null from each creating an engine.
     */
    public static AthenaEngine getInstance() {
        if (instance == null) {
            synchronized (AthenaEngine.class) {
                if (instance == null) {
                    instance = new AthenaEngine();
                }
            }
        }
        return instance;
    }

    /**
     * Besides building the result, this sets the main root path on the engine as a side effect.
     * The engine directories are derived from the same root, so a root of "/data/r" gives
     * "/data/r/engine/source" and "/data/r/engine/cache". The font directory is always
     * "/system/fonts/".
     */
    public OperateEngine.InitConfigure buildInitConfigure(ReaderSettings settings, EngineConfig config) {
        setMainRootPath(config.getRootPath());
        float lineHeight = settings.getLineSpacing();
        float paragraphSpacing = settings.getParagraphSpacing();
        float topMargin = settings.getTopMargin();
        float bottomMargin = settings.getBottomMargin();
        float rightMargin = settings.getRightMargin();
        float leftMargin = settings.getLeftMargin();
        int pageWidth;
        int pageHeight;
        // The sides are built from the top, right, bottom and left inputs in that order, and each
        // sum is divided by letter spacing and truncated to int. For example, a top margin of 20
        // plus line and paragraph spacing of 10 each, with a letter spacing of 2, gives
        // (20+10+10)/2 = 20.
        DataObject.AthMargin margin = new DataObject.AthMargin(
                (int) ((paragraphSpacing + lineHeight + topMargin) / settings.getLetterSpacing()),
                (int) (rightMargin / settings.getLetterSpacing()),
                (int) ((paragraphSpacing + settings.getPageBackgroundColor() + bottomMargin) / settings.getLetterSpacing()),
                (int) (leftMargin / settings.getLetterSpacing()));

        DataObject.AthStyleParam athStyleParam = new DataObject.AthStyleParam();
        athStyleParam.margin = margin;
        athStyleParam.fontCJK = null;
        athStyleParam.fontWesten = null;
        athStyleParam.lineHeight = (settings.getTextColor() / (float) settings.getTextSize()) + 1;
        athStyleParam.indentCJK = 2;
        athStyleParam.indentWesten = 0;
        athStyleParam.paraGap = (settings.getBrightness() / (float) settings.getTextSize());
        // These two fixed key/value pairs are handed to the engine unchanged inside InitConfigure.
        HashMap<Integer, Integer> themes = new HashMap<>();
        themes.put(1, 0);
        themes.put(4, 3);

        boolean vertical = settings.isVerticalLayout();
        // 初始化引擎参数设置
        if (!vertical) {
            // When the layout is not vertical, the engine receives the page height as its width
            // and the page width as its height. A vertical layout passes both unchanged.
            pageWidth = settings.getPageHeight();
            pageHeight = settings.getPageWidth();
        } else {
            pageWidth = settings.getPageWidth();
            pageHeight = settings.getPageHeight();
        }

        // The ninth argument is textSize / letterSpacing / 16 * scrollSpeed. For example, a text
        // size of 32, letter spacing of 2 and scroll speed of 1 gives 32/2/16*1 = 1.0.
        OperateEngine.InitConfigure configure = new OperateEngine.InitConfigure(config.getRootPath() + "/engine/source",
                config.getRootPath() + "/engine/cache",
                "/system/fonts" + File.separator,
                pageWidth,
                pageHeight,
                config.getDpiX(),
                config.getDpiY(),
                settings.getLetterSpacing(),
                (settings.getTextSize() / settings.getLetterSpacing() / 16.0F) * settings.getScrollSpeed(),
                themes, athStyleParam, null);

        // vertical true sends 0 and false sends 1 for option 7, as mapped in
        // AthenaFacade.setOption7.
        AthenaFacade.setOption7(vertical);

        return configure;
    }

    /**
     * force makes the engine repaginate; otherwise it paginates. Only the chapter the reader is in
     * is checked: a negative count throws ComposeException and zero throws EmptyChapterException,
     * while any count for other chapters is stored unchecked.
     */
    private void applyChapterPageCount(BookModel bookModel, long bookId, int chapterIndex, int currentIndex, boolean force) throws ComposeException {
        int chapterPageCount;
        if (force) {
            chapterPageCount = athRepaginateChapter(bookId, chapterIndex, null, null);
        } else {
            chapterPageCount = athPaginateChapter(bookId, chapterIndex, null);
        }

        if (chapterIndex == currentIndex) {
            if (chapterPageCount < 0) {
                throw new ComposeException("断章失败,排版后的章节页数为:" + chapterPageCount);
            }

            if (chapterPageCount == 0) {
                throw new EmptyChapterException("空章");
            }
        }

        // -1 marks a missing page, so a null page can never match a real chapter index in the
        // branches below.
        int currentPagePosition = bookModel.getCurrentPage() == null ? -1 : bookModel.getCurrentPage().getChapterIndex();
        int nextPagePosition = bookModel.getNextPage() == null ? -1 : bookModel.getNextPage().getChapterIndex();
        int prevPagePosition = bookModel.getPrevPage() == null ? -1 : bookModel.getPrevPage().getChapterIndex();

        // 对于排版在当前待排版队列中的页面, 更新其章节总页数
        if (bookModel.getCurrentPage() != null && currentPagePosition == chapterIndex) {
            bookModel.getCurrentPage().setSectionIndex(chapterPageCount);
        } else if (bookModel.getNextPage() != null && nextPagePosition == chapterIndex) {
            bookModel.getNextPage().setSectionIndex(chapterPageCount);
        } else if (bookModel.getPrevPage() != null && prevPagePosition == chapterIndex) {
            bookModel.getPrevPage().setSectionIndex(chapterPageCount);
        }
    }

    /**
     * The matching PageInfo is looked up first because cached layout needs its content. Without
     * force, a chapter that no loaded page holds is skipped entirely. With force, it is still
     * repaginated but the count is discarded. Unlike applyChapterPageCount, counts are never
     * checked for errors or emptiness here.
     */
    private void applyCachedChapterPageCount(BookModel bookModel, long bookId, int chapterIndex, int currentIndex, boolean force) throws ComposeException {
        int chapterPageCount;
        int currentPagePosition = bookModel.getCurrentPage() == null ? -1 : bookModel.getCurrentPage().getChapterIndex();
        int nextPagePosition = bookModel.getNextPage() == null ? -1 : bookModel.getNextPage().getChapterIndex();
        int prevPagePosition = bookModel.getPrevPage() == null ? -1 : bookModel.getPrevPage().getChapterIndex();
        PageInfo info = null;
        if (currentPagePosition == chapterIndex) {
            info = bookModel.getCurrentPage();
        } else if (nextPagePosition == chapterIndex) {
            info = bookModel.getNextPage();
        } else if (prevPagePosition == chapterIndex) {
            info = bookModel.getPrevPage();
        }

        if (force) {
            chapterPageCount = athRepaginateChapter(bookId, chapterIndex, null, null);
        } else {
            // 本地缓存章节排版
            if (info == null) {
                return;
            }
            // The filled object is the same instance that was passed in, so the reassignment does
            // not swap it.
            DataObject.AthCachedChapterData cachedData = new DataObject.AthCachedChapterData();
            cachedData = fillCachedChapterData(cachedData, info);
            chapterPageCount = athPaginateCachedChapter(bookId, chapterIndex, cachedData, null);

        }

        if (info != null) {
            info.setSectionIndex(chapterPageCount);
        }
    }

    /**
     * Draws the page into the caller's bitmap. The three trailing engine arguments are always
     * null.
     */
    public void renderPage(long bookId, int chapterIndex, int sectionIndex, Bitmap bitmap) {
        athRenderPage(bookId, chapterIndex, sectionIndex, bitmap, null, null, null);
    }

    /**
     * Requires a non-null current page. A current page whose section index is above zero counts as
     * already laid out, so without force nothing happens. With force and such a page, the queue is
     * not trimmed and every queued chapter is repaginated.
     */
    public void composeChapters(BookModel bookModel, ChapterState chapterState, boolean force) throws ComposeException {
        final long bookId = chapterState.getBookId();
        final int currentChapter = bookModel.getCurrentPage().getChapterIndex();
        final int currentPage = bookModel.getCurrentPage().getSectionIndex();

        if (currentPage > 0 && !force) {
            return;
        }

        // 只保留队列中最后一个章节, 其余章节取消排版
        if (currentPage <= 0) {
            // Removals are collected first and applied in a second loop, because removing from the
            // set while iterating it would make the iterator throw
            // ConcurrentModificationException.
            Set<Integer> remove = new LinkedHashSet<>();
            Set<Integer> chapters = chapterState.getChapters();
            for (Iterator<Integer> t = chapters.iterator(); t.hasNext(); ) {
                Integer index = t.next();
                if (t.hasNext()) {
                    remove.add(index);
                }
            }

            for (Integer index : remove) {
                chapters.remove(index);
                // The current chapter is taken out of the set but keeps its layout, because it is
                // re-added right after.
                if (currentChapter != index) {
                    athDepaginateChapter(chapterState.getBookId(), index);
                }
            }

            chapters.add(currentChapter);
        }
        StringBuilder builder = new StringBuilder();
        builder.append("chapters:");
        for (Integer chapter : chapterState.getChapters()) {
            // Special and discount books are paginated from the engine's own source and checked
            // for failure. All other books are laid out from the text or cached file held in their
            // PageInfo.
            if (bookModel.isSpecialType() || bookModel.isDiscountType()) {
                applyChapterPageCount(bookModel, bookId, chapter, currentChapter, force);
            } else {
                applyCachedChapterPageCount(bookModel, bookId, chapter, currentChapter, force);
            }
            builder.append(" ").append(chapter);
        }
        if (DEBUG) {
            Log.i("compose", builder.toString());
        }
    }

    /**
     * Uses the same lineHeight and paraGap formulas as buildInitConfigure, so later style changes
     * match the initial configuration. The 1F factor forces float division, as the (float) cast
     * does there.
     */
    private void applyStyleMetrics(ReaderSettings settings, DataObject.AthStyleParam aStyleParam) {
        aStyleParam.lineHeight = (settings.getTextColor() * 1F / settings.getTextSize()) + 1;
        aStyleParam.paraGap = (settings.getBrightness() * 1F / settings.getTextSize());
    }

    /**
     * The metrics are written into aStyleParam before it is handed to changeFont, so the font
     * change sees the recomputed values.
     */
    public void applyStyle(ReaderSettings settings, DataObject.AthStyleParam aStyleParam,
                           DataObject.AthTextStyleParam athTextStyleParam, float packageTextSize) {

        applyStyleMetrics(settings, aStyleParam);
        athSetTextDefaultStyle(athTextStyleParam);
        changeFont(aStyleParam, settings.getLetterSpacing(), packageTextSize);
    }

    /**
     * The engine's success flag is only logged in debug builds and never returned to the caller.
     */
    public void applyDefaultStyle(ReaderSettings settings, DataObject.AthStyleParam aStyleParam) {
        applyStyleMetrics(settings, aStyleParam);
        boolean ret = athSetDefaultStyle(aStyleParam);
        if (DEBUG) {
            Log.d(TAG, String.valueOf(ret));
        }
    }

    public void applyTextStyle(DataObject.AthTextStyleParam athTextStyleParam, int textColor, int bgColor) {
        athSetTextDefaultStyle(athTextStyleParam);
        athSetDefaultColor(textColor, bgColor);
    }

    public List<DataObject.AthTOC> getTOC(long bookId) {
        return athGetTOC(bookId);
    }

    public DataObject.AthBookmark getBookmark(long bookId, int chapterIndex, int sectionOffset, int pageSize) {
        return athGetBookmark(bookId, chapterIndex, sectionOffset, pageSize, 0);
    }

    /**
     * An empty or null font name means the chapter text is passed inline with source type 3.
     * Otherwise the inline string is null, the name goes to cachedFile, and the type is 2. The
     * offset and length come from the page's section count and end index, so 100 and 600 give
     * offset 100 and length 500.
     */
    private DataObject.AthCachedChapterData fillCachedChapterData(DataObject.AthCachedChapterData athCachedChapterData, PageInfo pageInfo) {
        athCachedChapterData.title = pageInfo.getName();
        if (DEBUG) {
            Log.d(TAG, "athCachedChapterData.title:" + athCachedChapterData.title);
        }
        athCachedChapterData.encoding = "UTF-8";
        String encryptFileName = pageInfo.getFontName();
        boolean isDataContent = TextUtils.isEmpty(encryptFileName);
        athCachedChapterData.dataString = isDataContent ? pageInfo.getContentText() : null;
        athCachedChapterData.dataSrcType = isDataContent ? 3 : 2;
        athCachedChapterData.dataOffset = pageInfo.getSectionCount();
        athCachedChapterData.dataLen = pageInfo.getEndIndex() - pageInfo.getSectionCount();
        athCachedChapterData.key = null;
        athCachedChapterData.cachedFile = encryptFileName;
        return athCachedChapterData;
    }

    /**
     * 打开本地书籍
     */
    public long openLocalBook(String fileName, BookModel bookModel, DataObject.AthFuncCtrl athFuncCtrl) {
        // get decrypt key
        DataObject.AthDecryptKey key = buildDecryptKey(bookModel);
        return athOpenLocalBook(fileName, key, null, athFuncCtrl);
    }

    /**
     * Returns null unless both strings are non-empty, so callers must handle a missing key.
     * getBytes() uses the platform default charset.
     */
    private DataObject.AthDecryptKey buildDecryptKey(BookModel bookModel) {
        DataObject.AthDecryptKey key = null;
        if (bookModel != null) {
            String msg = bookModel.getCoverPath();//正文加密用了
            String imei = bookModel.getUserId(); //uid, 正文加密用了

            // 两者都不为空时才传递解密参数
            if (!TextUtils.isEmpty(msg) && !TextUtils.isEmpty(imei)) {
                key = new DataObject.AthDecryptKey(4,
                        msg.getBytes(),
                        imei.getBytes());
            }
        }
        return key;
    }

    /**
     * With no key, the engine is not called and false is returned.
     */
    public boolean updateDecryptKey(long handle, BookModel bookModel) {
        DataObject.AthDecryptKey key = buildDecryptKey(bookModel);
        if (key != null) {
            return athUpdateDecryptKey(handle, key);
        } else {
            return false;
        }
    }

    public int getChapterCount(long bookId) {
        return athGetChapterCount(bookId);
    }

    public int generateChapters(long bookId, DataObject.AthFuncCtrl athFuncCtrl) {
        return athGenerateChapters(bookId, -1, athFuncCtrl);
    }

    public long openCachedBook(String bookId, int totalChapters) {
        return athOpenCachedBook(7, bookId, totalChapters, null);
    }

    public List<DataObject.AthKeyPoint> getKeyPointsByRect(long bookId, int chapter, int offset, DataObject.AthRectArea athRectArea) {
        return athGetKeypointByRect(bookId, chapter, offset, athRectArea);
    }

    public boolean setScreen(int width, int height, int dpiY, int lineSize) {
        return athSetScreen(width, height, dpiY, lineSize);
    }

    public DataObject.AthChapterInfo getChapterInfo(long bookId, int chapterIndex) {
        return athGetChapterInfo(bookId, chapterIndex);
    }

    public DataObject.AthObject getObjectInfoByPos(long bookId, int chapter, int sectionOffset, int x, int y, int screenType) {
        return athGetObjectInfoByPos(bookId, chapter, sectionOffset, x, y, screenType);
    }

    /**
     * Returns 0 for null or non-discount books, or when the engine has no chapter info. The lookup
     * goes through AthenaFacade, which routes back to this same instance.
     */
    public int getInnerBgColor(long bookId, BookModel currentBook, int chapterIndex) {
        int color = 0;
        if (currentBook != null && currentBook.isDiscountType()) {
            DataObject.AthChapterInfo chapter = AthenaFacade.getChapterInfo(bookId, chapterIndex);
            if (chapter != null) {
                color = chapter.innerBGColor;
            }
        }
        return color;
    }
}
