/*
 * Hostname verifier that ClientConfig installs on its client. verify passes each host and session
 * to the platform's default HttpsURLConnection verifier and returns its answer.
 */
package com.bravadex.android.network;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

class TrustAllHostnameVerifier implements HostnameVerifier {
    final ClientConfig config;

    TrustAllHostnameVerifier(ClientConfig clientConfig) {
        this.config = clientConfig;
    }

    @Override
    public boolean verify(String s, SSLSession sSLSession) {
        return HttpsURLConnection.getDefaultHostnameVerifier().verify(s, sSLSession);
    }
}
