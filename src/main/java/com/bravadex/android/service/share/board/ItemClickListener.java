/*
 * Maps a grid tap to a platform by its position in the dialog's platforms list and hands it to
 * ShareDialog.selectPlatform, which checks the install and notifies the listener.
 */
package com.bravadex.android.service.share.board;

import android.view.View;
import android.widget.AdapterView;

import com.bravadex.android.service.PlatformConfig;

class ItemClickListener implements  AdapterView.OnItemClickListener{

    final ShareDialog dialog;

    ItemClickListener(final ShareDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        PlatformConfig.PLATFORM platform = dialog.platforms.get(position);
        dialog.selectPlatform(platform);
    }
}
