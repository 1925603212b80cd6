/*
 * Lets the owning preference's InterceptListener decide whether a tap on its toggle is swallowed.
 */
package com.melnetro.android.app.preference;

class InterceptClickListener implements TouchInterceptToggleButton.ClickInterceptor {
    final SwitchPreference owner;

    InterceptClickListener(SwitchPreference preference) {
        owner = preference;
    }

    @Override
    public boolean onInterceptClick() {
        return owner.shouldIntercept();
    }
}
