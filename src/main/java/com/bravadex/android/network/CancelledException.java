package com.bravadex.android.network;

import java.io.IOException;

/**
 * Thrown instead of the original IOException when the call was cancelled.
 */
public class CancelledException extends IOException {
    public CancelledException(IOException cause) {
        super(cause);
    }
}
