package com.melnetro.android.reader.exception;

/**
 * Thrown by the reader when a book cannot be opened or laid out.
 */
public class ComposeException extends Exception {

    public ComposeException(String message) {
        super(message);
    }
}
