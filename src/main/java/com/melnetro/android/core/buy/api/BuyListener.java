package com.melnetro.android.core.buy.api;

/**
 * 购买回调
 *
 */
public interface BuyListener {

    /**
     * onCancel arrives with the purchase page still open; the other three callbacks arrive after
     * it finishes.
     */
    public void onCancel();
    
    public void onSuccess();

    public void onFailure(String msg);

    public void onPurchased(BuyOrder buyOrder);
}
