/*
 * Fetches a URL as a raw stream through the stream builder from RequestFactory and wraps the
 * result in a StreamResponseInfo.
 */
package com.melnetro.android.core.network.loader;

import com.bravadex.android.network.HttpRequest;
import com.bravadex.android.network.checker.CheckException;
import com.melnetro.android.core.network.RequestFactory;
import com.melnetro.android.core.network.model.StreamResponseInfo;

import java.io.IOException;
import java.io.InputStream;

/**
 * 直接获取StreamHttpResponseInfo类型加载器
 * 忽略接口code码，请严慎直接调用此类
 * 调用者需要自己关闭流
 *
 */
public class StreamLoader {

    /**
     * @param url 请求URL
     * @return 流相关信息
     */
    public static StreamResponseInfo loadStream(String url) {
        HttpRequest<?, InputStream> request = RequestFactory.createStreamRequest(url)
                .build();
        StreamResponseInfo responseInfo = new StreamResponseInfo();

        // dealt is set only after getData returns. On a check or I/O failure the stack trace is
        // printed and the caller gets dealt false and a null stream.
        try {
            InputStream in = request.getData();
            responseInfo.setDealt(true);
            responseInfo.setInputStream(in);
        } catch (CheckException | IOException e) {
            e.printStackTrace();
        }

        return responseInfo;
    }

}
