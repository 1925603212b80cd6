/*
 * Red-dot observer that passes its node's unread state to MainActivity.selectTab for the discovery
 * tab on every change, logging it first when MainActivity.DEBUG is set.
 */
package com.melnetro.android.activity;

import com.melnetro.android.ui.reddot.RedDotNode;
import com.melnetro.android.ui.reddot.RedDotObserver;
import com.melnetro.android.utils.Logger;

class DiscoveryTabListener implements RedDotObserver {

    final MainActivity activity;

    DiscoveryTabListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChanged(RedDotNode node, boolean added) {
        if (MainActivity.DEBUG) {
            Logger.debug("MainActivity", "newdot, discovery show new tip：" + !node.hasRead());
        }
        activity.selectTab("tag_discovery", !node.hasRead());
    }
}
