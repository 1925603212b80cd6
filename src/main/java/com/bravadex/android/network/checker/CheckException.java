package com.bravadex.android.network.checker;

/**
 * Raised by a Checker when a response or its parsed data is not acceptable.
 */
public class CheckException extends Exception {
    public CheckException(String message) {
        super(message);
    }
}
