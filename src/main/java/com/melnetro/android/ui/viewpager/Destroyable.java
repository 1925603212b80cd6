package com.melnetro.android.ui.viewpager;

/**
 * A page (view or data) told when the pager adapter is destroyed.
 */
public interface Destroyable {
    void onDestroy();
}
