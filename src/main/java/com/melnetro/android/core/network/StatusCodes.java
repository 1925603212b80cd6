package com.melnetro.android.core.network;

/**
 * 通用Response状态码
 *
 */
public class StatusCodes {
    /**
     * 是否请求成功
     *
     * @param code 状态码
     * @return code是否为200
     */
    public static boolean isCode200(String code) {
        // The constant goes first, so a null code gives false instead of throwing.
        return "200".equals(code);
    }

    /**
     * 是否code为1
     *
     * @param code 状态码
     * @return code是否为1
     */
    public static boolean isCode1(String code) {
        return "1".equals(code);
    }
}
