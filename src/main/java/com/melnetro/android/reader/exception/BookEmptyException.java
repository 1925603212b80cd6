package com.melnetro.android.reader.exception;

/**
 * Thrown by the reader when a book cannot be opened or laid out.
 */
public class BookEmptyException extends Exception {

    public BookEmptyException(String message) {
        super(message);
    }
}
