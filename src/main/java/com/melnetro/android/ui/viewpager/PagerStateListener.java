package com.melnetro.android.ui.viewpager;

/**
 * A page (view or data) told when the pager takes it out, to free what it holds.
 */
public interface PagerStateListener {
    void recycle();
}
