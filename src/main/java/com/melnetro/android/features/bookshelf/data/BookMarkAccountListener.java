/*
 * Forwards account switches to BookMarkManager, passing only the old and new account uids; both
 * accounts must be non-null because their uid fields are read directly.
 */
package com.melnetro.android.features.bookshelf.data;

import com.melnetro.android.core.account.Account;
import com.melnetro.android.core.account.OnAccountStatusChangedListener;

class BookMarkAccountListener implements OnAccountStatusChangedListener {
    final BookMarkManager manager;
    
    BookMarkAccountListener(BookMarkManager manager) {
        this.manager = manager;
    }
    
    @Override
    public void onAccountChanged(Account oldAccount, Account newAccount) {
        this.manager.onAccountChanged(oldAccount.uid, newAccount.uid);
    }
}
