/*
 * Runs PurchaseHistoryActivity against the local stub server. setUp starts the server, clears the
 * account through BuyHelperTest and creates a plain host activity. Each test calls start on that
 * host and builds the history screen from the intent the host recorded. pageRecords repeats the
 * page script's two requests in Java. RechargeHistoryActivityTest reuses it with its own records
 * path.
 */
package com.melnetro.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.melnetro.android.R;
import com.melnetro.android.app.api.ApiUrls;
import com.melnetro.android.core.account.LoginActivity;
import com.melnetro.android.core.browser.js.WebBaseJavascriptObject;
import com.melnetro.android.core.browser.webkit.BaseWebView;
import com.melnetro.android.core.buy.api.BuyHelperTest;
import com.melnetro.android.core.buy.model.BuyParams;
import com.melnetro.android.core.buy.request.BuyRequest;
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
import org.robolectric.shadows.ShadowWebView;

import java.io.InputStream;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.Scanner;

/**
 * The purchase history page: login gate, the page with the records of the signed-in user as the
 * page fetches them with the session the bridge gives it, and the page's login request.
 */
@RunWith(RobolectricTestRunner.class)
public class PurchaseHistoryActivityTest {
    /**
     * The server is kept so tests can sign in through it.
     */
    private StubServer server;
    private Application app;
    private Activity host;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        BuyHelperTest.resetAccount();
        app = RuntimeEnvironment.getApplication();
        host = Robolectric.setupActivity(Activity.class);
    }

    /** What the page's script does: the session from melnetro.getUserInfo, then its records. */
    static JSONArray pageRecords(WebBaseJavascriptObject melnetro, String path) throws Exception {
        // The bridge returns tsid URL-encoded. It is decoded here and encoded again for the query
        // string, so the server receives it as one properly escaped parameter.
        String tsid = URLDecoder.decode(new JSONObject(melnetro.getUserInfo("{}")).getString("tsid"), "UTF-8");
        try (InputStream in = new URL(StubServer.BASE_URL + path + "?tsid=" + URLEncoder.encode(tsid, "UTF-8")).openStream()) {
            // With the \A delimiter, the whole response body is read as one token.
            JSONObject reply = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
            // status is compared as the string "200". Any other status returns null, which the
            // callers do not guard against.
            return reply.getString("status").equals("200") ? reply.getJSONArray("data") : null;
        }
    }

    @Test
    public void historyShowsTheUsersPurchasesAndAsksForLoginWhenThePageDoes() throws Exception {
        // Signing in first makes the purchase below belong to the account whose history is shown.
        BuyHelperTest.signIn(server, 10);
        BuyParams params = new BuyParams();
        params.setBookId("10002");
        params.setChapterId("2003");
        params.setBuyType("chapter");
        params.setPrice("10.0");
        // This real chapter purchase creates the single record the history must list. errCode
        // "200" confirms it went through.
        assertEquals("200", new BuyRequest().requestBuy(params).getErrCode());

        PurchaseHistoryActivity.start(host);
        Intent intent = shadowOf(host).getNextStartedActivity();
        PurchaseHistoryActivity activity = Robolectric.buildActivity(PurchaseHistoryActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        ShadowWebView web = shadowOf((BaseWebView) activity.findViewById(R.id.common_webview));
        // startsWith is used because the loaded URL may carry more than the base address.
        assertTrue(web.getLastLoadedUrl().startsWith(ApiUrls.getPurchaseHistoryUrl()));
        assertEquals(app.getString(R.string.purchase_record_title), String.valueOf(activity.getBdActionBar().getTitle()));

        WebBaseJavascriptObject melnetro = (WebBaseJavascriptObject) web.getJavascriptInterface("melnetro");
        JSONArray records = pageRecords(melnetro, "/web/purchaseHistory/records");
        // Exactly one record is expected: the chapter bought above.
        assertEquals(1, records.length());
        assertEquals("长河夜话", records.getJSONObject(0).getString("bookName"));

        // The page asks for login: the login screen opens; giving up closes the history.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        // The route JSON is passed to the bridge just as the page would. The login screen is read
        // from the application's shadow rather than the activity's.
        melnetro.openAppPage("{\"route\":[{\"page\":\"login\"}]}");
        ShadowLooper.idleMainLooper();
        Intent login = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // Backing out of the login screen without signing in should also close the history.
        Robolectric.buildActivity(LoginActivity.class, login).setup().get().onBackPressed();
        ShadowLooper.idleMainLooper();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aGuestMustSignInBeforeThePageLoads() throws Exception {
        // No sign-in happens here, so after resetAccount in setUp the user is a guest.
        PurchaseHistoryActivity.start(host);
        Intent intent = shadowOf(host).getNextStartedActivity();
        PurchaseHistoryActivity activity = Robolectric.buildActivity(PurchaseHistoryActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        assertEquals(LoginActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // A null browser view shows the page was never created, let alone loaded.
        assertNull(activity.getBrowserView());
    }
}
