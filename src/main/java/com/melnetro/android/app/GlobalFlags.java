package com.melnetro.android.app;

/**
 * Switches shared across screens. enabled: WebView contents debugging (developer setting).
 */
public class GlobalFlags {
    public static boolean enabled = false;
}
