/*
 * Confirm button handler for the update dialog. Without a network it shows a toast and leaves the
 * dialog open. Otherwise it dismisses the dialog and sends a manual download through the
 * mobile-network confirmation.
 */
package com.melnetro.android.features.update;

import android.content.Context;
import android.view.View;

import com.melnetro.android.R;
import com.melnetro.android.ui.dialog.AlertDialog;
import com.melnetro.android.utils.NetworkUtils;
import com.melnetro.android.utils.ToastUtils;
import com.melnetro.android.utils.ViewUtils;

final class ConfirmClickListener implements View.OnClickListener {

    final AlertDialog dialog;
    final Context context;
    /**
     * DownloadStartRunnable reads version and url from this listener when it runs.
     */
    final String version;
    final String url;

    ConfirmClickListener(AlertDialog dialog, Context context, String version, String url) {
        this.dialog = dialog;
        this.context = context;
        this.version = version;
        this.url = url;
    }

    @Override
    public void onClick(View v) {
        boolean networkAvailable = NetworkUtils.isNetworkAvailable();
        if (!networkAvailable) {
            ToastUtils.show(R.string.no_network);
        } else {
            ViewUtils.dismissDialog(dialog);
            UpdateDialog.confirmNetworkThenRun(context, new DownloadStartRunnable(this));
        }
    }
}
