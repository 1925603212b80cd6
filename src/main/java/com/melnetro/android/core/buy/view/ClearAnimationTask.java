/*
 * Stops the refresh icon's rotation when run from the delayed post in
 * BalanceRefreshView.clearAnimationDelayed.
 */
package com.melnetro.android.core.buy.view;

class ClearAnimationTask implements Runnable {
    final BalanceRefreshView balanceRefreshView;

    ClearAnimationTask(BalanceRefreshView barv) {
        this.balanceRefreshView = barv;
    }

    @Override
    public void run() {
        balanceRefreshView.mImageView.clearAnimation();
    }
}
