/*
 * Single check that decides whether a reader result code means failure.
 */
package com.melnetro.android.reader.business.result;

import com.melnetro.android.reader.business.util.StorageUtils;

/**
 * 结果码判断
 */
public class ResultCodeUtils {

    /**
     * 书籍关闭(20301/20302)或负数的失败码(-3 信息失败、-5 下架……)
     */
    public static boolean isErrorCode(int resultCode) {
        // Every negative code is an error, so -3 and -5 give true. Zero and positive codes are
        // errors only when StorageUtils.isPayResult accepts them.
        return StorageUtils.isPayResult(resultCode) || resultCode < 0;
    }
}
