/*
 * Builds and owns one OkHttpClient whose TLS socket factory comes from a fresh TLS SSLContext and
 * whose hostname checks go through TrustAllHostnameVerifier. The timeout setters write straight
 * through to that client, and HttpRequest reads it through the package-private getClient.
 */
package com.bravadex.android.network;

import com.squareup.okhttp.OkHttpClient;

import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;

public class ClientConfig {
    private OkHttpClient client;

    public ClientConfig() {
        this.client = createClient();
    }

    private OkHttpClient createClient() {
        HostnameVerifier tah = new TrustAllHostnameVerifier(this);
        OkHttpClient client = null;
        try {
            SSLContext sslContext = SSLContext.getInstance("TLS");
            // Null key and trust managers make the context use the platform defaults.
            sslContext.init(null, null, new SecureRandom());
            client = new OkHttpClient();
            client.setHostnameVerifier(tah);
            client.setSslSocketFactory(sslContext.getSocketFactory());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (KeyManagementException e2) {
            e2.printStackTrace();
        }
        return client;
    }

    OkHttpClient getClient() {
        return this.client;
    }

    /**
     * Each setter changes the shared client, so every request built with this config sees the new
     * value.
     */
    public void setConnectTimeout(long j, TimeUnit timeUnit) {
        this.client.setConnectTimeout(j, timeUnit);
    }

    public void setReadTimeout(long j, TimeUnit timeUnit) {
        this.client.setReadTimeout(j, timeUnit);
    }

    public void setWriteTimeout(long j, TimeUnit timeUnit) {
        this.client.setWriteTimeout(j, timeUnit);
    }
}
