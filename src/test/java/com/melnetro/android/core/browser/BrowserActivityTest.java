package com.melnetro.android.core.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.KeyEvent;

import com.melnetro.android.R;
import com.melnetro.android.core.browser.utils.BrowserActivityTrimmer;
import com.melnetro.android.core.browser.webkit.BaseWebView;
import com.melnetro.stub.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;

/**
 * The in-app browser: page URL with common params for whitelisted hosts, title, error view with
 * retry, back through history, and the cap on stacked browser screens.
 */
@RunWith(RobolectricTestRunner.class)
public class BrowserActivityTest {
    private static final String PAGE = StubServer.BASE_URL + "/web/purchaseHistory";

    @Before
    public void setUp() throws Exception {
        StubServer.start();
    }

    static BrowserActivity open(String url, String title) {
        Application app = RuntimeEnvironment.getApplication();
        BrowserActivity.startWithTitle(app, url, title);
        Intent intent = shadowOf(app).getNextStartedActivity();
        BrowserActivity activity = Robolectric.buildActivity(BrowserActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    static ShadowWebView web(BrowserActivity activity) {
        return shadowOf((BaseWebView) activity.findViewById(R.id.common_webview));
    }

    @Test
    public void startLoadsThePageShowsItsTitleErrorRetryAndBack() {
        BrowserActivity activity = open(PAGE, null);
        ShadowWebView web = web(activity);
        BaseWebView webView = (BaseWebView) activity.findViewById(R.id.common_webview);

        // A whitelisted host gets the common params, the bridge is registered as "melnetro".
        assertTrue(web.getLastLoadedUrl(), web.getLastLoadedUrl().startsWith(PAGE + "?"));
        assertTrue(web.getLastLoadedUrl().contains("softId="));
        assertTrue(web.getJavascriptInterface("melnetro") != null);

        // The page title fills the empty action bar title.
        web.getWebChromeClient().onReceivedTitle(webView, "购买记录");
        assertEquals("购买记录", String.valueOf(activity.getBdActionBar().getTitle()));

        // A failed load shows the error view; retry hides it and reloads.
        web.getWebViewClient().onReceivedError(webView, -2, "host lookup", PAGE);
        ShadowLooper.idleMainLooper();
        assertTrue(activity.getBrowserView().isNetErrorViewShown());
        // The double-tap guard measures from uptime 0; a device has been up longer than a tap.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        activity.findViewById(R.id.network_retry_text).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(activity.getBrowserView().isNetErrorViewShown());

        // A tapped link on a whitelisted page loads the tapped URL, with the params.
        String link = StubServer.BASE_URL + "/web/rechargeHistory";
        assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(webView, link));
        assertTrue(web.getLastLoadedUrl(), web.getLastLoadedUrl().startsWith(link + "?"));

        // Back walks the web history first.
        web.setCanGoBack(true);
        assertTrue(activity.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)));
        assertEquals(1, web.getGoBackInvocations());
    }

    @Test
    public void otherHostsGetNoCommonParamsAndKeepTheGivenTitle() {
        BrowserActivity activity = open("http://example.org/notice.html", "公告");
        ShadowWebView web = web(activity);

        assertEquals("http://example.org/notice.html", web.getLastLoadedUrl());
        web.getWebChromeClient().onReceivedTitle((BaseWebView) activity.findViewById(R.id.common_webview), "Other");
        assertEquals("公告", String.valueOf(activity.getBdActionBar().getTitle()));
    }

    @Test
    public void theSixthBrowserFromTheTopIsFinished() {
        List<BrowserActivity> opened = new ArrayList<>();
        for (int i = 0; i < 6; i++) {
            opened.add(open(PAGE, "p" + i));
        }
        // Six browser screens: the oldest one closes when the sixth opens.
        assertTrue(opened.get(0).isFinishing());
        for (int i = 1; i < 6; i++) {
            assertFalse(opened.get(i).isFinishing());
        }
    }
}
