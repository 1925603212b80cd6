package com.melnetro.android.features.bookstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.melnetro.android.R;
import com.melnetro.android.core.browser.js.WebBaseJavascriptObject;
import com.melnetro.android.features.bookdetail.BookDetailActivity;
import com.melnetro.stub.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowWebView;

import java.net.URL;
import java.time.Duration;
import java.util.Scanner;

@RunWith(RobolectricTestRunner.class)
public class BookStoreLayoutTest {

    private Activity activity;
    private BookStoreLayout store;
    private ShadowWebView web;

    @Before
    public void openStore() throws Exception {
        StubServer.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        store = new BookStoreLayout(activity);
        activity.setContentView(store);
        ShadowLooper.idleMainLooper();
        web = shadowOf((WebView) store.findViewById(R.id.common_webview));
    }

    @Test
    public void storePageDrivesTheTitleBar() throws Exception {
        assertTrue(web.getLastLoadedUrl(), web.getLastLoadedUrl().contains("/web/bookStore"));
        WebBaseJavascriptObject bridge = (WebBaseJavascriptObject) web.getJavascriptInterface("melnetro");

        // "open" with an offset makes the bar see-through at the top of the page ...
        String result = bridge.controlTitleBarAction(
                "{\"action\":\"open\",\"mode\":1,\"config\":{\"offsetHeight\":400}}");
        ShadowLooper.idleMainLooper();
        assertTrue(result, result.contains("success"));
        assertEquals(0f, store.topView.findViewById(R.id.store_top_shadow).getAlpha(), 0.01f);
        // ... and opaque again once the page has scrolled past it.
        store.topView.setScrollTopOffset(10000);
        assertEquals(1f, store.topView.findViewById(R.id.store_top_shadow).getAlpha(), 0.01f);

        // Other modes are refused; "close" is taken.
        assertTrue(bridge.controlTitleBarAction("{\"action\":\"open\",\"mode\":2}").contains("fail"));
        assertTrue(bridge.controlTitleBarAction("{\"action\":\"close\"}").contains("success"));
    }

    /** The page the web view loaded last, as the server serves it. */
    public static String loadedPage(ShadowWebView web) throws Exception {
        try (Scanner in = new Scanner(new URL(web.getLastLoadedUrl()).openStream(), "UTF-8")) {
            return in.useDelimiter("\\A").next();
        }
    }

    /**
     * Makes the bridge call that the onclick of the link showing the given text makes on the page
     * the web view loaded last, and returns the screen the app started for it.
     */
    public static Intent followAppLink(Activity activity, ShadowWebView web, String text) throws Exception {
        String page = loadedPage(web);
        int start = page.lastIndexOf("openAppPage('", page.indexOf(text));
        assertTrue("no app link shows " + text + " in " + page, start >= 0);
        start += "openAppPage('".length();
        String arg = page.substring(start, page.indexOf("'); return false;", start))
                .replace("&quot;", "\"").replace("&amp;", "&");
        WebBaseJavascriptObject bridge = (WebBaseJavascriptObject) web.getJavascriptInterface("melnetro");
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        assertTrue(bridge.openAppPage(arg).contains("success"));
        ShadowLooper.idleMainLooper();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void aBookLinkOpensTheBookScreenWithItsPage() throws Exception {
        WebBaseJavascriptObject bridge = (WebBaseJavascriptObject) web.getJavascriptInterface("melnetro");
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        // A name with a bare percent sign is kept as it is, and so is the next param.
        assertTrue(bridge.openAppPage("{\"route\":[{\"page\":\"bookCover\",\"params\":"
                + "{\"bookName\":\"100%好看\",\"bookId\":\"10002\"}}]}").contains("success"));
        ShadowLooper.idleMainLooper();
        Intent named = shadowOf(activity).getNextStartedActivity();
        assertEquals("100%好看", named.getStringExtra("bookName"));
        assertEquals("10002", named.getStringExtra("bookId"));
        assertTrue(bridge.readBook("not json").contains("fail"));

        // The publication's link makes the call its onclick makes on the bridge.
        Intent intent = followAppLink(activity, web, "灯下集");
        assertEquals(BookDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("灯下集", intent.getStringExtra("bookName"));
        BookDetailActivity detail = Robolectric.buildActivity(BookDetailActivity.class, intent).setup().get();
        String url = shadowOf((WebView) detail.findViewById(R.id.common_webview)).getLastLoadedUrl();
        assertTrue(url, url.contains("/web/bookDetailPublish/bid/20001?"));
    }
}
