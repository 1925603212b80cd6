/*
 * Drives the comment flow end to end under Robolectric against a StubServer. It signs in, opens a
 * book's comment list, writes a comment through the edit screen, follows the new comment's link to
 * its detail screen and posts a reply there. Two helpers handle the WebView side. loadPage takes
 * the argument the loaded page passes to onPageLoadSuccess and feeds it to the "melnetro"
 * JavaScript bridge. callData waits for the app's next evaluated script and parses its JSON
 * argument. Each post is spaced a second or more from the one before, because the server refuses
 * posts that come too fast (see CommentSubmitHelperTest).
 */
package com.melnetro.android.features.comment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;

import com.melnetro.android.R;
import com.melnetro.android.core.account.AccountManagerTest;
import com.melnetro.android.core.browser.js.WebBaseJavascriptObject;
import com.melnetro.android.core.buy.api.BuyHelperTest;
import com.melnetro.android.features.bookstore.BookStoreLayoutTest;
import com.melnetro.android.ui.menu.MenuItem;
import com.melnetro.stub.StubServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowWebView;

import java.net.URLDecoder;
import java.time.Duration;

/** The comment list and comment pages: what is written there is inserted into the open page. */
@RunWith(RobolectricTestRunner.class)
public class BookCommentListActivityTest {

    /** Loads the page the activity's WebView was told to load and hands its data to the bridge. */
    private static ShadowWebView loadPage(Activity activity) throws Exception {
        // Runs pending main-looper work so the activity has already handed its page to the WebView
        // before the shadow is read.
        ShadowLooper.idleMainLooper();
        ShadowWebView web = shadowOf((WebView) activity.findViewById(R.id.common_webview));
        String page = BookStoreLayoutTest.loadedPage(web);
        // start points just past the opening quote, and the argument ends at the first "'); }"
        // after it, so the page's script must keep that exact shape. The replaces then undo the
        // escaping used to embed JSON in a single-quoted script string: \x3c back to <, \' to ',
        // and \\ to \.
        int start = page.indexOf("onPageLoadSuccess('") + "onPageLoadSuccess('".length();
        ((WebBaseJavascriptObject) web.getJavascriptInterface("melnetro")).onPageLoadSuccess(
                page.substring(start, page.indexOf("'); }", start)).replace("\\x3c", "<").replace("\\'", "'")
                        .replace("\\\\", "\\"));
        // Lets the bridge's work posted to the main thread run before callers inspect the WebView.
        ShadowLooper.idleMainLooper();
        return web;
    }

    /** The data of the app's call into the page, once it came: "javascript:<function>('<json>')". */
    private static JSONObject callData(ShadowWebView web, String function) throws Exception {
        // Waits only for some script to have been evaluated; which function it called is checked
        // by the assertion below.
        AccountManagerTest.waitFor(() -> {
            ShadowLooper.idleMainLooper();
            return web.getLastEvaluatedJavascript() != null;
        });
        String script = web.getLastEvaluatedJavascript();
        assertTrue(script, script.startsWith("javascript:" + function + "('"));
        // indexOf('(') + 2 skips "('" and length - 2 drops "')"; for "javascript:f('{}')" this
        // leaves "{}". The quote and backslash escaping is undone before parsing.
        return new JSONObject(script.substring(script.indexOf('(') + 2, script.length() - 2)
                .replace("\\'", "'").replace("\\\\", "\\"));
    }

    @Test
    public void aCommentAndAReplyAreInsertedIntoTheOpenPages() throws Exception {
        // Starts the server and signs an account in with the BuyHelperTest helpers, so the posts
        // below go out under that account.
        StubServer server = StubServer.start();
        BuyHelperTest.resetAccount();
        BuyHelperTest.signIn(server, 0);

        // Written from the list's entry: the list's insert function gets it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BookCommentListActivity.class)
                .putExtra("bookId", "10001").putExtra("bookName", "山居笔记").putExtra("source", "14");
        BookCommentListActivity list = Robolectric.buildActivity(BookCommentListActivity.class, intent).setup().get();
        ShadowWebView listWeb = loadPage(list);
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        ((ViewGroup) list.findViewById(R.id.bottom_view_container)).getChildAt(0).performClick();
        // The editor is built from the Intent that the list's click started, so it carries
        // whatever extras the list put on it.
        BookCommentEditActivity editor = Robolectric.buildActivity(BookCommentEditActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        ((EditText) editor.findViewById(R.id.edit_book_comment_edit)).setText("好看");
        // Selecting menu item id 1 submits the text; the result reaches the list's WebView as a
        // call to insertComment.
        editor.onOptionsMenuItemSelected(new MenuItem(editor, 1, ""));
        JSONObject comment = callData(listWeb, "insertComment");
        // The comment field arrives URL-encoded, hence the decode; commentId is decoded the same
        // way below.
        assertEquals("好看", URLDecoder.decode(comment.getString("comment"), "UTF-8"));

        // The comment's link on the list opens its screen with that comment's page.
        Intent opened = BookStoreLayoutTest.followAppLink(list, listWeb, "：好看");
        // The link is picked by its text, the comment preceded by a full-width colon, and it must
        // start the detail screen with the book's name.
        assertEquals(BookCommentDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("山居笔记", opened.getStringExtra("bookName"));
        // Waits just over a second of real time before the reply is sent, as the submit helper's
        // test does between posts.
        Thread.sleep(1100);
        BookCommentDetailActivity detail = Robolectric.buildActivity(BookCommentDetailActivity.class, opened).setup().get();
        ShadowWebView detailWeb = loadPage(detail);
        // The detail page's URL must contain the decoded commentId after
        // /web/bookCommentDetail/mid/.
        assertTrue(detailWeb.getLastLoadedUrl(), detailWeb.getLastLoadedUrl().contains("/web/bookCommentDetail/mid/"
                + URLDecoder.decode(comment.getString("commentId"), "UTF-8")));

        // A reply on that comment's page: its insert function gets it.
        ((EditText) detail.findViewById(R.id.et_send_message)).setText("同意");
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        // btn_send posts the reply; the detail WebView then gets insertReply with the URL-encoded
        // text.
        detail.findViewById(R.id.btn_send).performClick();
        assertEquals("同意", URLDecoder.decode(callData(detailWeb, "insertReply").getString("comment"), "UTF-8"));
    }
}
