/*
 * When run, shows the message as a short toast, using the owning downloader's application context.
 */
package com.melnetro.android.ui.image.browser;

import android.widget.Toast;

class ShowToastTask implements Runnable {
    final String message;
    final ImageDownloader owner;

    ShowToastTask(ImageDownloader owner, String message) {
        this.owner = owner;
        this.message = message;
    }

    @Override
    public void run() {
        Toast.makeText(owner.appContext, message, Toast.LENGTH_SHORT).show();
    }
}
