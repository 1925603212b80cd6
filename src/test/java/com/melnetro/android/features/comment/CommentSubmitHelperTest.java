/*
 * Calls CommentSubmitHelper.submitComment directly against a StubServer and checks the ResultInfo
 * it returns. The cases are a successful comment, a reply sent too soon and then after a pause, an
 * over-long text, and a session the server no longer accepts. Each refusal is matched by its
 * message against the app's string resources. The steps depend on their order: each accepted post
 * starts the interval the next one must wait out, hence the sleeps of 1.1 s.
 */
package com.melnetro.android.features.comment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.melnetro.android.R;
import com.melnetro.android.core.account.AccountManagerTest;
import com.melnetro.android.core.account.AccountProvider;
import com.melnetro.android.core.account.BaseAccountManager;
import com.melnetro.android.core.network.model.ResultInfo;
import com.melnetro.stub.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CommentSubmitHelperTest {

    /**
     * Builds a top-level comment on book 10001 with score 5; the reply case sets its reply fields
     * on top of this.
     */
    private static CommentInfo comment(String text) {
        CommentInfo info = new CommentInfo();
        info.setBookId("10001");
        info.setBookName("书");
        info.setSource("14");
        info.setComment(text);
        info.setScore(5);
        return info;
    }

    private static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    @Test
    public void commentsAndRepliesArePostedAndRefusalsShowTheirMessages() throws Exception {
        StubServer server = StubServer.start();
        BaseAccountManager accounts = AccountProvider.getAccountManager();
        // Logs out and waits until the manager reports activated again, so the posts use the
        // session that activation set up.
        accounts.logout();
        AccountManagerTest.waitFor(accounts::isActivated);

        ResultInfo<CommentInfo> posted = CommentSubmitHelper.submitComment(comment("好看"));
        assertEquals("200", posted.getErrCode());
        assertEquals(string(R.string.comment_success), posted.getErrMsg());
        // The returned CommentInfo carries the new comment's mid, which the reply below points at.
        String mid = posted.getResult().getCommentId();
        assertFalse(mid.isEmpty());

        // Too fast, then a reply once the interval has passed.
        CommentInfo reply = comment("同意");
        // replyType 1 with rootMid and replyMid both set to the new comment's mid makes a direct
        // reply to that comment.
        reply.setReplyType(1);
        reply.setRootMid(mid);
        reply.setReplyMid(mid);
        // Sent straight after the comment, the reply is refused with comment_fast; after the 1.1 s
        // sleep the same reply gets "200".
        assertEquals(string(R.string.comment_fast), CommentSubmitHelper.submitComment(reply).getErrMsg());
        Thread.sleep(1100);
        assertEquals("200", CommentSubmitHelper.submitComment(reply).getErrCode());

        // Longer than the server takes.
        Thread.sleep(1100);
        StringBuilder longText = new StringBuilder();
        // Builds 1001 copies of one character, a text the server refuses with
        // comment_text_overrun.
        for (int i = 0; i < 1001; i++) {
            longText.append('字');
        }
        assertEquals(string(R.string.comment_text_overrun), CommentSubmitHelper.submitComment(comment(longText.toString())).getErrMsg());

        // A session the server no longer knows asks for sign-in.
        server.store().newSession(server.store().userByTsid(accounts.getAccount().session));
        // newSession gave the same user a new session on the server, leaving the session stored in
        // the client unknown, so the post gets identity_verify_msg.
        assertEquals(string(R.string.identity_verify_msg), CommentSubmitHelper.submitComment(comment("再来")).getErrMsg());
    }
}
