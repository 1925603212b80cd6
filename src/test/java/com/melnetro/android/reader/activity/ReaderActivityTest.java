package com.melnetro.android.reader.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.melnetro.android.R;
import com.melnetro.android.features.bookshelf.model.BookMarkInfo;
import com.melnetro.android.reader.ReaderTestSupport;
import com.melnetro.android.reader.api.ReadBookApi;
import com.melnetro.android.reader.model.PageInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

/**
 * A local file opened from the shelf (bookmark source 100): the reader starts, the engine lists the
 * file's chapters and the first page is laid out; a missing and an empty file show their messages.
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
}
