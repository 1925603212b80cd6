package com.melnetro.android.core.buy.api;

/**
 * 购买回调
 *
 */
public interface BuyListener {

    /**
     * onBuyStart arrives with the purchase page still open; the other three callbacks arrive after
     * it finishes. onBuyFail covers a failed buy and a closed or cancelled dialog; onNoNeedBuy
     * gets the code of a book or chapter that is already free (20601005/6/13) or paid (20601030).
     */
    public void onBuyStart();
    
    public void onBuyFail();

    public void onNoNeedBuy(String code);

    public void onBuySuccess(BuyOrder buyOrder);
}
