package com.melnetro.android.reader.exception;

/**
 * Thrown by the reader when a book cannot be opened or laid out.
 */
public class OpenBookException extends Exception {

    public OpenBookException(String message) {
        super(message);
    }
}
