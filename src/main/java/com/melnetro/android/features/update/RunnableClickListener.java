/*
 * Adapts a Runnable to a dialog button so that any click runs it; used for the mobile-network
 * confirmation.
 */
package com.melnetro.android.features.update;

import android.content.DialogInterface;

final class RunnableClickListener implements DialogInterface.OnClickListener {

    final Runnable runnable;

    RunnableClickListener(Runnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        runnable.run();
    }
}
