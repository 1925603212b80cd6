/*
 * OK-button handler for the URL input dialog. It reads the typed text, hands it to the callback if
 * one was given, then dismisses the dialog, which does not close itself on button clicks.
 */
package com.melnetro.android.features.developer;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import com.melnetro.android.ui.dialog.AlertDialog;

class InputDialogOkListener implements DialogInterface.OnClickListener {

    final DebugSettingsFragment fragment;
    final DebugSettingsFragment.TextInputCallback inputCallback;

    InputDialogOkListener(DebugSettingsFragment fragment,
                          DebugSettingsFragment.TextInputCallback callback) {
        this.fragment = fragment;
        this.inputCallback = callback;

    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The cast requires the dialog to come from the app's AlertDialog builder, as
        // showUrlInputDialog does.
        View view = ((AlertDialog) dialog).getContentView();
        // Finds the field by the android.R.id.edit id that showUrlInputDialog assigns.
        EditText editText = (EditText) view.findViewById(android.R.id.edit);

        String input = editText.getText().toString();

        if (inputCallback != null) {
            inputCallback.onTextInput(input);
        }

        dialog.dismiss();
    }
}
