/*
 * Builds this feature's red dot tree when RedDotManager initializes: a "group_mine" composite with
 * the feedback and message nodes, and a "group_discovery" composite with the two feed-update
 * nodes. It also listens for account changes. A switch to a different uid posts a RedDotEvent of
 * type 2, which the feedback and message nodes answer by resetting, while the feed nodes ignore
 * it.
 */
package com.melnetro.android.features.reddot;

import android.text.TextUtils;

import com.melnetro.android.core.account.Account;
import com.melnetro.android.core.account.AccountProvider;
import com.melnetro.android.core.account.OnAccountStatusChangedListener;
import com.melnetro.android.ui.reddot.CompositeRedDotNode;
import com.melnetro.android.ui.reddot.RedDotEvent;
import com.melnetro.android.ui.reddot.RedDotManager;
import com.melnetro.android.utils.AppServiceManager;

public class RedDotManagerHook implements RedDotManager.RedDotManagerListener {
    private OnAccountStatusChangedListener accountListener;

    @Override
    public void onInit(RedDotManager manager) {
        CompositeRedDotNode mineParent = new CompositeRedDotNode("group_mine");
        CompositeRedDotNode discoveryParent = new CompositeRedDotNode("group_discovery");

        // Children are attached to their groups before the groups are added to the manager.
        mineParent.addChild(new FeedbackRedDot());
        mineParent.addChild(new MessageRedDot());

        discoveryParent.addChild(new FeedUpdateRedDot());
        discoveryParent.addChild(new WmFeedUpdateRedDot());

        manager.addNode(mineParent);
        manager.addNode(discoveryParent);

        // The listener object is created once per hook instance, but every onInit call registers
        // it with the account manager again.
        if (accountListener == null) {
            accountListener = new OnAccountStatusChangedListener() {
                @Override
                public void onAccountChanged(Account oldAccount, Account newAccount) {
                    // Equal uids mean the account did not really switch, so no reset event is
                    // posted.
                    if (TextUtils.equals(oldAccount.uid, newAccount.uid)) {
                        return;
                    }

                    RedDotManager.getInstance().postEvent(new RedDotEvent(2));
                }
            };
        }

        AccountProvider.getAccountManager().addStatusListener(accountListener);
    }

    /**
     * Factory that AppServiceManager uses to create this hook as a RedDotManagerListener service.
     */
    public static AppServiceManager.Service<RedDotManager.RedDotManagerListener> createFactory() {
        return new RedDotManagerHookFactory();
    }
}
