/*
 * Receives buy events for the owning ReaderActionHandler and routes them by view type: 1 leads to
 * autoBuyCurrent plus downloadOnWifi for the book, 2 hands the order to onBuyCallback, and other
 * values do nothing. Start and failure events are ignored.
 */
package com.melnetro.android.reader.business;

import com.melnetro.android.core.buy.api.BuyListener;
import com.melnetro.android.core.buy.api.BuyOrder;

class PurchaseListener implements BuyListener {
    final ReaderActionHandler owner;

    PurchaseListener(ReaderActionHandler owner) {
        this.owner = owner;
    }

    @Override
    public void onBuyStart() {

    }

    @Override
    public void onBuyFail() {

    }

    @Override
    public void onNoNeedBuy(String s) {
        // autoBuyCurrent runs even when no current order is held; only the download depends on
        // currentOrder, and only for view type 1.
        owner.autoBuyCurrent();
        if (owner.currentOrder != null) {
            final int viewType = owner.currentOrder.getViewType();
            String bookId = owner.currentOrder.getBookId();
            if (1 == viewType) {
                owner.downloadOnWifi(bookId);
            }
        }
    }

    @Override
    public void onBuySuccess(BuyOrder buyOrder) {
        if (buyOrder != null) {
            final int viewType = buyOrder.getViewType();
            if (2 == viewType) {
                owner.onBuyCallback(buyOrder);
            } else if (1 == viewType) {
                owner.autoBuyCurrent();
                owner.downloadOnWifi(buyOrder.getBookId());
            }
        }
    }
}
