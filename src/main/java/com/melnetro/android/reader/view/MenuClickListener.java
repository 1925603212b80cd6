/*
 * Turns taps in the reader title menu into numbered menu actions on the owning ReaderMenuDialog.
 */
package com.melnetro.android.reader.view;

import android.view.View;

import com.melnetro.android.utils.ClickUtils;

class MenuClickListener implements View.OnClickListener{

    final ReaderMenuDialog.TitleMenuView menuView;
    MenuClickListener(ReaderMenuDialog.TitleMenuView owner) {
        this.menuView = owner;
    }
    @Override
    public void onClick(View v) {
        // Only taps that pass ClickUtils' double-tap check count. The view is matched by
        // reference: cover 1, shelf 2, share 3, comment 4; any other view is ignored.
        if (ClickUtils.isNotDoubleTap()) {
            if (v == menuView.coverLayout) {
                menuView.owner.onMenuItemClick(1);
            } else if (v == menuView.shelfItem) {
                menuView.owner.onMenuItemClick(2);
            } else if (v == menuView.shareItem) {
                menuView.owner.onMenuItemClick(3);
            } else if (v == menuView.commentItem) {
                menuView.owner.onMenuItemClick(4);
            }
        }
    }

}
