package com.bravadex.android.network.body;

import com.bravadex.android.network.HttpResponse;
import com.bravadex.android.network.ProgressListener;
import com.bravadex.android.network.ResponseParser;

import java.io.IOException;
import java.io.InputStream;

/**
 * read response data as chunk
 * 
 * @param <T>
 *            data type
 */
public abstract class ResponseReader<T> implements ResponseParser<T> {

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.bravadex.android.network.ResponseParser#readResponse(com.bravadex.android
     * .network.HttpResponse, java.io.InputStream)
     */
    @Override
    public void readResponse(HttpResponse response, InputStream is)
            throws IOException {
        // Reads the stream in 8 KB chunks and hands each chunk to onChunk. The same array is
        // reused for every chunk, so a subclass must copy the bytes it keeps.
        ProgressListener l = response.getRequest().getProgressListener();
        final long contentLength = response.getContentLength();
        byte[] data = new byte[8 * 1024];
        int readLen = 0;
        int totalRead = 0;
        try {
            while ((readLen = is.read(data)) > -1) {
                if (l != null) {
                    // Progress is reported before the chunk is counted, so the first call always
                    // passes totalRead 0.
                    l.onProgress(true, totalRead, contentLength, 3);
                }
                totalRead += readLen;
                onChunk(data, readLen, totalRead, contentLength);
            }
            if (l != null) {
                l.onProgress(true, totalRead, contentLength, 4);
            }
        } finally {
            // The stream is closed here whether reading ends normally or read or onChunk throws.
            is.close();
        }
    }

    /**
     * receive data chunk
     * 
     * @param data
     *            data array
     * @param readLen
     *            read size
     * @param totalRead
     *            read size
     * @param contentLength
     *            content-length
     */
    protected void onChunk(byte[] data, long readLen, long totalRead,
            long contentLength) {
    }
}
