package com.melnetro.android.reader.view;

/**
 * A page turn taken back by a reversed drag.
 */
public enum CancelType {
    CANCEL_TURN_NEXT, CANCEL_TURN_PRE
}
