/*
 * Signs a reader in and writes a comment by that reader, plus twelve replies from another user,
 * straight into the server's comments table. It then checks that checkUnreadMessages lights the
 * "message" dot and that loadMessages pages the replies newest first, ten and then two.
 * MessageDataManager is a singleton that carries the paging position from one loadPage call to the
 * next, so the two pages must be loaded in order. The last assertion checks DateFormatUtils
 * separately.
 */
package com.melnetro.android.features.msgcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.melnetro.android.core.account.Account;
import com.melnetro.android.core.account.AccountProvider;
import com.melnetro.android.core.account.AccountSyncManager;
import com.melnetro.android.task.TaskManager;
import com.melnetro.android.ui.reddot.RedDotManager;
import com.melnetro.android.utils.DateFormatUtils;
import com.melnetro.stub.StubServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class MessageDataManagerTest {

    /**
     * Steps the main looper for up to 10 s; null items become an empty list so a failed load also
     * ends the wait, and a timeout returns null.
     */
    private static List<MessageItem> loadPage() throws Exception {
        AtomicReference<List<MessageItem>> page = new AtomicReference<>();
        MessageDataManager.getInstance().loadMessages(new TaskManager("test-messages"),
                (code, msg, items) -> page.set(items == null ? new ArrayList<MessageItem>() : items));
        long end = System.currentTimeMillis() + 10000;
        while (page.get() == null && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        return page.get();
    }

    @Test
    public void repliesToTheUsersCommentsArePagedAndCountedUnread() throws Exception {
        StubServer server = StubServer.start();
        // loginType 4 with an open id; after syncAccountToServer the account manager's account
        // carries the uid used for the rows below.
        Account reader = new Account.Builder().setLoginType(4).setOpenId("message-reader")
                .setDisplayName("Reader").setAccessToken("token").build();
        assertTrue(AccountSyncManager.getInstance().syncAccountToServer(reader).success);
        String uid = AccountProvider.getAccountManager().getAccount().uid;

        // The reader's comment, and twelve replies to it from another reader.
        List<JSONObject> comments = server.store().table("comments", ArrayList::new);
        // New mids continue from the table's current row count, so the comment is base + 1 and the
        // replies are base + 2 onward.
        int base = comments.size();
        long now = System.currentTimeMillis() / 1000;
        comments.add(new JSONObject().put("mid", String.valueOf(base + 1)).put("uid", uid)
                .put("bookId", "10001").put("text", "好书").put("pubTime", now));
        for (int i = 0; i < 12; i++) {
            // Each reply is one second newer than the last, so "回复11" is the newest and heads the
            // first page.
            comments.add(new JSONObject().put("mid", String.valueOf(base + 2 + i)).put("uid", "other")
                    .put("nickName", "Other").put("bookId", "10001").put("text", "回复" + i).put("pubTime", now + i)
                    .put("rootMid", String.valueOf(base + 1)).put("repliedMid", String.valueOf(base + 1))
                    .put("repliedUid", uid));
        }

        // Reads the unread replies for the signed-in account and sets the message dot.
        MessageDataManager.checkUnreadMessages(true);
        assertTrue(RedDotManager.getInstance().isNew("message", false));

        List<MessageItem> first = loadPage();
        assertEquals(10, first.size());
        assertEquals("回复11", first.get(0).replyContent);
        assertEquals("好书", first.get(0).originContent);
        assertTrue(MessageDataManager.getInstance().hasMore());
        // The first page clears the red dot.
        assertFalse(RedDotManager.getInstance().isNew("message", false));

        List<MessageItem> second = loadPage();
        assertEquals(2, second.size());
        assertFalse(MessageDataManager.getInstance().hasMore());
        // The time shown on a message three years old.
        assertEquals("3年前", DateFormatUtils.formatRelativeTime(now - 3 * 366 * 24 * 3600L));
    }
}
