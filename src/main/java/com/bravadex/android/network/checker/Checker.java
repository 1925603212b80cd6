package com.bravadex.android.network.checker;

import com.bravadex.android.network.HttpResponse;

/**
 * HttpResponse check工具
 * 
 * <p>
 * 对于Http返回值做业务逻辑判断，如果不合法抛出CheckException
 * </p>
 * 
 * @param <S>
 *            返回数据原始类型
 * @param <R>
 *            返回数据解析类型
 * 
 */
public interface Checker<S, R> {

    /**
     * check after httpSend finish
     * 
     * @param response
     *            HttpResponse
     * @throws CheckException
     *             如果检测到返回值不合法，抛出此异常
     */
    void check(HttpResponse<S, R> response) throws CheckException;

    /**
     * check data after ResponseParser.getData()
     * 
     * @param response
     *            HttpResponse
     * @param data
     *            数据
     * @throws CheckException
     *             如果检测到返回值不合法，抛出此异常
     */
    void checkData(HttpResponse<S, R> response, R data) throws CheckException;
}
