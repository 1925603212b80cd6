/*
 * Builds the update prompt from an UpdateInfo. It inflates a custom layout, shows the description,
 * and wires the confirm and cancel buttons to listeners that hold the dialog so they can dismiss
 * it. One DialogStateListener receives both the show and the dismiss events. confirmNetworkThenRun
 * is the gate the confirm path uses: on mobile data it asks first, otherwise it runs the task at
 * once.
 */
package com.melnetro.android.features.update;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.melnetro.android.R;
import com.melnetro.android.features.popup.DialogStateListener;
import com.melnetro.android.ui.MaxHeightRelativeLayout;
import com.melnetro.android.ui.dialog.AlertDialog;
import com.melnetro.android.utils.CommonUtils;
import com.melnetro.android.utils.NetworkUtils;

public class UpdateDialog {

    public static void showUpdateDialog(Context activity, final UpdateInfo info, boolean isSilent) {
        DialogStateListener listener = new DialogStateListener();

        final String desc = info.desc;
        final String url = info.url;
        final String version = info.version;

        LayoutInflater inflater = LayoutInflater.from(activity);
        View uiContent = inflater.inflate(R.layout.view_update_dialog, null, false);

        AlertDialog updateDialog = new AlertDialog.Builder(activity)
                .setShowTitle(false)
                .setOnShowListener(listener)
                .setContentView(uiContent)
                .setOnDismissListener(listener)
                .create();

        TextView msgText = (TextView) uiContent.findViewById(R.id.message);
        TextView okButton = (TextView) uiContent.findViewById(R.id.btn_confirm);
        TextView cancelButton = (TextView) uiContent.findViewById(R.id.btn_cancel);
        MaxHeightRelativeLayout container = (MaxHeightRelativeLayout) uiContent.findViewById(R.id.message_container);
        // Caps the message area at 140dp, converted to pixels for this screen, so long
        // descriptions can't grow it past that height.
        container.setMaxHeight(CommonUtils.dpToPx(activity, 140.0F));

        msgText.setText(desc);

        // The dialog is created before the listeners because each listener needs the dialog
        // reference to dismiss it.
        okButton.setOnClickListener(new ConfirmClickListener(updateDialog, activity, version, url));
        cancelButton.setOnClickListener(new CancelClickListener(updateDialog));

        updateDialog.show();
    }

    /**
     * On mobile data the runnable runs only if the positive button is pressed; the negative button
     * has a null listener, so nothing runs. On other networks it runs right away on the caller's
     * thread.
     */
    static void confirmNetworkThenRun(Context context, Runnable runnable) {
        boolean isMobileNetwork = NetworkUtils.isMobileNetwork();
        if (isMobileNetwork) {
            new AlertDialog.Builder(context)
                    .setTitle(R.string.app_update_title)
                    .setMessage(R.string.download_tip_net)
                    .setPositiveButton(R.string.download_tip_confirm, new RunnableClickListener(runnable))
                    .setNegativeButton(R.string.dialog_cancel, null)
                    .show2();

        } else {
            runnable.run();
        }
    }

}
