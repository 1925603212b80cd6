/*
 * Runnable that shows the non-online environment tip; checkOnlineEnv posts it to the main handler.
 */
package com.melnetro.android.features.developer;

import com.melnetro.android.R;
import com.melnetro.android.utils.ToastUtils;

final class NonOnlineEnvToast implements Runnable {
    @Override
    public void run() {
        ToastUtils.show(R.string.non_online_env_tips);
    }
}
