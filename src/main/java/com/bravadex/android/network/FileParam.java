/*
 * Plain holder for one uploaded file part.
 */
package com.bravadex.android.network;

import java.io.InputStream;

public class FileParam {
    public String contentType;
    public String fileName;
    public InputStream stream;
}
