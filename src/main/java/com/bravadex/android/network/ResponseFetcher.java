/*
 * Turns an executed HttpResponse into data using the request's checker and parser. The checker,
 * when set, sees the raw response before parsing and the parsed value afterwards. The parser must
 * read the stream before getData is asked for the result.
 */
package com.bravadex.android.network;

import com.bravadex.android.network.checker.CheckException;
import com.bravadex.android.network.checker.Checker;

import java.io.IOException;

public class ResponseFetcher<S, R> {
    private HttpResponse<S, R> response;
    private ResponseParser<R> responseParser;

    public ResponseFetcher(HttpResponse<S, R> httpResponse) {
        this.response = httpResponse;
        this.responseParser = this.response.getRequest().getResponseParser();
    }

    public R fetchData() throws CheckException, IOException {
        Checker<S, R> checker = this.response.getRequest().getChecker();
        if (checker != null) {
            checker.check(this.response);
        }
        this.responseParser.readResponse(this.response, this.response.getStream());
        R obj = this.responseParser.getData();
        if (checker != null) {
            checker.checkData(this.response, obj);
        }
        return obj;
    }
}
