package com.melnetro.android.reader.exception;

/**
 * A chapter that laid out to no page at all.
 */
public class EmptyChapterException extends ComposeException {

    public EmptyChapterException(String message) {
        super(message);
    }
}
