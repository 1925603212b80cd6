/*
 * Reacts to purchase results for the book shown in BookDetailActivity. A failure only logs, and
 * only when BookDetailActivity.DEBUG is set. A "no need to buy" result, or a successful purchase
 * of this same book, updates the book's paid or discount fields and then goes on to reading
 * through onReadClicked.
 */
package com.melnetro.android.features.bookdetail;

import android.text.TextUtils;

import com.melnetro.android.core.buy.api.BuyListenerAdapter;
import com.melnetro.android.core.buy.api.BuyOrder;
import com.melnetro.android.utils.Logger;

class BuyCallback extends BuyListenerAdapter {
    final BookDetailActivity activity;

    BuyCallback(BookDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onBuyFail() {
        if (BookDetailActivity.DEBUG) {
            Logger.error("BookDetailActivity", "onBuyFail:" + activity.bookInfo.getPayMode());
        }
    }

    @Override
    public void onNoNeedBuy(String code) {
        // Each of these two codes changes a different field on the book before reading starts. Any
        // other code goes on to reading with the book unchanged.
        if ("20601006".equals(code)) {
            activity.bookInfo.setDisType(11);
        } else if ("20601030".equals(code)) {
            activity.bookInfo.setPaid(1);
        }

        if (BookDetailActivity.DEBUG) {
            Logger.error("BookDetailActivity", "onNoNeedBuy:" + code);
        }

        activity.onReadClicked();
    }

    @Override
    public void onBuySuccess(BuyOrder buyOrder) {
        // A null order, or an order for a different book id, is ignored, so neither the paid flag
        // nor reading is triggered.
        if (buyOrder != null && TextUtils.equals(buyOrder.getBookId(), activity.bookInfo.getBookId())) {
            if (BookDetailActivity.DEBUG) {
                Logger.error("BookDetailActivity", "onBuySuccess:" + buyOrder.getBookId());
            }

            activity.bookInfo.setPaid(1);
            activity.onReadClicked();
        }
    }
}
