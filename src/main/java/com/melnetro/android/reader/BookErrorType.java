package com.melnetro.android.reader;

/**
 * Why a book failed to open; the ordinal indexes ReaderConstants.errorMessages.
 */
public enum BookErrorType {
    TYPE_BOOK_FORMAT_ERROR, TYPE_BOOK_NOTEXISTS, TYPE_BOOK_CONTENT_EMPTY, TYPE_BOOK_OPEN_ERROR
}
