/*
 * Turns stored parameters into an OkHttp body for the methods that carry one. Subclasses may fill
 * the parameters in prepare; buildRequestBody then picks a multipart body when file parameters
 * exist and a form body otherwise.
 */
package com.bravadex.android.network;

import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.RequestBody;

import java.io.IOException;
import java.util.Map;

public abstract class RequestBodyBuilder<S> {
    private boolean encoded;
    private Map<String, FileParam> fileParams;
    private Map<String, String> params;

    /**
     * When the flag is true, keys and values are passed on as already percent-encoded; otherwise
     * the form builder encodes them.
     */
    protected void setParams(Map<String, String> map, boolean z) {
        this.params = map;
        this.encoded = z;
    }

    private RequestBody buildFormBody(Map<String, String> map, boolean encoded) {
        FormEncodingBuilder formBuilder = new FormEncodingBuilder();
        if (map.size() > 0) {
            for (Map.Entry<String, String> stringStringEntry : map.entrySet()) {
                String key = stringStringEntry.getKey();
                String value = stringStringEntry.getValue();
                if (encoded) {
                    formBuilder.addEncoded(key, value);
                } else {
                    formBuilder.add(key, value);
                }
            }
        }
        return formBuilder.build();
    }

    private RequestBody buildMultipartBody(Map<String, FileParam> map) {
        MultipartBuilder builder = new MultipartBuilder().type(MultipartBuilder.FORM);
        if (map != null) {
            for (Map.Entry<String, FileParam> stringFileParamEntry : map.entrySet()) {
                String str = stringFileParamEntry.getKey();
                FileParam fileParam = stringFileParamEntry.getValue();
                // Null file entries are skipped. Each other entry becomes a form-data part named
                // by the map key, carrying the file name and stream from its FileParam.
                if (fileParam != null) {
                    FileRequestBody requestBody = new FileRequestBody(this, fileParam.contentType, fileParam);
                    builder.addFormDataPart(str, fileParam.fileName, requestBody);
                }
            }
        }
        return builder.build();
    }

    protected void prepare(HttpRequest httpRequest) throws IOException {
    }

    protected RequestBody buildRequestBody(HttpRequest httpRequest) throws IOException {
        // prepare runs before the checks, so a subclass can call setParams from it on every build.
        // File parameters win over plain ones, and with neither map set the call fails with
        // IOException.
        prepare(httpRequest);
        if (this.fileParams != null) {
            return buildMultipartBody(this.fileParams);
        }
        if (this.params != null) {
            return buildFormBody(this.params, this.encoded);
        }
        throw new IOException("params is not set");
    }
}
