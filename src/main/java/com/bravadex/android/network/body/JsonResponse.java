package com.bravadex.android.network.body;

import com.bravadex.android.network.HttpResponse;
import com.bravadex.android.network.StringUtils;

import java.io.IOException;
import java.io.InputStream;

/**
 * based on {@code BufferedResponse} UTF-8 JsonString data
 * Subclass should implements the {@code parseBody} method,
 * {@code getData()}will return the result of {@code parseBody}
 * 
 * @param <T>
 *            type of parse data
 */
public abstract class JsonResponse<T> extends BufferedResponse<T> {

    /**
     * json data
     */
    private T data;

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.bravadex.android.network.ResponseParser#getData()
     */
    @Override
    public T getData() throws IOException {
        // Null before readResponse finishes, or if reading or parsing threw.
        return this.data;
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
        // The body must be fully buffered before it is decoded.
        super.readResponse(response, is);
        String jsonString = "";
        byte[] bytes = this.getBytes();
        if (bytes != null) {
            // The body is always decoded as UTF-8, whatever charset the response declares.
            jsonString = new String(bytes, "UTF-8");
        }
        // A missing or empty body is an error here, unlike StringResponse, which returns "".
        // parseBody therefore only ever sees a non-empty string.
        if (StringUtils.isEmpty(jsonString)) {
            throw new IOException("jsonString is empty");
        }

        this.data = parseBody(response, jsonString);
    }

    /**
     * parse json string to T
     * 
     * @param response
     *            response, for context
     * @param bodyString
     *            Json String
     * @return data
     * @throws IOException
     *             Json Parse error
     */
    protected abstract T parseBody(HttpResponse response, String bodyString)
            throws IOException;
}
