/*
 * Holds one global, mutable debug switch that starts off.
 */
package com.bravadex.android.service;

public final class DebugConfig {

    public static boolean DEBUG = false;

}
