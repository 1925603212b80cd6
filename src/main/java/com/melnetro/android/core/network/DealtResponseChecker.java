/*
 * Checker for POST responses: after the base data check, it throws ResponseDealtException with the
 * response's code and message when HttpResponseAdapter has already handled the response and marked
 * it dealt, so StringLoader.loadPostInfo can tell handled codes from ordinary failures.
 */
package com.melnetro.android.core.network;

import com.bravadex.android.network.HttpResponse;
import com.bravadex.android.network.checker.CheckException;

import java.util.Map;

/**
 * 对已被处理过的Response抛出异常的校验器
 *
 */
public class DealtResponseChecker extends ResponseChecker<Map<String, String>, JsonResponse> {
    @Override
    public void checkData(HttpResponse<Map<String, String>, JsonResponse> response, JsonResponse data) throws CheckException {
        super.checkData(response, data);

        throwIfDealt(data);
    }


    /**
     * 已被处理过时抛出ResponseDealtException
     *
     * @param data 数据包
     * @throws ResponseDealtException
     */
    private void throwIfDealt(JsonResponse data) throws ResponseDealtException {

        if (data.isDealt()) {
            throw new ResponseDealtException(data.getCode(), data.getMessage());
        }
    }
}
