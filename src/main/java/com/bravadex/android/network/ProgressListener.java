/*
 * Callback taking a flag, two longs and an int; HttpRequest keeps one from its builder.
 */
package com.bravadex.android.network;

public interface ProgressListener {
    void onProgress(boolean z, long j, long j2, int i);
}
