/*
 * Links a dialog's lifecycle to PopupManager: showing sets dialogShowing so tryShowPopup does
 * nothing, and dismissal clears both flags so a later scheduleCheck can post again.
 */
package com.melnetro.android.features.popup;

import android.content.DialogInterface;

/**
 * Dialog 状态监听者
 */
public class DialogStateListener implements DialogInterface.OnDismissListener, DialogInterface.OnShowListener {

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        PopupManager.getInstance().reset();
    }

    @Override
    public void onShow(DialogInterface dialogInterface) {
        PopupManager.getInstance().onDialogShown();
    }
}
