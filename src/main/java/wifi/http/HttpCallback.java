/*
 * Receives the outcome of HttpClient's async calls: a converted response, or the IOException that
 * OkHttp reported.
 */
package wifi.http;

import java.io.IOException;

public interface HttpCallback {
    void onResponse(HttpResponse response);
    void onFailure(IOException e);
}
