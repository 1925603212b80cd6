/*
 * Forwards each ReLinker log message to Android's info log under tag ReLinkerWrapper.
 */
package com.melnetro.android.utils.so;

import android.util.Log;

import com.getkeepsafe.relinker.ReLinker;

/**
 * logger
 */
final class ReLinkerLogger implements ReLinker.Logger {

    @Override
    public void log(String message) {
        Log.i("ReLinkerWrapper", message);
    }
}
