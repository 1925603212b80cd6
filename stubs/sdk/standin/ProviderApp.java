// Part of the Weibo and WeChat SDK stand-ins (no SDK class): the provider's app, which holds the
// user's session on a device and gets a sign-in token or code for it from the provider's server.
// Here it asks the stand-in server's grant for the install's identity (stubs/server ProviderRoutes).
package standin;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public final class ProviderApp {
    private ProviderApp() {
    }

    /**
     * POSTs the identity to the grant URL and returns its JSON answer, or null when the provider
     * can't be reached. The SDKs call this on the main thread, where Android allows no network:
     * it runs on a worker, which the caller waits for.
     */
    public static JSONObject grant(final String url, final String key, final String identity) {
        final JSONObject[] answer = new JSONObject[1];
        Thread worker = new Thread(() -> {
            try {
                HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                try (OutputStream out = conn.getOutputStream()) {
                    out.write((key + "=" + URLEncoder.encode(identity, "UTF-8")).getBytes("UTF-8"));
                }
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                try (InputStream in = conn.getInputStream()) {
                    byte[] buf = new byte[1024];
                    for (int n; (n = in.read(buf)) > 0; ) {
                        body.write(buf, 0, n);
                    }
                }
                answer[0] = new JSONObject(body.toString("UTF-8"));
            } catch (Exception e) {
                answer[0] = null;
            }
        });
        worker.start();
        try {
            worker.join(10000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return answer[0];
    }
}
