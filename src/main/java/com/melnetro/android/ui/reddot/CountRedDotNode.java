package com.melnetro.android.ui.reddot;

/**
 * A node carrying a numeric count that a composite parent adds into its total.
 */
public interface CountRedDotNode extends RedDotNode {

    void setCount(int count);

    int getCount();
}
