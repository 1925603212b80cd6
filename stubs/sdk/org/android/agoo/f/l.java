// Stand-in for the agoo push SDK's background executor (obfuscated name "l").
package org.android.agoo.f;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class l {
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static void i(Runnable runnable) {
        executor.execute(runnable);
    }
}
