package com.melnetro.android.features.bookdownload;

import com.melnetro.android.core.account.Account;
import com.melnetro.android.core.account.OnAccountStatusChangedListener;

/**
 * Account监听，用于多账号切换处理
 */
class BookDownloadAccountListener implements OnAccountStatusChangedListener {
    final BookDownloadManager manager;

    BookDownloadAccountListener(BookDownloadManager manager) {
        this.manager = manager;
    }

    @Override
    public void onAccountChanged(Account from, Account to) {
        // Passes both accounts' uids to the manager's onUserChanged; neither account may be null.
        this.manager.onUserChanged(from.uid, to.uid);
    }
}
