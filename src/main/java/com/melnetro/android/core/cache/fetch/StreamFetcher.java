/*
 * Downloads a source through the app's stream request and hands the open stream to the callback.
 * Caller headers go into the builder's headers and replace any with the same name. Success is
 * reported only when a stream arrived and the callback accepted it. Check and IO errors turn into
 * false.
 */
package com.melnetro.android.core.cache.fetch;

import com.bravadex.android.network.HttpRequest;
import com.bravadex.android.network.RequestBuilder;
import com.bravadex.android.network.checker.CheckException;
import com.melnetro.android.core.network.RequestFactory;
import com.melnetro.android.utils.CommonUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

/**
 * 通过应用的HTTP层(GET, 可带请求头)获取图片流, 交给回调后关闭
 */
public class StreamFetcher implements Fetcher<InputStream> {

    @Override
    public boolean fetch(String source, Map<String, String> headers, Callback<InputStream> cb) {
        RequestBuilder<?, InputStream> builder = RequestFactory.createStreamRequest(source);
        if (headers != null) {
            builder.getHeaders().putAll(headers);
        }
        HttpRequest<?, InputStream> request = builder.build();
        InputStream in = null;
        try {
            in = request.getData();
            return in != null && cb.onResult(in);
        } catch (CheckException | IOException e) {
            return false;
        } finally {
            // The stream is closed after the callback returns, so the callback must consume it
            // inside onResult.
            CommonUtils.closeQuietly(in);
        }
    }
}
