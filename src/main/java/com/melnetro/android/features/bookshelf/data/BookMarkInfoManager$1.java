package com.melnetro.android.features.bookshelf.data;

import com.melnetro.android.core.account.Account;
import com.melnetro.android.core.account.OnAccountStatusChangedListener;

class BookMarkInfoManager$1 implements OnAccountStatusChangedListener {
    final /* synthetic */ BookMarkManager this$0;
    
    BookMarkInfoManager$1(BookMarkManager outer) {
        this.this$0 = outer;
    }
    
    @Override
    public void onAccountChanged(Account oldAccount, Account newAccount) {
        // Passes account switches on to the bookmark manager as user ids; both accounts must be
        // non-null.
        this.this$0.onAccountChanged(oldAccount.uid, newAccount.uid);
    }
}
