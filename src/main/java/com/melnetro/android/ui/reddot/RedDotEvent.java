/*
 * A typed event with arbitrary arguments that RedDotManager.postEvent passes down the node tree.
 */
package com.melnetro.android.ui.reddot;

public class RedDotEvent {
    private int type;
    private Object[] args;

    public RedDotEvent(int type, Object... args) {
        this.type = type;
        this.args = args;
    }

    public int getType() {
        return type;
    }
}
