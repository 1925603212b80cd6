/*
 * Collects every chunk that ResponseReader delivers into an in-memory buffer and, once reading
 * returns, turns it into a byte array that subclasses read through getBytes. The buffer is created
 * on the first chunk and dropped after conversion, so getBytes returns null until readResponse has
 * finished, and stays null if the stream gave no chunk at all.
 */
package com.bravadex.android.network.body;

import com.bravadex.android.network.HttpResponse;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Read inputStream to buffer
 * 
 * @param <T>
 *            Response data type.
 */
public abstract class BufferedResponse<T> extends ResponseReader<T> {

    /**
     * buffer
     */
    private ByteArrayOutputStream buffer;
    /**
     * data bytes
     */
    private byte[] bytes;

    /*
     * (non-Javadoc)
     * 
     * @see com.bravadex.android.network.body.ResponseReader#onChunk(byte[], long,
     * long, long)
     */
    @Override
    protected void onChunk(byte[] data, long readLen, long totalRead,
            long contentLength) {
        if (buffer == null) {
            // The initial capacity is the content length clamped to int range, but never below 8
            // KiB, so a negative or small length gives 8192.
            int capacity = (int) Math.max(
                    8 * 1024,
                    contentLength > Integer.MAX_VALUE ? Integer.MAX_VALUE
                            : contentLength);
            buffer = new ByteArrayOutputStream(capacity);
        }
        if (data != null) {
            buffer.write(data, 0, (int) readLen);
        }
    }

    @Override
    public void readResponse(HttpResponse response, InputStream is)
            throws IOException {
        super.readResponse(response, is);
        if (buffer != null) {
            bytes = buffer.toByteArray();
            buffer = null;
        }
    }

    /**
     * get data bytes
     * 
     * @return data bytes
     */
    protected byte[] getBytes() {
        return bytes;
    }

}
