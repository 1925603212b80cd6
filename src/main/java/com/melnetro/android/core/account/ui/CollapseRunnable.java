/*
 * Shrinks an AccountHeaderView when posted by collapse. It removes the portrait and login button
 * click handlers, clears the name's compound drawables, and sets the header height to 150dp and
 * the portrait's top margin to 15dp, converted to pixels.
 */
package com.melnetro.android.core.account.ui;

import com.melnetro.android.R;
import com.melnetro.android.utils.CommonUtils;
import com.melnetro.android.utils.ViewUtils;

class CollapseRunnable implements Runnable {
    final AccountHeaderView headerView;

    CollapseRunnable(AccountHeaderView headerView) {
        this.headerView = headerView;
    }

    @Override
    public void run() {
        headerView.portraitView.setOnClickListener(null);
        headerView.findViewById(R.id.login_btn).setOnClickListener(null);
        headerView.userNameView.setCompoundDrawables(null, null, null, null);

        ViewUtils.setSize(headerView, -99999, CommonUtils.dpToPx(headerView.getContext(), 150.0F));
        ViewUtils.setMargins(headerView.portraitView, -99999, CommonUtils.dpToPx(headerView.getContext(), 15.0F),
                -99999, -99999);
    }
}
