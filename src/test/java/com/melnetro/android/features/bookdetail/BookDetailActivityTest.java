/*
 * Drives BookDetailActivity end to end against the stub server. openAndLoad starts the screen,
 * fetches the URL its web view was given, pulls the book JSON out of the page's onPageLoadSuccess
 * call and passes it to the melnetro bridge by hand, since the shadow web view runs no script. The
 * tests then poll the activity's buttonState with waitFor while idling the main looper, and drive
 * the bottom bar through onBottomButtonClicked. Each test resets the account first, so book marks
 * and purchases start from a known state.
 */
package com.melnetro.android.features.bookdetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.melnetro.android.R;
import com.melnetro.android.core.account.AccountProvider;
import com.melnetro.android.core.account.BaseAccountManager;
import com.melnetro.android.core.browser.js.WebBaseJavascriptObject;
import com.melnetro.android.core.buy.api.BuyAssistActivity;
import com.melnetro.android.core.buy.api.BuyHelperTest;
import com.melnetro.android.features.bookshelf.data.BookMarkManager;
import com.melnetro.stub.Store;
import com.melnetro.stub.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.Set;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class BookDetailActivityTest {

    /**
     * Polls the condition until it holds, failing with "timed out" once 10 s have passed; each
     * round idles the main looper so posted callbacks run, then sleeps 10 ms to let background
     * threads finish network or database work.
     */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
    }

    /** Opens the detail screen and hands the book JSON of the served page to its bridge. */
    private static BookDetailActivity openAndLoad(String bookId) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BookDetailActivity.class)
                .putExtra("bookId", bookId).putExtra("topClass", "1").putExtra("bookName", "书");
        BookDetailActivity activity = Robolectric.buildActivity(BookDetailActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        ShadowWebView web = shadowOf((android.webkit.WebView) activity.findViewById(R.id.common_webview));
        String url = web.getLastLoadedUrl();
        // The web view must have been pointed at this book's novel detail page, or the fetch below
        // would read the wrong page.
        assertTrue(url, url.contains("/web/bookDetailNovel/bid/" + bookId));

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = new URL(url).openStream()) {
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
        }
        String page = out.toString("UTF-8");
        // Takes the text between onPageLoadSuccess(' and the next '); } and undoes the page's
        // JavaScript string escapes, so that for example \x3c becomes < and \' becomes ' before
        // the bridge parses it.
        int start = page.indexOf("onPageLoadSuccess('") + "onPageLoadSuccess('".length();
        String arg = page.substring(start, page.indexOf("'); }", start)).replace("\\x3c", "<")
                .replace("\\n", "\n").replace("\\'", "'").replace("\\\\", "\\");
        ((WebBaseJavascriptObject) web.getJavascriptInterface("melnetro")).onPageLoadSuccess(arg);
        ShadowLooper.idleMainLooper();
        return activity;
    }

    @Test
    public void pageBookFillsTheBarAndAddsToShelfAndOffShelfHidesIt() throws Exception {
        StubServer.start();
        BaseAccountManager accounts = AccountProvider.getAccountManager();
        accounts.logout();
        waitFor(accounts::isActivated);
        BookMarkManager.getInstance().loadBookMarks();
        // Emptying the shelf makes sure 10001 is not bookmarked yet, which the bookmarkEnabled
        // check below depends on.
        BookMarkManager.getInstance().removeBookMarks(
                new java.util.ArrayList<>(BookMarkManager.getInstance().getBookMarks()));

        // 10001 is sold per book: add to shelf, read and download.
        BookDetailActivity activity = openAndLoad("10001");
        waitFor(() -> activity.buttonState.loaded);
        assertTrue(activity.buttonState.bookmarkEnabled);
        assertTrue(activity.buttonState.downloadMode);
        assertFalse(activity.buttonState.buyMode);
        assertTrue(activity.findViewById(R.id.bottom_view_container).getVisibility() == View.VISIBLE);

        // Button 1 adds the book to the shelf: the bookmark button then turns off and the manager
        // holds a mark for 10001.
        activity.onBottomButtonClicked(1);
        waitFor(() -> !activity.buttonState.bookmarkEnabled);
        assertNotNull(BookMarkManager.getInstance().getBookMark("10001"));

        // 10003 is off the shelves: the bar is hidden.
        BookDetailActivity offShelf = openAndLoad("10003");
        // For this book loaded never turns true, so the check runs right after the page is handed
        // over, without waiting.
        assertFalse(offShelf.buttonState.loaded);
        assertTrue(offShelf.findViewById(R.id.bottom_view_container).getVisibility() == View.GONE);
    }

    @Test
    public void aBookSoldWholeIsBoughtFromItsPage() throws Exception {
        StubServer server = StubServer.start();
        BuyHelperTest.resetAccount();
        // The signed-in stub user starts with a balance of 50, the figure the balance check at the
        // end subtracts from.
        Store.User user = BuyHelperTest.signIn(server, 50);

        // 10004 costs 30 for the whole book: its page offers buying.
        BookDetailActivity activity = openAndLoad("10004");
        waitFor(() -> activity.buttonState.loaded);
        assertTrue(activity.buttonState.buyMode);
        activity.onBottomButtonClicked(3);
        Intent buy = shadowOf(activity).getNextStartedActivity();
        assertEquals(BuyAssistActivity.class.getName(), buy.getComponent().getClassName());
        // The shadow only records the intent and does not launch it, so the purchase screen is
        // built from it here to show its dialog.
        Robolectric.buildActivity(BuyAssistActivity.class, buy).setup();
        ShadowLooper.idleMainLooper();
        Dialog dialog = ShadowDialog.getLatestDialog();
        waitFor(() -> dialog.findViewById(R.id.buy_btn) != null);
        dialog.findViewById(R.id.buy_btn).performClick();

        // Bought: the page turns to download.
        waitFor(() -> activity.buttonState.downloadMode);
        // Buying the whole book records "all" under bought:10004 and takes its price from the
        // balance: 50 - 30 = 20.
        assertTrue(((Set<?>) user.attrs.get("bought:10004")).contains("all"));
        assertEquals(20, ((Number) user.attrs.get("balance")).intValue());
    }
}
