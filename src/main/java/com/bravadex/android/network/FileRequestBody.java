/*
 * Streams one FileParam's InputStream as a multipart part body, labelled with the given media
 * type, or application/octet-stream when that is null or empty.
 */
package com.bravadex.android.network;

import android.text.TextUtils;

import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.internal.Util;

import java.io.IOException;

import okio.BufferedSink;
import okio.Okio;
import okio.Source;

class FileRequestBody extends RequestBody {
    final String mediaType;
    final RequestBodyBuilder owner;
    final FileParam file;

    FileRequestBody(RequestBodyBuilder requestBodyBuilder, String str, FileParam fileParam) {
        this.owner = requestBodyBuilder;
        this.mediaType = str;
        this.file = fileParam;
    }

    @Override
    public MediaType contentType() {
        if (!TextUtils.isEmpty(this.mediaType)) {
            return MediaType.parse(this.mediaType);
        }
        return MediaType.parse("application/octet-stream");
    }

    @Override
    public void writeTo(BufferedSink bufferedSink) throws IOException {
        Source source = null;
        try {
            // The whole stream is copied and then closed in the finally block, so this body can be
            // written only once.
            source = Okio.source(this.file.stream);
            bufferedSink.writeAll(source);
        } finally {
            Util.closeQuietly(source);
        }
    }
}
