package com.melnetro.android.core.buy.api;

/**
 * Only onBuyStart and onBuyFail are no-ops here; subclasses must still implement onNoNeedBuy and
 * onBuySuccess.
 */
public abstract class BuyListenerAdapter implements BuyListener {

	@Override
	public void onBuyStart() {
	}

	@Override
	public void onBuyFail() {
	}

}
