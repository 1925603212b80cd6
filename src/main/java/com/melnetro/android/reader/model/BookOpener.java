/*
 * Contract for opening a BookModel: open2 reports each kind of failure through its own checked
 * exception, and onDestroy is the matching teardown call.
 */
package com.melnetro.android.reader.model;

import com.melnetro.android.reader.exception.BookEmptyException;
import com.melnetro.android.reader.exception.BookFormatException;
import com.melnetro.android.reader.exception.OpenBookException;
import com.melnetro.android.reader.exception.SDKInitException;

import java.io.FileNotFoundException;

public interface BookOpener {

    void open2(BookModel book) throws OpenBookException, FileNotFoundException, BookFormatException, BookEmptyException, SDKInitException;

    void onDestroy();
}
