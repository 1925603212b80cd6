/*
 * Counts taps that each come within one second of the previous one, and once five such follow-up
 * taps build up it either reports that debug mode is already on or forces debug mode on.
 */
package com.melnetro.android.activity;

import android.view.View;

import com.melnetro.android.features.developer.DevelopUtils;

class DeveloperModeClickListener implements View.OnClickListener {

    final AboutActivity activity;
    long lastClickTime;
    int clickCount;

    DeveloperModeClickListener(AboutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        long curClickTime = System.currentTimeMillis();
        if ((curClickTime - lastClickTime) < 1000) {
            clickCount++;
            // The first tap of a streak leaves the count at 0, so this fires on the sixth quick
            // tap. Only the enabling branch resets the count, so in debug mode each further quick
            // tap repeats the message.
            if (clickCount >= 5) {
                if (DevelopUtils.isDebugMode()) {
                    activity.showMessage("你已经处于开发者模式");
                } else {
                    DevelopUtils.setForceDebug(true);
                    clickCount = 0;
                    activity.showMessage("已开启预DEBUG模式");
                }
            }
        } else {
            clickCount = 0;
        }
        lastClickTime = curClickTime;
    }
}
