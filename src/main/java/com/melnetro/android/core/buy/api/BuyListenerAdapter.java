package com.melnetro.android.core.buy.api;

/**
 * Only onCancel and onSuccess are no-ops here; subclasses must still implement onFailure and
 * onPurchased.
 */
public abstract class BuyListenerAdapter implements BuyListener {

	@Override
	public void onCancel() {
	}

	@Override
	public void onSuccess() {
	}

}
