/*
 * Positive-button handler of the crash-log confirmation dialog; it starts fragment.clearCrashLog,
 * while cancelling has no listener and does nothing.
 */
package com.melnetro.android.features.developer;

import android.content.DialogInterface;

class ClearCrashConfirmListener implements DialogInterface.OnClickListener {

    final DebugSettingsFragment fragment;

    ClearCrashConfirmListener(DebugSettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        fragment.clearCrashLog();
    }
}
