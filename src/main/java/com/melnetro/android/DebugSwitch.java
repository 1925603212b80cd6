/*
 * Holds one mutable global flag that other classes read to switch on debug logging.
 */
package com.melnetro.android;

/**
 * 调试开关
 */
public final class DebugSwitch {
    public static boolean DEBUG = false;
}
