/*
 * Validates an HttpResponse by its HTTP status code and reports the outcome to the request's
 * ResponseHandler before returning or throwing. A null response fails at once with CheckException.
 * Otherwise a non-2xx code sends 2 to the handler and throws CheckException, while a 2xx code
 * sends 1. checkData accepts any data, and subclasses can change what counts as success by
 * overriding isSuccessCode.
 */
package com.bravadex.android.network.checker;

import com.bravadex.android.network.HttpRequest;
import com.bravadex.android.network.HttpResponse;
import com.bravadex.android.network.ResponseHandler;
import com.bravadex.android.network.log.NetworkLog;

/**
 * 默认Check实现，需要使用者继承做HttpResposne校验
 * 
 * @param <S>
 *            返回数据原始类型
 * @param <R>
 *            返回数据解析类型
 * 
 */
public class BaseChecker<S, R> implements Checker<S, R> {

    /**
     * Tag
     */
    private static String TAG = NetworkLog.tag("BaseChecker");

    @Override
    public void check(HttpResponse<S, R> response) throws CheckException {
        if (response == null) {
            throw new CheckException("response is null!");
        }
        boolean debug = response.getRequest() != null
                && response.getRequest().isDebug();
        if (debug) {
            NetworkLog.verbose(TAG, "checkAfterSend begin");
        }

        HttpRequest<S, R> request = response.getRequest();

        ResponseHandler<S, R> handler = null;
        if (request != null) {
            handler = request.getResponseHandler();
        }

        int code = response.getCode();
        if (!isSuccessCode(code)) {
            if (handler != null) {
                // The handler is told of the failure before the exception is thrown, so it still
                // sees the response even though the caller gets an error.
                handler.onResponse(2, request, response);
            }
            throw new CheckException("error code:" + code);
        }

        // 成功时，onResponse回调
        if (handler != null) {
            handler.onResponse(1, request, response);
        }

        if (debug) {
            NetworkLog.verbose(TAG, "checkAfterSend end");
        }
    }

    @Override
    public void checkData(HttpResponse<S, R> response, R data)
            throws CheckException {

    }

    /**
     * http成功ResponseCode
     * 
     * @param code
     *            http访问的responseCode
     * @return code是否成功
     */
    protected boolean isSuccessCode(int code) {
        return code >= 200 && code < 300;
    }
}
