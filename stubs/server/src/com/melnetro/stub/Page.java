/*
 * Stand-in server (stubs/server): one raw HTTP resource (a web page, a file, a stream, plain JSON).
 */
package com.melnetro.stub;

public interface Page {
    Reply serve(Call call) throws Exception;
}
