/*
 * Stand-in server (stubs/server): one API endpoint. It returns the reply's "data" (a JSONObject,
 * JSONArray, String or null); it throws Call.Status for a reply whose status is not 200.
 */
package com.melnetro.stub;

public interface Api {
    Object handle(Call call) throws Exception;
}
