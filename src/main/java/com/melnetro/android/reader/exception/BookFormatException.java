package com.melnetro.android.reader.exception;

/**
 * Thrown by the reader when a book cannot be opened or laid out.
 */
public class BookFormatException extends Exception {

    public BookFormatException(String message) {
        super(message);
    }
}
