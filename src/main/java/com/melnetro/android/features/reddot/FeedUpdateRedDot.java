/*
 * Red dot node keyed "feed_update" whose count is pushed in through setCount and which ignores
 * every red dot event.
 */
package com.melnetro.android.features.reddot;

import com.melnetro.android.ui.reddot.NumberRedDotNode;
import com.melnetro.android.ui.reddot.RedDotEvent;
import com.melnetro.android.utils.Logger;

public class FeedUpdateRedDot extends NumberRedDotNode {
    public FeedUpdateRedDot() {
        super("feed_update");
    }

    @Override
    public void onEvent(RedDotEvent event) {
        // do nothing；
    }

    @Override
    public void setCount(int count) {
        // Negative input is clamped to 0. For example, setCount(-3) stores 0, marks the node not
        // new and read, and notifies with false. setCount(4) marks it new and unread.
        count = Math.max(count, 0);
        if (DEBUG) {
            Logger.debug("FeedUpdateRedDot", "newdot, old:" + newCount + "new:" + count);
        }
        newCount = count;
        hasNew = (newCount > 0);
        hasRead = !hasNew;
        notifyStateChanged(hasNew);
    }
}
