/*
 * Red dot node keyed "feedback". It reacts only to event type 2 by clearing the stored unread-date
 * preference and resetting itself.
 */
package com.melnetro.android.features.reddot;

import com.melnetro.android.features.feedback.FeedBackUnreadManager;
import com.melnetro.android.ui.reddot.NumberRedDotNode;
import com.melnetro.android.ui.reddot.RedDotEvent;
import com.melnetro.android.utils.PrefsUtils;

public class FeedbackRedDot extends NumberRedDotNode {
    public FeedbackRedDot() {
        super("feedback");
    }

    @Override
    public void onEvent(RedDotEvent event) {
        switch (event.getType()) {
            // Type 2 is the event RedDotManagerHook posts when the account uid changes. The
            // preference is blanked before reset() runs.
            case 2: {
                PrefsUtils.setString(FeedBackUnreadManager.getUnreadDateKey(), "");
                reset();
                break;
            }
        }
    }
}
