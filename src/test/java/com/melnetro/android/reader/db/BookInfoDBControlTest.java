package com.melnetro.android.reader.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.melnetro.android.bookinfo.PayBookInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

/**
 * The book_info table: stored books come back for their user only when they carry formats, the
 * package key survives a refresh of the book's info, and purchases and removals stick.
 */
@RunWith(RobolectricTestRunner.class)
public class BookInfoDBControlTest {

    private static PayBookInfo book(String userId, String bookId, String formats) {
        PayBookInfo info = new PayBookInfo();
        info.setUserId(userId);
        info.setBookId(bookId);
        info.setBookName("灯下集");
        info.setBookSource(1);
        info.setPubFormats(formats);
        return info;
    }

    @Test
    public void savedBookIsFoundAgainAndKeepsItsPackageKey() {
        BookInfoDBControl db = BookInfoDBControl.getInstance();
        db.saveBookInfo(book("u1", "20001", "2"));
        db.updatePubDecrypt("u1", "20001", "rc-key");

        // A fresh fetch of the book's info is saved over the row: the package key stays.
        db.saveBookInfo(book("u1", "20001", "2"));
        PayBookInfo stored = db.queryAvailableBook("u1", "20001");
        assertNotNull(stored);
        assertEquals("灯下集", stored.getBookName());
        assertEquals("rc-key", stored.getPubDecryptKey());
        assertNull("another user's row", db.queryAvailableBook("u2", "20001"));

        db.markPaid("u1", "20001");
        assertEquals(1, db.queryBookInfo("u1", "20001").getPaid());

        assertTrue(db.deleteByIds(Collections.singletonList("20001")));
        assertNull(db.queryBookInfo("u1", "20001"));
    }

    @Test
    public void bookWithoutFormatsIsNotAvailable() {
        BookInfoDBControl db = BookInfoDBControl.getInstance();
        db.saveBookInfo(book("u1", "10009", ""));
        assertNotNull(db.queryBookInfo("u1", "10009"));
        assertNull(db.queryAvailableBook("u1", "10009"));
    }
}
