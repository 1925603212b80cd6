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
        // Book 10001 read up to its first chapter; the server has more.
        BookMarkInfo mark = new BookMarkInfo();
        mark.setBookId("10001");
        mark.setSource(1);
        mark.setFormat("1");
        mark.setTopClass(502);
        mark.setMaxChapter(1);
        mark.setReadTime(System.currentTimeMillis());
        BookMarkManager.getInstance().addBookMark(mark);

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
        ShadowLooper.idleMainLooper();
        assertEquals(1, count.get());

        // A pull within five minutes does not ask the server again.
        count.set(-1);
        BookMarkUpdateManager.getInstance().startUpdate(listener, true);
        ShadowLooper.idleMainLooper();
        assertEquals(0, count.get());
    }
}
