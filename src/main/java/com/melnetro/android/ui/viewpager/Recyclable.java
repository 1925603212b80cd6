package com.melnetro.android.ui.viewpager;

/**
 * A page view that frees its content when the pager takes it out; the pager adapters call it as
 * a {@link PagerStateListener}.
 */
public interface Recyclable extends PagerStateListener {
}
