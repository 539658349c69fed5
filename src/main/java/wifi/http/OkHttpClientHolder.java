/*
 * Lazily creates and keeps two base OkHttp clients: one with OkHttp's defaults and one that
 * follows no redirects. HttpClient instances derive from these shared clients instead of building
 * new ones.
 */
package wifi.http;

import okhttp3.OkHttpClient;

public class OkHttpClientHolder {

    private static OkHttpClientHolder instance;

    private OkHttpClient defaultClient;
    private OkHttpClient noRedirectClient;

    private OkHttpClientHolder() {

    }

    private OkHttpClient getNoRedirectClient() {
        if (noRedirectClient == null) {
            // With followRedirects off, any 3xx comes back to the caller as the response, and its
            // Location header can be read through getHeader.
            noRedirectClient = new OkHttpClient.Builder().followRedirects(false).followSslRedirects(false).build();
        }
        return noRedirectClient;
    }

    public static OkHttpClientHolder getInstance() {
        if (instance == null) {
            instance = new OkHttpClientHolder();
        }

        return instance;
    }

    public OkHttpClient getClient(boolean followRedirects) {
        return followRedirects ? getDefaultClient() : getNoRedirectClient();
    }

    private OkHttpClient getDefaultClient() {
        if (defaultClient == null) {
            defaultClient = new OkHttpClient.Builder()
                    .build();
        }
        return defaultClient;
    }
}
