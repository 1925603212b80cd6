/*
 * Installs itself as the process-wide uncaught exception handler and remembers the one it
 * replaced. On each crash it lets subclasses wrap the throwable, asks CrashReporter to save it,
 * and passes it to the earlier handler only when saving reports false.
 */
package com.melnetro.android.app;

import com.melnetro.android.core.crash.CrashReporter;

public class DefaultExceptionHandler implements Thread.UncaughtExceptionHandler {
    private Thread.UncaughtExceptionHandler previousHandler;

    public void register() {
        Thread.UncaughtExceptionHandler previousHandler = Thread.getDefaultUncaughtExceptionHandler();
        // Without this check a second register call would store this object as its own previous
        // handler, and uncaughtException would then call itself.
        if (previousHandler != this) {
            this.previousHandler = previousHandler;
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        Throwable ex = wrapException(e);
        if (!isHandled(t, ex) && previousHandler != null
                && previousHandler != Thread.getDefaultUncaughtExceptionHandler()) {
            previousHandler.uncaughtException(t, ex);
        }
    }

    protected Throwable wrapException(Throwable e) {
        return e;
    }

    protected boolean isHandled(Thread t, Throwable e) {
        return CrashReporter.saveCrash(t, e);
    }
}
