/*
 * AppServiceManager service that builds a new RedDotManagerHook on each create call and registers
 * it under the RedDotManager.RedDotManagerListener interface.
 */
package com.melnetro.android.features.reddot;

import com.melnetro.android.ui.reddot.RedDotManager;
import com.melnetro.android.utils.AppServiceManager;

final class RedDotManagerHookFactory extends AppServiceManager.AbstractService<RedDotManager.RedDotManagerListener> {

    @Override
    public RedDotManager.RedDotManagerListener create(Object... args) {
        return new RedDotManagerHook();
    }

    @Override
    public Class<RedDotManager.RedDotManagerListener> getServiceClass() {
        return RedDotManager.RedDotManagerListener.class;
    }

}
