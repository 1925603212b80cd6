/*
 * A CheckException that also carries the response code as text, so callers can tell which special
 * code was already handled.
 */
package com.melnetro.android.core.network;

import com.bravadex.android.network.checker.CheckException;

/**
 * 响应已按特殊状态码在框架层处理过(如tsid失效提示、999消息提示)
 *
 */
public class ResponseDealtException extends CheckException {
    private final String code;

    public ResponseDealtException(String code, String message) {
        super(message);
        this.code = code;
    }

    /**
     * @return 响应返回码
     */
    public String getCode() {
        return code;
    }
}
