/*
 * Reacts to red dot changes for the "feedback" and "message" keys that PersonalView registers it
 * for, and ignores other keys.
 */
package com.melnetro.android.features.personal;

import android.view.View;

import com.melnetro.android.ui.reddot.RedDotNode;
import com.melnetro.android.ui.reddot.RedDotObserver;
import com.melnetro.android.utils.ViewUtils;

class PersonalSwitchListener implements RedDotObserver  {
    final PersonalView personalView;

    PersonalSwitchListener(PersonalView view) {
        this.personalView = view;
    }

    @Override
    public void onChanged(RedDotNode node, boolean showRedPoint) {
        // Skips updates once the adapter is gone or the hosting activity is finishing, so views of
        // a closing screen are not touched.
        if (personalView.adapter == null) {
            return;
        }

        if (personalView.activity == null || personalView.activity.isFinishing()) {
            return;
        }

        if ("feedback".equals(node.getKey())) {
            ItemInfo.ItemType type = ItemInfo.ItemType.FEEDBACK;
            // Only the first FEEDBACK item gets the flag, and refreshItem then redraws that row if
            // it is on screen.
            for (ItemInfo info : personalView.adapter.getItems()) {
                if (info.getType() == type) {
                    info.setRedPoint(showRedPoint);
                    personalView.refreshItem(type);
                    break;
                }
            }
        } else if ("message".equals(node.getKey())) {
            // 显示我的-消息小红点
            ViewUtils.setVisible(personalView.messageCenterRedDot, showRedPoint ? View.VISIBLE : View.GONE);
        }
    }
}
