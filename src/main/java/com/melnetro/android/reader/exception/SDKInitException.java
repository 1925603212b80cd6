package com.melnetro.android.reader.exception;

/**
 * Thrown by the reader when a book cannot be opened or laid out.
 */
public class SDKInitException extends Exception {

    public SDKInitException(String message) {
        super(message);
    }
}
