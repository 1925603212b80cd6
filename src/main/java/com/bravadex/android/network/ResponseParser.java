/*
 * Two-step parser: readResponse consumes the body stream, then getData returns the parsed result,
 * in that order.
 */
package com.bravadex.android.network;

import java.io.IOException;
import java.io.InputStream;

public interface ResponseParser<R> {
    R getData() throws IOException;

    void readResponse(HttpResponse httpResponse, InputStream inputStream) throws IOException;
}
