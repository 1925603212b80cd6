package com.melnetro.android.features.bookshelf.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.melnetro.android.R;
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
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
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

    /** A finger's tap on a view in a grid cell, sent to the grid as on a device. */
    private static void tap(View grid, View target) {
        float x = target.getWidth() / 2f;
        float y = target.getHeight() / 2f;
        for (View v = target; v != grid; v = (View) v.getParent()) {
            x += v.getLeft();
            y += v.getTop();
        }
        long now = SystemClock.uptimeMillis();
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    /** A cover's pixel as it is drawn on screen, the cover's own border included. */
    private static int coverPixel(View cell, float x, float y) {
        View cover = cell.findViewById(R.id.bookmark_cover);
        Bitmap bitmap = Bitmap.createBitmap(cover.getWidth(), cover.getHeight(), Bitmap.Config.ARGB_8888);
        cover.draw(new Canvas(bitmap));
        return bitmap.getPixel((int) (x * cover.getWidth()), (int) (y * cover.getHeight()));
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

        // Long press selects one, a tap on another's check box a second; both show the mask, and
        // the updated one its red dot.
        ((BookMarkInfo) shelf.adapter.getItem(1)).setHasUpdate(true);
        shelf.handleItemLongClick(shelf.gridView, null, 0);
        shelf.setEditMode(true);
        assertEquals(1, shelf.getSelectedCount());
        // The grid lays out edit mode; a device has been up longer than the double-tap guard.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        tap(shelf.gridView, shelf.gridView.getChildAt(1).findViewById(R.id.bookmark_checkbox));
        assertEquals(2, shelf.getSelectedCount());
        // The half-black selection mask darkens both covers; the red dot sits top right.
        assertTrue(Color.red(coverPixel(shelf.gridView.getChildAt(0), 0.25f, 0.5f)) <= 0x80);
        assertTrue(Color.red(coverPixel(shelf.gridView.getChildAt(1), 0.25f, 0.5f)) <= 0x80);
        int dot = coverPixel(shelf.gridView.getChildAt(1), 0.95f, 0.04f);
        assertTrue(Color.red(dot) > 2 * Color.green(dot));

        // Select all takes both; deleting empties the shelf and the table.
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

        // Scrolled down that long shelf, a second tap on its tab brings the grid back to the top.
        shelf.onResume();
        waitFor(() -> shelf.getBookMarksCount() == 500);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        shelf.gridView.setSelection(300);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertTrue(shelf.gridView.getFirstVisiblePosition() > 0);
        shelf.scrollToTop();
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        assertEquals(0, shelf.gridView.getFirstVisiblePosition());
        assertEquals(4, manager.addBookMark(mark("10003", 1000)));
        assertFalse(manager.canSaveBookMark("10003", 1));
        assertEquals(1, manager.addBookMark(mark("30000", 1000)));
        manager.removeBookMarks(new ArrayList<>(manager.getBookMarks()));
    }
}
