package com.melnetro.android;

/**
 * Marker for classes whose names and members must stay as written (read by JNI or by
 * reflection), so an obfuscator keeps them.
 */
public interface NoProGuard {
}
