package com.melnetro.android.ui.reddot;

/**
 * A node whose exclusive flag makes a composite parent report new content.
 */
public interface ExclusiveRedDotNode extends RedDotNode {
    boolean isExclusive();
}
