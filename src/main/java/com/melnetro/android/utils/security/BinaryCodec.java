/*
 * Thin static wrapper around android.util.Base64 that passes the flags through unchanged.
 */
package com.melnetro.android.utils.security;

import android.util.Base64;

/**
 * Base64编解码, flags同android.util.Base64(2 = NO_WRAP, 8 = URL_SAFE)
 */
public class BinaryCodec {

    public static byte[] encode(byte[] input, int flags) {
        return Base64.encode(input, flags);
    }

    public static byte[] decode(byte[] input, int flags) {
        return Base64.decode(input, flags);
    }

    public static byte[] decode(String input, int flags) {
        // Malformed input makes Base64.decode throw IllegalArgumentException, which is not caught
        // here.
        return Base64.decode(input, flags);
    }
}
