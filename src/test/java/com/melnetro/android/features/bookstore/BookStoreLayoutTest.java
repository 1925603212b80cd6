package com.melnetro.android.features.bookstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import com.melnetro.android.R;
import com.melnetro.android.core.browser.js.WebBaseJavascriptObject;
import com.melnetro.stub.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class BookStoreLayoutTest {

    @Test
    public void storePageDrivesTheTitleBar() throws Exception {
        StubServer.start();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BookStoreLayout store = new BookStoreLayout(activity);
        activity.setContentView(store);
        ShadowLooper.idleMainLooper();

        ShadowWebView web = shadowOf((WebView) store.findViewById(R.id.common_webview));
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
}
