/*
 * Replays a purchase after login: run calls BuyHelper.launchBuyActivity with the BuyInfo and
 * BuyListener captured when the login began.
 */
package com.melnetro.android.core.buy.api;

class RetryBuyTask implements Runnable {
	final BuyHelper helper;
	final BuyInfo buyInfo;
	final BuyListener buyListener; 
	
	RetryBuyTask (BuyHelper helper, BuyInfo buyInfo, BuyListener buyListener) {
		this.helper = helper;
		this.buyInfo = buyInfo;
		this.buyListener = buyListener; 
	}

	@Override
	public void run() {
		helper.launchBuyActivity(buyInfo, buyListener);
	}
}
