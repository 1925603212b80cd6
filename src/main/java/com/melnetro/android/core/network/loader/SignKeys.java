/*
 * Returns the signing key that AppRuntime holds for the given index; debug builds log only the
 * index, never the key itself.
 */
package com.melnetro.android.core.network.loader;

import com.melnetro.android.AppRuntime;
import com.melnetro.android.DebugSwitch;
import com.melnetro.android.utils.Logger;

/**
 * 加签相关Key
 *
 */
public final class SignKeys {
    /**
     * 获取加签签名
     *
     * @param index 签名序号
     * @return 签名Key
     */
    public static String getSignKey(int index) {
        String signKey = AppRuntime.getSignKey(index);

        if (DebugSwitch.DEBUG) {
            Logger.info("SignConstants", "SignConstants#getSignKey(), index = " + index);
        }
        return signKey;
    }
}
