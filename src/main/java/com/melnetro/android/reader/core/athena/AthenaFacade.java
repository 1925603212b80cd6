/*
 * Static entry points that each forward to the AthenaEngine singleton, so callers never hold the
 * engine themselves; the first call of any of them creates it. Most methods pass their arguments
 * and results through unchanged. setOption6 and setOption7 turn a boolean into an engine enum
 * value, and updateDecryptKey drops the engine's result. Because destroyEngine does not reset the
 * singleton, calls after it still reach the same instance.
 */
package com.melnetro.android.reader.core.athena;

import android.content.Context;
import android.graphics.Bitmap;

import com.athena.android.sdk.DataObject;
import com.melnetro.android.DebugSwitch;
import com.melnetro.android.reader.ReaderSettings;
import com.melnetro.android.reader.core.athena.sdk.OperateEngine;
import com.melnetro.android.reader.core.config.ChapterState;
import com.melnetro.android.reader.core.config.EngineConfig;
import com.melnetro.android.reader.exception.ComposeException;
import com.melnetro.android.reader.model.BookModel;

import java.util.List;

public class AthenaFacade {
    private static final boolean DEBUG = DebugSwitch.DEBUG;

    public static OperateEngine.InitConfigure buildInitConfigure(ReaderSettings settings, EngineConfig config) {
        return AthenaEngine.getInstance().buildInitConfigure(settings, config);
    }

    /**
     * 打开本地书籍
     */
    public static long openLocalBook(String fileName, BookModel bookModel, DataObject.AthFuncCtrl athFuncCtrl) {
        return AthenaEngine.getInstance().openLocalBook(fileName, bookModel, athFuncCtrl);
    }

    public static long openCachedBook(String bookId, int totalChapters) {
        return AthenaEngine.getInstance().openCachedBook(bookId, totalChapters);
    }

    /**
     * The configure argument can come from buildInitConfigure above, which also records the root
     * path on the same instance.
     */
    public static OperateEngine.InitResult initEngine(Context context, OperateEngine.InitConfigure configure, ReaderSettings settings) {
        return AthenaEngine.getInstance().initEngine(context, configure, settings);
    }

    public static boolean validateCJKFonts(String name) {
        return AthenaEngine.getInstance().athValidateCJKFonts(name);
    }

    /**
     * 章节排版,包括按当前位置及当前位置偏移断章
     */
    public static void composeChapters(final BookModel bookModel, ChapterState chapterState, boolean force) throws ComposeException {
        // ComposeException, including the empty-chapter case, propagates to the caller unchanged.
        AthenaEngine.getInstance().composeChapters(bookModel, chapterState, force);
    }

    /**
     * 替换字体
     */
    public static void setForceReplaceFonts(String leftFontPath, String rightFontPath, Context context, ReaderSettings settings) {
        AthenaEngine.getInstance().setForceReplaceFonts(leftFontPath, rightFontPath, context, settings);
    }

    public static void applyStyle(ReaderSettings settings, DataObject.AthStyleParam aStyleParam, DataObject.AthTextStyleParam athTextStyleParam, float packageTextSize) {
        AthenaEngine.getInstance().applyStyle(settings, aStyleParam, athTextStyleParam, packageTextSize);
    }

    public static void applyDefaultStyle(ReaderSettings settings, DataObject.AthStyleParam aStyleParam) {
        AthenaEngine.getInstance().applyDefaultStyle(settings, aStyleParam);
    }

    public static int getChapterCount(long bookId) {
        return AthenaEngine.getInstance().getChapterCount(bookId);
    }

    public static int generateChapters(long bookId, DataObject.AthFuncCtrl athFuncCtrl) {
        return AthenaEngine.getInstance().generateChapters(bookId, athFuncCtrl);
    }

    public static DataObject.AthBookmark getBookmark(long bookId, int chapterIndex, int sectionOffset, int pageSize) {
        return AthenaEngine.getInstance().getBookmark(bookId, chapterIndex, sectionOffset, pageSize);
    }

    public static List<DataObject.AthTOC> getTOC(long bookId) {
        return AthenaEngine.getInstance().getTOC(bookId);
    }

    public static void applyTextStyle(DataObject.AthTextStyleParam athTextStyleParam, int textColor, int bgColor) {
        AthenaEngine.getInstance().applyTextStyle(athTextStyleParam, textColor, bgColor);
    }

    public static List<DataObject.AthKeyPoint> getKeyPointsByRect(long bookId, int chapter, int offset, DataObject.AthRectArea athRectAreas) {
        return AthenaEngine.getInstance().getKeyPointsByRect(bookId, chapter, offset, athRectAreas);
    }

    public static boolean setScreen(int width, int height, int dpiY, int lineSize) {
        return AthenaEngine.getInstance().setScreen(width, height, dpiY, lineSize);
    }

    public static void renderPage(long bookId, int chapterIndex, int sectionIndex, Bitmap bitmap) {
        AthenaEngine.getInstance().renderPage(bookId, chapterIndex, sectionIndex, bitmap);
    }

    /**
     * Only the engine's own destroy call is made. The AthenaEngine instance stays cached.
     */
    public static void destroyEngine() {
        AthenaEngine.getInstance().athDestroyEngine();
    }

    public static int getChapterPageByBookmark(long bookId, DataObject.AthBookmark athBookmark) {
        return AthenaEngine.getInstance().athGetChapterPageByBookmark(bookId, athBookmark);
    }

    public static void closeBook(long bookId) {
        AthenaEngine.getInstance().athCloseBook(bookId);
    }

    public static boolean addRes(DataObject.AthResParam athResParams) {
        return AthenaEngine.getInstance().athAddRes(athResParams);
    }

    public static void setPlaceHolderImage(Context context, String res) {
        AthenaEngine.getInstance().setPlaceHolderImage(context, res);
    }

    public static DataObject.AthChapterInfo getChapterInfo(long bookId, int chapterIndex) {
        return AthenaEngine.getInstance().getChapterInfo(bookId, chapterIndex);
    }

    public static void saveCachedOnlineFile(long bookId, String bookPath, String srcPath) {
        AthenaEngine.getInstance().athSaveCachedOnlineFile(bookId, bookPath, srcPath);
    }

    /**
     * true sends 1 and false sends 0.
     */
    public static boolean setOption6(boolean engineOpt6) {
        int value = engineOpt6 ? 1 : 0;
        return AthenaEngine.getInstance().athSetEnumOption(6, value);
    }

    /**
     * The boolean result is discarded, so callers cannot tell whether a key was applied or was
     * missing.
     */
    public static void updateDecryptKey(long handle, BookModel currentBook) {
        AthenaEngine.getInstance().updateDecryptKey(handle, currentBook);
    }

    public static int getChapterPageByUri(long bookId, String uri) {
        return AthenaEngine.getInstance().athGetChapterPageByURI(bookId, uri);
    }

    public static void setImageDarkenParams(int alpha, int degree) {
        AthenaEngine.getInstance().athSetImageDarkenModeParams(alpha, degree);
    }

    /**
     * The mapping is inverted compared with setOption6, so true sends 0.
     */
    public static boolean setOption7(boolean engineOpt7) {
        int value = engineOpt7 ? 0 : 1;
        return AthenaEngine.getInstance().athSetEnumOption(7, value);
    }
}
