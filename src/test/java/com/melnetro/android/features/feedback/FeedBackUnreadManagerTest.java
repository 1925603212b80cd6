/*
 * Sends feedback through the page that the feedback screen loads. It then checks that
 * FeedBackUnreadManager lights the "feedback" red dot for the server's answer once, and that the
 * page afterwards lists the feedback and the answer. fetch talks to the page's URL directly with
 * HttpURLConnection: a GET to read it, or a POST of the form's single text field.
 */
package com.melnetro.android.features.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.melnetro.android.R;
import com.melnetro.android.core.account.AccountManagerTest;
import com.melnetro.android.core.account.AccountProvider;
import com.melnetro.android.core.account.BaseAccountManager;
import com.melnetro.android.core.browser.webkit.BaseWebView;
import com.melnetro.android.ui.reddot.RedDotManager;
import com.melnetro.stub.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

@RunWith(RobolectricTestRunner.class)
public class FeedBackUnreadManagerTest {

    /** Opens 我的 → 意见反馈 and returns the page URL that its WebView loads. */
    private static String openFeedback() {
        // setup() runs the activity through resume; the URL is then read from the WebView's
        // shadow.
        FeedBackActivity activity = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        return shadowOf((BaseWebView) activity.findViewById(R.id.common_webview)).getLastLoadedUrl();
    }

    /** The page at url; with text, what the page's form (no action: the page's own URL) sends. */
    private static String fetch(String url, String text) throws Exception {
        // With text, the body is one form field, text=, URL-encoded as UTF-8; without it the
        // request is a plain GET.
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        if (text != null) {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(("text=" + URLEncoder.encode(text, "UTF-8")).getBytes(StandardCharsets.UTF_8));
            }
        }
        // Any status other than 200 fails before the body is read.
        assertEquals(200, connection.getResponseCode());
        try (Scanner in = new Scanner(connection.getInputStream(), "UTF-8")) {
            // The \A delimiter makes next() return the whole body as one token; an empty body
            // would throw NoSuchElementException.
            return in.useDelimiter("\\A").next();
        }
    }

    @Test
    public void anAnswerToTheUsersFeedbackSetsTheRedDotOnceAndThePageShowsBoth() throws Exception {
        StubServer.start();
        BaseAccountManager accounts = AccountProvider.getAccountManager();
        accounts.logout();
        AccountManagerTest.waitFor(accounts::isActivated);

        fetch(openFeedback(), "翻页卡顿");
        FeedBackUnreadManager manager = new FeedBackUnreadManager();
        // The first check after posting finds the answer and marks the dot new.
        manager.checkUnread();
        assertTrue(RedDotManager.getInstance().isNew("feedback", false));

        // The same answer is not announced twice.
        RedDotManager.getInstance().setCount("feedback", 0);
        // With the count zeroed, a second check on the same answer leaves the dot unset, so the
        // manager keeps track of what it already reported.
        manager.checkUnread();
        assertFalse(RedDotManager.getInstance().isNew("feedback", false));

        // Opening 意见反馈 again shows the feedback and its answer.
        String page = fetch(openFeedback(), null);
        // The page shows the user's text in a p.user element and the answer, which quotes the
        // text, in a p.support element.
        assertTrue(page, page.contains("<p class=\"user\">翻页卡顿</p>"));
        assertTrue(page, page.contains("<p class=\"support\">已收到您的反馈：翻页卡顿</p>"));
    }
}
