/*
 * Checks BookMarkUpdateManager. After a fresh account gets the preset books, book 10001 is set to
 * know of one chapter, so the stub server's longer chapter list makes it count as updated. A
 * second check within five minutes then reports zero without asking the server again.
 */
package com.melnetro.android.features.bookshelf.bookmark;

import static org.junit.Assert.assertEquals;

import com.melnetro.android.core.account.AccountManagerTest;
import com.melnetro.android.core.account.AccountProvider;
import com.melnetro.android.core.account.BaseAccountManager;
import com.melnetro.android.features.bookshelf.data.BookMarkManager;
import com.melnetro.android.features.bookshelf.model.BookMarkInfo;
import com.melnetro.stub.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class BookMarkUpdateManagerTest {

    @Test
    public void booksWithNewChaptersAreCountedAndChecksWaitFiveMinutes() throws Exception {
        StubServer.start();
        BaseAccountManager accounts = AccountProvider.getAccountManager();
        accounts.logout();
        AccountManagerTest.waitFor(accounts::isActivated);
        // The preset book 10001, read when it had one chapter; the server has more now.
        BookPresetHelper.presetBook2(accounts.getAccount().uid);
        BookMarkManager.getInstance().loadBookMarks();
        BookMarkInfo mark = BookMarkManager.getInstance().getBookMark("10001");
        // Saving max chapter 1 back through addBookMark is what makes the server's extra chapters
        // count as an update.
        mark.setMaxChapter(1);
        BookMarkManager.getInstance().addBookMark(mark);

        // Starting at -1 tells a missing callback apart from a result of 0.
        AtomicInteger count = new AtomicInteger(-1);
        BookMarkUpdateManager.UpdateListener listener = new BookMarkUpdateManager.UpdateListener() {
            @Override
            public void onResult(int updated) {
                count.set(updated);
            }

            @Override
            public void onFinished() {
            }
        };
        BookMarkUpdateManager.getInstance().startUpdate(listener, true);
        // The result is read after a single main looper idle, with no polling.
        ShadowLooper.idleMainLooper();
        assertEquals(1, count.get());

        // A pull within five minutes does not ask the server again.
        count.set(-1);
        BookMarkUpdateManager.getInstance().startUpdate(listener, true);
        ShadowLooper.idleMainLooper();
        assertEquals(0, count.get());
    }
}
