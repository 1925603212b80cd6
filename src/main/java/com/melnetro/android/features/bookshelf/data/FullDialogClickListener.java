/*
 * Positive-button handler for the full-shelf dialog. When the dialog was raised over
 * ReaderActivity, it sets the manager's prevent flag so later checkFull calls skip the dialog. It
 * then starts MainActivity on the bookshelf tab from the activity captured when the dialog was
 * built.
 */
package com.melnetro.android.features.bookshelf.data;

import android.app.Activity;
import android.content.DialogInterface;

import com.melnetro.android.activity.MainActivity;

class FullDialogClickListener implements DialogInterface.OnClickListener {
    final BookMarkManager bookMarkManager;
    final boolean prevent;
    final Activity activity;

    FullDialogClickListener(BookMarkManager manager, boolean prevent, Activity activity) {
        this.bookMarkManager = manager;
        this.prevent = prevent;
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (prevent) {
            bookMarkManager.preventFullDialog();
        }
        MainActivity.startWithTab(activity, "tag_bookshelf");
    }
}
