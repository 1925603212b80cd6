/*
 * Extends the default crash handler: after the parent has saved the crash and possibly passed it
 * on, debug builds also reconfigure developer tools with the app context, and in debug builds each
 * throwable is wrapped once in MelneTroThrowable before any handling.
 */
package com.melnetro.android.app;

import com.melnetro.android.DebugSwitch;
import com.melnetro.android.features.developer.DeveloperInit;

public class CrashHandler extends DefaultExceptionHandler {

    /**
     * {@inheritDoc}
     */
    @Override
    public final void uncaughtException(Thread t, Throwable ex) {
        super.uncaughtException(t, ex);

        if(DebugSwitch.DEBUG) {
            DeveloperInit.configure(MelneTroApplication.getAppContext(), true);
        }
    }

    @Override
    @Deprecated
    protected Throwable wrapException(Throwable throwable) {
        // Wraps only in debug builds, and only once: an existing MelneTroThrowable passes through
        // unchanged.
        return DebugSwitch.DEBUG && !MelneTroThrowable.class.isInstance(throwable) ?
                new MelneTroThrowable(throwable) : throwable;
    }
}
