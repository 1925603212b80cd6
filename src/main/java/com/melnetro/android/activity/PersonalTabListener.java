/*
 * Red-dot observer that forwards its node's unread state to MainActivity.selectTab for the
 * personal tab on every change, whatever the added flag says.
 */
package com.melnetro.android.activity;

import com.melnetro.android.ui.reddot.RedDotNode;
import com.melnetro.android.ui.reddot.RedDotObserver;

class PersonalTabListener implements RedDotObserver {

    final MainActivity activity;

    PersonalTabListener(MainActivity activity) {
        this.activity = activity;
    }


    @Override
    public void onChanged(RedDotNode node, boolean added) {
        activity.selectTab("tag_personal", !node.hasRead());
    }
}
