/*
 * Red dot node keyed "message" that resets and re-checks unread messages on event type 2.
 */
package com.melnetro.android.features.reddot;

import com.melnetro.android.features.msgcenter.MessageDataManager;
import com.melnetro.android.ui.reddot.NumberRedDotNode;
import com.melnetro.android.ui.reddot.RedDotEvent;

public class MessageRedDot extends NumberRedDotNode {
    public MessageRedDot() {
        // Built through the builder so that no-propagate can be set. The other nodes in this
        // package use the key-only constructor.
        super((NumberRedDotNode.NumberRedDotNodeBuilder) new NumberRedDotNode.NumberRedDotNodeBuilder("message").setNoPropagate(true));
    }

    @Override
    public void onEvent(RedDotEvent event) {
        switch (event.getType()) {
            // On an account switch, the count is reset first and then MessageDataManager is asked
            // to check unread messages again.
            case 2: {
                reset();
                MessageDataManager.checkUnreadMessages(false);
                break;
            }
        }
    }
}
