/*
 * Exercises the object that the browser registers as the "melnetro" JavaScript interface, calling
 * its methods directly with JSON text and parsing the JSON they return. setUp opens
 * BrowserActivity on a StubServer page, builds it from the recorded intent and takes the interface
 * from the WebView's Robolectric shadow. call idles the main looper before it parses, so any UI
 * work a method posted has run. laterTap moves the clock forward one second before each call that
 * opens a screen, so the double-tap guard counts it as a new tap.
 */
package com.melnetro.android.core.browser.js;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.view.View;

import com.melnetro.android.R;
import com.melnetro.android.activity.MelneTroImageBrowserActivity;
import com.melnetro.android.core.account.AccountUtils;
import com.melnetro.android.core.browser.BrowserActivity;
import com.melnetro.android.core.browser.webkit.BaseWebView;
import com.melnetro.android.core.network.model.ParamsManager;
import com.melnetro.android.core.recharge.activity.RechargeModeActivity;
import com.melnetro.android.features.comment.BookCommentEditActivity;
import com.melnetro.android.features.provider.ImageContentProvider;
import com.melnetro.android.utils.UrlUtils;
import com.melnetro.stub.StubServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

/**
 * window.melnetro as a page calls it: the WebView runs no script here, so each call goes to the
 * object the browser registered under that name, with the JSON text a page would pass.
 */
@RunWith(RobolectricTestRunner.class)
public class WebBaseJavascriptObjectTest {
    private static final String PAGE = StubServer.BASE_URL + "/web/purchaseHistory";
    private Application app;
    private BrowserActivity activity;
    private WebBaseJavascriptObject melnetro;

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        app = RuntimeEnvironment.getApplication();
        // start records an intent on the application's shadow instead of launching; the activity
        // is then built from that intent.
        BrowserActivity.start(app, PAGE);
        Intent intent = shadowOf(app).getNextStartedActivity();
        activity = Robolectric.buildActivity(BrowserActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        BaseWebView webView = (BaseWebView) activity.findViewById(R.id.common_webview);
        // The same object a page reaches as window.melnetro, cast to the class whose methods the
        // test calls.
        melnetro = (WebBaseJavascriptObject) shadowOf(webView).getJavascriptInterface("melnetro");
    }

    private JSONObject call(String answer) throws Exception {
        ShadowLooper.idleMainLooper();
        // Every answer is JSON text whose "_result" field carries success or fail.
        return new JSONObject(answer);
    }

    /** Taps the guarded calls make count only once per double-tap timeout. */
    private void laterTap() {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
    }

    @Test
    public void pageCallsGetAnswersAndActions() throws Exception {
        JSONObject config = call(melnetro.getAppConfig("{}"));
        assertEquals("success", config.getString("_result"));
        assertEquals(ParamsManager.getInstance().getSoftId(), config.getString("softId"));
        assertEquals(ParamsManager.getInstance().getPlaceId(), config.getString("placeId"));
        // Soft id and place id come back as ParamsManager holds them, but the cuid comes back
        // URL-encoded.
        assertEquals(UrlUtils.urlEncode(ParamsManager.getInstance().getCuid()), config.getString("cuid"));

        JSONObject user = call(melnetro.getUserInfo("{}"));
        // The session id likewise comes back URL-encoded under "tsid".
        assertEquals(UrlUtils.urlEncode(AccountUtils.getSessionId()), user.getString("tsid"));
        assertTrue(call(melnetro.getNetType("{}")).has("netEnv"));

        // The message arrives URL-encoded; without a "message" field the call answers fail.
        assertEquals("success", call(melnetro.showMessage("{\"message\":\"%E5%B7%B2%E4%BF%9D%E5%AD%98\"}")).getString("_result"));
        assertEquals("fail", call(melnetro.showMessage("{}")).getString("_result"));

        // The page hides the loading overlay itself; an error page replaces the content.
        melnetro.closeLoading("{}");
        ShadowLooper.idleMainLooper();
        // Any state other than VISIBLE passes, so either INVISIBLE or GONE counts as closed.
        assertFalse(activity.findViewById(R.id.loadingview).getVisibility() == View.VISIBLE);
        melnetro.showErrorPage("{}");
        ShadowLooper.idleMainLooper();
        assertTrue(activity.getBrowserView().isNetErrorViewShown());

        // Only the image type maps to a prefix, the content URI of ImageContentProvider; video
        // answers fail.
        JSONObject scheme = call(melnetro.getSchemePrefix("{\"type\":\"image\"}"));
        assertEquals(ImageContentProvider.contentUri.toString(), scheme.getString("schemePrefix"));
        assertEquals("fail", call(melnetro.getSchemePrefix("{\"type\":\"video\"}")).getString("_result"));
        // Empty JSON gives replyBookComment nothing to reply to, so it answers fail.
        assertEquals("fail", call(melnetro.replyBookComment("{}")).getString("_result"));

        // One page name per element.
        JSONArray pages = call(melnetro.getSupportOpenPages("{}")).getJSONArray("pages");
        assertTrue(pages.toString(), pages.length() > 1);
        // The quotes confine the match to an element that is exactly homePersonal, not just a name
        // that contains it.
        assertTrue(pages.toString().contains("\"homePersonal\""));
    }

    @Test
    public void pageOpensAppScreens() throws Exception {
        laterTap();
        // The route is an array of steps, each naming a page; a single "recharge" step opens
        // RechargeModeActivity, recorded on the application's shadow.
        assertEquals("success", call(melnetro.openAppPage("{\"route\":[{\"page\":\"recharge\"}]}")).getString("_result"));
        assertEquals(RechargeModeActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        laterTap();
        assertEquals("success", call(melnetro.writeBookComment(
                "{\"bookId\":\"10002\",\"bookName\":\"%E9%95%BF%E6%B2%B3%E5%A4%9C%E8%AF%9D\"}")).getString("_result"));
        // The comment editor is read from the activity's shadow, whereas the recharge screen was
        // read from the application's.
        assertEquals(BookCommentEditActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // A second tap right after the first is dropped.
        assertEquals("fail", call(melnetro.writeBookComment("{\"bookId\":\"10002\"}")).getString("_result"));

        // The dropped second tap came right after the first; one more second clears the window for
        // browseImages.
        laterTap();
        // One image at index 0, given with a ref plus a srcInfo carrying its URL and size.
        assertEquals("success", call(melnetro.browseImages("{\"type\":\"1\",\"index\":0,\"imgs\":"
                + "[{\"ref\":\"a\",\"srcInfo\":{\"src\":\"" + StubServer.BASE_URL + "/a.png\",\"width\":10,\"height\":10}}]}"))
                .getString("_result"));
        assertEquals(MelneTroImageBrowserActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
