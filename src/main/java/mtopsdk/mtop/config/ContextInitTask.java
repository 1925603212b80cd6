/*
 * Captures a Context when built and, when run, passes it to ConfigInitializer.init, so the call
 * can be queued and made later.
 */
package mtopsdk.mtop.config;

import android.content.Context;

final class ContextInitTask implements Runnable {
    final Context context;

    ContextInitTask(Context context) {
        this.context = context;
    }

    @Override
    public final void run() {
        ConfigInitializer.init(this.context);
    }
}
