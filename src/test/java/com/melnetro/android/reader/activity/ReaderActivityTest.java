package com.melnetro.android.reader.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.melnetro.android.R;
import com.melnetro.android.core.account.AccountUtils;
import com.melnetro.android.features.bookshelf.model.BookMarkInfo;
import com.melnetro.android.reader.ReaderTestSupport;
import com.melnetro.android.reader.api.GLES20ReadView;
import com.melnetro.android.reader.api.ReadBookApi;
import com.melnetro.android.reader.api.ReaderSettings;
import com.melnetro.android.reader.business.BookApi;
import com.melnetro.android.reader.model.PageInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;
import java.util.function.Function;

/**
 * A local file opened from the shelf (bookmark source 100): the reader starts, the engine lists the
 * file's chapters and the first page is laid out; a missing and an empty file show their messages.
 * Page turns in the online novel show the page turned to, whatever the turning mode.
 */
@RunWith(RobolectricTestRunner.class)
public class ReaderActivityTest {

    @Before
    public void setUp() throws Exception {
        ReaderTestSupport.resetReaderSettings();
    }

    private static File file(String name, String text) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        FileOutputStream out = new FileOutputStream(file);
        out.write(text.getBytes("UTF-8"));
        out.close();
        return file;
    }

    /** Opens the file the way the shelf does and starts the reader that asks for. */
    private static ReaderActivity open(File file) {
        Activity shelf = Robolectric.buildActivity(Activity.class).setup().get();
        BookMarkInfo mark = new BookMarkInfo();
        mark.setBookId(file.getPath());
        mark.setBookName("山居");
        mark.setSource(100);
        ReadBookApi.openReaderByMark(shelf, mark);
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(shelf).getNextStartedActivity();
        assertEquals(ReaderActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(ReaderActivity.class, started).setup().get();
    }

    @Test
    public void localTxtIsListedAndLaidOut() throws Exception {
        StringBuilder text = new StringBuilder("第一章 旧屋\n");
        for (int i = 0; i < 40; i++) {
            text.append("山脚下的小镇醒得很早，卖豆浆的老周推着车出了门，车轮压过青石板，一路咯噔咯噔地响。\n");
        }
        text.append("第二章 桃花\n春天来得不声不响。\n");
        final ReaderActivity reader = open(file("shanju.txt", text.toString()));

        ReaderTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                PageInfo page = reader.presenter.getCurrentChapter().getCurrentPage();
                return reader.presenter.getPageList() != null && reader.presenter.getPageList().size() == 2
                        && page != null && page.getSectionIndex() > 0;
            }
        });
        assertEquals("第二章 桃花", reader.presenter.getPageList().get(1).getChapterName());
        assertTrue("the first chapter takes several pages",
                reader.presenter.getCurrentChapter().getCurrentPage().getSectionIndex() > 1);
    }

    @Test
    public void missingAndEmptyFilesShowTheirMessages() throws Exception {
        open(new File(RuntimeEnvironment.getApplication().getFilesDir(), "gone.txt"));
        ReaderTestSupport.waitFor(toast(R.string.reader_book_file_notfound));

        open(file("empty.txt", ""));
        ReaderTestSupport.waitFor(toast(R.string.reader_book_empty));
    }

    private static Callable<Boolean> toast(final int resId) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The app's toasts use their own layout: their text is read from its TextView.
                String expected = RuntimeEnvironment.getApplication().getString(resId);
                Toast toast = ShadowToast.getLatestToast();
                return toast != null && toast.getView() != null && hasText(toast.getView(), expected);
            }
        };
    }

    private static boolean hasText(View view, String text) {
        if (view instanceof TextView) {
            return text.equals(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (hasText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Opens the two-page first chapter of 10001 in the turning mode the font panel saves, then taps
     * the right third and the left third; after each turn the page shown (read by shown) is the
     * bitmap the model turned to.
     */
    private static GLES20ReadView turnForwardAndBack(int mode, Function<GLES20ReadView, Bitmap> shown) throws Exception {
        ReaderTestSupport.startAsGuest();
        ReaderSettings.getInstance(RuntimeEnvironment.getApplication()).setColumnGap(mode);
        Activity shelf = Robolectric.buildActivity(Activity.class).setup().get();
        ReadBookApi.openReaderByBook(shelf, BookApi.loadBookInfo(AccountUtils.getUserId(), "10001"));
        shadowOf(Looper.getMainLooper()).idle();
        final ReaderActivity reader = Robolectric.buildActivity(ReaderActivity.class,
                shadowOf(shelf).getNextStartedActivity()).setup().get();
        ReaderTestSupport.waitFor(() -> reader.presenter.getCurrentChapter().getCurrentPage().getSectionIndex() == 2);
        GLES20ReadView view = (GLES20ReadView) reader.iReaderView;
        ReaderTestSupport.drawFrames(view);
        Bitmap first = shown.apply(view);
        for (int page = 1; page >= 0; page--) {
            float x = page == 1 ? view.getWidth() * 5 / 6f : view.getWidth() / 6f;
            touch(view, MotionEvent.ACTION_DOWN, x);
            touch(view, MotionEvent.ACTION_UP, x);
            ReaderTestSupport.drawFrames(view);
            assertEquals(page, reader.presenter.getCurrentChapter().getCurrentPage().getPageIndex());
            assertSame(view.getReaderModel().getCurrentBitmap(), shown.apply(view));
            assertEquals(page == 0, first == shown.apply(view));
        }
        return view;
    }

    private static void touch(GLES20ReadView view, int action, float x) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, view.getHeight() / 2f, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /**
     * 仿真: the finished curl ends the turn; its right page, the one left lying, is shown. A curl
     * dragged back and let go stays on the page.
     */
    @Test
    public void simulationTurnShowsThePageTurnedTo() throws Exception {
        Function<GLES20ReadView, Bitmap> shown = v -> ReflectionHelpers.getField(v.getRightPageCurl().getTexture(), "bitmap");
        GLES20ReadView view = turnForwardAndBack(1, shown);
        Bitmap page = shown.apply(view);
        float w = view.getWidth();
        touch(view, MotionEvent.ACTION_DOWN, w * 0.8f);
        touch(view, MotionEvent.ACTION_MOVE, w * 0.5f);
        touch(view, MotionEvent.ACTION_MOVE, w * 0.56f);
        touch(view, MotionEvent.ACTION_UP, w * 0.56f);
        ReaderTestSupport.drawFrames(view);
        assertSame(page, shown.apply(view));
        assertSame(page, view.getReaderModel().getCurrentBitmap());
    }

    /** 无: with no animation the turn ends at once and the view shows the new page. */
    @Test
    public void noEffectTurnShowsThePageTurnedTo() throws Exception {
        turnForwardAndBack(2, GLES20ReadView::getCurrentBitmap);
    }
}
