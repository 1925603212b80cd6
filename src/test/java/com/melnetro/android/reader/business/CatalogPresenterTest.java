/*
 * Checks which download button the catalog presenter picks from a book's stored pay info. Two
 * books are saved for the guest user with pub formats "1" and "2", and showMessage is called for
 * each. The callback records every CatalogViewDownloadInfo it receives. Each wait blocks until the
 * list has grown, so the second request starts only after the first answer arrives, and the
 * entries stay in call order.
 */
package com.melnetro.android.reader.business;

import static org.junit.Assert.assertEquals;

import com.melnetro.android.bookinfo.PayBookInfo;
import com.melnetro.android.core.account.AccountUtils;
import com.melnetro.android.reader.ReaderTestSupport;
import com.melnetro.android.reader.business.view.CatalogDownloadCallback;
import com.melnetro.android.reader.db.BookInfoDBControl;
import com.melnetro.android.reader.model.CatalogViewDownloadInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The catalog drawer's download button: a free novel offers its chapters (bag 1), a publication
 * its package (bag 4), each for the book the drawer shows.
 */
@RunWith(RobolectricTestRunner.class)
public class CatalogPresenterTest {

    /**
     * Saves a PayBookInfo row keyed by user and book. Only the formats string differs between the
     * two books, so any difference in the button comes from it.
     */
    private static void store(String uid, String bookId, String formats) {
        PayBookInfo info = new PayBookInfo();
        info.setUserId(uid);
        info.setBookId(bookId);
        info.setBookSource(1);
        info.setPayMode(0);
        info.setPubFormats(formats);
        BookInfoDBControl.getInstance().saveBookInfo(info);
    }

    @Test
    public void downloadButtonFollowsTheBooksFormat() throws Exception {
        ReaderTestSupport.startAsGuest();
        String uid = AccountUtils.getUserId();
        store(uid, "10001", "1");
        store(uid, "20001", "2");
        final List<CatalogViewDownloadInfo> shown = new ArrayList<>();
        // The first constructor argument is null. Only setDownloadButton is recorded; the other
        // callbacks do nothing.
        CatalogPresenter presenter = new CatalogPresenter(null, new CatalogDownloadCallback() {
            @Override
            public void setDownloadButton(CatalogViewDownloadInfo info) {
                shown.add(info);
            }

            @Override
            public void updateDownloadInfo(CatalogViewDownloadInfo info) {
            }

            @Override
            public void onDownloadCancel() {
            }
        });

        presenter.showMessage("10001");
        // The answer arrives asynchronously, so this polls until at least one entry is in the
        // list.
        ReaderTestSupport.waitFor(count(shown, 1));
        presenter.showMessage("20001");
        ReaderTestSupport.waitFor(count(shown, 2));

        assertEquals("10001", shown.get(0).bookId);
        assertEquals(1, shown.get(0).buttonType);
        assertEquals(1, shown.get(0).bagType);
        assertEquals("20001", shown.get(1).bookId);
        assertEquals(4, shown.get(1).bagType);
    }

    /**
     * Builds a poll condition that becomes true once the list holds size items or more.
     */
    private static Callable<Boolean> count(final List<?> list, final int size) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.size() >= size;
            }
        };
    }
}
