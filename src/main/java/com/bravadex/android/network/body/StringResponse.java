package com.bravadex.android.network.body;

import com.bravadex.android.network.HttpResponse;

import java.io.IOException;
import java.io.InputStream;

/**
 * Returns the response string.
 */
public class StringResponse extends BufferedResponse<String> {

    /**
     * text content
     */
    private String text;

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.bravadex.android.network.ResponseParser#getData()
     */
    @Override
    public String getData() throws IOException {
        return text;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.bravadex.android.network.body.BufferedResponse#readResponse(com.bravadex
     * .android.network.HttpResponse, java.io.InputStream)
     */
    @Override
    public void readResponse(HttpResponse response, InputStream is)
            throws IOException {
        // Buffers the whole body first; decode then sees the bytes collected by BufferedResponse.
        super.readResponse(response, is);
        this.text = this.decode(this.getBytes());
    }

    /**
     * get responseContent default UTF-8
     * 
     * @param bytes
     *            responseBytes
     * @return String
     * @throws IOException
     *             if has a problem to decode response to string
     */
    private String decode(byte[] bytes) throws IOException {
        // An empty body yields "" rather than null or an exception, so getData never returns null
        // after a successful read.
        String responseContent = "";
        if (bytes != null) {
            // Always decoded as UTF-8.
            responseContent = new String(bytes, "UTF-8");
        }
        return responseContent;
    }
}
