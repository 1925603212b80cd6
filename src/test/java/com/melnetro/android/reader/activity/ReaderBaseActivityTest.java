package com.melnetro.android.reader.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.athena.android.sdk.DataObject;
import com.melnetro.android.bookinfo.PayBookInfo;
import com.melnetro.android.core.account.AccountUtils;
import com.melnetro.android.features.bookshelf.data.BookMarkManager;
import com.melnetro.android.features.bookshelf.model.BookMarkInfo;
import com.melnetro.android.reader.ReaderTestSupport;
import com.melnetro.android.reader.api.ReadBookApi;
import com.melnetro.android.reader.business.BookApi;
import com.melnetro.android.reader.business.task.ChapterRequest;
import com.melnetro.android.reader.core.athena.AthenaFacade;
import com.melnetro.android.reader.model.BookModel;
import com.melnetro.android.reader.model.PageInfo;
import com.melnetro.android.reader.utils.BookPathUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/**
 * The online novel: book info, catalog and chapter text from the stand-in server, laid out in the
 * reader with its catalog; leaving the reader saves the chapter to the bookmark and reopening from
 * a bookmark starts at its chapter; a paid chapter not bought gets the pay page, and a chapter out
 * of reach offline the no-network page. The publication brings its package (SHA-1 checked and
 * unzipped) and opens with the key of rcid and the user id, which another user's id does not open.
 */
@RunWith(RobolectricTestRunner.class)
public class ReaderBaseActivityTest {

    @Before
    public void setUp() throws Exception {
        ReaderTestSupport.resetReaderSettings();
    }

    private static ActivityController<ReaderActivity> start(Activity shelf) {
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(shelf).getNextStartedActivity();
        assertEquals(ReaderActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(ReaderActivity.class, started).setup();
    }

    private static Callable<Boolean> pageShown(final ReaderActivity reader, final String chapterId) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                PageInfo page = reader.presenter == null ? null : reader.presenter.getCurrentChapter().getCurrentPage();
                return page != null && chapterId.equals(page.getLastKey()) && page.getTextSize() != 0;
            }
        };
    }

    @Test
    public void novelIsReadAndItsProgressKept() throws Exception {
        ReaderTestSupport.startAsGuest();
        PayBookInfo info = BookApi.loadBookInfo(AccountUtils.getUserId(), "10001");
        assertNotNull(info);
        Activity shelf = Robolectric.buildActivity(Activity.class).setup().get();
        ReadBookApi.openReaderByBook(shelf, info);
        ActivityController<ReaderActivity> controller = start(shelf);
        final ReaderActivity reader = controller.get();

        ReaderTestSupport.waitFor(pageShown(reader, "1001"));
        PageInfo page = reader.presenter.getCurrentChapter().getCurrentPage();
        assertEquals(1, page.getTextSize());
        assertTrue(page.getContentText(), page.getContentText().contains("山脚下的小镇醒得很早"));

        assertEquals(3, reader.presenter.getPageList().size());

        // Leaving the reader keeps the position in the bookmark.
        controller.pause();
        BookMarkInfo mark = BookMarkManager.getInstance().getBookMark("10001");
        assertNotNull(mark);
        assertEquals("1001", mark.getChapterId());
        controller.stop().destroy();

        // Reopened from the bookmark, now at another chapter, the reader starts there.
        mark.setChapterId("1003");
        ReadBookApi.openReaderByMark(shelf, mark);
        ReaderActivity again = start(shelf).get();
        ReaderTestSupport.waitFor(pageShown(again, "1003"));
        assertTrue(again.presenter.getCurrentChapter().getCurrentPage().getContentText().contains("夏天的雨"));

        // 目录 in the menu opens the drawer on the book's chapters; a tap opens the chapter.
        // The first key press takes away the new user's guide, the second shows the menu.
        for (int i = 0; i < 2; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
            again.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        }
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        again.findViewById(com.melnetro.android.readerlib.R.id.siv_catalog).performClick();
        final ExpandableListView rows = (ExpandableListView) again.findViewById(
                com.melnetro.android.readerlib.R.id.list_catalog);
        final View decor = again.getWindow().getDecorView();
        final Canvas frame = new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888));
        ReaderTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The drawer slides in as frames are drawn.
                shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
                decor.draw(frame);
                return rows.getExpandableListAdapter().getGroupCount() == 3;
            }
        });
        assertEquals(info.getBookName(), ((TextView) again.findViewById(
                com.melnetro.android.readerlib.R.id.reader_catalog_title)).getText().toString());
        rows.performItemClick(null, 0, 0);
        ReaderTestSupport.waitFor(pageShown(again, "1001"));
    }

    @Test
    public void paidChapterNotBoughtGetsThePayPage() throws Exception {
        ReaderTestSupport.startAsGuest();
        BookMarkInfo mark = new BookMarkInfo();
        mark.setBookId("10002");
        mark.setBookName("长河夜话");
        mark.setChapterId("2003");
        mark.setSource(1);
        mark.setFormat("1");
        Activity shelf = Robolectric.buildActivity(Activity.class).setup().get();
        ReadBookApi.openReaderByMark(shelf, mark);
        final ReaderActivity reader = start(shelf).get();

        ReaderTestSupport.waitFor(pageShown(reader, "2003"));
        // -4: the chapter must be bought; the page shows the pay page instead of text.
        assertEquals(-4, reader.presenter.getCurrentChapter().getCurrentPage().getTextSize());
    }

    @Test
    public void chapterOfflineGetsTheNoNetworkPage() throws Exception {
        ReaderTestSupport.startAsGuest();
        // The book's info is known from an earlier visit; the chapter's text is not.
        PayBookInfo info = BookApi.loadBookInfo(AccountUtils.getUserId(), "10001");
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        Activity shelf = Robolectric.buildActivity(Activity.class).setup().get();
        ReadBookApi.openReaderByBook(shelf, info);
        final ReaderActivity reader = start(shelf).get();

        ReaderTestSupport.waitFor(pageShown(reader, "1001"));
        assertEquals(-7, reader.presenter.getCurrentChapter().getCurrentPage().getTextSize());
    }

    @Test
    public void publicationDownloadsItsPackageAndOpensWithTheUsersKey() throws Exception {
        ReaderTestSupport.startAsGuest();
        String uid = AccountUtils.getUserId();
        PayBookInfo info = BookApi.loadBookInfo(uid, "20001");
        Activity shelf = Robolectric.buildActivity(Activity.class).setup().get();
        ReadBookApi.openReaderByBook(shelf, info);
        final ReaderActivity reader = start(shelf).get();

        ReaderTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return reader.presenter.getPageList() != null && reader.presenter.getPageList().size() == 3
                        && reader.presenter.getCurrentChapter().getCurrentPage().getSectionIndex() > 0;
            }
        });
        assertEquals("批注", reader.presenter.getPageList().get(1).getChapterName());

        // The package was unzipped in place; its key works for this user only.
        String path = BookPathUtils.downloadFilePath(uid, "20001", 3);
        assertTrue(new File(path).isDirectory());
        ChapterRequest other = new ChapterRequest();
        other.setUserId(uid + "9");
        BookModel stranger = new BookModel(other);
        stranger.setCoverPath(reader.presenter.getCurrentChapter().getCoverPath());
        DataObject.AthFuncCtrl ctrl = new DataObject.AthFuncCtrl();
        assertEquals(0, AthenaFacade.openLocalBook(path, stranger, ctrl));
        assertEquals(-6, ctrl.errorCode);
    }
}

