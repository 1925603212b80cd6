/*
 * Generic checker used by every builder in RequestFactory, either directly or through
 * DealtResponseChecker; check runs BaseChecker's check first.
 */
package com.melnetro.android.core.network;

import com.bravadex.android.network.HttpResponse;
import com.bravadex.android.network.checker.BaseChecker;
import com.bravadex.android.network.checker.CheckException;

/**
 * 应用Response通用校验器
 *
 */
public class ResponseChecker<S, R> extends BaseChecker<S, R> {
    @Override
    public void check(HttpResponse<S, R> response) throws CheckException {
        super.check(response);

        if (!isSuccessCode(response.getCode())) {
        }
    }
}
