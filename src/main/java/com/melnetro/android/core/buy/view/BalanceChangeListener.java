/*
 * Receives each successfully fetched balance so a host can react.
 */
package com.melnetro.android.core.buy.view;

public interface BalanceChangeListener {

    void onBalanceChanged(float balance);
}
