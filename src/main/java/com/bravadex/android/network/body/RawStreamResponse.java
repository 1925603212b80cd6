package com.bravadex.android.network.body;

import com.bravadex.android.network.HttpResponse;
import com.bravadex.android.network.ResponseParser;

import java.io.IOException;
import java.io.InputStream;

/**
 * Returns the raw response body as a stream.
 */
public class RawStreamResponse implements ResponseParser<InputStream> {

    /**
     * inputStream
     */
    private InputStream is;

    /**
     * get stream
     * 
     * @return InputStream.
     */
    @Override
    public InputStream getData() {
        return is;
    }

    /**
     * The stream is stored without being read or closed. The caller of getData must consume it
     * while it is still open.
     */
    @Override
    public void readResponse(HttpResponse response, InputStream is)
            throws IOException {
        this.is = is;
    }
}
