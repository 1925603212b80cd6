package com.melnetro.android.features.bookdownload;

import com.melnetro.android.core.account.Account;
import com.melnetro.android.core.account.OnAccountStatusChangedListener;

/**
 * Account监听，用于多账号切换处理
 */
class BookDownloadManager$1 implements OnAccountStatusChangedListener {
    final BookDownloadManager this$0;

    BookDownloadManager$1(BookDownloadManager this$0) {
        this.this$0 = this$0;
    }

    @Override
    public void onAccountChanged(Account from, Account to) {
        // Passes both accounts' uids to onUserChanged on this$0, so neither account may be null.
        this.this$0.onUserChanged(from.uid, to.uid);
    }
}
