/*
 * Wraps a throwable and fills the appendEnvInfo hook with two environment lines, the app version
 * and then the device.
 */
package com.melnetro.android.app;

import android.os.Build;

import com.melnetro.android.utils.PackageUtils;

import java.io.IOException;

/**
 * Crash wrapper whose stack trace starts with the app version and the device.
 */
public class MelneTroThrowable extends AppThrowable {

    public MelneTroThrowable(Throwable origincause) {
        super(origincause);
    }

    @Override
    protected void appendEnvInfo(Appendable out) throws IOException {
        out.append("app version: ").append(PackageUtils.getVersionName())
                .append('\n');
        // For example, "device: <maker> <model>, android <release> (<sdk>)". The SDK level goes
        // through String.valueOf because Appendable has no int overload.
        out.append("device: ").append(Build.MANUFACTURER).append(' ').append(Build.MODEL)
                .append(", android ").append(Build.VERSION.RELEASE)
                .append(" (").append(String.valueOf(Build.VERSION.SDK_INT)).append(")\n");
    }
}
