/*
 * Cancels the given ShareDialog on click; ShareDialog attaches it to its root view so a tap there
 * closes the board.
 */
package com.bravadex.android.service.share.board;

import android.view.View;

class DismissClickListener implements View.OnClickListener {

    final ShareDialog dialog;

    DismissClickListener(final ShareDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.cancel();
    }

}
