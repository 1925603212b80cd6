package com.melnetro.android.features.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.melnetro.android.core.account.AccountManagerTest;
import com.melnetro.android.core.account.AccountProvider;
import com.melnetro.android.core.account.BaseAccountManager;
import com.melnetro.android.ui.reddot.RedDotManager;
import com.melnetro.stub.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class FeedBackUnreadManagerTest {

    /** What the feedback page's form sends. */
    private static void submitFeedback(String tsid, String text) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(StubServer.BASE_URL + "/web/feedBack").openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(("tsid=" + tsid + "&text=" + URLEncoder.encode(text, "UTF-8")).getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, connection.getResponseCode());
        connection.getInputStream().close();
    }

    @Test
    public void anAnswerToTheUsersFeedbackSetsTheRedDotOnce() throws Exception {
        StubServer.start();
        BaseAccountManager accounts = AccountProvider.getAccountManager();
        accounts.logout();
        AccountManagerTest.waitFor(accounts::isActivated);

        submitFeedback(accounts.getAccount().session, "翻页卡顿");
        FeedBackUnreadManager manager = new FeedBackUnreadManager();
        manager.checkUnread();
        assertTrue(RedDotManager.getInstance().isNew("feedback", false));

        // The same answer is not announced twice.
        RedDotManager.getInstance().setCount("feedback", 0);
        manager.checkUnread();
        assertFalse(RedDotManager.getInstance().isNew("feedback", false));
    }
}
