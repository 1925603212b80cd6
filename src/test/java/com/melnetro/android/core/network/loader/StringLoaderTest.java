/*
 * Exercises HttpRequestUtils, StringLoader and StreamLoader against StubServer. getRequestParams
 * wraps a params map, signed with a key, into a request body whose encryptType and data fields
 * show whether encryption was applied. loadPostInfo sends that body and returns a
 * StringResponseInfo with the decoded data, a code and a success flag. Encryption is a
 * process-wide switch, so setUp turns it on before each test, and the test that turns it off turns
 * it back on midway. The GET cases cover a JSON endpoint, a raw stream and a path the server does
 * not serve.
 */
package com.melnetro.android.core.network.loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.melnetro.android.app.api.ApiUrls;
import com.melnetro.android.core.network.crypto.HttpRequestUtils;
import com.melnetro.android.core.network.model.StreamResponseInfo;
import com.melnetro.android.core.network.model.StringResponseInfo;
import com.melnetro.android.utils.FileUtils;
import com.melnetro.stub.StubServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

/**
 * The request pipeline against the stand-in server: signed and encrypted POSTs with the common
 * params, plain GETs and raw streams.
 */
@RunWith(RobolectricTestRunner.class)
public class StringLoaderTest {

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        // The switch is static; setting it here keeps a test that turned it off from carrying that
        // into the next one.
        HttpRequestUtils.setEncryptEnabled(true);
    }

    private static HashMap<String, String> timestamped() {
        HashMap<String, String> params = new HashMap<>();
        // Whole seconds since the epoch; the integer division drops the milliseconds.
        params.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        return params;
    }

    @Test
    public void signedEncryptedPostIsDecrypted() throws Exception {
        HashMap<String, String> params = HttpRequestUtils.getRequestParams(timestamped(), SignKeys.getSignKey(2));
        // With encryption on, the type is 2 and data is no longer a plain JSON object, so it
        // cannot start with a brace.
        assertEquals("2", params.get("encryptType"));
        assertFalse(params.get("data").startsWith("{"));

        // getData must already be decrypted, since it is parsed as JSON below.
        StringResponseInfo info = StringLoader.loadPostInfo(ApiUrls.getAccountGenerateUrl(), params);

        assertTrue(info.toString(), info.isSuccess());
        JSONObject data = new JSONObject(info.getData());
        // The guest is keyed by the device's cuid, which only reaches the server as a common param.
        assertFalse(data.getString("userId").isEmpty());
        assertFalse(data.getString("tsid").isEmpty());
        // A second guest request from the same device must map to the same userId.
        StringResponseInfo again = StringLoader.loadPostInfo(ApiUrls.getAccountGenerateUrl(),
                HttpRequestUtils.getRequestParams(timestamped(), SignKeys.getSignKey(2)));
        assertEquals(data.getString("userId"), new JSONObject(again.getData()).getString("userId"));
    }

    @Test
    public void unencryptedPostAndServerErrorsKeepTheirCodes() throws Exception {
        HttpRequestUtils.setEncryptEnabled(false);
        HashMap<String, String> params = HttpRequestUtils.getRequestParams(timestamped(), SignKeys.getSignKey(2));
        // With encryption off, the body is marked with -1.
        assertEquals("-1", params.get("encryptType"));
        StringResponseInfo plain = StringLoader.loadPostInfo(ApiUrls.getAccountGenerateUrl(), params);
        assertTrue(plain.isSuccess());
        assertTrue(new JSONObject(plain.getData()).has("tsid"));

        // A session error while logged out is not dealt by the framework: the caller sees it.
        HttpRequestUtils.setEncryptEnabled(true);
        StringResponseInfo invalid = StringLoader.loadPostInfo(ApiUrls.getProfileDetailUrl(),
                HttpRequestUtils.getRequestParams(timestamped(), SignKeys.getSignKey(2)));
        assertEquals("103001", invalid.getCode());
        assertFalse(invalid.isSuccess());
        assertFalse(invalid.isDealt2());

        // A sign made with a wrong key is refused by the server.
        StringResponseInfo badSign = StringLoader.loadPostInfo(ApiUrls.getAccountGenerateUrl(),
                HttpRequestUtils.getRequestParams(timestamped(), "not-a-sign-key"));
        // The sign key is only a string argument, so a wrong one still builds a request; the
        // server's check is what rejects it, with code 10001.
        assertEquals("10001", badSign.getCode());
    }

    @Test
    public void plainGetAndStreamGet() throws Exception {
        StringResponseInfo info = StringLoader.loadInfo(StubServer.BASE_URL + "/andapi/category/catelist");
        assertTrue(info.isSuccess());
        // The body may be a JSON object or an array; only its first character is checked.
        assertTrue(info.getData().startsWith("{") || info.getData().startsWith("["));

        StreamResponseInfo stream = StreamLoader.loadStream(StubServer.BASE_URL + "/files/notice.txt");
        // isDealt marks a response with an open body; the missing path below has it false and no
        // stream.
        assertTrue(stream.isDealt());
        // Reads the whole stream as UTF-8 text.
        String text = new String(FileUtils.toByteArray(stream.getInputStream()), "UTF-8");
        assertTrue(text.startsWith("Line 000 of the stand-in download file."));

        StreamResponseInfo missing = StreamLoader.loadStream(StubServer.BASE_URL + "/files/none.txt");
        assertFalse(missing.isDealt());
        assertNull(missing.getInputStream());
        // For a missing path StringLoader still returns an object rather than null; its fields are
        // not checked.
        assertNotNull(StringLoader.loadInfo(StubServer.BASE_URL + "/files/none.txt"));
    }
}
