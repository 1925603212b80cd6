/*
 * Declares the SAX handler base whose parsed outcome is read back through getResult.
 */
package com.melnetro.android.chapter;

import org.xml.sax.helpers.DefaultHandler;

public abstract class ChapterContentHandler extends DefaultHandler {

    public final int statusOk = 200;

    public abstract Object getResult();

}
