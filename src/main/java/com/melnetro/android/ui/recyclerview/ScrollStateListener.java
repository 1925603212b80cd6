package com.melnetro.android.ui.recyclerview;

/**
 * Told when a requested scroll starts and when it stops.
 */
public interface ScrollStateListener {
    void onStart();

    void onStop();
}
