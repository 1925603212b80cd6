package com.melnetro.android.core.network.model;

import java.io.InputStream;

/**
 * 流相关Http Response数据
 *
 */
public class StreamResponseInfo {
    /**
     * 是否被处理过
     */
    private boolean dealt = false;
    /**
     * 响应数据
     */
    private InputStream stream;

    /**
     * 获取是否被处理过
     *
     * @return 是否被处理过
     */
    public boolean isDealt() {
        // False until a load succeeds; failed loads leave it false.
        return dealt;
    }

    /**
     * 设置是否被处理过
     *
     * @param dealt true:已处理； false未处理
     */
    public void setDealt(boolean dealt) {
        this.dealt = dealt;
    }

    /**
     * 获取InputStream
     *
     * @return 响应流
     */
    public InputStream getInputStream() {
        return stream;
    }

    /**
     * 设置InputStream
     *
     * @param stream 响应流
     */
    public void setInputStream(InputStream stream) {
        // Ownership passes to the caller, who must close the stream.
        this.stream = stream;
    }
}
