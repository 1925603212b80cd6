package com.melnetro.android.features.bookshelf.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.melnetro.android.core.account.AccountProvider;
import com.melnetro.android.core.account.BaseAccountManager;
import com.melnetro.android.features.bookshelf.data.BookMarkDbControl;
import com.melnetro.android.features.bookshelf.data.BookMarkManager;
import com.melnetro.android.features.bookshelf.model.BookMarkInfo;
import com.melnetro.stub.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class BookShelfLayoutTest {

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
    }

    private static BookMarkInfo mark(String bookId, long readTime) {
        BookMarkInfo mark = new BookMarkInfo();
        mark.setBookId(bookId);
        mark.setBookName("书" + bookId);
        mark.setSource(1);
        mark.setTopClass(1);
        mark.setFormat("1");
        mark.setReadTime(readTime);
        return mark;
    }

    @Test
    public void shelfShowsTheBooksEditsThemAndRefusesPastTheLimit() throws Exception {
        StubServer.start();
        BaseAccountManager accounts = AccountProvider.getAccountManager();
        BookMarkManager manager = BookMarkManager.getInstance();
        accounts.logout();
        waitFor(accounts::isActivated);
        // Let the new user's preset books and first cloud sync land before the shelf is set.
        for (int i = 0; i < 100 || (i < 200 && manager.getBookMarks().size() < 4); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        manager.removeBookMarks(new ArrayList<>(manager.getBookMarks()));
        manager.addBookMark(mark("10001", 100));
        manager.addBookMark(mark("10002", 200));

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BookShelfLayout shelf = new BookShelfLayout(activity);
        activity.setContentView(shelf);
        waitFor(() -> shelf.getBookMarksCount() == 2);

        // Newest read first, three columns, and the trailing tile to the bookstore.
        shelf.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        shelf.layout(0, 0, 1080, 1920);
        assertEquals(3, shelf.gridView.getNumColumns());
        assertEquals(3, shelf.adapter.getCount());
        assertEquals("10002", ((BookMarkInfo) shelf.adapter.getItem(0)).getBookId());
        assertTrue(((BookMarkInfo) shelf.adapter.getItem(2)).isLocal());

        // Long press selects one, select all takes both; deleting empties the shelf and the table.
        shelf.handleItemLongClick(shelf.gridView, null, 0);
        shelf.setEditMode(true);
        assertEquals(1, shelf.getSelectedCount());
        shelf.selectAll();
        assertTrue(shelf.isAllSelected());
        shelf.deleteSelectedBookMarks();
        waitFor(() -> shelf.getBookMarksCount() == 0);
        assertTrue(BookMarkDbControl.getInstance().getAllBookMarks().isEmpty());
        assertEquals(0, shelf.getSelectedCount());

        // 500 books (config bookmarkMaxLimit's default) fill the shelf: a new one is refused.
        List<BookMarkInfo> many = new ArrayList<>();
        for (int i = 0; i < 500; i++) {
            many.add(mark(String.valueOf(30000 + i), i));
        }
        manager.updateBookMarks(many, false);
        manager.loadBookMarks();
        assertEquals(4, manager.addBookMark(mark("10003", 1000)));
        assertFalse(manager.canSaveBookMark("10003", 1));
        assertEquals(1, manager.addBookMark(mark("30000", 1000)));
        manager.removeBookMarks(new ArrayList<>(manager.getBookMarks()));
    }
}
