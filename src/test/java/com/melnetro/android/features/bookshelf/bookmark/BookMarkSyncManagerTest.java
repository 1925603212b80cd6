/*
 * Checks two-way book mark sync against the stub server, whose per-user cloudMarks map the test
 * edits directly to play another device. Each syncBookMarks(true) call both pushes local changes
 * and pulls the cloud's. After the first call the map exists; the second uploads a local add and
 * downloads a cloud one; the third applies a cloud deletion to the local shelf.
 */
package com.melnetro.android.features.bookshelf.bookmark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.melnetro.android.core.account.AccountManagerTest;
import com.melnetro.android.core.account.AccountProvider;
import com.melnetro.android.core.account.BaseAccountManager;
import com.melnetro.android.features.bookshelf.data.BookMarkManager;
import com.melnetro.android.features.bookshelf.model.BookMarkInfo;
import com.melnetro.stub.Store;
import com.melnetro.stub.StubServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class BookMarkSyncManagerTest {

    /**
     * Builds a minimal source 1 mark with the current time as its read time.
     */
    private static BookMarkInfo localMark(String bookId) {
        BookMarkInfo mark = new BookMarkInfo();
        mark.setBookId(bookId);
        mark.setBookName("书" + bookId);
        mark.setSource(1);
        mark.setTopClass(1);
        mark.setFormat("1");
        mark.setReadTime(System.currentTimeMillis());
        return mark;
    }

    @Test
    @SuppressWarnings("unchecked")
    public void localChangesArePushedAndTheCloudsArePulled() throws Exception {
        StubServer server = StubServer.start();
        BaseAccountManager accounts = AccountProvider.getAccountManager();
        accounts.logout();
        AccountManagerTest.waitFor(accounts::isActivated);
        // The stub store finds the signed-in user by the session the account manager holds, which
        // gives the test access to that user's server-side attrs.
        Store.User user = server.store().userByTsid(accounts.getAccount().session);
        assertNotNull(user);

        // Another device put book 10002 in this user's cloud; this one adds 10001 locally.
        BookMarkSyncManager.getInstance().syncBookMarks(true);
        Map<String, JSONObject> cloud = (Map<String, JSONObject>) user.attrs.get("cloudMarks");
        // An entry with action 1 and updateTime 1 puts the book in the cloud at chapter 2002, 40
        // percent, for the next sync to bring down.
        cloud.put("10002", new JSONObject().put("bookId", "10002").put("source", 1).put("topClass", 1)
                .put("action", 1).put("chapterId", "2002").put("percent", 40).put("updateTime", 1)
                .put("format", "1"));
        BookMarkManager.getInstance().addBookMark(localMark("10001"));

        BookMarkSyncManager.getInstance().syncBookMarks(true);

        assertEquals(1, cloud.get("10001").optInt("action"));
        BookMarkInfo pulled = BookMarkManager.getInstance().getBookMark("10002");
        assertNotNull(pulled);
        assertEquals("2002", pulled.getChapterId());

        // A book deleted in the cloud leaves this shelf too.
        cloud.put("10002", new JSONObject().put("bookId", "10002").put("source", 1).put("action", 3)
                .put("updateTime", 2));
        BookMarkSyncManager.getInstance().syncBookMarks(true);
        assertNull(BookMarkManager.getInstance().getBookMark("10002"));
        // The locally added 10001 must survive the cloud deletion of 10002.
        assertNotNull(BookMarkManager.getInstance().getBookMark("10001"));
        assertTrue(BookMarkManager.getInstance().getBookMarks().size() >= 1);
    }
}
