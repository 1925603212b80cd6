/*
 * Checks that BookPresetHelper puts four preset books on a user's shelf the first time it runs for
 * that user id, with their names, sources, chapters and formats. Running it again must not restore
 * a preset the user removed.
 */
package com.melnetro.android.features.bookshelf.bookmark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.melnetro.android.features.bookshelf.data.BookMarkManager;
import com.melnetro.android.features.bookshelf.model.BookMarkInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class BookPresetHelperTest {

    @Test
    public void freshUserGetsThePresetBooksOnce() {
        BookMarkManager manager = BookMarkManager.getInstance();
        // The shelf is emptied first so the count below holds only preset books.
        manager.removeBookMarks(new ArrayList<>(manager.getBookMarks()));

        // What BookMarkManager does when a user comes in with no one before.
        BookPresetHelper.presetBook2("u-preset");
        // The manager reloads its marks so it sees what presetBook2 added.
        manager.loadBookMarks();

        assertEquals(4, manager.getBookMarks().size());
        BookMarkInfo first = manager.getBookMark("10001");
        assertEquals("1001", first.getChapterId());
        assertEquals("山居笔记", first.getBookName());
        assertEquals(1, first.getSource());
        assertEquals("2", manager.getBookMark("20001").getFormat());
        assertTrue(BookPresetHelper.isPresetBook2("u-preset", "10002"));

        // Once per user: a preset book removed from the shelf is not put back.
        manager.removeBookMarks(new ArrayList<>(java.util.Collections.singletonList(first)));
        BookPresetHelper.presetBook2("u-preset");
        manager.loadBookMarks();
        assertNull(manager.getBookMark("10001"));
        // Three of the four presets remain after 10001 was removed.
        assertEquals(3, manager.getBookMarks().size());
    }
}
