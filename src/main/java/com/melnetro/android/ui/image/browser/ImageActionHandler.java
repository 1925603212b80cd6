/*
 * Routes taps from the action view to the activity: the overridable handleAction gets the first
 * chance, and only actions it does not consume reach dispatchAction.
 */
package com.melnetro.android.ui.image.browser;

import com.melnetro.android.ui.image.browser.ui.ImageActionView;

class ImageActionHandler implements ImageActionView.ActionListener {
    final ImageBrowserActivity activity;

    ImageActionHandler(ImageBrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAction(ImageActionView.Action newAction) {
        if (!activity.handleAction(newAction)) {
            activity.dispatchAction(newAction);
        }
    }
}
