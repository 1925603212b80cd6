package com.torsalor.android.gif;

import java.io.IOException;

/**
 * Raised by the native GIF decoder when a GIF cannot be opened or read; the reason is the native
 * decoder's error code.
 */
public class GifIOException extends IOException {
    public final int reason;

    public GifIOException(int reason) {
        super("GIF error " + reason);
        this.reason = reason;
    }
}
