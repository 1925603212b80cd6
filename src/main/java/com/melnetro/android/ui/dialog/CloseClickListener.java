/*
 * Handles the close icon: it dismisses through the builder first, then calls the optional close
 * listener with the clicked view.
 */
package com.melnetro.android.ui.dialog;

import android.view.View;

class CloseClickListener  implements View.OnClickListener {
    final AlertDialog.Builder builder;

    CloseClickListener(AlertDialog.Builder builder){
        this.builder = builder;
    }

    @Override
    public void onClick(View v) {
        builder.dismiss();
        if (builder.closeListener != null) {
            builder.closeListener.onClick(v);
        }
    }
}
