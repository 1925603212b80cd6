// Part of the Weibo and WeChat SDK stand-ins (no SDK class): the provider's app, which holds the
// user's session on a device and gets a sign-in token or code for it from the provider's server.
// Here it asks the stand-in server's grant for the install's identity (stubs/server ProviderRoutes).
package standin;

import org.json.JSONObject;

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
                String body = FormPost.post(url, key + "=" + URLEncoder.encode(identity, "UTF-8"));
                answer[0] = body == null ? null : new JSONObject(body);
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
